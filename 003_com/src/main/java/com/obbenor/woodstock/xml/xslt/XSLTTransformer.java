package com.obbenor.woodstock.xml.xslt;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
 * Runs a stylesheet, given as bytes, over a source into a stream. Includes and imports of the
 * stylesheet are resolved by the resolver; the parameters become stylesheet parameters. After a
 * transform, the content type and subtype follow the stylesheet's output method (xml: text/xml,
 * html: text/html, text: text/plain).
 */
public class XSLTTransformer {
	private static final String INCREMENTAL = "http://xml.apache.org/xalan/features/incremental";

	private final URIResolver resolver;
	private boolean incrementalTransform = false;
	private String contentType = "text";
	private String contentSubtype = "xml";

	public XSLTTransformer(URIResolver resolver) {
		this.resolver = resolver;
	}

	public void setIncrementalTransform(boolean incrementalTransform) {
		this.incrementalTransform = incrementalTransform;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContentSubtype() {
		return contentSubtype;
	}

	public void transformBytes(byte[] xslt, Node input, Properties params, OutputStream os) throws XSLTTransformException {
		transformBytes(xslt, new DOMSource(input), params, os);
	}

	public void transformBytes(byte[] xslt, Source input, Properties params, OutputStream os) throws XSLTTransformException {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			if (resolver != null)
				factory.setURIResolver(resolver);
			if (incrementalTransform) {
				try {
					factory.setAttribute(INCREMENTAL, Boolean.TRUE);
				} catch (IllegalArgumentException e) {
					// this processor transforms in one pass only
				}
			}
			Transformer transformer = factory.newTransformer(new StreamSource(new ByteArrayInputStream(xslt)));
			if (params != null) {
				for (String name : params.stringPropertyNames())
					transformer.setParameter(name, params.getProperty(name));
			}
			String method = transformer.getOutputProperty(OutputKeys.METHOD);
			if ("html".equals(method)) {
				contentType = "text";
				contentSubtype = "html";
			} else if ("text".equals(method)) {
				contentType = "text";
				contentSubtype = "plain";
			} else {
				contentType = "text";
				contentSubtype = "xml";
			}
			transformer.transform(input, new StreamResult(os));
		} catch (TransformerException e) {
			throw new XSLTTransformException(e.getMessageAndLocation(), e);
		} catch (OutOfMemoryError e) {
			throw new XSLTTransformException(e.getMessage(), e);
		}
	}
}
