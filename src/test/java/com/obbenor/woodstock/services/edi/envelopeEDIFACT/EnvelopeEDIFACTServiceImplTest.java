package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencedLockManager;
import com.obbenor.woodstock.util.frame.sequencedlock.ToSequenceInfo;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * EDIFACT messages enveloped as the engine runs the service (through the service runner), on a
 * PostgreSQL pool with the shipped envelope schema: the EDI encoder finds the message's UNH envelope and the
 * UNB envelope around it, and the interchange gets its control numbers from them.
 */
class EnvelopeEDIFACTServiceImplTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/correlation_set.sql", "/sql/envelope.sql");
	@TempDir
	static Path dir;

	private static final String[] SETS = { "woodstock", JDBCService.PROPERTIES, "kcapi" };

	@BeforeAll
	static void database() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"),
				("defaultPool=edifact\n" + db.pool("edifact")).getBytes());
		Files.write(dir.resolve("woodstock.properties"), "local_dbPool=edifact\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		for (String set : SETS)
			Manager.getPropertiesFromDisk(set, true);
		Connection c = JDBCService.getConnection();
		try {
			envelope(c, "unb1", "UNB UNZ Syntax 4", "InterchangeSyntaxIdentifier", "UNOA", "InterchangeSyntaxVersionNumber", "4");
			envelope(c, "unh1", "UNH UNT Syntax 4", "AccepterLookupAlias", "ORDERS", "NextEnvelope", "unb1", "MessageType", "ORDERS",
					"MessageVersionNumber", "D", "MessageReleaseNumber", "96A", "MessageControllingAgency", "UN");
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	private static void envelope(Connection c, String id, String type, String... parms) throws Exception {
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO ENVELOPE VALUES (?, ?, 1, 'EDIFACT', ?, 'SENDER1', 'RECEIVER1')")) {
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

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		for (String set : SETS)
			Manager.getPropertiesFromDisk(set, true);
	}

	private static String run(String... parms) throws Exception {
		Path in = Files.write(dir.resolve("orders.edi"), "BGM+220+PO1'\nDTM+137:20261212:102'\n".getBytes());
		String[] args = new String[parms.length + 2];
		args[0] = EnvelopeEDIFACTServiceImpl.class.getName();
		System.arraycopy(parms, 0, args, 1, parms.length);
		args[args.length - 1] = in.toString();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServiceRunner.run(args, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	@Test
	void messagesAreEnvelopedWithTheNextControlNumbers() throws Exception {
		String[] parms = { "EDIEncodeDocument=TRUE", "EDIStandard=EDIFACT", "SenderID=SENDER1", "ReceiverID=RECEIVER1", "AccepterLookupAlias=ORDERS" };
		String report = run(parms);
		assertTrue(report.contains("Basic status: 0"), report);
		assertTrue(report.contains("Primary document: INT-1"), report);
		String out = new String(Files.readAllBytes(dir.resolve("orders.edi.out")), StandardCharsets.ISO_8859_1);
		assertTrue(out.matches("UNB\\+UNOA:4\\+SENDER1\\+RECEIVER1\\+\\d{8}:\\d{4}\\+1'\n"
				+ "UNH\\+1\\+ORDERS:D:96A:UN'\nBGM\\+220\\+PO1'\nDTM\\+137:20261212:102'\nUNT\\+4\\+1'\nUNZ\\+1\\+1'\n"), out);

		report = run(parms);
		out = new String(Files.readAllBytes(dir.resolve("orders.edi.out")), StandardCharsets.ISO_8859_1);
		assertTrue(out.contains("+2'\nUNH+2+ORDERS") && out.endsWith("UNT+4+2'\nUNZ+1+2'\n"), out);
		assertEquals("3 3", controlNumbers("unb1", "unh1"));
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

	/** A UNB envelope unb&lt;name&gt; with the parameters, and a UNH envelope unh&lt;name&gt; inside it. */
	private static void envelopes(String name, String... unbParms) throws Exception {
		Connection c = JDBCService.getConnection();
		try {
			String[] parms = new String[unbParms.length + 4];
			System.arraycopy(new String[] { "InterchangeSyntaxIdentifier", "UNOA", "InterchangeSyntaxVersionNumber", "4" }, 0, parms, 0, 4);
			System.arraycopy(unbParms, 0, parms, 4, unbParms.length);
			envelope(c, "unb" + name, "UNB UNZ Syntax 4", parms);
			envelope(c, "unh" + name, "UNH UNT Syntax 4", "MessageType", "INVOIC", "MessageVersionNumber", "D", "MessageReleaseNumber", "96A",
					"MessageControllingAgency", "UN");
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	/** Envelopes the messages as documents of one group, each with its EDI state naming the envelopes. */
	private static WorkFlowContext envelope(String name, String... messages) throws Exception {
		return envelope(new WorkFlowContext(), name, messages);
	}

	private static WorkFlowContext envelope(WorkFlowContext wfc, String name, String... messages) throws Exception {
		wfc.setServiceName("EnvelopeEDIFACT");
		for (int i = 0; i < messages.length; i++) {
			Document doc = new Document();
			doc.setBody(messages[i].getBytes(StandardCharsets.ISO_8859_1));
			EDIState state = new EDIState(doc.getDocumentId());
			state.getEnvelopes().put("UNB UNZ Syntax 4", "unb" + name);
			state.getEnvelopes().put("UNH UNT Syntax 4", "unh" + name);
			doc.addExtension("EDI.STATE", state);
			wfc.putDocument("DOC/GROUP-1_DOC-" + (i + 1), doc);
		}
		return new EnvelopeEDIFACTServiceImpl().processData(wfc);
	}

	private static String body(WorkFlowContext wfc, String name) throws Exception {
		Document doc = wfc.getDocument(name);
		return doc == null ? null : new String(doc.getBody(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void controlNumbersKeepTheirWidthAndWrapAfterTheMaximum() throws Exception {
		envelopes("Wrap");
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO CONTROL_NUMBER (CN_ID, CN_VALUE) VALUES ('unbWrap', '999999999999999'), ('unhWrap', '0009')");
		} finally {
			JDBCService.freeConnection(c);
		}
		WorkFlowContext wfc = envelope("Wrap", "BGM+380+I1'", "BGM+380+I2'");
		String out = body(wfc, "INT-1");
		assertTrue(out.contains("+999999999999999'\nUNH+0009+INVOIC:D:96A:UN'\nBGM+380+I1'\nUNT+3+0009'\nUNH+0010+"), out);
		assertTrue(out.endsWith("UNT+3+0010'\nUNZ+2+999999999999999'\n"), out);
		assertEquals("1 0011", controlNumbers("unbWrap", "unhWrap"));
	}

	@Test
	void interchangesAreSplitByDocumentCountAndSize() throws Exception {
		envelopes("Docs", "MaxDocsPerInterchange", "2");
		WorkFlowContext wfc = envelope("Docs", "BGM+380+I1'", "BGM+380+I2'", "BGM+380+I3'");
		assertEquals(0, wfc.getBasicStatus());
		assertTrue(body(wfc, "INT-1").endsWith("UNT+3+2'\nUNZ+2+1'\n"), body(wfc, "INT-1"));
		assertTrue(body(wfc, "INT-2").contains("+2'\nUNH+3+INVOIC") && body(wfc, "INT-2").endsWith("UNZ+1+2'\n"), body(wfc, "INT-2"));

		// Two messages fit in 260 characters, a third does not; one alone larger than that is left out.
		envelopes("Size", "LimitInterchangeSizeI", "YES", "MaxInterchangeSizeI", "260");
		StringBuilder large = new StringBuilder("BGM+380+");
		while (large.length() < 300)
			large.append('X');
		wfc = envelope("Size", "BGM+380+I1'", "BGM+380+I2'", large.append('\'').toString(), "BGM+380+I4'");
		assertEquals(1, wfc.getBasicStatus());
		assertEquals("Translation-Error-Some-Docs", wfc.getAdvancedStatus());
		assertTrue(body(wfc, "INT-1").contains("BGM+380+I2'\nUNT+3+2'\nUNZ+2+1'"), body(wfc, "INT-1"));
		assertTrue(body(wfc, "INT-2").contains("UNH+3+INVOIC:D:96A:UN'\nBGM+380+I4'"), body(wfc, "INT-2"));
		assertEquals(large.toString() + "\n", body(wfc, "BAD_TRANS-1_GROUP-1_DOC-3"));
		assertTrue(wfc.getWFStatusRpts().get("Status_Report").contains("exceeds size limit of 260"));
	}

	@Test
	void aLockedEnvelopeIsWaitedForAndUnlockedAfterwards() throws Exception {
		envelopes("Lock");
		assertTrue(LockManager.lockEDISpecial("ENVELOPE:unbLock", "another service", 0, 1500, false));
		long start = System.currentTimeMillis();
		WorkFlowContext wfc = envelope("Lock", "BGM+380+I1'");
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertTrue(body(wfc, "PrimaryDocument").endsWith("UNZ+1+1'\n"), body(wfc, "PrimaryDocument"));
		assertFalse(LockManager.isLocked("ENVELOPE:unbLock"));
		assertFalse(LockManager.isLocked("ENVELOPE:unhLock"));
	}

	@Test
	void aStepOfActivity5LetsTheNextInTheSequenceGo() throws Exception {
		envelopes("Seq");
		WorkFlowContext first = new WorkFlowContext(), second = new WorkFlowContext();
		for (WorkFlowContext wfc : new WorkFlowContext[] { first, second }) {
			wfc.setParm("SequenceKey", "edifact-seq");
			wfc.setParm("SequenceActivity", "1");
			SequencedLockManager.setSequence(new ToSequenceInfo(wfc));
			wfc.setParm("SequenceActivity", "5");
		}
		assertEquals(0, envelope(first, "Seq", "BGM+380+I1'").getBasicStatus());
		assertEquals(0, envelope(second, "Seq", "BGM+380+I2'").getBasicStatus(), second.getAdvancedStatus());
	}

	/** UNB and UNH envelopes &lt;name&gt; whose messages are secured with the parameters; the UNB one limits the interchange's size. */
	private static void securedEnvelopes(String name, String maxSize, String... security) throws Exception {
		Connection c = JDBCService.getConnection();
		try {
			envelope(c, "unb" + name, "UNB UNZ Syntax 4", "InterchangeSyntaxIdentifier", "UNOA", "InterchangeSyntaxVersionNumber", "4",
					"LimitInterchangeSizeI", maxSize == null ? "NO" : "YES", "MaxInterchangeSizeI", maxSize);
			String[] parms = { "MessageType", "INVOIC", "MessageVersionNumber", "D", "MessageReleaseNumber", "96A", "MessageControllingAgency", "UN",
					"SecureDocumentOutbound", "YES", "SecurityAlgorithm", "SHA256", "SecurityService", "1", "ResponseType", "1", "FilterFunction", "2",
					"UseOfAlgorithm", "6" };
			String[] all = new String[parms.length + security.length];
			System.arraycopy(parms, 0, all, 0, parms.length);
			System.arraycopy(security, 0, all, parms.length, security.length);
			envelope(c, "unh" + name, "UNH UNT Syntax 4", all);
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	private static boolean verifies(PublicKey key, String data, String signature) throws Exception {
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(key);
		verifier.update(data.getBytes(StandardCharsets.ISO_8859_1));
		return verifier.verify(HexFormat.of().parseHex(signature));
	}

	@Test
	void messagesAreSignedWithAKeyOfTheSystemStore() throws Exception {
		Path store = dir.resolve("system.p12");
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", store.toString(),
				"-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret", "-alias", "edifact", "-keyalg", "RSA", "-dname", "CN=edifact")
				.inheritIO().start();
		assertEquals(0, p.waitFor());
		Files.write(dir.resolve("kcapi.properties"), ("kcapi.system.file=" + store + "\nkcapi.system.password=secret\n").getBytes(StandardCharsets.UTF_8));
		Manager.getPropertiesFromDisk("kcapi", true);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		PublicKey key = keys.getCertificate("edifact").getPublicKey();

		// an AUTACK after the messages holds the hash of each and is signed from its USH to its last USY
		securedEnvelopes("Autack", null, "SecurityCertificateOutbound", "edifact", "ScopeOfSecurityApplication", "3");
		WorkFlowContext wfc = envelope("Autack", "BGM+380+I1'", "BGM+380+I2'");
		String out = body(wfc, "INT-1");
		assertEquals(0, wfc.getBasicStatus(), out);
		Matcher autack = Pattern.compile("UNT\\+3\\+2'\nUNH\\+1\\+AUTACK:4:1:UN'\n(USH\\+1\\+1\\+3\\+1\\+2\\+2\\+1\\+1:edifact'\nUSA\\+6:::SHA256withRSA:ZZZ'\n"
				+ "USC\\+[0-9A-F]+'\nUSB\\+1\\+\\+SENDER1\\+RECEIVER1'\nUSX\\+1\\+SENDER1\\+RECEIVER1\\+\\+\\+\\+1\\+INVOIC:D:96A:UN'\nUSY\\+1\\+1:([0-9A-F]{64})'\n"
				+ "USX\\+1\\+SENDER1\\+RECEIVER1\\+\\+\\+\\+2\\+INVOIC:D:96A:UN'\nUSY\\+1\\+1:[0-9A-F]{64}'\n)UST\\+1\\+5'\nUSR\\+1:([0-9A-F]+)'\nUNT\\+12\\+1'\nUNZ\\+3\\+1'\n$")
				.matcher(out);
		assertTrue(autack.find(), out);
		String first = out.substring(out.indexOf("UNH+1+INVOIC"), out.indexOf("UNH+2+INVOIC"));
		assertEquals(HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-256").digest(first.getBytes(StandardCharsets.ISO_8859_1))),
				autack.group(2));
		assertTrue(verifies(key, autack.group(1), autack.group(3)));
		assertFalse(verifies(key, autack.group(1).replace("++2+INVOIC", "++3+INVOIC"), autack.group(3)));

		// the size estimated for the AUTACK keeps an interchange within its limit: one byte less, and the second message goes on
		securedEnvelopes("AutackSize", Integer.toString(out.length() - 1), "SecurityCertificateOutbound", "edifact", "ScopeOfSecurityApplication", "3");
		wfc = envelope("AutackSize", "BGM+380+I1'", "BGM+380+I2'");
		assertTrue(body(wfc, "INT-1").length() < out.length(), body(wfc, "INT-1"));
		assertTrue(body(wfc, "INT-2").contains("BGM+380+I2'"), body(wfc, "INT-2"));

		// embedded: USH before and UST, USR after each message body, signed over both, and counted in UNT
		securedEnvelopes("Embedded", null, "SecurityCertificateOutbound", "edifact", "ScopeOfSecurityApplication", "1");
		out = body(envelope("Embedded", "BGM+380+I1'"), "INT-1");
		Matcher embedded = Pattern.compile("UNH\\+1\\+INVOIC:D:96A:UN'\n(USH\\+1\\+1\\+1\\+1\\+2\\+2\\+1\\+1:edifact'\nBGM\\+380\\+I1'\n)"
				+ "UST\\+1\\+3'\nUSR\\+1:([0-9A-F]+)'\nUNT\\+6\\+1'\n").matcher(out);
		assertTrue(embedded.find(), out);
		assertTrue(verifies(key, embedded.group(1), embedded.group(2)));

		// a certificate that the store does not hold fails the service
		securedEnvelopes("Unknown", null, "SecurityCertificateOutbound", "nobody", "ScopeOfSecurityApplication", "3");
		wfc = envelope("Unknown", "BGM+380+I1'");
		assertEquals(1, wfc.getBasicStatus());
		assertTrue(wfc.getWFStatusRpts().get("Status_Report").contains("EDIFACTSecurityException: Cannot sign with certificate nobody"),
				wfc.getWFStatusRpts().get("Status_Report"));
		assertEquals(null, body(wfc, "INT-1"));
	}
}
