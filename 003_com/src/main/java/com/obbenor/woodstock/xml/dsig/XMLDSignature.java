package com.obbenor.woodstock.xml.dsig;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.crypto.dsig.spec.XPathFilterParameterSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XML signature (the JDK's javax.xml.crypto.dsig) over a list of payloads, made with the key
 * and the algorithms given by their URIs. It goes into the one enveloped document of the list:
 * last in its SOAP header when it has one, else last in its root. With a certificate the
 * signature carries it as its KeyInfo.
 */
public abstract class XMLDSignature {
    private static final Pattern PREFIX = Pattern.compile("([A-Za-z_][\\w.-]*):[A-Za-z_*]");

    protected final List<XMLDSigPayLoad> payloads;
    private final PrivateKey key;
    private final X509Certificate certificate;
    private final String digestMethod;
    private final String signatureMethod;
    private final String canonicalizationMethod;

    protected XMLDSignature(List<XMLDSigPayLoad> payloads, PrivateKey key, X509Certificate certificate, String digestMethod,
            String signatureMethod, String canonicalizationMethod) {
        this.payloads = payloads;
        this.key = key;
        this.certificate = certificate;
        this.digestMethod = digestMethod;
        this.signatureMethod = signatureMethod;
        this.canonicalizationMethod = canonicalizationMethod;
    }

    /** Signs; gives the enveloped document, read again from its text, with the ds:Signature in it. */
    public Document sign() throws Exception {
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        Document signed = null;
        List<Reference> references = new ArrayList<Reference>();
        final Map<String, String> detached = new HashMap<String, String>();
        for (XMLDSigPayLoad payload : payloads) {
            if ("enveloped".equals(payload.getSignatureType())) {
                if (signed != null)
                    throw new IllegalArgumentException("A signature goes into one document only");
                // the text read again, as a verifier will read it
                signed = Utils.parse(Utils.toBytes(payload.getXMLDoc()));
                references.add(factory.newReference("", factory.newDigestMethod(digestMethod, null),
                        transforms(factory, payload.getTransforms(), signed), payload.getRefType(), null));
            } else {
                detached.put(payload.getContentID(), payload.getDocumentID());
                references.add(factory.newReference(payload.getContentID(), factory.newDigestMethod(digestMethod, null)));
            }
        }
        if (signed == null)
            throw new IllegalArgumentException("No document to put the signature in");
        SignedInfo signedInfo = factory.newSignedInfo(factory.newCanonicalizationMethod(canonicalizationMethod, (C14NMethodParameterSpec) null),
                factory.newSignatureMethod(signatureMethod, null), references);
        KeyInfo keyInfo = null;
        if (certificate != null) {
            KeyInfoFactory keyInfos = factory.getKeyInfoFactory();
            keyInfo = keyInfos.newKeyInfo(Collections.singletonList(keyInfos.newX509Data(Collections.singletonList(certificate))));
        }
        NodeList headers = signed.getElementsByTagNameNS(Utils.SOAP_ENV_NS, "Header");
        DOMSignContext context = new DOMSignContext(key, headers.getLength() > 0 ? headers.item(0) : signed.getDocumentElement());
        context.setDefaultNamespacePrefix("ds");
        final URIDereferencer sameDocument = factory.getURIDereferencer();
        context.setURIDereferencer((reference, ctx) -> {
            if (!detached.containsKey(reference.getURI()))
                return sameDocument.dereference(reference, ctx);
            try {
                return new OctetStreamData(new com.obbenor.woodstock.workflow.Document(detached.get(reference.getURI())).getInputStream());
            } catch (Exception e) {
                throw new URIReferenceException(e);
            }
        });
        factory.newXMLSignature(signedInfo, keyInfo).sign(context);
        return signed;
    }

    /**
     * The transforms of a ds:Transforms element. The prefixes of an XPath filter are those the
     * element declares, else those of the signed document.
     */
    private static List<Transform> transforms(XMLSignatureFactory factory, Node transforms, Document signed) throws Exception {
        List<Transform> list = new ArrayList<Transform>();
        if (transforms == null)
            return list;
        NodeList elements = ((Element) transforms).getElementsByTagNameNS(Utils.DS_NS, "Transform");
        for (int i = 0; i < elements.getLength(); i++) {
            Element transform = (Element) elements.item(i);
            String algorithm = transform.getAttribute("Algorithm");
            if (algorithm.equals(Transform.XPATH)) {
                Element xpath = (Element) transform.getElementsByTagNameNS(Utils.DS_NS, "XPath").item(0);
                String expression = xpath.getTextContent().trim();
                Map<String, String> namespaces = new HashMap<String, String>();
                Matcher m = PREFIX.matcher(expression);
                while (m.find()) {
                    String ns = xpath.lookupNamespaceURI(m.group(1));
                    if (ns == null)
                        ns = signed.getDocumentElement().lookupNamespaceURI(m.group(1));
                    if (ns != null)
                        namespaces.put(m.group(1), ns);
                }
                list.add(factory.newTransform(algorithm, new XPathFilterParameterSpec(expression, namespaces)));
            } else if (algorithm.equals(CanonicalizationMethod.INCLUSIVE) || algorithm.equals(CanonicalizationMethod.INCLUSIVE_WITH_COMMENTS)
                    || algorithm.equals(CanonicalizationMethod.EXCLUSIVE) || algorithm.equals(CanonicalizationMethod.EXCLUSIVE_WITH_COMMENTS)) {
                list.add(factory.newCanonicalizationMethod(algorithm, (C14NMethodParameterSpec) null));
            } else {
                list.add(factory.newTransform(algorithm, (TransformParameterSpec) null));
            }
        }
        return list;
    }
}
