package com.obbenor.woodstock.services.edi.reconcile997;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * A 997 from a partner reconciled onto the groups that were sent to it: by the group's reconcile
 * key correlation, else by the EDI state of the document sent with that group envelope.
 */
class Reconcile997Test {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/correlation_set.sql", "/sql/edi_document_state.sql");
	@TempDir
	static Path dir;

	@BeforeAll
	static void database() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"),
				("defaultPool=edi\n" + db.pool("edi")).getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	/** A 997 of the partner PARTNER to US for group control number groupNumber, with its AK9. */
	private static Document ack(String groupNumber, String ak9) {
		return ack(groupNumber, "AK5*A", ak9);
	}

	/** An acknowledgement whose transaction set trailer segment is ak5 (AK5 in a 997, IK5 in a 999). */
	private static Document ack(String groupNumber, String ak5, String ak9) {
		Document doc = new Document();
		doc.setBody(("ISA*00*          *00*          *ZZ*PARTNER        *ZZ*US             *261212*1200*U*00401*000000005*0*P*>~\r\n"
				+ "GS*FA*PARTNER*US*20261212*1200*5*X*004010~\r\nST*997*0001~\r\nAK1*PO*" + groupNumber + "~\r\nAK2*850*0001~\r\n" + ak5 + "~\r\n"
				+ ak9 + "~\r\nSE*6*0001~\r\nGE*1*5~\r\nIEA*1*000000005~\r\n").getBytes(StandardCharsets.US_ASCII));
		doc.setCharEncoding("US-ASCII");
		return doc;
	}

	private static String reconcile(Reconcile997 reconciler, Document ack, WorkFlowContext wfc, String ackType) throws Exception {
		Document report = reconciler.reconcile997(ack, wfc, "PARTNER", "US", '~', '*', '>', '^', (char) 0, ackType);
		return new String(report.getBody(), StandardCharsets.US_ASCII);
	}

	private static Document sent() {
		Document doc = new Document();
		doc.setBody("ISA...".getBytes());
		doc.persist(1L);
		return doc;
	}

	@Test
	void acceptedGroupSetsTheAckStatusOfTheGroupSent() throws Exception {
		Document sent = sent();
		new Correlation("GroupReconcileKey", "1234USPARTNERPOOutbound", "EDI", "DOCUMENT", sent.getDocumentId()).save();
		new Correlation("GroupAckStatus", "Waiting", "EDI", "DOCUMENT", sent.getDocumentId()).save();
		Reconcile997 reconciler = new Reconcile997();

		String report = reconcile(reconciler, ack("1234", "AK9*A*1*1*1"), new WorkFlowContext(), "997");

		assertTrue(report.contains("Transaction Set ID = 850\nControl Number = 0001\nStatus = A\n"), report);
		assertTrue(report.contains("Sender ID = PARTNER\nReceiver ID = US\nFunctional ID Code = PO\nControl Number = 1234\nStatus = A\n"), report);
		assertEquals("Accepted", Correlation.getCorrelations(sent.getDocumentId()).get("GroupAckStatus"));
		assertTrue(reconciler.getGroupAckSuccess());
	}

	@Test
	void groupWithoutKeyIsReconciledByTheEdiStateOfTheDocumentSent() throws Exception {
		Document sent = sent();
		try (Connection c = JDBCService.getConnection(); Statement st = c.createStatement()) {
			st.execute("INSERT INTO EDI_DOCUMENT_STATE VALUES ('" + sent.getDocumentId() + "', 'US', 'PARTNER', 'GS GE', '77', 'PO', 1)");
			st.execute("INSERT INTO EDI_DOCUMENT_STATE VALUES ('a', 'US', 'PARTNER', 'GS GE', '78', 'PO', 1), ('b', 'US', 'PARTNER', 'GS GE', '78', 'PO', 1)");
		}
		Document stored = new Document(sent.getDocumentId());
		stored.addExtension("EDI.STATE", EDIState.findByEnvelopeDetails("US", "PARTNER", "GS GE", "77", "PO"));
		stored.persist(1L);
		WorkFlowContext wfc = new WorkFlowContext();
		Reconcile997 reconciler = new Reconcile997();

		String report = reconcile(reconciler, ack("77", "AK5*R*5", "AK9*R*1*1*0*5"), wfc, "997");
		assertTrue(report.contains("State = R\nCode(s) = 5 \n"), report);
		assertTrue(report.contains("Control Number = 0001\nStatus = R\nCode(s) = 5 \n"), report);
		assertTrue(reconciler.getGroupAckSuccess());
		assertEquals("Rejected", Correlation.getCorrelations(sent.getDocumentId()).get("GroupAckStatus"));
		assertEquals(4, ((EDIState) wfc.getDocument(Util.makeXMLSafeGUID(sent.getDocumentId())).getExtension("EDI.STATE")).getAckStatus());

		assertTrue(reconcile(reconciler, ack("78", "AK9*A*1*1*1"), wfc, "997").contains("DUPLICATE FOUND"));
		assertFalse(reconciler.getGroupAckSuccess());
		assertTrue(reconcile(reconciler, ack("79", "AK9*A*1*1*1"), wfc, "997").contains("DOCUMENT NOT FOUND"));
		assertFalse(reconciler.getGroupAckSuccess());
	}

	@Test
	void ackOfAnotherFormatOrWithoutAk1IsNotReconciled() throws Exception {
		Document sent = sent();
		new Correlation("GroupReconcileKey", "55USPARTNERPOOutbound", "EDI", "DOCUMENT", sent.getDocumentId()).save();
		new Correlation("GroupAckFormat", "997", "EDI", "DOCUMENT", sent.getDocumentId()).save();
		Reconcile997 reconciler = new Reconcile997();

		WorkFlowException e = assertThrows(WorkFlowException.class, () -> reconcile(reconciler, ack("55", "IK5*A", "AK9*A*1*1*1"), new WorkFlowContext(), "999"));
		assertEquals("Unable to reconcile 999 expected 997 format.", e.getMessage());

		Document noAk1 = new Document();
		noAk1.setBody("ST*997*0001~AK2*850*0001~".getBytes());
		assertTrue(reconcile(reconciler, noAk1, new WorkFlowContext(), "997").contains("ERROR: Could not find AK1."));
	}
}
