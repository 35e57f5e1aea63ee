package com.ibm.commons.css;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A CSS style string ("color:red;font-weight:bold") seen as named attributes, in their order.
 */
public class CSSStyleTagWrapper {

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public CSSStyleTagWrapper() {
	}

	public CSSStyleTagWrapper(String style) {
		setValue(style);
	}

	/**
	 * Replaces all attributes with those of the style string; names are case-insensitive.
	 */
	public void setValue(String style) {
		attributes.clear();
		if (style == null) {
			return;
		}
		for (String declaration : style.split(";")) { //$NON-NLS-1$
			int colon = declaration.indexOf(':');
			if (colon > 0) {
				String name = declaration.substring(0, colon).trim().toLowerCase();
				String value = declaration.substring(colon + 1).trim();
				if (name.length() > 0 && value.length() > 0) {
					attributes.put(name, value);
				}
			}
		}
	}

	/**
	 * The value, or null when the attribute is not set.
	 */
	public String getAttribute(String attributeName) {
		return attributes.get(attributeName.toLowerCase());
	}

	/**
	 * A null or blank value removes the attribute.
	 */
	public void setAttribute(String attributeName, String attributeValue) {
		String name = attributeName.toLowerCase();
		if (attributeValue == null || attributeValue.trim().length() == 0) {
			attributes.remove(name);
		} else {
			attributes.put(name, attributeValue.trim());
		}
	}

	public String getStyleValue() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			if (b.length() > 0) {
				b.append(';');
			}
			b.append(e.getKey()).append(':').append(e.getValue());
		}
		return b.toString();
	}
}
