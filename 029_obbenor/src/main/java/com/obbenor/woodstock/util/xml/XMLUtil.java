package com.obbenor.woodstock.util.xml;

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
}
