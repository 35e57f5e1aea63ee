package com.obbenor.woodstock.services.translation.xslt;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Resolves the xsl:include and xsl:import of a stylesheet. A stylesheet loaded from the classpath
 * has its URL as base, and the references are read relative to it; otherwise the transformer's own
 * resolution applies.
 */
public class XSLResolver implements URIResolver {
	private final URL baseStylesheetURL;
	private final boolean loadFromClasspath;

	public XSLResolver(URL baseStylesheetURL, boolean loadFromClasspath) {
		this.baseStylesheetURL = baseStylesheetURL;
		this.loadFromClasspath = loadFromClasspath;
	}

	public Source resolve(String href, String base) throws TransformerException {
		if (!loadFromClasspath || baseStylesheetURL == null)
			return null;
		try {
			URL url = new URL(baseStylesheetURL, href);
			StreamSource source = new StreamSource(url.openStream());
			source.setSystemId(url.toExternalForm());
			return source;
		} catch (IOException e) {
			throw new TransformerException("Cannot read " + href + " relative to " + baseStylesheetURL, e);
		}
	}
}
