package com.obbenor.woodstock.services.assocBP2Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The service as the engine runs it (through the service runner) on a PostgreSQL pool with the
 * shipped schema: the orphan document o1, older than the two days' wait, is taken into the running process
 * with its extension, clone, correlation and bodies; o2, an hour old, stays an orphan.
 */
class AssociateBPsToDocTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/document.sql", "/sql/correlation_set.sql");
	@TempDir
	static Path dir;

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		for (String set : new String[] { "woodstock", JDBCService.PROPERTIES, "reflection" })
			Manager.getPropertiesFromDisk(set, true);
	}

	private static String column(Connection c, String sql) throws Exception {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder b = new StringBuilder();
			while (rs.next())
				b.append(rs.getString(1)).append(' ');
			return b.toString().trim();
		}
	}

	@Test
	void oldOrphanDocumentsJoinTheRunningProcess() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=docs\n" + db.pool("docs") + "docWithWFID_1WaitTime=2.day\n").getBytes());
		Files.write(dir.resolve("woodstock.properties"), "dbNoTransPool=docs\n".getBytes());
		Files.write(dir.resolve("reflection.properties"), "package.b2b_foundation.enabled=true\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		for (String set : new String[] { "woodstock", JDBCService.PROPERTIES, "reflection" })
			Manager.getPropertiesFromDisk(set, true);
		Connection c = JDBCService.getConnection();
		try {
			try (Statement st = c.createStatement()) {
				st.execute("INSERT INTO CORRELATION_SET (CORRELATION_ID, NAME, VALUE, TYPE, OBJECT_TYPE, OBJECT_ID, REC_TIME) VALUES ('k1', 'PO', '42', 'DOCUMENT', 'DOCUMENT', 'o1', CURRENT_TIMESTAMP)");
				st.execute("INSERT INTO DOCUMENT VALUES ('o1', -1, 'b1', 0, CURRENT_TIMESTAMP), ('o2', -1, 'b2', 0, CURRENT_TIMESTAMP)");
				st.execute("INSERT INTO DOCUMENT_LIFESPAN VALUES ('o1', CURRENT_TIMESTAMP - INTERVAL '3 days'), ('o2', CURRENT_TIMESTAMP - INTERVAL '1 hour')");
				st.execute("INSERT INTO DOCUMENT_EXTENSION VALUES ('o1', -1, 'e1')");
				st.execute("INSERT INTO DOCUMENT_CLONE VALUES ('o1', -1, 'c1')");
				st.execute("INSERT INTO TRANS_DATA VALUES ('b1', -1, NULL), ('c1', -1, NULL), ('e1', -1, NULL), ('b2', -1, NULL)");
				st.execute("INSERT INTO DATA_TABLE VALUES ('e1', -1, NULL)");
			}
			Path in = Files.write(dir.resolve("in.txt"), "x".getBytes());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ServiceRunner.run(new String[] { AssociateBPsToDoc.class.getName() + ":AssociateBPsToDoc", "batchsize=2", in.toString() },
					new PrintStream(out, true, "UTF-8"));
			String report = out.toString("UTF-8");
			assertTrue(report.contains("Basic status: 0") && report.contains("AssociateBPsToDoc Service Completed Successfully."), report);
			assertTrue(report.contains("DOCUMENT:  1") && report.contains("DOCUMENT_EXTENSION:  1") && report.contains("DOCUMENT_LIFESPAN:  1")
					&& report.contains("DOCUMENT_CLONE   :  1") && report.contains("TRANS_DATA:  3") && report.contains("DATA_TABLE:  1")
					&& report.contains("CORRELATION_SET:  1"), report);

			String wfid = column(c, "SELECT WORKFLOW_ID FROM DOCUMENT WHERE DOC_ID = 'o1'");
			assertTrue(!wfid.equals("-1"), wfid);
			assertEquals(wfid + " " + wfid + " " + wfid, column(c, "SELECT WF_ID FROM DOCUMENT_EXTENSION UNION ALL SELECT WORKFLOW_ID FROM DOCUMENT_CLONE"
					+ " UNION ALL SELECT WF_ID FROM CORRELATION_SET"));
			assertEquals("-1", column(c, "SELECT WORKFLOW_ID FROM DOCUMENT WHERE DOC_ID = 'o2'"));
			assertEquals("b2", column(c, "SELECT DATA_ID FROM TRANS_DATA WHERE WF_ID = -1"));
			assertEquals("o2", column(c, "SELECT DOC_ID FROM DOCUMENT_LIFESPAN"));
		} finally {
			JDBCService.freeConnection(c);
		}
	}
}
