package com.obbenor.woodstock.ui.jspbean;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The admin UI's texts in a language, by key, from the bundle com.obbenor.woodstock.ui.jspbean.lang;
 * a key with no text gives the key itself.
 */
public class LangBean {

	/** A language, by its ISO 639 code. */
	public static class Lang {
		private final String code;

		public Lang(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	private final Lang lang;
	private final ResourceBundle bundle;

	/** The texts of the default language. */
	public LangBean() {
		this(Locale.getDefault().getLanguage());
	}

	/** The texts of the language of that code; of the default one where they have none. */
	public LangBean(String code) {
		lang = new Lang(code);
		bundle = ResourceBundle.getBundle("com.obbenor.woodstock.ui.jspbean.lang", new Locale(code));
	}

	public Lang getLang() {
		return lang;
	}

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
