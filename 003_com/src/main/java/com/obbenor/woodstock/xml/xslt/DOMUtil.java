package com.obbenor.woodstock.xml.xslt;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * DOM helpers.
 */
public class DOMUtil {

	/** A new document holding only an empty root element of that name. */
	public static Document newDocument(String rootName) throws ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(rootName));
		return doc;
	}
}
