package com.obbenor.woodstock.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.woodstock.ssh.db.SSHIdAndName;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.ssh.db.SftpProfile;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SSH remote profile choice list of the admin UI, read from SFTP_PROFILE (sql/sftp_profile.sql)
 * on a PostgreSQL pool: names to ids ordered by name, a single none entry when there is no profile.
 */
class SSHRemoteProfileListerTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/sftp_profile.sql");

	@TempDir
	static Path dir;

	@BeforeAll
	static void pool() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=ssh\n" + db.pool("ssh")).getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	private static void sql(String sql) throws Exception {
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute(sql);
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	private static HttpSession session(Map<String, Object> attributes) {
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> method.getName().equals("getAttribute") ? attributes.get(args[0]) : null);
	}

	private static String show(NameValuePairs nvp) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < nvp.size(); i++)
			b.append(nvp.getElement(i).name).append('=').append(nvp.getElement(i).value).append(';');
		return b.toString();
	}

	@Test
	void listsProfilesByNameElseTheNoneEntry() throws Exception {
		SSHRemoteProfileLister lister = new SSHRemoteProfileLister();
		HttpSession session = session(Map.of("username", "admin", "password", "secret", "langbean", new LangBean()));
		assertEquals("<None>=;", show(lister.getOptionList("RemoteProfile", null, session)));
		assertEquals("Label.None=;", show(lister.getOptionList("RemoteProfile", null, null)));

		sql("INSERT INTO SFTP_PROFILE (PROFILE_ID, NAME, PREFERRED_CIPHER, PREFERRED_MAC) VALUES "
				+ "('p2', 'partner', 'aes256-ctr', 'hmac-sha2-256'), ('p1', 'bank', 'blowfish-cbc', 'hmac-md5'), ('p3', 'archive', 'AES128-CBC', 'hmac-sha1')");
		try {
			assertEquals("archive=p3;bank=p1;partner=p2;", show(lister.getOptionList("RemoteProfile", null, session)));
			// NIST mode lists only the profiles that ask for AES and an SHA MAC
			List<String> ids = new ArrayList<String>();
			for (Object o : new SftpProfile().listWhereNISTCompliant(null, null, "NAME DESC"))
				ids.add(((SSHIdAndName) o).getId());
			assertEquals(List.of("p2", "p3"), ids);
		} finally {
			sql("DELETE FROM SFTP_PROFILE");
		}
	}
}
