package com.obbenor.woodstock.xapi;

import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Base of the objects an XAPI builds from its input document: typed reads of the attributes of an
 * element. A required attribute that is missing or empty is a YFCException; an optional one gives
 * its default.
 */
public abstract class AbstractXOM {
	protected Element root;

	protected AbstractXOM(Document inXML) {
		this.root = inXML.getDocumentElement();
	}

	protected Map getAttributes(Element element) {
		Map<String, String> attributes = new HashMap<String, String>();
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++)
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		return attributes;
	}

	protected String getOptionalStringAttribute(Map attributes, String name, String defaultValue) {
		String value = (String) attributes.get(name);
		return value == null ? defaultValue : value;
	}

	protected String getRequiredStringAttribute(Map attributes, String name) {
		String value = (String) attributes.get(name);
		if (value == null || value.length() == 0)
			throw new YFCException("Required attribute " + name + " is missing");
		return value;
	}

	protected boolean getOptionalBooleanAttribute(Map attributes, String name, boolean defaultValue) {
		String value = (String) attributes.get(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	protected boolean getRequiredBooleanAttribute(Map attributes, String name) {
		return Boolean.parseBoolean(getRequiredStringAttribute(attributes, name));
	}

	protected long getOptionalLongAttribute(Map attributes, String name, long defaultValue) {
		String value = (String) attributes.get(name);
		return value == null || value.length() == 0 ? defaultValue : parseLong(name, value);
	}

	protected long getRequiredLongAttribute(Map attributes, String name) {
		return parseLong(name, getRequiredStringAttribute(attributes, name));
	}

	private static long parseLong(String name, String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new YFCException("Attribute " + name + " is not a number: " + value);
		}
	}
}
