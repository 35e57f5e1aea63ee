package com.obbenor.woodstock.ui.jspbean;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The admin UI's texts, by key, from the bundle com.obbenor.woodstock.ui.jspbean.lang; a key with
 * no text gives the key itself.
 */
public class LangBean {

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.obbenor.woodstock.ui.jspbean.lang");

	public String getValue(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The text as it stands, for a page that escapes it itself. */
	public String getUnsafeValue(String key) {
		return getValue(key);
	}

	/** The text for a quoted JavaScript string. */
	public String getJavascriptValue(String key) {
		return getValue(key).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n");
	}

	/** The text with the characters that HTML gives a meaning escaped. */
	public String getHTMLValue(String key) {
		return getValue(key).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
