package com.obbenor.woodstock.ebXML.msh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.engine.WorkFlowEngine;
import com.obbenor.woodstock.xml.dsig.PayLoad;
import com.obbenor.woodstock.xml.dsig.Utils;
import com.obbenor.woodstock.xml.xslt.Report;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PublicKey;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.encryption.XMLCipher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The outbound ebXML MSH: a payload document sent under a CPA becomes a signed multipart/related
 * ebXML message, with the acknowledgments to wait for registered and the transport and retry
 * settings in the process data.
 */
class ebXMLOutboundMessageHandlerTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase("/sql/ebxml.sql", "/sql/document.sql");
    static final String EB = "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";
    static final String ORDER = "<order xmlns='urn:shop'><qty>3</qty></order>";

    @TempDir
    static Path dir;
    static Connection keep;
    static KeyStore keys;

    /** The node's system store with the key "signer" (keytool), the database of the default and local pools. */
    @BeforeAll
    static void node() throws Exception {
        Path store = dir.resolve("system.p12");
        for (String alias : new String[] { "signer", "partner" }) {
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore",
                    store.toString(), "-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret", "-alias", alias, "-keyalg", "RSA",
                    "-dname", "CN=" + alias).inheritIO().start();
            assertEquals(0, p.waitFor());
        }
        Files.write(dir.resolve("kcapi.properties"), ("kcapi.system.file=" + store + "\nkcapi.system.password=secret\n"
                + "kcapi.trusted.file=" + store + "\nkcapi.trusted.password=secret\n").getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=ebxmlPool\n" + db.pool("ebxmlPool") + "ebxmlPool.maxConn=4\n"
                + db.pool("local_dbPool") + "local_dbPool.maxConn=4\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk("kcapi", true);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        keep = db.connect();
        keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
    }

    @AfterAll
    static void done() throws Exception {
        keep.close();
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk("kcapi", true);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
    }

    /** A CPA between buyer (PartyInfo 1, signing with "signer") and seller, with the extra sender elements and characteristics. */
    static Document cpa(String retryInterval, String receiverProtocol, String senderExtra) throws Exception {
        String cpa = "<cpa><tp:CollaborationProtocolAgreement xmlns:tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd'"
                + " xmlns:ds='http://www.w3.org/2000/09/xmldsig#' tp:cpaid='cpa-1'>"
                + "<tp:PartyInfo tp:partyName='Buyer'><tp:PartyId tp:type='urn:duns'>111111111</tp:PartyId>"
                + "<tp:CollaborationRole><tp:ServiceBinding><tp:CanSend><tp:ThisPartyActionBinding tp:action='Order'>"
                + "<tp:BusinessTransactionCharacteristics tp:isNonRepudiationRequired='true' tp:timeToAcknowledgeReceipt='PT90S'/>"
                + "</tp:ThisPartyActionBinding></tp:CanSend></tp:ServiceBinding></tp:CollaborationRole>"
                + "<tp:Certificate tp:certId='SignCert'><ds:KeyInfo><ds:KeyName>signer</ds:KeyName></ds:KeyInfo></tp:Certificate>"
                + "<tp:Certificate tp:certId='EncCert'><ds:KeyInfo><ds:KeyName>partner</ds:KeyName></ds:KeyInfo></tp:Certificate>"
                + "<tp:SecurityDetails tp:securityId='EncSec'><tp:TrustAnchors><tp:AnchorCertificateRef tp:certId='EncCert'/></tp:TrustAnchors></tp:SecurityDetails>"
                + "<tp:DeliveryChannel><tp:MessagingCharacteristics tp:ackRequested='always' tp:duplicateElimination='always'/></tp:DeliveryChannel>"
                + "<tp:Transport><tp:TransportSender><tp:TransportProtocol>HTTP</tp:TransportProtocol></tp:TransportSender></tp:Transport>"
                + "<tp:DocExchange><tp:ebXMLSenderBinding><tp:ReliableMessaging><tp:Retries>3</tp:Retries><tp:RetryInterval>" + retryInterval
                + "</tp:RetryInterval></tp:ReliableMessaging><tp:PersistDuration>P1D</tp:PersistDuration>"
                + "<tp:SenderNonRepudiation><tp:HashFunction>http://www.w3.org/2001/04/xmlenc#sha256</tp:HashFunction>"
                + "<tp:SignatureAlgorithm>http://www.w3.org/2001/04/xmldsig-more#rsa-sha256</tp:SignatureAlgorithm>"
                + "<tp:SigningCertificateRef tp:certId='SignCert'/></tp:SenderNonRepudiation>" + senderExtra
                + "</tp:ebXMLSenderBinding></tp:DocExchange></tp:PartyInfo>"
                + "<tp:PartyInfo tp:partyName='Seller'><tp:PartyId tp:type='urn:duns'>222222222</tp:PartyId>"
                + "<tp:Transport><tp:TransportReceiver><tp:TransportProtocol>" + receiverProtocol + "</tp:TransportProtocol>"
                + "<tp:Endpoint tp:uri='http://127.0.0.1:5080/ebxml/msh?partner=buyer'/></tp:TransportReceiver></tp:Transport></tp:PartyInfo>"
                + "</tp:CollaborationProtocolAgreement></cpa>";
        return parse(cpa.getBytes(StandardCharsets.UTF_8));
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /** The order, the process's primary document, sent under the CPA. */
    static ebXMLMsg order(WorkFlowContext wfc, Document cpa) {
        com.obbenor.woodstock.workflow.Document primary = wfc.newDocument();
        primary.setBody(ORDER.getBytes(StandardCharsets.UTF_8));
        primary.persist(wfc.getWorkFlowId());
        wfc.putPrimaryDocument(primary);
        ebXMLMsg msg = new ebXMLMsg();
        msg.setCPA(cpa);
        msg.setCPAId("cpa-1");
        msg.setConversationId("conv-1");
        msg.setService("urn:services:Ordering");
        msg.setAction("Order");
        msg.setFromRole("Buyer");
        msg.setToRole("Seller");
        msg.setWorkflowId(String.valueOf(wfc.getWorkFlowId()));
        msg.setSigKeyInfoReqd("true");
        msg.addPayLoad(new PayLoad(primary.getDocumentId(), "order@buyer", "text/xml"));
        return msg;
    }

    static MimeMultipart parts(WorkFlowContext wfc) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(wfc.getPrimaryDocument().getBody()));
        assertTrue(message.getContentType().startsWith("multipart/related;"), message.getContentType());
        return new MimeMultipart(message.getDataHandler().getDataSource());
    }

    static List<WorkFlowEngine.Process> started(String name, long parent) {
        List<WorkFlowEngine.Process> list = new ArrayList<WorkFlowEngine.Process>();
        for (WorkFlowEngine.Process p : WorkFlowEngine.getInstance().getProcesses()) {
            if (p.name.equals(name) && p.parentWorkFlowId == parent)
                list.add(p);
        }
        return list;
    }

    @Test
    void signedOrderGoesOutWithAcknowledgmentsAndRetries() throws Exception {
        WorkFlowContext wfc = new WorkFlowContext();
        ebXMLMsg msg = order(wfc, cpa("PT2M", "HTTP", ""));
        Report report = new Report("ebXML");
        new ebXMLOutboundMessageHandler().processMsg(wfc, report, msg);

        assertTrue(report.toString().contains("Successfully digitally signed ebXML message."), report.toString());
        assertEquals(msg.getMIMEDocId(), wfc.getWFContent("ebxml-mime-document-id"));
        MimeMultipart parts = parts(wfc);
        assertEquals(2, parts.getCount());
        Document envelope = parse(parts.getBodyPart(0).getInputStream().readAllBytes());
        Element header = (Element) envelope.getElementsByTagNameNS(EB, "MessageHeader").item(0);
        assertEquals("111111111", header.getElementsByTagNameNS(EB, "PartyId").item(0).getTextContent());
        assertEquals("222222222", header.getElementsByTagNameNS(EB, "PartyId").item(1).getTextContent());
        assertEquals("Order", header.getElementsByTagNameNS(EB, "Action").item(0).getTextContent());
        assertEquals(msg.getMessageId(), header.getElementsByTagNameNS(EB, "MessageId").item(0).getTextContent());
        assertEquals(1, envelope.getElementsByTagNameNS(EB, "DuplicateElimination").getLength());
        assertEquals(1, envelope.getElementsByTagNameNS(EB, "AckRequested").getLength());
        assertEquals("cid:order@buyer", ((Element) envelope.getElementsByTagNameNS(EB, "Reference").item(0))
                .getAttributeNS("http://www.w3.org/1999/xlink", "href"));
        assertEquals("<order@buyer>", parts.getBodyPart(1).getHeader("Content-ID")[0]);
        byte[] payload = parts.getBodyPart(1).getInputStream().readAllBytes();
        assertEquals(ORDER, new String(payload, StandardCharsets.UTF_8));

        PublicKey signer = keys.getCertificate("signer").getPublicKey();
        assertTrue(valid(envelope, signer, payload));
        assertFalse(valid(envelope, signer, "<order xmlns='urn:shop'><qty>30</qty></order>".getBytes(StandardCharsets.UTF_8)));
        // what the next MSH may change (its actor's header blocks) is outside the signature
        ((Element) envelope.getElementsByTagNameNS(EB, "AckRequested").item(0)).setAttributeNS(EB, "eb:signed", "true");
        assertTrue(valid(envelope, signer, payload));
        header.getElementsByTagNameNS(EB, "Action").item(0).setTextContent("Cancel");
        assertFalse(valid(envelope, signer, payload));

        assertEquals("127.0.0.1", wfc.getWFContent("endpoint/remoteHost"));
        assertEquals("5080", wfc.getWFContent("endpoint/remotePort"));
        assertEquals("/ebxml/msh?partner=buyer", wfc.getWFContent("endpoint/uri"));
        assertEquals("None", wfc.getWFContent("endpoint/sslOption"));
        assertEquals("4", wfc.getWFContent("retry/retriesLeft"));
        assertEquals("2", wfc.getWFContent("retry/retryInterval"));
        assertEquals("120", wfc.getWFContent("endpoint/timeout"));
        List<WorkFlowEngine.Process> acks = started("ebXMLRegisterAck", wfc.getWorkFlowId());
        assertEquals(2, acks.size());
        assertEquals("Acknowledgment", acks.get(0).context.getWFContent("ack_type"));
        assertEquals(msg.getMessageId(), acks.get(0).context.getWFContent("msg_id"));
        assertEquals("ReceiptAcknowledgment", acks.get(1).context.getWFContent("ack_type"));
        assertEquals("2", acks.get(1).context.getWFContent("timeout"));
    }

    /** Validates the message's ds:Signature with the key, taking cid:order@buyer as the payload's bytes. */
    static boolean valid(Document envelope, PublicKey key, byte[] payload) throws Exception {
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        DOMValidateContext context = new DOMValidateContext(key, envelope.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
        URIDereferencer sameDocument = factory.getURIDereferencer();
        context.setURIDereferencer((reference, ctx) -> "cid:order@buyer".equals(reference.getURI())
                ? new OctetStreamData(new ByteArrayInputStream(payload)) : sameDocument.dereference(reference, ctx));
        return factory.unmarshalXMLSignature(context).validate(context);
    }

    @Test
    void payloadsEncryptedForTheAgreedCertificate() throws Exception {
        WorkFlowContext wfc = new WorkFlowContext();
        ebXMLMsg msg = order(wfc, cpa("PT2M", "HTTP", "<tp:SenderDigitalEnvelope><tp:DigitalEnvelopeProtocol>XMLEncryption</tp:DigitalEnvelopeProtocol>"
                + "<tp:EncryptionSecurityDetailsRef tp:securityId='EncSec'/></tp:SenderDigitalEnvelope>"));
        Report report = new Report("ebXML");
        new ebXMLOutboundMessageHandler().processMsg(wfc, report, msg);
        assertTrue(report.toString().contains("Successfully encrypted ebXML message."), report.toString());

        Document encrypted = parse(parts(wfc).getBodyPart(1).getInputStream().readAllBytes());
        Element data = encrypted.getDocumentElement();
        assertEquals("EncryptedData", data.getLocalName());
        assertEquals("text/xml", data.getAttribute("MimeType"));
        assertFalse(new String(Utils.toBytes(encrypted), StandardCharsets.UTF_8).contains("qty"));
        assertEquals("CN=partner", encrypted.getElementsByTagNameNS(XMLSignature.XMLNS, "KeyName").item(0).getTextContent());
        // the recipient's private key opens the secret key, and that the order
        XMLCipher cipher = XMLCipher.getInstance();
        cipher.init(XMLCipher.DECRYPT_MODE, null);
        cipher.setKEK(keys.getKey("partner", "secret".toCharArray()));
        cipher.doFinal(encrypted, data);
        assertEquals("3", encrypted.getElementsByTagNameNS("urn:shop", "qty").item(0).getTextContent());
        try (Statement st = keep.createStatement(); ResultSet rs = st.executeQuery("select count(*) from DOCUMENT where WORKFLOW_ID = " + wfc.getWorkFlowId())) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void signedAcknowledgmentOfAnInboundMessageIsRecorded() throws Exception {
        String inbound = "<InboundMIME><mime:message xmlns:mime='" + Utils.MIME_NS + "'><mime:body><mime:message><mime:body>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:eb='" + EB + "' xmlns:ds='" + XMLSignature.XMLNS + "'>"
                + "<SOAP-ENV:Header><eb:MessageHeader><eb:ConversationId>conv-7</eb:ConversationId><eb:MessageData><eb:MessageId>in-1@seller</eb:MessageId>"
                + "</eb:MessageData><eb:DuplicateElimination/></eb:MessageHeader><eb:AckRequested eb:signed='true'/>"
                + "<ds:Signature><ds:SignedInfo><ds:Reference URI=''><ds:DigestValue>AAAA</ds:DigestValue></ds:Reference></ds:SignedInfo></ds:Signature>"
                + "</SOAP-ENV:Header></SOAP-ENV:Envelope></mime:body></mime:message></mime:body></mime:message></InboundMIME>";
        WorkFlowContext wfc = new WorkFlowContext();
        ebXMLMsg msg = new ebXMLMsg();
        msg.setCPA(cpa("PT2M", "HTTP", ""));
        msg.setCPAId("cpa-1");
        msg.setWorkflowId(String.valueOf(wfc.getWorkFlowId()));
        msg.setInboundMIME(parse(inbound.getBytes(StandardCharsets.UTF_8)));
        msg.setSendMSHAck("true");
        new ebXMLOutboundMessageHandler().processMsg(wfc, new Report("ebXML"), msg);

        MimeMultipart parts = parts(wfc);
        assertEquals(1, parts.getCount());
        Document envelope = parse(parts.getBodyPart(0).getInputStream().readAllBytes());
        Element ack = (Element) envelope.getElementsByTagNameNS(EB, "Acknowledgment").item(0);
        assertEquals("in-1@seller", ack.getElementsByTagNameNS(EB, "RefToMessageId").item(0).getTextContent());
        assertEquals("AAAA", ack.getElementsByTagNameNS(XMLSignature.XMLNS, "DigestValue").item(0).getTextContent());
        assertEquals("Acknowledgment", envelope.getElementsByTagNameNS(EB, "Action").item(0).getTextContent());
        assertTrue(valid(envelope, keys.getCertificate("signer").getPublicKey(), null));
        try (Statement st = keep.createStatement(); ResultSet rs = st.executeQuery("select FIRST_ACK from EBXML_RECVD_MSG where MESSAGE_ID = 'conv-7|in-1@seller'")) {
            assertTrue(rs.next());
            assertEquals(msg.getMIMEDocId(), rs.getString(1));
        }
        assertTrue(started("ebXMLRegisterAck", wfc.getWorkFlowId()).isEmpty());
    }

    @Test
    void agreementsTheMSHCannotKeep() throws Exception {
        WorkFlowContext wfc = new WorkFlowContext();
        ebXMLMSHException e = assertThrows(ebXMLMSHException.class,
                () -> new ebXMLOutboundMessageHandler().processMsg(wfc, new Report("ebXML"), order(wfc, cpa("two minutes", "HTTP", ""))));
        assertTrue(e.getMessage().contains("'RetryInterval' in CPA is wrong format"), e.getMessage());

        WorkFlowContext ftp = new WorkFlowContext();
        e = assertThrows(ebXMLMSHException.class,
                () -> new ebXMLOutboundMessageHandler().processMsg(ftp, new Report("ebXML"), order(ftp, cpa("PT2M", "FTP", ""))));
        assertTrue(e.getMessage().contains("There is no support transport protocol agreed in CPA"), e.getMessage());
    }
}
