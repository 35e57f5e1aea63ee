package com.obbenor.woodstock.services.edi.deenvelopex12;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Inbound X12 interchanges de-enveloped as the engine runs the service (through the service
 * runner), on a PostgreSQL pool with the shipped envelope schema: the ISA, GS and ST envelopes are looked
 * up for the data, the interchange is split into its group and transaction documents, the control
 * numbers and counts of the trailers are checked, and a 997 is made when the group's envelope asks.
 */
class DeenvelopeX12ServiceImplTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/correlation_set.sql", "/sql/envelope.sql", "/sql/edi_sequence_check.sql");
	@TempDir
	static Path dir;

	private static final String[] SETS = { "woodstock", JDBCService.PROPERTIES };

	@BeforeAll
	static void database() throws Exception {
		// The X12 enveloping service reads its pool's name once in a run; acknowledgements are
		// enveloped with it, so this test names its pool as the X12 enveloping test does.
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=x12env\n" + db.pool("x12env")).getBytes());
		Files.write(dir.resolve("woodstock.properties"), ("local_dbPool=x12env\ndocument_dir=" + dir.resolve("docs") + "\n").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		for (String set : SETS)
			Manager.getPropertiesFromDisk(set, true);
		Connection c = JDBCService.getConnection();
		try {
			// inbound: interchanges from ACME to GLOBEX, a PO group that asks for a 997, 850s
			envelope(c, "inIsa", "ISA IEA", "ACME", "GLOBEX", "InterchangeSenderIDQualifier", "ZZ", "InterchangeReceiverIDQualifier", "ZZ",
					"InterchangeTestIndicator", "T");
			envelope(c, "inIsaProduction", "ISA IEA", "ACME", "GLOBEX", "InterchangeTestIndicator", "P", "PerformControlNumberSequenceCheck",
					"YES");
			envelope(c, "inGs", "GS GE", "ACME", "GLOBEX", "GroupFunctionalIDCode", "PO", "GenerateAcknowledgement", "YES");
			envelope(c, "inSt", "ST SE", "ACME", "GLOBEX", "TransactionSetIDCode", "850", "PerformComplianceCheck", "NO");
			// outbound: the 997 goes back from GLOBEX to ACME
			envelope(c, "ackIsa", "ISA IEA", "GLOBEX", "ACME", "InterchangeAuthorizationInformationQualifier", "00",
					"InterchangeSecurityInformationQualifier", "00", "InterchangeSenderIDQualifier", "ZZ", "InterchangeReceiverIDQualifier", "ZZ",
					"InterchangeControlStandardsIdentifier", "U", "InterchangeControlVersionNumber", "00401", "InterchangeAcknowledgmentRequested",
					"0", "InterchangeTestIndicator", "T", "AccepterLookupAlias", "00401");
			envelope(c, "ackGs", "GS GE", "GLOBEX", "ACME", "NextEnvelope", "ackIsa", "GroupFunctionalIDCode", "FA");
			envelope(c, "ackSt", "ST SE", "GLOBEX", "ACME", "NextEnvelope", "ackGs", "TransactionSetIDCode", "997", "AccepterLookupAlias",
					"997");
			// from INITECH, the 997 is enveloped at once
			envelope(c, "inIsa2", "ISA IEA", "INITECH", "GLOBEX");
			envelope(c, "inGs2", "GS GE", "INITECH", "GLOBEX", "GenerateAcknowledgement", "YES", "SendAckImmediately", "YES");
			envelope(c, "inSt2", "ST SE", "INITECH", "GLOBEX", "PerformComplianceCheck", "NO");
			envelope(c, "ackIsa2", "ISA IEA", "GLOBEX", "INITECH", "InterchangeAuthorizationInformationQualifier", "00",
					"InterchangeSecurityInformationQualifier", "00", "InterchangeSenderIDQualifier", "ZZ", "InterchangeReceiverIDQualifier", "ZZ",
					"InterchangeControlStandardsIdentifier", "U", "InterchangeControlVersionNumber", "00401", "InterchangeAcknowledgmentRequested",
					"0", "InterchangeTestIndicator", "T");
			envelope(c, "ackGs2", "GS GE", "GLOBEX", "INITECH", "NextEnvelope", "ackIsa2", "GroupFunctionalIDCode", "FA",
					"GroupResponsibleAgencyCode", "X", "GroupVersionReleaseIDCode", "004010");
			envelope(c, "ackSt2", "ST SE", "GLOBEX", "INITECH", "NextEnvelope", "ackGs2", "TransactionSetIDCode", "997",
					"AccepterLookupAlias", "997");
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	@AfterAll
	static void clear() throws Exception {
		System.clearProperty(Manager.PROPERTIES_DIR);
		for (String set : SETS)
			Manager.getPropertiesFromDisk(set, true);
	}

	private static void envelope(Connection c, String id, String type, String sender, String receiver, String... parms) throws Exception {
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO ENVELOPE VALUES (?, ?, 1, 'X12', ?, ?, ?)")) {
			ps.setString(1, id);
			ps.setString(2, id);
			ps.setString(3, type);
			ps.setString(4, sender);
			ps.setString(5, receiver);
			ps.executeUpdate();
		}
		for (int i = 0; i < parms.length; i += 2) {
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO ENVELOPE_PARMS VALUES (?, ?, ?)")) {
				ps.setString(1, id);
				ps.setString(2, parms[i]);
				ps.setString(3, parms[i + 1]);
				ps.executeUpdate();
			}
		}
	}

	/**
	 * An interchange of one PO group (control number 7) holding the transactions, with ISA14
	 * (whether a TA1 is asked for) and the trailers given.
	 */
	private static String interchange(String ackRequested, String ge, String iea, String... transactions) {
		return "ISA*00*          *00*          *ZZ*ACME           *ZZ*GLOBEX         *261212*1200*U*00401*000000005*" + ackRequested + "*T*:~\n"
				+ "GS*PO*ACME*GLOBEX*20261212*1200*7*X*004010~\n" + String.join("", transactions) + ge + iea;
	}

	private static final String PO1 = "ST*850*0001~\nBEG*00*SA*PO1**20261212~\nPO1*1*10*EA*9.5~\nSE*4*0001~\n";
	private static final String PO2 = "ST*850*0002~\nBEG*00*SA*PO2**20261212~\nSE*3*0002~\n";

	private static String run(String data) throws Exception {
		Path in = Files.write(dir.resolve("in.x12"), data.getBytes(StandardCharsets.ISO_8859_1));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServiceRunner.run(new String[] { DeenvelopeX12ServiceImpl.class.getName(), in.toString() }, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	private static WorkFlowContext deenvelope(String data) throws Exception {
		return deenvelope(new DeenvelopeX12ServiceImpl(), data);
	}

	private static WorkFlowContext deenvelope(DeenvelopeX12ServiceImpl service, String data) throws Exception {
		WorkFlowContext wfc = new WorkFlowContext();
		wfc.setServiceName("DeenvelopeX12");
		Document doc = new Document();
		doc.setBody(data.getBytes(StandardCharsets.ISO_8859_1));
		wfc.putPrimaryDocument(doc);
		return service.processData(wfc);
	}

	private static String body(WorkFlowContext wfc, String name) throws Exception {
		Document doc = wfc.getDocument(name);
		return doc == null ? null : new String(doc.getBody(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void interchangeIsSplitIntoTransactionsAndAcknowledged() throws Exception {
		String report = run(interchange("0", "GE*2*7~\n", "IEA*1*000000005~\n", PO1, PO2));
		assertTrue(report.contains("Basic status: 0"), report);

		WorkFlowContext wfc = deenvelope(interchange("0", "GE*2*7~\n", "IEA*1*000000005~\n", PO1, PO2));
		assertEquals(0, wfc.getBasicStatus());
		assertEquals("GS*PO*ACME*GLOBEX*20261212*1200*7*X*004010~\n" + PO1 + PO2 + "GE*2*7~\n", body(wfc, "GROUP-1"));
		assertEquals("BEG*00*SA*PO1**20261212~\nPO1*1*10*EA*9.5~\n", body(wfc, "GROUP-7-ACME-GLOBEX-850-0001"));
		assertEquals("BEG*00*SA*PO2**20261212~\n", body(wfc, "GROUP-7-ACME-GLOBEX-850-0002"));
		assertEquals("AK1*PO*7~\nAK2*850*0001~\nAK5*A~\nAK2*850*0002~\nAK5*A~\nAK9*A*2*2*2~\n", body(wfc, "X12-997-7"));
		assertEquals("GLOBEX", wfc.getWFContent("InterchangeReceiverID"));
	}

	@Test
	void transactionWithAWrongSegmentCountIsRejected() throws Exception {
		String po2 = PO2.replace("SE*3*0002", "SE*5*0002");
		WorkFlowContext wfc = deenvelope(interchange("0", "GE*2*7~\n", "IEA*1*000000005~\n", PO1, po2));
		assertEquals(1, wfc.getBasicStatus());
		assertEquals("Transaction-Non-Compliant", wfc.getAdvancedStatus());
		assertNotNull(body(wfc, "GROUP-7-ACME-GLOBEX-850-0001"));
		assertEquals("BEG*00*SA*PO2**20261212~\n", body(wfc, "BAD_GROUP-7-ACME-GLOBEX-850-0002"));
		assertEquals("AK1*PO*7~\nAK2*850*0001~\nAK5*A~\nAK2*850*0002~\nAK5*R~\nAK9*P*2*2*1~\n", body(wfc, "X12-997-7"));
	}

	@Test
	void interchangeWhoseTrailerDoesNotMatchIsNotProcessed() throws Exception {
		WorkFlowContext wfc = deenvelope(interchange("0", "GE*1*7~\n", "IEA*1*000000006~\n", PO1));
		assertEquals(1, wfc.getBasicStatus());
		assertEquals("Interchange-Non-Compliant", wfc.getAdvancedStatus());
		assertNull(wfc.getDocument("GROUP-7-ACME-GLOBEX-850-0001"));
		assertTrue(wfc.getWFStatusRpts().get("Status_Report").contains("Error 115"), wfc.getWFStatusRpts().toString());
	}

	@Test
	void interchangeAskingForATA1GetsOne() throws Exception {
		WorkFlowContext wfc = deenvelope(interchange("1", "GE*1*7~\n", "IEA*1*000000005~\n", PO1));
		assertEquals(0, wfc.getBasicStatus(), String.valueOf(wfc.getWFStatusRpts()));
		assertEquals("TA1*000000005*261212*1200*A*000~", body(wfc, "X12-TA1-000000005"));
		String enveloped = body(wfc, "ENVELOPED_TA1");
		assertTrue(enveloped != null && enveloped.startsWith("ISA*00*          *00*          *ZZ*GLOBEX         *ZZ*ACME           *")
				&& enveloped.contains("~\nTA1*000000005*261212*1200*A*000~\nIEA*0*"), enveloped);
	}

	@Test
	void interchangeWhoseEnvelopeChecksTheSequenceIsQueuedForThePostProcessor() throws Exception {
		WorkFlowContext wfc = deenvelope(interchange("0", "GE*1*7~\n", "IEA*1*000000005~\n", PO1).replace("*0*T*:~", "*0*P*:~"));
		assertEquals(0, wfc.getBasicStatus(), String.valueOf(wfc.getWFStatusRpts()));
		assertEquals("YES", wfc.getWFContent("POST_PROCESS"));
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT ENVELOPE_ID, CONTROL_NUMBER, INTERCHANGE_DOC_ID FROM EDI_SEQUENCE_CHECK")) {
			assertTrue(rs.next());
			assertEquals("inIsaProduction 000000005 " + wfc.getPrimaryDocument().getDocumentId(),
					rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	@Test
	void binaryDataOfABINSegmentGoesToItsOwnDocument() throws Exception {
		String po = "ST*850*0001~\nBEG*00*SA*PO1**20261212~\nBIN*5*a~b*c~\nSE*4*0001~\n";
		WorkFlowContext wfc = deenvelope(interchange("0", "GE*1*7~\n", "IEA*1*000000005~\n", po));
		assertEquals(0, wfc.getBasicStatus(), String.valueOf(wfc.getWFStatusRpts()));
		assertEquals("BEG*00*SA*PO1**20261212~\nBIN*34*GROUP-7-ACME-GLOBEX-850-0001-BIN-1~\n",
				body(wfc, "GROUP-7-ACME-GLOBEX-850-0001"));
		assertEquals("a~b*c", body(wfc, "GROUP-7-ACME-GLOBEX-850-0001-BIN-1"));
	}

	@Test
	void acknowledgementSentAtOnceIsEnveloped() throws Exception {
		WorkFlowContext wfc = deenvelope(interchange("0", "GE*1*7~\n", "IEA*1*000000005~\n", PO1).replace("ACME", "INITECH"));
		assertEquals(0, wfc.getBasicStatus(), String.valueOf(wfc.getWFStatusRpts()));
		String out = body(wfc, "ENVELOPED-X12-997-7");
		assertTrue(out != null && out.startsWith("ISA*00*          *00*          *ZZ*GLOBEX         *ZZ*INITECH        *")
				&& out.contains("~\nGS*FA*GLOBEX*INITECH*") && out.contains("~\nST*997*0001~\nAK1*PO*7~\nAK2*850*0001~\nAK5*A~\nAK9*A*1*1*1~\nSE*6*0001~\n"),
				out);
	}

	@Test
	void eachInterchangeIsReadWithItsOwnDelimiters() throws Exception {
		DeenvelopeX12ServiceImpl service = new DeenvelopeX12ServiceImpl();
		deenvelope(service, interchange("0", "GE*1*7~\n", "IEA*1*000000005~\n", PO1));
		String piped = interchange("0", "GE*1*7~\n", "IEA*1*000000005~\n", PO1).replace('*', '|').replace(":~", "^~");
		WorkFlowContext wfc = deenvelope(service, piped);
		assertEquals(0, wfc.getBasicStatus(), String.valueOf(wfc.getWFStatusRpts()));
		assertEquals("BEG|00|SA|PO1||20261212~\nPO1|1|10|EA|9.5~\n", body(wfc, "GROUP-7-ACME-GLOBEX-850-0001"));
	}
}
