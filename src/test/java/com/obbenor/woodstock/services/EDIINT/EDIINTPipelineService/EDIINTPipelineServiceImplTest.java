package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * AS2 between organization ACME (acme-as2) and partner Globex (globex-as2) on one node: PostgreSQL
 * holds the shipped profile and EDIINT schemas, the node's key stores hold both parties' keys and
 * certificates. Messages to Globex are signed (SHA-256), encrypted (3DES) and ask for a signed
 * synchronous receipt.
 */
class EDIINTPipelineServiceImplTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/correlation_set.sql", "/sql/profile.sql", "/sql/ediint.sql");
	@TempDir
	static Path dir;
	private static final String[] SETS = { "woodstock", JDBCService.PROPERTIES, "kcapi", "ediint" };
	private static PrivateKey globexKey;
	private static final String PAYLOAD = "ISA*00*          *00*          *ZZ*ACME*ZZ*GLOBEX~ST*850*0001~SE*2*0001~IEA*1*1~";

	@BeforeAll
	static void node() throws Exception {
		KeyStore system = KeyStore.getInstance("PKCS12");
		system.load(null, null);
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		for (String party : new String[] { "acme", "globex" }) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			KeyPair pair = gen.generateKeyPair();
			globexKey = pair.getPrivate();
			X500Name name = new X500Name("CN=" + party);
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
					new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), name, pair.getPublic())
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
			system.setKeyEntry(party + "Key", pair.getPrivate(), "secret".toCharArray(), new X509Certificate[] { cert });
			trusted.setCertificateEntry(party + "Cert", cert);
		}
		for (String kind : new String[] { "system", "trusted" })
			try (OutputStream out = Files.newOutputStream(dir.resolve(kind + ".p12"))) {
				(kind.equals("system") ? system : trusted).store(out, "secret".toCharArray());
			}
		Files.write(dir.resolve("kcapi.properties"), ("kcapi.system.file=" + dir.resolve("system.p12") + "\nkcapi.system.password=secret\n"
				+ "kcapi.trusted.file=" + dir.resolve("trusted.p12") + "\nkcapi.trusted.password=secret\n").getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=ediint\n" + db.pool("ediint")).getBytes());
		Files.write(dir.resolve("woodstock.properties"), ("dbPool=ediint\ndocumentStorageType=1\ndocument_dir=" + dir.resolve("docs") + "\n").getBytes());
		Files.write(dir.resolve("ediint.properties"), "maxUserIdLength=8\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		for (String set : SETS)
			Manager.getPropertiesFromDisk(set, true);
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO SCI_ENTITY VALUES ('EA', 'ACME', 'acme-as2'), ('EG', 'Globex', 'globex-as2')");
			st.execute("INSERT INTO SCI_PROFILE VALUES ('PA', 'ACME_AS2', 'EA', NULL, '1', '0', '60', 'DA'), ('PG', 'Globex_AS2', 'EG', NULL, '1', '0', '60', 'DG')");
			st.execute("INSERT INTO SCI_DELIV_CHAN VALUES ('DA', 'TA', 'XA', NULL), ('DG', 'TG', 'XG', 'KG')");
			st.execute("INSERT INTO SCI_TRANSPORT (OBJECT_ID, END_POINT, KEYCERT_ID, USERCERT_ID) VALUES"
					+ " ('TA', 'http://127.0.0.1:5080/as2', 'acmeKey', 'acmeCert'), ('TG', 'http://127.0.0.1:5081/as2', 'globexKey', 'globexCert')");
			st.execute("INSERT INTO SCI_DOC_EXCHANGE VALUES ('XA', 'acmeKey', 'acmeCert', 'sha256', '3des', 'sha256'),"
					+ " ('XG', 'globexKey', 'globexCert', 'sha256', '3des', 'sha256')");
			st.execute("INSERT INTO SCI_PACKAGING VALUES ('KG', 'application/EDI-X12', 'N')");
			st.execute("INSERT INTO SCI_CONTRACT VALUES ('C1', 'Globex_FROM_ACME', 'AS2Inbound', 'PA', 'PG', NULL, NULL, 'SIGNED', 1),"
					+ " ('C2', 'Globex_TO_ACME', 'AS2Inbound', 'PG', 'PA', NULL, NULL, 'SIGNED', 1)");
			st.execute("INSERT INTO SCI_CONTRACT_EXTN VALUES ('X1', 'C1', 'IdentityIdentifier', 1, 'globex-as2'), ('X2', 'C1', 'PartnerIdentifier', 1, 'acme-as2'),"
					+ " ('X3', 'C2', 'IdentityIdentifier', 1, 'acme-as2'), ('X4', 'C2', 'PartnerIdentifier', 1, 'globex-as2')");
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

	private static WorkFlowContext run(Document primary, String... parms) throws Exception {
		WorkFlowContext wfc = new WorkFlowContext();
		wfc.setServiceName("AS2Pipeline");
		wfc.putPrimaryDocument(primary);
		for (int i = 0; i < parms.length; i += 2)
			wfc.setParm(parms[i], parms[i + 1]);
		return new EDIINTPipelineServiceImpl().processData(wfc);
	}

	private static Document document(byte[] body) {
		Document doc = new Document();
		doc.setBody(body);
		return doc;
	}

	/** ACME's message to Globex under contract C1: the raw AS2 request, recorded with its MIC. */
	private static WorkFlowContext build(String messageID) throws Exception {
		WorkFlowContext built = run(document(PAYLOAD.getBytes()), "Action", "build", "b2b-contract-id", "C1", "InputMessageID", messageID);
		assertEquals(0, built.getBasicStatus(), built.getAdvancedStatus());
		return built;
	}

	private static String body(Document doc) throws Exception {
		return new String(doc.getBody(), StandardCharsets.ISO_8859_1);
	}

	private static Map<String, Object> record(String messageID) throws Exception {
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT DIRECTION, ACKNOWLEDGED, DISPOSITION, DISPOSITION_MOD, TRANSACTION_STATUS, SHA256_MIC, MDN_WFC_INFO"
						+ " FROM EDIINT_MDN_CORREL WHERE MESSAGE_ID = '" + messageID + "'")) {
			assertTrue(rs.next(), "no record of " + messageID);
			return Map.of("DIRECTION", rs.getInt(1), "ACKNOWLEDGED", rs.getInt(2), "DISPOSITION", String.valueOf(rs.getString(3)),
					"DISPOSITION_MOD", String.valueOf(rs.getString(4)), "TRANSACTION_STATUS", rs.getString(5), "SHA256_MIC", rs.getBytes(6),
					"MDN_WFC_INFO", String.valueOf(rs.getString(7)));
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	private static Document attachment(WorkFlowContext wfc) {
		for (Map.Entry<String, Document> e : wfc.getDocuments().entrySet())
			if (e.getKey().startsWith("Attachment"))
				return e.getValue();
		return null;
	}

	/**
	 * ACME builds the message: Globex's URL goes to the transport, the payload leaves encrypted and
	 * is recorded as sent with its MIC. Globex parses it: the payload comes back with its type, a
	 * signed MDN with the same MIC becomes the primary document and the record is acknowledged.
	 * ACME parses that MDN: the transaction is processed without errors.
	 */
	@Test
	void messageBuiltForThePartnerParsesBackToThePayloadWithItsReceipt() throws Exception {
		WorkFlowContext built = build("<order-1@acme-as2>");
		String message = body(built.getPrimaryDocument());
		assertTrue(message.startsWith("AS2-Version: 1.1\r\nAS2-From: acme-as2\r\nAS2-To: globex-as2\r\nMessage-ID: <order-1@acme-as2>\r\n"), message);
		assertTrue(message.contains("Disposition-Notification-Options: signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha256"));
		assertTrue(message.contains("Content-Type: application/pkcs7-mime; smime-type=enveloped-data"));
		assertFalse(message.contains("ST*850"));
		byte[] raw = message.getBytes(StandardCharsets.ISO_8859_1);
		byte[] inner = ((RecipientInformation) new CMSEnvelopedData(Arrays.copyOfRange(raw, message.indexOf("\r\n\r\n") + 4, raw.length))
				.getRecipientInfos().getRecipients().iterator().next()).getContent(new JceKeyTransEnvelopedRecipient(globexKey));
		assertTrue(new String(inner, StandardCharsets.ISO_8859_1).startsWith("Content-Type: multipart/signed"));
		assertEquals("http://127.0.0.1:5081/as2", built.getWFContent("URL"));
		assertEquals("<order-1@acme-as2>", built.getWFContent("ACSMessageID"));
		Map<String, Object> sent = record("<order-1@acme-as2>");
		assertEquals(1, sent.get("DIRECTION"));
		assertEquals("pending", sent.get("TRANSACTION_STATUS"));
		byte[] mic = (byte[]) sent.get("SHA256_MIC");
		assertEquals(32, mic.length);

		WorkFlowContext parsed = run(document(message.getBytes(StandardCharsets.ISO_8859_1)), "Action", "parse", "PutDocsInWFC", "true",
				"PutMDNsInWFC", "true");
		assertEquals(0, parsed.getBasicStatus(), parsed.getAdvancedStatus());
		Document payload = attachment(parsed);
		assertNotNull(payload);
		assertEquals(PAYLOAD, body(payload));
		assertEquals("application", payload.getContentType());
		assertEquals("EDI-X12", payload.getContentSubType());
		assertEquals("acme-as2", parsed.getWFContent("EDIINT-Message-Sender"));
		assertEquals("processednoerrors", parsed.getWFContent("EDIINT-Transaction-Status"));
		Document mdn = parsed.getPrimaryDocument();
		assertEquals("signed", mdn.getContentSubType());
		String receipt = body(mdn);
		assertTrue(receipt.contains("AS2-From: globex-as2\r\nAS2-To: acme-as2\r\n"), receipt);
		assertTrue(receipt.contains("Original-Message-ID: <order-1@acme-as2>"), receipt);
		assertTrue(receipt.contains("Disposition: automatic-action/MDN-sent-automatically; processed\r\n"), receipt);
		assertTrue(receipt.contains("Received-Content-MIC: " + java.util.Base64.getEncoder().encodeToString(mic) + ", sha256"), receipt);
		Map<String, Object> received = record("<order-1@acme-as2>");
		assertEquals(0, received.get("DIRECTION"));
		assertEquals(1, received.get("ACKNOWLEDGED"));
		assertEquals(mdn.getDocumentId(), received.get("MDN_WFC_INFO"));
		assertEquals("null", received.get("DISPOSITION_MOD"));
		assertArrayEquals(mic, (byte[]) received.get("SHA256_MIC"));

		WorkFlowContext acknowledged = run(document(mdn.getBody()), "Action", "parse");
		assertEquals(0, acknowledged.getBasicStatus(), acknowledged.getAdvancedStatus());
		assertEquals("true", acknowledged.getWFContent("EDIINTIsMDN"));
		assertEquals("processednoerrors", acknowledged.getWFContent("EDIINT-Transaction-Status"));
		assertEquals("processed", record("<order-1@acme-as2>").get("DISPOSITION"));
	}

	/** A message whose Message-ID was received before is not delivered again: its earlier MDN is sent back. */
	@Test
	void aRepeatedMessageGetsItsEarlierReceiptAndNoPayload() throws Exception {
		byte[] message = build("<order-2@acme-as2>").getPrimaryDocument().getBody();
		WorkFlowContext first = run(document(message), "Action", "parse", "PutDocsInWFC", "true", "PutMDNsInWFC", "true");
		assertNotNull(attachment(first));

		WorkFlowContext again = run(document(message), "Action", "parse", "PutDocsInWFC", "true", "PutMDNsInWFC", "true");
		assertEquals(0, again.getBasicStatus(), again.getAdvancedStatus());
		assertEquals("true", again.getWFContent("DuplicateMessage"));
		assertNull(attachment(again));
		assertEquals(first.getPrimaryDocument().getDocumentId(), again.getPrimaryDocument().getDocumentId());
	}

	/** A message damaged on the way delivers nothing; the MDN tells the sender it failed. */
	@Test
	void aDamagedMessageGetsAnErrorReceipt() throws Exception {
		byte[] message = build("<order-3@acme-as2>").getPrimaryDocument().getBody();
		message[message.length - 20] ^= 0x55;
		WorkFlowContext parsed = run(document(message), "Action", "parse", "PutDocsInWFC", "true", "PutMDNsInWFC", "true");
		assertNull(attachment(parsed));
		assertEquals("processedwitherrors", parsed.getWFContent("EDIINT-Transaction-Status"));
		String receipt = body(parsed.getPrimaryDocument());
		assertTrue(receipt.contains("Disposition: automatic-action/MDN-sent-automatically; processed/error: "), receipt);
		assertTrue(((String) record("<order-3@acme-as2>").get("DISPOSITION_MOD")).startsWith("error: "));
	}

	/** An action other than build or parse fails the step. */
	@Test
	void anUnknownActionFailsTheStep() throws Exception {
		WorkFlowContext wfc = run(document(PAYLOAD.getBytes()), "Action", "send");
		assertEquals(1, wfc.getBasicStatus());
		assertEquals("Invalid action parameter send", wfc.getAdvancedStatus());
	}
}
