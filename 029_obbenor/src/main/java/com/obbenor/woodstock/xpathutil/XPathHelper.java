package com.obbenor.woodstock.xpathutil;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Node;

/**
 * Evaluates XPath expressions against DOM nodes.
 */
public class XPathHelper {
	/** The value of the expression with the node as its context. */
	public static XObject executeXPath(String xpath, Node context) throws TransformerException {
		return XPathAPI.eval(context, xpath);
	}
}
