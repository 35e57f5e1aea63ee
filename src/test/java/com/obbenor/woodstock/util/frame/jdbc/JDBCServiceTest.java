package com.obbenor.woodstock.util.frame.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Named SQL: a statement of the pool's database vendor wins over the common one; pools come from
 * the "jdbcService" properties and an unknown pool gives no connection. Every schema file the parts
 * ship (sql/*.sql) loads into an empty PostgreSQL database.
 */
class JDBCServiceTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase();

	@TempDir
	Path dir;

	@AfterEach
	void clearFolder() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		Manager.getPropertiesFromDisk(JDBCService.NAMED_SQL, true);
		Manager.getPropertiesFromDisk(JDBCService.NAMED_SQL + "_postgres", true);
	}

	@Test
	void namedSqlByVendorOfThePool() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"), "defaultPool=pg\npg.dbvendor=postgres\npg.url=jdbc:none\nother.dbvendor=oracle\n".getBytes());
		Files.write(dir.resolve("namedSQL.properties"), "getLock=SELECT 1 FROM LOCKS WHERE ID = ?\ncount=SELECT COUNT(*) FROM T\n".getBytes());
		Files.write(dir.resolve("namedSQL_postgres.properties"), "getLock=SELECT 1 FROM LOCKS WHERE ID = ? FOR UPDATE\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		Manager.getPropertiesFromDisk(JDBCService.NAMED_SQL, true);
		Manager.getPropertiesFromDisk(JDBCService.NAMED_SQL + "_postgres", true);

		assertEquals("SELECT 1 FROM LOCKS WHERE ID = ? FOR UPDATE", JDBCService.getNamedSQL("pg", "getLock"));
		assertEquals("SELECT 1 FROM LOCKS WHERE ID = ?", JDBCService.getNamedSQL("other", "getLock"));
		assertEquals("SELECT COUNT(*) FROM T", JDBCService.getNamedSQL("pg", "count"));
		assertNull(JDBCService.getNamedSQL("pg", "noSuchStatement"));
		assertEquals("postgres", JDBCService.getDBType());
		assertThrows(JDBCConnectionException.class, () -> JDBCService.getConnection("noSuchPool"));
	}

	@Test
	void everySchemaFileLoadsIntoAnEmptyDatabase() throws Exception {
		int files = 0;
		try (DirectoryStream<Path> sql = Files.newDirectoryStream(Path.of(JDBCServiceTest.class.getResource("/sql").toURI()), "*.sql")) {
			for (Path file : sql) {
				db.load("/sql/" + file.getFileName());
				try (Connection c = db.connect(); Statement st = c.createStatement()) {
					st.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
				}
				files++;
			}
		}
		assertTrue(files > 0);
	}
}
