package com.obbenor.woodstock.workflow.crl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.track.TrackingRecord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * EDIINT tracking of a document writes CORRELATION_SET rows (PostgreSQL, shipped schema), and
 * DeenvelopeX12's copy of the live correlations onto a new document saves them for its process.
 */
class CorrelationTrackingTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/correlation_set.sql");
	@TempDir
	static Path dir;

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@Test
	void trackedFactsAreCopiedOntoTheNewDocument() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=crl\n" + db.pool("crl")).getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);

		Document doc = new Document();
		assertNull(doc.getTrackingRecord());
		doc.initTracking(null);
		CorrelManager.trackMessageID(doc, "<m1@as2>");
		CorrelManager.trackContractId(doc, "contract-7");
		CorrelManager.trackProfileId(doc, "profile-3");
		CorrelManager.EDIINT.trackType(doc, "MDN");
		TrackingRecord tr = doc.getTrackingRecord();
		tr.setParentID("wf-9");
		HashMap<String, String> tracked = Correlation.getCorrelations(tr.getDocumentID());
		assertEquals("<m1@as2>", tracked.get("MessageID"));
		assertEquals("contract-7", tracked.get("ContractID"));
		assertEquals("profile-3", tracked.get("ProfileID"));
		assertEquals("MDN", tracked.get("Type"));
		assertEquals("wf-9", tracked.get("ParentID"));

		CorrelationDBAccess cdba = new CorrelationDBAccess();
		List prev = cdba.listObjects(doc.getDocumentId(), "DOCUMENT", "live");
		assertEquals(5, prev.size());
		Correlations correls = new Correlations(prev);
		correls.setType("DOCUMENT");
		correls.setIdentifier("new-doc");
		correls.setWFID(42);
		correls.save();
		assertEquals(tracked, Correlation.getCorrelations("new-doc"));
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM CORRELATION_SET WHERE OBJECT_ID = 'new-doc' AND WF_ID = 42 AND TYPE = 'EDIINT'")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		} finally {
			JDBCService.freeConnection(c);
		}
		assertThrows(CorrelationException.class, () -> cdba.listObjects(doc.getDocumentId(), "DOCUMENT", "archived"));
	}
}
