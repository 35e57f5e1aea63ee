// Stand-in for the host framework's XML document wrapper (com.pelmevel.yfc.dom): a W3C DOM document.
package com.pelmevel.yfc.dom;

import com.pelmevel.yfc.util.YFCException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class YFCDocument {
	private final Document doc;

	private YFCDocument(Document doc) {
		this.doc = doc;
	}

	public static YFCDocument getDocumentFor(Document doc) {
		return doc == null ? null : new YFCDocument(doc);
	}

	public static YFCDocument getDocumentFor(String xml) {
		try {
			return new YFCDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))));
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public static YFCDocument createDocument(String rootName) {
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			d.appendChild(d.createElement(rootName));
			return new YFCDocument(d);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/** An empty document, its root to be appended. */
	public static YFCDocument createDocument() {
		try {
			return new YFCDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public void appendChild(YFCElement child) {
		doc.appendChild(child.getDOMNode());
	}

	public Document getDocument() {
		return doc;
	}

	public YFCElement getDocumentElement() {
		return new YFCElement(doc.getDocumentElement());
	}

	@Override
	public String toString() {
		try {
			StringWriter w = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}
}
