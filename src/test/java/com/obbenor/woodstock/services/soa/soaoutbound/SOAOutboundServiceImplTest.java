package com.obbenor.woodstock.services.soa.soaoutbound;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.junit.jupiter.api.io.TempDir;

/**
 * The outbound SOAP service: the payload in a new envelope, packed by the packager pipeline as
 * one MIME part, or as multipart/related with the attachments that the process data names.
 */
class SOAOutboundServiceImplTest {
	@TempDir
	Path dir;

	static final String PAYLOAD = "<order xmlns='urn:shop'><qty>3</qty></order>";

	/** The step as the engine runs it; returns the runner's report and the package written. */
	private String[] run(String... parms) throws Exception {
		Path in = dir.resolve("order.xml");
		Path out = dir.resolve("package.mime");
		Files.write(in, PAYLOAD.getBytes(StandardCharsets.UTF_8));
		String[] args = new String[parms.length + 3];
		args[0] = SOAOutboundServiceImpl.class.getName();
		System.arraycopy(parms, 0, args, 1, parms.length);
		args[parms.length + 1] = in.toString();
		args[parms.length + 2] = out.toString();
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		ServiceRunner.run(args, new PrintStream(report, true, "UTF-8"));
		return new String[] { report.toString("UTF-8"), Files.exists(out) ? new String(Files.readAllBytes(out), StandardCharsets.UTF_8) : "" };
	}

	static MimeMessage parse(byte[] mime) throws Exception {
		return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mime));
	}

	@Test
	void payloadGoesOutInASoapEnvelope() throws Exception {
		String[] run = run("SOAP_ACTION=urn:order");
		assertTrue(run[0].contains("Basic status: 0"), run[0]);
		MimeMessage part = parse(run[1].getBytes(StandardCharsets.UTF_8));
		assertEquals("text/xml; charset=UTF-8", part.getContentType());
		assertEquals("urn:order", part.getHeader("SOAPAction", null));
		assertTrue(part.getContentID().matches("<[-0-9a-f]+>"), part.getContentID());
		String envelope = new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(envelope.startsWith("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><order xmlns=\"urn:shop\"><qty>3</qty></order></SOAP-ENV:Body>"), envelope);
	}

	@Test
	void attachmentsMakeAMultipartRelatedPackage() throws Exception {
		WorkFlowContext wfc = new WorkFlowContext();
		Document primary = wfc.newDocument();
		primary.setBody(PAYLOAD.getBytes(StandardCharsets.UTF_8));
		wfc.putPrimaryDocument(primary);
		wfc.setWFContent("PrimaryDocument/@Content-ID", "cid:root@shop", true);
		wfc.setWFContent("SOAP_ACTION", "urn:order");
		byte[] picture = new byte[3000];
		for (int i = 0; i < picture.length; i++)
			picture[i] = (byte) i;
		attach(wfc, 1, "cid:pic@shop", picture, "image", "png", null);
		attach(wfc, 2, "note@shop", "grüße".getBytes(StandardCharsets.ISO_8859_1), "text", "plain", "ISO-8859-1");
		wfc.setParm("DT_BUF_SIZE", "100");

		new SOAOutboundServiceImpl().processData(wfc);
		assertEquals(0, wfc.getBasicStatus(), wfc.getAdvancedStatus());
		Document pack = wfc.getPrimaryDocument();
		assertEquals("SOAP Request", pack.getDocumentName());
		MimeMessage message = parse(pack.getBody());
		assertTrue(message.getContentType().startsWith("multipart/related; boundary="), message.getContentType());
		assertEquals("urn:order", message.getHeader("SOAPAction", null));
		MimeMultipart parts = new MimeMultipart(message.getDataHandler().getDataSource());
		assertEquals(3, parts.getCount());
		BodyPart soap = parts.getBodyPart(0);
		assertEquals("<root@shop>", soap.getHeader("content-id")[0]);
		assertTrue(new String(soap.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<qty>3</qty>"));
		for (int i = 1; i < 3; i++) {
			BodyPart part = parts.getBodyPart(i);
			byte[] body = part.getInputStream().readAllBytes();
			if (part.getHeader("content-id")[0].equals("<pic@shop>")) {
				assertEquals("image/png", part.getContentType());
				assertArrayEquals(picture, body);
			} else {
				assertEquals("<note@shop>", part.getHeader("content-id")[0]);
				assertEquals("text/plain; charset=ISO-8859-1", part.getContentType());
				assertEquals("grüße", new String(body, StandardCharsets.ISO_8859_1));
			}
		}
	}

	static void attach(WorkFlowContext wfc, int i, String contentId, byte[] body, String type, String subtype, String charset) throws Exception {
		Document doc = wfc.newDocument();
		doc.setBody(body);
		String name = "SOAPOutboundAttachments/SOAPAttachment" + i;
		wfc.putDocument(name, doc);
		wfc.setWFContent(name + "/@Content-ID", contentId, true);
		wfc.setWFContent(name + "/@ContentType", type, true);
		wfc.setWFContent(name + "/@ContentSubtype", subtype, true);
		if (charset != null)
			wfc.setWFContent(name + "/@Charset", charset, true);
	}

	@Test
	void securityHeaderAndItsOptions() throws Exception {
		String[] run = run("INSERT_SECURITY_HEADER=true", "X509_CERTIFICATE_OPTION=keyidentifier");
		assertTrue(run[0].contains("Basic status: 0"), run[0]);
		assertTrue(run[1].contains("<SOAP-ENV:Header><wsse:Security"), run[1]);

		run = run("INSERT_SECURITY_HEADER=true", "X509_CERTIFICATE_OPTION=Thumbprint");
		assertTrue(run[0].contains("Basic status: 1") && run[0].contains("invalid value Thumbprint specified for X509_CERTIFICATE_OPTION"), run[0]);
		run = run("USE_SECURITY_TOKEN=partner");
		assertTrue(run[0].contains("Basic status: 1") && run[0].contains("you cannot specify a security token if not inserting a security header"), run[0]);
	}

	/** The node's system store (the kcapi properties set) with the key "signer", made by keytool. */
	private KeyStore systemStore() throws Exception {
		Path store = dir.resolve("system.p12");
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", store.toString(),
				"-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=signer").inheritIO().start();
		assertEquals(0, p.waitFor());
		Files.write(dir.resolve("kcapi.properties"), ("kcapi.system.file=" + store + "\nkcapi.system.password=secret\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk("kcapi", true);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		return keys;
	}

	@AfterEach
	void noSystemStore() throws Exception {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk("kcapi", true);
	}

	@Test
	void signedWithASystemKey() throws Exception {
		systemStore();
		String[] run = run("INSERT_SECURITY_HEADER=true", "SIGN_WITH_KEY=signer");
		assertTrue(run[0].contains("Basic status: 0"), run[0]);
		assertTrue(run[1].contains("<ds:SignatureValue>") && run[1].contains("<ds:X509IssuerName>CN=signer</ds:X509IssuerName>"), run[1]);
	}

	@Test
	void soapDsigSignatureOverBodyAndAttachments() throws Exception {
		PublicKey signer = systemStore().getCertificate("signer").getPublicKey();
		WorkFlowContext wfc = new WorkFlowContext();
		Document primary = wfc.newDocument();
		primary.setBody(PAYLOAD.getBytes(StandardCharsets.UTF_8));
		wfc.putPrimaryDocument(primary);
		wfc.setWFContent("PrimaryDocument/@Content-ID", "cid:root@shop", true);
		attach(wfc, 1, "cid:pic@shop", new byte[] { 1, 2, 3 }, "image", "png", null);
		wfc.setWFContent("SIGN_WITH_KEY", "signer");
		new SOAOutboundServiceImpl().processData(wfc);
		assertEquals(0, wfc.getBasicStatus(), wfc.getAdvancedStatus());

		MimeMultipart parts = new MimeMultipart(parse(wfc.getPrimaryDocument().getBody()).getDataHandler().getDataSource());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		org.w3c.dom.Document envelope = dbf.newDocumentBuilder().parse(parts.getBodyPart(0).getInputStream());
		Element block = (Element) envelope.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/security/2000-12", "Signature").item(0);
		assertEquals("SOAP-ENV:Header", block.getParentNode().getNodeName());
		assertEquals("1", block.getAttributeNS("http://schemas.xmlsoap.org/soap/envelope/", "mustUnderstand"));
		byte[] picture = parts.getBodyPart(1).getInputStream().readAllBytes();
		assertTrue(valid(envelope, signer, picture));
		envelope.getElementsByTagNameNS("urn:shop", "qty").item(0).setTextContent("30");
		assertFalse(valid(envelope, signer, picture));
	}

	/** Validates the ds:Signature of the message with the key, taking cid:pic@shop as the attachment's bytes. */
	static boolean valid(org.w3c.dom.Document envelope, PublicKey key, byte[] picture) throws Exception {
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		DOMValidateContext context = new DOMValidateContext(key, envelope.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
		context.setIdAttributeNS((Element) envelope.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0),
				"http://schemas.xmlsoap.org/soap/security/2000-12", "id");
		URIDereferencer sameDocument = factory.getURIDereferencer();
		context.setURIDereferencer((reference, ctx) -> "cid:pic@shop".equals(reference.getURI())
				? new OctetStreamData(new ByteArrayInputStream(picture)) : sameDocument.dereference(reference, ctx));
		return factory.unmarshalXMLSignature(context).validate(context);
	}
}
