package com.ibm.commons.xml;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

/**
 * DOM helpers over the JDK's XPath engine.
 */
public class DOMUtil {

	/**
	 * Evaluates the expression against node and returns the string value of the result; an
	 * expression that does not parse or evaluate throws an XMLException.
	 */
	public static String evaluateXPath(Node node, String xpath) throws XMLException {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(xpath, node);
		} catch (XPathExpressionException e) {
			throw new XMLException(e, "Error while evaluating XPath {0}", xpath); //$NON-NLS-1$
		}
	}
}
