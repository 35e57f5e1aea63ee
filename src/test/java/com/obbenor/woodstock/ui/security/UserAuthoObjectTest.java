package com.obbenor.woodstock.ui.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.ui.EntityAutho;
import com.obbenor.woodstock.ui.EntityObject;
import com.obbenor.woodstock.ui.UserAutho;
import com.obbenor.woodstock.ui.UserMessage;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The admin UI's users through EntityObject and its homes, on a PostgreSQL default pool with the
 * shipped user schema: a user is created with its groups and permissions, read back, edited and removed.
 */
class UserAuthoObjectTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/sci_user.sql");

	@TempDir
	static Path dir;

	@BeforeAll
	static void pool() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=userautho\n" + db.pool("userautho")).getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@Test
	void aUserIsSavedWithItsGroupsAndPermissionsAndReadBack() throws Exception {
		EntityObject eo = new EntityObject();
		UserAutho erin = new UserAutho();
		erin.setUserName("erin");
		erin.setUserPassword("pw4erin");
		erin.getTmpGroups().add("as2admin");
		erin.getTmpPerms().add("THEME_PPT");
		eo.authoHome.create(erin);

		EntityAutho loaded = eo.getEntityAutho("erin");
		assertEquals(Set.of("as2admin"), loaded.theAutho.getOriginalGroups());
		assertEquals(Set.of("THEME_PPT"), Set.copyOf(loaded.theAutho.getOriginalPerms()));
		// AS2 membership gives the AS2 area; the theme is the permission's.
		assertEquals(2, loaded.getAccessibility());
		assertEquals(2, loaded.getTheme());
		assertTrue(eo.isAuthorized("erin", "pw4erin"));
		assertFalse(eo.isAuthorized("erin", "pw4erin "));

		// Saving makes the edited groups and permissions the stored ones; "super" makes a super user.
		UserAutho edit = loaded.theAutho;
		edit.getTmpGroups().remove("as2admin");
		edit.getTmpGroups().add("super");
		edit.getTmpPerms().remove("THEME_PPT");
		edit.getTmpPerms().add("Dashboard");
		eo.authoHome.save(edit);
		assertTrue(edit.getSuper());
		loaded = eo.getEntityAutho("erin");
		assertEquals(Set.of("super"), loaded.theAutho.getOriginalGroups());
		assertEquals(Set.of("Dashboard"), Set.copyOf(loaded.theAutho.getOriginalPerms()));
		assertEquals(4, loaded.getAccessibility());
		assertEquals(-1, loaded.getTheme());
		assertTrue(eo.isAuthorized("erin", "pw4erin"));

		eo.authoHome.remove("erin");
		assertFalse(eo.isAuthorized("erin", "pw4erin"));
		assertNull(eo.getEntityAutho("erin").theAutho.getUserName());
		assertFalse(eo.listUsers().hasMoreElements());
	}

	@Test
	void theMessagesOfAUserAreListedBetweenStartAndEnd() throws Exception {
		try (Connection c = db.connect()) {
			c.createStatement().execute("INSERT INTO SCI_USER_MESSAGE VALUES ('m1', 'erin', 1, 'a', 'x', TIMESTAMP '2026-01-01 10:00:00'),"
					+ " ('m2', 'erin', 1, 'b', 'y', TIMESTAMP '2026-01-03 10:00:00'), ('m3', 'fred', 1, 'c', 'z', TIMESTAMP '2026-01-03 11:00:00')");
		}
		Enumeration e = new EntityObject().listMessages(Timestamp.valueOf("2026-01-02 00:00:00"), Timestamp.valueOf("2026-01-04 00:00:00"), "erin", true);
		assertEquals("m2", ((UserMessage) e.nextElement()).msgId);
		assertFalse(e.hasMoreElements());
	}
}
