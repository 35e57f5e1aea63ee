package com.obbenor.woodstock.xml.dsig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML helpers of the ebXML messaging: XPath over documents with the prefixes the messaging uses
 * (tp: CPA 2.0, eb: ebMS 2.0 header, SOAP-ENV: SOAP 1.1, ds: XML signature, xlink, and the
 * mime:/doc: vocabulary of the MIME message trees that the MSH builds), namespace aware parsing
 * and serialization.
 */
public class Utils {
    public static final String MIME_NS = "urn:obbenor:woodstock:mime";
    public static final String DOC_NS = "urn:obbenor:woodstock:document";
    public static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String EB_NS = "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";
    public static final String TP_NS = "http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd";
    public static final String DS_NS = "http://www.w3.org/2000/09/xmldsig#";
    public static final String XLINK_NS = "http://www.w3.org/1999/xlink";

    static final Map<String, String> PREFIXES = new HashMap<String, String>();
    static {
        PREFIXES.put("mime", MIME_NS);
        PREFIXES.put("doc", DOC_NS);
        PREFIXES.put("SOAP-ENV", SOAP_ENV_NS);
        PREFIXES.put("eb", EB_NS);
        PREFIXES.put("tp", TP_NS);
        PREFIXES.put("ds", DS_NS);
        PREFIXES.put("xlink", XLINK_NS);
    }

    private static final NamespaceContext CONTEXT = new NamespaceContext() {
        public String getNamespaceURI(String prefix) {
            String ns = PREFIXES.get(prefix);
            return ns == null ? XMLConstants.NULL_NS_URI : ns;
        }

        public String getPrefix(String namespaceURI) {
            for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                if (e.getValue().equals(namespaceURI))
                    return e.getKey();
            }
            return null;
        }

        public Iterator<String> getPrefixes(String namespaceURI) {
            String prefix = getPrefix(namespaceURI);
            return prefix == null ? java.util.Collections.<String>emptyIterator() : java.util.Collections.singletonList(prefix).iterator();
        }
    };

    private static XPath xpath() {
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(CONTEXT);
        return xpath;
    }

    /** The first element the expression selects in the document, or null. */
    public static Element findElement(Document doc, String expression) throws Exception {
        if (doc == null)
            return null;
        Node node = (Node) xpath().evaluate(expression, doc, XPathConstants.NODE);
        return node instanceof Element ? (Element) node : null;
    }

    /** The nodes the expression selects in the document, in document order. */
    public static NodeList findNodes(Document doc, String expression) throws Exception {
        return (NodeList) xpath().evaluate(expression, doc, XPathConstants.NODESET);
    }

    /** A namespace aware document builder. */
    public static DocumentBuilder getDocBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    /** The root element of the XML text. */
    public static Node convertStringtoNode(String xml) throws Exception {
        return parse(xml.getBytes(StandardCharsets.UTF_8)).getDocumentElement();
    }

    public static Document parse(byte[] xml) throws Exception {
        return getDocBuilder().parse(new ByteArrayInputStream(xml));
    }

    /** The document as UTF-8 XML text, without an XML declaration. */
    public static byte[] toBytes(Node node) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(node), new StreamResult(out));
        return out.toByteArray();
    }

    /** The document written as a new workflow document (UTF-8 XML text). */
    public static com.obbenor.woodstock.workflow.Document convertDOMToDoc(Document doc) throws Exception {
        com.obbenor.woodstock.workflow.Document out = new com.obbenor.woodstock.workflow.Document();
        out.setBody(toBytes(doc));
        out.setContentType("text");
        out.setContentSubType("xml");
        out.setCharEncoding("UTF-8");
        return out;
    }
}
