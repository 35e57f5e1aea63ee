package com.obbenor.woodstock.profile.ie;

import java.io.Writer;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Where exported resources are written: an XML document of resource types, each holding
 * resources, sub-resources and their metadata key/value pairs.
 * <pre>&lt;ImportExport&gt;&lt;ResourceType name=".." versioned=".."&gt;&lt;Resource name=".."&gt;
 * &lt;SubResource name=".."&gt;&lt;MetaData key=".."&gt;value&lt;/MetaData&gt;...</pre>
 * Sub-resources may be grouped in a SubResourceType (name, versioned) inside a resource.
 * A null metadata value is left out.
 */
public class ExportTarget {
	private final XMLStreamWriter out;

	public ExportTarget(Writer writer) throws IEException {
		try {
			out = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
			out.writeStartDocument("UTF-8", "1.0");
			out.writeStartElement("ImportExport");
		} catch (XMLStreamException e) {
			throw new IEException("Cannot start the export document", e);
		}
	}

	public void beginResourceType(String type, boolean versioned) throws IEException {
		begin("ResourceType", type);
		attribute("versioned", String.valueOf(versioned));
	}

	public void endResourceType() throws IEException {
		end();
	}

	public void beginResource(String name) throws IEException {
		begin("Resource", name);
	}

	public void endResource() throws IEException {
		end();
	}

	public void beginSubResource(String name) throws IEException {
		begin("SubResource", name);
	}

	public void endSubResource() throws IEException {
		end();
	}

	public void beginSubResourceType(String type, boolean versioned) throws IEException {
		begin("SubResourceType", type);
		attribute("versioned", String.valueOf(versioned));
	}

	public void endSubResourceType() throws IEException {
		end();
	}

	public void addMetaData(String key, String value) throws IEException {
		if (value == null)
			return;
		try {
			out.writeStartElement("MetaData");
			out.writeAttribute("key", key);
			out.writeCharacters(value);
			out.writeEndElement();
		} catch (XMLStreamException e) {
			throw new IEException("Cannot write metadata " + key, e);
		}
	}

	/** Ends the document and flushes it to the writer. */
	public void close() throws IEException {
		try {
			out.writeEndDocument();
			out.flush();
		} catch (XMLStreamException e) {
			throw new IEException("Cannot end the export document", e);
		}
	}

	private void begin(String element, String name) throws IEException {
		try {
			out.writeStartElement(element);
			out.writeAttribute("name", name);
		} catch (XMLStreamException e) {
			throw new IEException("Cannot write " + element + " " + name, e);
		}
	}

	private void attribute(String name, String value) throws IEException {
		try {
			out.writeAttribute(name, value);
		} catch (XMLStreamException e) {
			throw new IEException("Cannot write " + name, e);
		}
	}

	private void end() throws IEException {
		try {
			out.writeEndElement();
		} catch (XMLStreamException e) {
			throw new IEException("Cannot end an element", e);
		}
	}
}
