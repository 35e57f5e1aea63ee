package com.obbenor.woodstock.adminui.jspbean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UserAutho;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The admin SQL console as its page runs it: execSQL on the node's "dbPool" (PostgreSQL here),
 * only for a session whose user holds SQLMANAGER itself; a result is paged 50 rows a page and
 * exported again as CSV or XML.
 */
class SQLBeanTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase();

	@TempDir
	static Path dir;

	@BeforeAll
	static void pool() throws Exception {
		Files.write(dir.resolve("woodstock.properties"), "dbPool=console\n".getBytes());
		Files.write(dir.resolve("jdbcService.properties"), db.pool("console").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	private static HttpServletRequest request(UserAutho autho, Map<String, String> params) {
		Object info = autho == null ? null : new SessionInfo(autho, null);
		HttpSession session = (HttpSession) Proxy.newProxyInstance(SQLBeanTest.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (p, m, a) -> m.getName().equals("getAttribute") && "SessionInfo".equals(a[0]) ? info : null);
		return (HttpServletRequest) Proxy.newProxyInstance(SQLBeanTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session
						: m.getName().equals("getParameter") ? params.get(a[0]) : null);
	}

	@Test
	void runsQueriesForThePermittedUserOnly() throws Exception {
		UserAutho admin = new UserAutho();
		admin.getOriginalPerms().add("SQLMANAGER");
		SQLBean bean = new SQLBean();
		bean.init(new LangBean());
		HttpServletRequest req = request(admin, Map.of());

		assertTrue(bean.execSQL("CREATE TABLE T (ID INT, NAME VARCHAR(20))", "admin", req, "now").contains("Rows Affected:0"));
		for (int i = 1; i <= 60; i++)
			bean.execSQL("INSERT INTO T VALUES (" + i + ", 'n<" + i + ">')", "admin", req, "now");
		String page = bean.execSQL("SELECT ID, NAME FROM T ORDER BY ID", "admin", req, "now");
		assertEquals(60, bean.resultCnt);
		assertTrue(page.contains("n&lt;50&gt;"));
		assertFalse(page.contains("n&lt;51&gt;"));
		assertTrue(page.contains("href='./SQLManager?pos=50'>2</a>"), page);

		bean.setPos("50");
		page = bean.execSQL("", "admin", req, "now");
		assertTrue(page.contains("n&lt;60&gt;") && !page.contains("n&lt;50&gt;"));
		String csv = new String(bean.exportData("admin", "csv"));
		assertTrue(csv.contains("\"60\",\"n<60>\""), csv);
		// A value with "&" is escaped in the XML export.
		bean.execSQL("SELECT 'Globex & Co' AS NAME", "admin", req, "now");
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bean.exportData("admin", "xml")));
		assertEquals("Globex & Co", xml.getElementsByTagName("name").item(0).getTextContent());

		UserAutho other = new UserAutho();
		other.getOriginalPerms().add("OTHER");
		for (UserAutho denied : new UserAutho[] { other, null }) {
			String refused = bean.execSQL("DROP TABLE T", "user", request(denied, Map.of()), "now");
			assertTrue(refused.contains("You have no permission to use this page."), refused);
		}
		bean.setPos("0");
		assertTrue(bean.execSQL("SELECT COUNT(*) FROM T", "admin", req, "now").contains("&nbsp;60"));
	}
}
