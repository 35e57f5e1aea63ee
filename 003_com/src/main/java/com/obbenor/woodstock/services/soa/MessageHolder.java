package com.obbenor.woodstock.services.soa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A SOAP request taken apart: the caller's WS-Security user name token (principal, password and
 * its type), the request element of the body (its name, its child elements' text as parameters)
 * wrapped in the envelope element into doc, and the attachment it names. A request element's child
 * with the attribute "Content-ID" is the attachment; inline, its Base64 text is written to the
 * inline attachment stream. A fragment is a request element already wrapped in the envelope element.
 */
public class MessageHolder {
	public String principal;
	public String auth;
	public String authHashType;
	public String typeName;
	public String attachmentID;
	public Hashtable parameters = new Hashtable();
	public org.w3c.dom.Document doc;

	private String envelopeName;
	private String envelopeURI;
	private OutputStream inlineAttachment;

	public String getEnvelopeName() {
		return envelopeName;
	}

	public void setEnvelopeName(String envelopeName) {
		this.envelopeName = envelopeName;
	}

	public String getEnvelopeURI() {
		return envelopeURI;
	}

	public void setEnvelopeURI(String envelopeURI) {
		this.envelopeURI = envelopeURI;
	}

	public void setInlineAttachmentOutputStream(OutputStream out) {
		inlineAttachment = out;
	}

	public void parse(InputStream in, boolean fragment) throws IOException, SAXException {
		DocumentBuilder builder;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		org.w3c.dom.Document src = builder.parse(in);
		Element request;
		if (fragment) {
			doc = src;
			request = firstElement(doc.getDocumentElement());
		} else {
			NodeList tokens = src.getElementsByTagNameNS("*", "UsernameToken");
			if (tokens.getLength() > 0) {
				Element token = (Element) tokens.item(0);
				principal = text(token, "Username");
				auth = text(token, "Password");
				NodeList pw = token.getElementsByTagNameNS("*", "Password");
				authHashType = pw.getLength() > 0 ? ((Element) pw.item(0)).getAttribute("Type") : null;
			}
			NodeList bodies = src.getElementsByTagNameNS(src.getDocumentElement().getNamespaceURI(), "Body");
			request = bodies.getLength() > 0 ? firstElement((Element) bodies.item(0)) : null;
			doc = builder.newDocument();
			Element root = doc.createElementNS(envelopeURI, envelopeName);
			doc.appendChild(root);
			if (request != null)
				request = (Element) root.appendChild(doc.importNode(request, true));
		}
		if (request == null)
			throw new SAXException("The SOAP message holds no request element");
		typeName = request.getLocalName() != null ? request.getLocalName() : request.getNodeName();
		for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) n;
			String name = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
			if (e.hasAttribute("Content-ID")) {
				attachmentID = e.getAttribute("Content-ID");
				if (inlineAttachment != null) {
					inlineAttachment.write(Base64.getMimeDecoder().decode(e.getTextContent().trim()));
					inlineAttachment.close();
				}
			} else {
				parameters.put(name, e.getTextContent());
			}
		}
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		}
		return null;
	}

	private static String text(Element parent, String localName) {
		NodeList l = parent.getElementsByTagNameNS("*", localName);
		return l.getLength() > 0 ? l.item(0).getTextContent().trim() : null;
	}
}
