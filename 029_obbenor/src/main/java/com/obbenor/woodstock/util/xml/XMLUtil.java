package com.obbenor.woodstock.util.xml;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.apache.xml.utils.PrefixResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Helpers over DOM nodes.
 */
public class XMLUtil {
	/** The text of the node's text and CDATA children, joined; empty when it has none. */
	public static String getText(Node node) {
		StringBuilder sb = new StringBuilder();
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
			if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(c.getNodeValue());
		return sb.toString();
	}

	/**
	 * The stream parsed into a namespace-aware document, by the DocumentBuilderFactory class named
	 * (null for the JDK's own) with the features given (name to Boolean, may be null); null when
	 * it cannot be parsed.
	 */
	public static Document getDocument(InputStream in, String parser, Map features) {
		try {
			DocumentBuilderFactory dbf = parser == null ? DocumentBuilderFactory.newInstance()
					: DocumentBuilderFactory.newInstance(parser, XMLUtil.class.getClassLoader());
			dbf.setNamespaceAware(true);
			if (features != null)
				for (Iterator it = features.entrySet().iterator(); it.hasNext();) {
					Map.Entry f = (Map.Entry) it.next();
					dbf.setFeature((String) f.getKey(), ((Boolean) f.getValue()).booleanValue());
				}
			return dbf.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The XPath evaluated on the node. Prefixes resolve by the resolver when one is given, else by
	 * the namespace node (the context node when that is null).
	 */
	public static XObject getXObject(String xpath, Node context, Node namespaceNode, PrefixResolver resolver)
			throws TransformerException {
		if (resolver != null)
			return XPathAPI.eval(context, xpath, resolver);
		return XPathAPI.eval(context, xpath, namespaceNode == null ? context : namespaceNode);
	}
}
