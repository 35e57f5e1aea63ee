package com.obbenor.perimeter.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.TestPlatformFactory;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Perimeter server definitions kept in PS_SERVER (schema sql/ps_server.sql) through the
 * dbNoTransPool pool of the jdbcService properties, here a PostgreSQL database.
 */
public class PsServerInfoDbSQLTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/ps_server.sql");

	/** Points dbNoTransPool at the test's database, which holds the shipped PS_SERVER table. */
	public static void useDatabase(Path dir, PgDatabase db) throws Exception {
		TestPlatformFactory.select();
		Files.write(dir.resolve("jdbcService.properties"), db.pool("dbNoTransPool").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@BeforeAll
	static void database(@TempDir Path dir) throws Exception {
		useDatabase(dir, db);
	}

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@Test
	void addLookUpUpdateAndDelete() throws Exception {
		PsServerInfoDbSQL db = new PsServerInfoDbSQL();
		db.add("dmz1", "ps.example", 30900, "127.0.0.1", 0, "node1", true);
		PsServerInfo s = db.lookup("dmz1");
		assertEquals("ps.example", s.getPsHost());
		assertEquals(30900, s.getPsPort());
		assertTrue(s.getEnabledFlag());
		assertEquals(s, db.lookup("ps.example", 30900));
		assertEquals(1, db.listAll("node1").length);
		assertEquals(0, db.listAll("node2").length);
		assertFalse(db.isNameUnique("DMZ1"));

		s.setEnabledFlag(false);
		s.setPsPort(30901);
		db.update(s);
		assertFalse(db.lookup("dmz1").getEnabledFlag());
		assertEquals(30901, db.lookup("dmz1").getPsPort());

		db.delete("dmz1");
		assertNull(db.lookup("dmz1"));
		assertTrue(db.isNameUnique("dmz1"));
	}

	@Test
	void rules() throws Exception {
		PsServerInfoDbSQL db = new PsServerInfoDbSQL();
		// "local" is reserved; an incomplete definition is refused before it reaches the table.
		assertFalse(db.isNameUnique("Local"));
		assertThrows(PsDbException.class, () -> db.add("bad", null, 30900, "127.0.0.1", 0, "node1", true));

		// A reverse-connection server with no host is stored as "unused" and read back empty.
		PsServerInfo r = new PsServerInfo();
		r.setPsName("reverse1");
		r.setPsHost("");
		r.setGisNode("node1");
		r.setLocalAddress("127.0.0.1");
		r.setLocalPort(30950);
		r.setReverseConnection(true);
		db.add(r);
		assertEquals("", db.lookup("reverse1").getPsHost());
		assertEquals(r, db.lookupByLocalPort(30950));
		assertEquals(1, db.listAllNamesLike("verse").length);
		db.delete("reverse1");
	}
}
