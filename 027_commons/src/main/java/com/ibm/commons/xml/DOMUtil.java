package com.ibm.commons.xml;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers over the JDK's XPath engine.
 */
public class DOMUtil {

	/**
	 * Evaluates the expression against node and returns the matching nodes.
	 */
	public static NodeList evaluateXPath(Node node, String xpath) throws XMLException {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new XMLException(e, "Error while evaluating XPath {0}", xpath); //$NON-NLS-1$
		}
	}
}
