package com.obbenor.woodstock.services.edi.envelopeX12;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencedLockManager;
import com.obbenor.woodstock.util.frame.sequencedlock.ToSequenceInfo;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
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
 * X12 transactions enveloped as the engine runs the service (through the service runner), on a
 * PostgreSQL pool with the shipped envelope schema: the EDI encoder finds the transaction's ST
 * envelope and the GS and ISA envelopes around it, and the interchange gets its control numbers
 * from them.
 */
class EnvelopeX12ServiceImplTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/correlation_set.sql", "/sql/envelope.sql");
	@TempDir
	static Path dir;

	private static final String[] SETS = { "woodstock", JDBCService.PROPERTIES };

	@BeforeAll
	static void database() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"),
				("defaultPool=x12env\n" + db.pool("x12env")).getBytes());
		Files.write(dir.resolve("woodstock.properties"), "local_dbPool=x12env\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		for (String set : SETS)
			Manager.getPropertiesFromDisk(set, true);
		envelopes("1", "AccepterLookupAlias", "PO");
	}

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		for (String set : SETS)
			Manager.getPropertiesFromDisk(set, true);
	}

	private static void envelope(Connection c, String id, String type, String... parms) throws Exception {
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO ENVELOPE VALUES (?, ?, 1, 'X12', ?, 'SENDER1', 'RECEIVER1')")) {
			ps.setString(1, id);
			ps.setString(2, id);
			ps.setString(3, type);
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

	/** An ISA envelope isa&lt;name&gt; with the parameters, a GS envelope gs&lt;name&gt; and an ST envelope st&lt;name&gt; (850) inside. */
	private static void envelopes(String name, String... stParms) throws Exception {
		Connection c = JDBCService.getConnection();
		try {
			envelope(c, "isa" + name, "ISA IEA", "InterchangeAuthorizationInformationQualifier", "00", "InterchangeSecurityInformationQualifier",
					"00", "InterchangeSenderIDQualifier", "ZZ", "InterchangeReceiverIDQualifier", "ZZ", "InterchangeControlStandardsIdentifier",
					"U", "InterchangeControlVersionNumber", "00401", "InterchangeAcknowledgmentRequested", "0", "InterchangeTestIndicator", "T");
			envelope(c, "gs" + name, "GS GE", "NextEnvelope", "isa" + name, "GroupFunctionalIDCode", "PO", "GroupResponsibleAgencyCode", "X",
					"GroupVersionReleaseIDCode", "004010");
			String[] parms = new String[stParms.length + 4];
			System.arraycopy(new String[] { "NextEnvelope", "gs" + name, "TransactionSetIDCode", "850" }, 0, parms, 0, 4);
			System.arraycopy(stParms, 0, parms, 4, stParms.length);
			envelope(c, "st" + name, "ST SE", parms);
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	private static String run(String... parms) throws Exception {
		Path in = Files.write(dir.resolve("po.x12"), "BEG*00*SA*PO1**20261212~\nPO1*1*10*EA*9.5~\n".getBytes());
		String[] args = new String[parms.length + 2];
		args[0] = EnvelopeX12ServiceImpl.class.getName();
		System.arraycopy(parms, 0, args, 1, parms.length);
		args[args.length - 1] = in.toString();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServiceRunner.run(args, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	@Test
	void transactionsAreEnvelopedWithTheNextControlNumbers() throws Exception {
		String[] parms = { "EDIEncodeDocument=TRUE", "EDIStandard=X12", "SenderID=SENDER1", "ReceiverID=RECEIVER1", "AccepterLookupAlias=PO" };
		String report = run(parms);
		assertTrue(report.contains("Basic status: 0"), report);
		String out = new String(Files.readAllBytes(dir.resolve("po.x12.out")), StandardCharsets.ISO_8859_1);
		assertTrue(out.matches("ISA\\*00\\*          \\*00\\*          \\*ZZ\\*SENDER1        \\*ZZ\\*RECEIVER1      \\*\\d{6}\\*\\d{4}\\*U\\*00401\\*000000001\\*0\\*T\\*:~\n"
				+ "GS\\*PO\\*SENDER1\\*RECEIVER1\\*\\d{8}\\*\\d{4}\\*1\\*X\\*004010~\nST\\*850\\*0001~\nBEG\\*00\\*SA\\*PO1\\*\\*20261212~\nPO1\\*1\\*10\\*EA\\*9.5~\n"
				+ "SE\\*4\\*0001~\nGE\\*1\\*1~\nIEA\\*1\\*000000001~\n"), out);

		run(parms);
		out = new String(Files.readAllBytes(dir.resolve("po.x12.out")), StandardCharsets.ISO_8859_1);
		assertTrue(out.contains("*000000002*0*T*:~\nGS*PO*SENDER1*RECEIVER1*") && out.contains("*2*X*004010~\nST*850*0002~"), out);
		assertTrue(out.endsWith("SE*4*0002~\nGE*1*2~\nIEA*1*000000002~\n"), out);
		assertEquals("3 3 3", controlNumbers("isa1", "gs1", "st1"));
	}

	/** The next control numbers stored for the envelopes. */
	private static String controlNumbers(String... envelopeIDs) throws Exception {
		Connection c = JDBCService.getConnection();
		try (PreparedStatement ps = c.prepareStatement("SELECT CN_VALUE FROM CONTROL_NUMBER WHERE CN_ID = ?")) {
			StringBuilder values = new StringBuilder();
			for (String id : envelopeIDs) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					values.append(values.length() == 0 ? "" : " ").append(rs.next() ? rs.getString(1) : null);
				}
			}
			return values.toString();
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	private static WorkFlowContext envelope(String name, String... transactions) throws Exception {
		return new EnvelopeX12ServiceImpl().processData(context(name, transactions));
	}

	/** The transactions as documents of one group, each with its EDI state naming the envelopes. */
	private static WorkFlowContext context(String name, String... transactions) throws Exception {
		WorkFlowContext wfc = new WorkFlowContext();
		wfc.setServiceName("EnvelopeX12");
		for (int i = 0; i < transactions.length; i++) {
			Document doc = new Document();
			doc.setBody(transactions[i].getBytes(StandardCharsets.ISO_8859_1));
			EDIState state = new EDIState(doc.getDocumentId());
			state.getEnvelopes().put("ISA IEA", "isa" + name);
			state.getEnvelopes().put("GS GE", "gs" + name);
			state.getEnvelopes().put("ST SE", "st" + name);
			doc.addExtension("EDI.STATE", state);
			wfc.putDocument("DOC/GROUP-1_DOC-" + (i + 1), doc);
		}
		return wfc;
	}

	private static String body(WorkFlowContext wfc, String name) throws Exception {
		Document doc = wfc.getDocument(name);
		return doc == null ? null : new String(doc.getBody(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void interchangeControlNumbersArePaddedToNineAndWrapAfterTheMaximum() throws Exception {
		envelopes("Wrap");
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO CONTROL_NUMBER (CN_ID, CN_VALUE) VALUES ('isaWrap', '999999999'), ('stWrap', '42')");
		} finally {
			JDBCService.freeConnection(c);
		}
		String out = body(envelope("Wrap", "BEG*00*SA*P1**20261212~"), "PrimaryDocument");
		assertTrue(out.contains("*999999999*0*T*:~") && out.contains("ST*850*0042~") && out.endsWith("IEA*1*999999999~\n"), out);
		out = body(envelope("Wrap", "BEG*00*SA*P2**20261212~"), "PrimaryDocument");
		assertTrue(out.contains("*000000001*0*T*:~") && out.contains("ST*850*0043~") && out.endsWith("IEA*1*000000001~\n"), out);
	}

	@Test
	void interchangesAreSplitByDocumentCount() throws Exception {
		envelopes("Docs");
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO ENVELOPE_PARMS VALUES ('isaDocs', 'MaxDocsPerInterchange', '2')");
		} finally {
			JDBCService.freeConnection(c);
		}
		WorkFlowContext wfc = envelope("Docs", "BEG*00*SA*P1**20261212~", "BEG*00*SA*P2**20261212~", "BEG*00*SA*P3**20261212~");
		assertEquals(0, wfc.getBasicStatus());
		assertTrue(body(wfc, "INT-1").contains("ST*850*0002~") && body(wfc, "INT-1").endsWith("GE*2*1~\nIEA*1*000000001~\n"), body(wfc, "INT-1"));
		assertTrue(body(wfc, "INT-2").contains("*000000002*") && body(wfc, "INT-2").contains("ST*850*0003~\nBEG*00*SA*P3"), body(wfc, "INT-2"));
	}

	@Test
	void aStepOfActivity5LetsTheNextInTheSequenceGo() throws Exception {
		envelopes("Seq");
		WorkFlowContext first = context("Seq", "BEG*00*SA*P1**20261212~"), second = context("Seq", "BEG*00*SA*P2**20261212~");
		for (WorkFlowContext wfc : new WorkFlowContext[] { first, second }) {
			wfc.setParm("SequenceKey", "x12-seq");
			wfc.setParm("SequenceActivity", "1");
			SequencedLockManager.setSequence(new ToSequenceInfo(wfc));
			wfc.setParm("SequenceActivity", "5");
		}
		assertEquals(0, new EnvelopeX12ServiceImpl().processData(first).getBasicStatus());
		assertEquals(0, new EnvelopeX12ServiceImpl().processData(second).getBasicStatus(), second.getAdvancedStatus());
	}

	@Test
	void binaryDataOfABinSegmentIsCopiedAsItIs() throws Exception {
		envelopes("Bin");
		String out = body(envelope("Bin", "BEG*00*SA*P1**20261212~BIN*7*a~b*c\nd~REF*ZZ*1~"), "PrimaryDocument");
		assertTrue(out.contains("ST*850*0001~\nBEG*00*SA*P1**20261212~\nBIN*7*a~b*c\nd~\nREF*ZZ*1~\nSE*5*0001~\n"), out);
	}

	@Test
	void theHipaaCheckIsRefusedWithoutALicence() throws Exception {
		envelopes("Hipaa", "PerformHIPAACompCheck", "YES");
		WorkFlowContext wfc = context("Hipaa", "BEG*00*SA*P1**20261212~");
		WorkFlowException e = assertThrows(WorkFlowException.class, () -> new EnvelopeX12ServiceImpl().processData(wfc));
		assertEquals(6, e.getStatus());
		assertEquals(1, wfc.getBasicStatus());
		assertEquals("HIPAA License Error", wfc.getAdvancedStatus());
		assertEquals(null, wfc.getDocument("PrimaryDocument"));
	}
}
