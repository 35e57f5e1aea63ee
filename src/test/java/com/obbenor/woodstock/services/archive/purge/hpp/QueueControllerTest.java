package com.obbenor.woodstock.services.archive.purge.hpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The purge as its start runs it (QueueController.main) on a PostgreSQL pool with the shipped schemas:
 * process 7 is due (group 1 process data, group 2 documents), process 8 not yet. Of process 7's
 * documents on disk, the file whose body a clone in process 9 still shares stays.
 */
class QueueControllerTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/archive.sql", "/sql/document.sql", "/sql/correlation_set.sql");
	@TempDir
	static Path dir;

	@AfterAll
	static void clear() {
		QueueController.shouldExit = true;
		System.clearProperty(Manager.PROPERTIES_DIR);
		for (String set : new String[] { "woodstock", JDBCService.PROPERTIES, "si_config", "archivethread" })
			Manager.getPropertiesFromDisk(set, true);
	}

	private static byte[] fileInfo(Path file) throws Exception {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("filename", file.toString());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(b)) {
			out.writeObject(m);
		}
		return b.toByteArray();
	}

	private static int count(Connection c, String sql) throws Exception {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void dueProcessIsPurgedWithItsFilesOnDisk() throws Exception {
		Path docs = Files.createDirectories(dir.resolve("docs"));
		Path own = Files.write(docs.resolve("d1.dat"), "one".getBytes()), shared = Files.write(docs.resolve("d2.dat"), "two".getBytes());
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=purge\n" + db.pool("purge") + "document_dir=" + docs + "\n").getBytes());
		Files.write(dir.resolve("woodstock.properties"), "dbPool=purge\ndbNoTransPool=purge\n".getBytes());
		Files.write(dir.resolve("si_config.properties"), ("PROP_DIR=" + dir + "\n").getBytes());
		Files.write(dir.resolve("archivethread.properties"), "purge_dbPool=purge\npurge_maxPoolSize=2\nPURGE_DOCS_ON_DISK=true\npurge_scavengerSleepTime=3600000\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		for (String set : new String[] { "woodstock", JDBCService.PROPERTIES, "si_config", "archivethread" })
			Manager.getPropertiesFromDisk(set, true);

		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO ARCHIVE_INFO VALUES (7, 1, TIMESTAMP '2020-01-01 00:00:00'), (7, 2, TIMESTAMP '2020-01-01 00:00:00'), (8, 1, TIMESTAMP '2999-01-01 00:00:00')");
			st.execute("INSERT INTO WORKFLOW_DATA VALUES (7, 0, 'Start'), (7, 1, 'End'), (8, 0, 'Start')");
			st.execute("INSERT INTO DOCUMENT VALUES ('d1', 7, 'b1', 1, CURRENT_TIMESTAMP), ('d2', 7, 'b2', 1, CURRENT_TIMESTAMP)");
			st.execute("INSERT INTO DOCUMENT_EXTENSION VALUES ('d1', 7, 'b1')");
			st.execute("INSERT INTO DOCUMENT_CLONE VALUES ('d2', 9, 'b2')");
			st.execute("INSERT INTO CORRELATION_SET VALUES ('k1', 'PO', '42', 'DOCUMENT', 'DOCUMENT', 'd1', CURRENT_TIMESTAMP, 7)");
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO TRANS_DATA VALUES (?, 7, ?)")) {
				ps.setString(1, "b1");
				ps.setBytes(2, fileInfo(own));
				ps.execute();
				ps.setString(1, "b2");
				ps.setBytes(2, fileInfo(shared));
				ps.execute();
			}
		}

		Thread start = new Thread(() -> {
			try {
				QueueController.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		start.setDaemon(true);
		start.start();
		try {
			long end = System.currentTimeMillis() + 30000;
			while (count(c, "SELECT COUNT(*) FROM ARCHIVE_INFO WHERE WF_ID = 7") > 0 && System.currentTimeMillis() < end)
				Thread.sleep(200);
			Thread.sleep(500);
			assertEquals(0, count(c, "SELECT COUNT(*) FROM ARCHIVE_INFO WHERE WF_ID = 7"));
			assertEquals(1, count(c, "SELECT COUNT(*) FROM ARCHIVE_INFO"));
			assertEquals(1, count(c, "SELECT COUNT(*) FROM WORKFLOW_DATA WHERE WF_INSTANCE_ID = 8"));
			assertEquals(1, count(c, "SELECT COUNT(*) FROM WORKFLOW_DATA"));
			assertEquals(0, count(c, "SELECT COUNT(*) FROM DOCUMENT") + count(c, "SELECT COUNT(*) FROM DOCUMENT_EXTENSION") + count(c, "SELECT COUNT(*) FROM TRANS_DATA")
					+ count(c, "SELECT COUNT(*) FROM CORRELATION_SET"));
			assertEquals(1, count(c, "SELECT COUNT(*) FROM DOCUMENT_CLONE WHERE WORKFLOW_ID = 9"));
			assertFalse(Files.exists(own));
			assertTrue(Files.exists(shared));
		} finally {
			JDBCService.freeConnection(c);
		}
	}
}
