package com.obbenor.woodstock.services.soa.common;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.apache.ws.security.components.crypto.Crypto;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The SOAP-DSIG signature of an outbound SOAP message package: a SOAP-SEC:Signature header block
 * (mustUnderstand) holding an XML signature, made with a key of the node's system certificate
 * store, over the SOAP body (referenced by its SOAP-SEC:id) and over each attachment (referenced
 * as cid:content-id, digest of the attachment's bytes).
 */
public class DigitalSignatureHandler {
	private DigitalSignatureHandler() {
	}

	/**
	 * Signs the message in place.
	 *
	 * @param attachments the attachments by Content-ID, each a DocumentInfoImpl
	 */
	public static void signSOAPMessagePackage(Document dom, String encoding, String privateKeyName, HashMap attachments) throws SOAPException {
		Element envelope = dom.getDocumentElement();
		String envelopeNS = envelope.getNamespaceURI();
		String prefix = envelope.getPrefix();
		Element body = (Element) envelope.getElementsByTagNameNS(envelopeNS, SOAPDocument.BODY).item(0);
		Element header = (Element) envelope.getElementsByTagNameNS(envelopeNS, SOAPDocument.HEADER).item(0);
		if (header == null) {
			header = dom.createElementNS(envelopeNS, SOAPDocument.HEADER);
			header.setPrefix(prefix);
			envelope.insertBefore(header, envelope.getFirstChild());
		}
		body.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:SOAP-SEC", SOAPDocument.SOAP_DSIG_NS_URI);
		body.setAttributeNS(SOAPDocument.SOAP_DSIG_NS_URI, "SOAP-SEC:id", "Body");
		Element block = dom.createElementNS(SOAPDocument.SOAP_DSIG_NS_URI, "SOAP-SEC:" + SOAPDocument.DSIG_TAG);
		block.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:SOAP-SEC", SOAPDocument.SOAP_DSIG_NS_URI);
		if (prefix == null) {
			// in a default-namespace envelope, mustUnderstand needs a prefix of its own
			prefix = SOAPDocument.DEFAULT_ENVELOPE_PREFIX;
			block.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, envelopeNS);
		}
		block.setAttributeNS(envelopeNS, prefix + ":" + SOAPDocument.MUST_UNDERSTAND, "1");
		header.appendChild(block);
		try {
			Crypto crypto = WSSProcessor.systemCrypto(privateKeyName);
			PrivateKey key = crypto.getPrivateKey(privateKeyName, WSSProcessor.systemPassword());
			X509Certificate[] chain = crypto.getCertificates(privateKeyName);
			XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
			DigestMethod sha256 = factory.newDigestMethod(DigestMethod.SHA256, null);
			List references = new ArrayList();
			references.add(factory.newReference("#Body", sha256, Collections.singletonList(
					factory.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null)), null, null));
			// cid: URIs name the Content-ID without its angle brackets (RFC 2392)
			final HashMap parts = new HashMap();
			for (Iterator i = attachments.keySet().iterator(); i.hasNext();) {
				String contentId = (String) i.next();
				String uri = "cid:" + contentId.replaceAll("^<(.*)>$", "$1");
				parts.put(uri, attachments.get(contentId));
				references.add(factory.newReference(uri, sha256));
			}
			String algorithm = "EC".equals(key.getAlgorithm()) ? SignatureMethod.ECDSA_SHA256
					: "DSA".equals(key.getAlgorithm()) ? SignatureMethod.DSA_SHA256 : SignatureMethod.RSA_SHA256;
			SignedInfo signedInfo = factory.newSignedInfo(factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
					(C14NMethodParameterSpec) null), factory.newSignatureMethod(algorithm, null), references);
			KeyInfoFactory keyInfos = factory.getKeyInfoFactory();
			DOMSignContext context = new DOMSignContext(key, block);
			context.setDefaultNamespacePrefix("ds");
			context.setIdAttributeNS(body, SOAPDocument.SOAP_DSIG_NS_URI, "id");
			final URIDereferencer sameDocument = factory.getURIDereferencer();
			context.setURIDereferencer((reference, ctx) -> parts.containsKey(reference.getURI())
					? new OctetStreamData(((DocumentInfoImpl) parts.get(reference.getURI())).getDocument().getInputStream())
					: sameDocument.dereference(reference, ctx));
			factory.newXMLSignature(signedInfo, keyInfos.newKeyInfo(Collections.singletonList(
					keyInfos.newX509Data(Collections.singletonList(chain[0]))))).sign(context);
		} catch (Exception e) {
			throw new SOAPException("Cannot sign with " + privateKeyName + ": " + e.getMessage(), "Server", e);
		}
	}
}
