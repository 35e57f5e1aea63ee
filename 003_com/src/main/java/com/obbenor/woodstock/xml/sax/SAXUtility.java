package com.obbenor.woodstock.xml.sax;

import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.xml.schema.SchemaResolver;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A SAX reader for a document of a workflow: validation 0 = none, 1 = DTD, 2 = XML schema; schemas
 * and DTDs resolve through the node's SchemaResolver; problems go to the error handler. parse reads
 * the input through; a byte stream that can be reset is put back to where it was, so that the same
 * input can be read again afterwards.
 */
public class SAXUtility {
	private static final String SCHEMA_VALIDATION = "http://apache.org/xml/features/validation/schema";

	private final InputSource input;
	private final XMLReader reader;

	public SAXUtility(int validation, boolean namespaceAware, WorkFlowContext wfc, InputSource input, ErrorHandler errorHandler)
			throws ParserConfigurationException, SAXException {
		this.input = input;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(namespaceAware || validation == 2);
		factory.setValidating(validation != 0);
		if (validation == 2)
			factory.setFeature(SCHEMA_VALIDATION, true);
		reader = factory.newSAXParser().getXMLReader();
		SchemaResolver resolver = new SchemaResolver();
		resolver.setWorkFlowContext(wfc);
		reader.setEntityResolver(resolver);
		if (errorHandler != null)
			reader.setErrorHandler(errorHandler);
	}

	public XMLReader getXMLReader() {
		return reader;
	}

	public void parse() throws SAXException, IOException {
		InputStream in = input.getByteStream();
		boolean rewind = in != null && in.markSupported();
		if (rewind) {
			in.mark(Integer.MAX_VALUE);
			input.setByteStream(new FilterInputStream(in) {
				@Override
				public void close() {
				}
			});
		}
		try {
			reader.parse(input);
		} finally {
			if (rewind) {
				input.setByteStream(in);
				in.reset();
			}
		}
	}
}
