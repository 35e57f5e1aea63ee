package com.obbenor.woodstock.ebXML.msh;

import com.obbenor.woodstock.packager.dataflow.dt.Headers;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.xml.dsig.PayLoad;
import com.obbenor.woodstock.xml.dsig.Utils;


import javax.xml.XMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the content of outbound ebXML messages (ebMS 2.0) from the message's values and its CPA
 * (PartyInfo[1] is this party, PartyInfo[2] the other): the MIME message tree that the MSH signs,
 * encrypts and packs, the MSH acknowledgment of an inbound message, and business signals.
 * The tree: mime:message (its mime:header elements, the multipart/related headers) holding in its
 * mime:body the SOAP part (a mime:message with the SOAP-ENV:Envelope in its mime:body) and one
 * mime:message per payload, whose mime:body holds the doc:document-id of its workflow document.
 * A mime:header has the header's name as attribute, its value as text and mime:parameter children.
 */
public class ebXMLContentHandler {
    private static final String NEXT_MSH = "urn:oasis:names:tc:ebxml-msg:actor:nextMSH";
    private static final String TO_PARTY_MSH = "urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH";
    private static final String MSH_SERVICE = "urn:oasis:names:tc:ebxml-msg:service";
    private static final String SIGNALS_NS = "http://docs.oasis-open.org/ebxml-bp/ebbp-signals-2.0";
    private static final String PARTY = "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo";
    private static final String INBOUND_HEADER = "InboundMIME/mime:message/mime:body/mime:message[1]/mime:body/SOAP-ENV:Envelope/SOAP-ENV:Header";

    /** The MIME message tree of the message; its root element, in a document of its own. */
    public Node createMIMENode(ebXMLMsg msg) throws Exception {
        Document doc = Utils.getDocBuilder().newDocument();
        Element root = mime(doc, "message");
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:mime", Utils.MIME_NS);
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:doc", Utils.DOC_NS);
        doc.appendChild(root);
        String soapId = "soappart-" + Util.createGUID() + "@ebxml";
        Element type = header(root, "Content-Type", "multipart/related");
        parameter(type, "type", "text/xml");
        parameter(type, "boundary", Headers.createBoundary());
        parameter(type, "start", "<" + soapId + ">");
        header(root, "SOAPAction", "\"ebXML\"");
        Element body = (Element) root.appendChild(mime(doc, "body"));

        Element soapPart = (Element) body.appendChild(mime(doc, "message"));
        header(soapPart, "Content-ID", "<" + soapId + ">");
        parameter(header(soapPart, "Content-Type", "text/xml"), "charset", "UTF-8");
        soapPart.appendChild(mime(doc, "body")).appendChild(createEnvelope(doc, msg));

        for (PayLoad payload : msg.getPayLoads()) {
            Element part = (Element) body.appendChild(mime(doc, "message"));
            header(part, "Content-ID", "<" + payload.getContentID() + ">");
            header(part, "Content-Type", payload.getContentType());
            Element id = doc.createElementNS(Utils.DOC_NS, "doc:document-id");
            id.setTextContent(payload.getDocumentID());
            part.appendChild(mime(doc, "body")).appendChild(id);
        }
        return root;
    }

    private Element createEnvelope(Document doc, ebXMLMsg msg) throws Exception {
        Document cpa = msg.getCPA();
        Element envelope = doc.createElementNS(Utils.SOAP_ENV_NS, "SOAP-ENV:Envelope");
        envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:SOAP-ENV", Utils.SOAP_ENV_NS);
        envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:eb", Utils.EB_NS);
        envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xlink", Utils.XLINK_NS);
        Element header = add(envelope, Utils.SOAP_ENV_NS, "SOAP-ENV:Header", null);

        Element messageHeader = ebHeader(header, "MessageHeader");
        party(messageHeader, "From", cpa, 1, msg.getFromRole());
        party(messageHeader, "To", cpa, 2, msg.getToRole());
        add(messageHeader, Utils.EB_NS, "eb:CPAId", msg.getCPAId());
        add(messageHeader, Utils.EB_NS, "eb:ConversationId", msg.getConversationId());
        add(messageHeader, Utils.EB_NS, "eb:Service", msg.getService());
        add(messageHeader, Utils.EB_NS, "eb:Action", msg.getAction());
        Element data = add(messageHeader, Utils.EB_NS, "eb:MessageData", null);
        add(data, Utils.EB_NS, "eb:MessageId", msg.getMessageId());
        add(data, Utils.EB_NS, "eb:Timestamp", msg.getTimeStamp());
        if (msg.getRefToMessageId().length() > 0)
            add(data, Utils.EB_NS, "eb:RefToMessageId", msg.getRefToMessageId());
        if (msg.getTimeToLive().length() > 0)
            add(data, Utils.EB_NS, "eb:TimeToLive", msg.getTimeToLive());

        Element characteristics = Utils.findElement(cpa, PARTY + "[1]/tp:DeliveryChannel/tp:MessagingCharacteristics");
        if (characteristics != null && characteristics.getAttribute("tp:duplicateElimination").equals("always"))
            add(messageHeader, Utils.EB_NS, "eb:DuplicateElimination", null);
        if (characteristics != null && characteristics.getAttribute("tp:ackRequested").equals("always")
                && !msg.getAction().equals("Acknowledgment") && !msg.getAction().equals("MessageError")) {
            Element ackRequested = ebHeader(header, "AckRequested");
            ackRequested.setAttributeNS(Utils.SOAP_ENV_NS, "SOAP-ENV:actor", NEXT_MSH);
            ackRequested.setAttributeNS(Utils.EB_NS, "eb:signed", String.valueOf(characteristics.getAttribute("tp:ackSignatureRequested").equals("always")));
        }
        if (msg.getAcknowledgment() != null)
            header.appendChild(doc.importNode(msg.getAcknowledgment(), true));

        Element soapBody = add(envelope, Utils.SOAP_ENV_NS, "SOAP-ENV:Body", null);
        if (!msg.getPayLoads().isEmpty()) {
            Element manifest = add(soapBody, Utils.EB_NS, "eb:Manifest", null);
            manifest.setAttributeNS(Utils.EB_NS, "eb:version", "2.0");
            for (PayLoad payload : msg.getPayLoads()) {
                Element reference = add(manifest, Utils.EB_NS, "eb:Reference", null);
                reference.setAttributeNS(Utils.XLINK_NS, "xlink:href", "cid:" + payload.getContentID());
                reference.setAttributeNS(Utils.XLINK_NS, "xlink:type", "simple");
            }
        }
        return envelope;
    }

    /**
     * The eb:Acknowledgment of the inbound message: its message id, our party and, when the
     * inbound message asked for a signed acknowledgment, the ds:Reference elements of its
     * signature. A message with no action of its own becomes a pure acknowledgment.
     */
    public void createMSHAckNode(ebXMLMsg msg) throws Exception {
        Document inbound = msg.getInboundMIME();
        String refTo = text(inbound, INBOUND_HEADER + "/eb:MessageHeader/eb:MessageData/eb:MessageId");
        if (refTo.length() == 0)
            throw new ebXMLMSHException("No inbound message to acknowledge");
        Document doc = Utils.getDocBuilder().newDocument();
        Element envelope = (Element) doc.appendChild(doc.createElementNS(Utils.SOAP_ENV_NS, "SOAP-ENV:Envelope"));
        Element ack = ebHeader(envelope, "Acknowledgment");
        ack.setAttributeNS(Utils.SOAP_ENV_NS, "SOAP-ENV:actor", TO_PARTY_MSH);
        add(ack, Utils.EB_NS, "eb:Timestamp", msg.getTimeStamp());
        add(ack, Utils.EB_NS, "eb:RefToMessageId", refTo);
        party(ack, "From", msg.getCPA(), 1, "");
        Element ackRequested = Utils.findElement(inbound, INBOUND_HEADER + "/eb:AckRequested");
        if (ackRequested != null && ackRequested.getAttributeNS(Utils.EB_NS, "signed").equals("true")) {
            NodeList references = Utils.findNodes(inbound, INBOUND_HEADER + "/ds:Signature/ds:SignedInfo/ds:Reference");
            for (int i = 0; i < references.getLength(); i++)
                ack.appendChild(doc.importNode(references.item(i), true));
        }
        msg.setAcknowledgment(ack);
        msg.setRefToMessageId(refTo);
        if (msg.getConversationId().length() == 0)
            msg.setConversationId(text(inbound, INBOUND_HEADER + "/eb:MessageHeader/eb:ConversationId"));
        if (msg.getAction().length() == 0) {
            msg.setService(MSH_SERVICE);
            msg.setAction("Acknowledgment");
        }
    }

    /**
     * A business signal (ebBP signals 2.0) answering the inbound message, added as a payload and
     * made the message's action: type is "ReceiptAcknowledgment", "AcceptanceAcknowledgment" or
     * "Exception".
     */
    public void createBusinessAck(ebXMLMsg msg, String type) throws Exception {
        Document inbound = msg.getInboundMIME();
        String refTo = msg.getRefToMessageId().length() > 0 ? msg.getRefToMessageId()
                : text(inbound, INBOUND_HEADER + "/eb:MessageHeader/eb:MessageData/eb:MessageId");
        if (refTo.length() == 0)
            throw new ebXMLMSHException("No inbound message to answer with " + type);
        Document doc = Utils.getDocBuilder().newDocument();
        Element signal = (Element) doc.appendChild(doc.createElementNS(SIGNALS_NS, type.replace("Acknowledgment", "Acknowledgement")));
        add(signal, SIGNALS_NS, "OriginalMessageIdentifier", refTo);
        add(signal, SIGNALS_NS, "OriginalMessageDateTime", text(inbound, INBOUND_HEADER + "/eb:MessageHeader/eb:MessageData/eb:Timestamp"));
        add(signal, SIGNALS_NS, "ThisMessageDateTime", msg.getTimeStamp());
        add(signal, SIGNALS_NS, "FromPartyInfo", text(msg.getCPA(), PARTY + "[1]/tp:PartyId"));
        add(signal, SIGNALS_NS, "ToPartyInfo", text(msg.getCPA(), PARTY + "[2]/tp:PartyId"));
        com.obbenor.woodstock.workflow.Document signalDoc = Utils.convertDOMToDoc(doc);
        signalDoc.persist(Long.parseLong(msg.getWorkflowId()));
        msg.addPayLoad(new PayLoad(signalDoc.getDocumentId(), type + "-" + Util.createGUID() + "@ebxml", "text/xml"));
        msg.setRefToMessageId(refTo);
        msg.setAction(type);
    }

    /** eb:From or eb:To: the party id (with its type) of that PartyInfo of the CPA, and the role if any. */
    private void party(Element parent, String name, Document cpa, int partyInfo, String role) throws Exception {
        Element party = add(parent, Utils.EB_NS, "eb:" + name, null);
        Element partyId = Utils.findElement(cpa, PARTY + "[" + partyInfo + "]/tp:PartyId");
        if (partyId == null)
            throw new ebXMLMSHException("No PartyId of PartyInfo " + partyInfo + " in CPA");
        Element id = add(party, Utils.EB_NS, "eb:PartyId", partyId.getTextContent().trim());
        if (partyId.getAttribute("tp:type").length() > 0)
            id.setAttributeNS(Utils.EB_NS, "eb:type", partyId.getAttribute("tp:type"));
        if (role.length() > 0)
            add(party, Utils.EB_NS, "eb:Role", role);
    }

    private static Element ebHeader(Element parent, String name) {
        Element e = add(parent, Utils.EB_NS, "eb:" + name, null);
        e.setAttributeNS(Utils.SOAP_ENV_NS, "SOAP-ENV:mustUnderstand", "1");
        e.setAttributeNS(Utils.EB_NS, "eb:version", "2.0");
        return e;
    }

    private static String text(Document doc, String xpath) throws Exception {
        Element e = Utils.findElement(doc, xpath);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static Element add(Element parent, String ns, String name, String text) {
        Element e = parent.getOwnerDocument().createElementNS(ns, name);
        if (text != null)
            e.setTextContent(text);
        parent.appendChild(e);
        return e;
    }

    private static Element mime(Document doc, String name) {
        return doc.createElementNS(Utils.MIME_NS, "mime:" + name);
    }

    private static Element header(Element part, String name, String value) {
        Element header = mime(part.getOwnerDocument(), "header");
        header.setAttribute("name", name);
        header.setTextContent(value);
        part.appendChild(header);
        return header;
    }

    private static void parameter(Element header, String name, String value) {
        Element parameter = mime(header.getOwnerDocument(), "parameter");
        parameter.setAttribute("name", name);
        parameter.setTextContent(value);
        header.appendChild(parameter);
    }
}
