// Stand-in for the host framework's locale (com.pelmevel.yfc.util): one instance per locale code.
package com.pelmevel.yfc.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YFCLocale {
	private static final Map<String, YFCLocale> locales = new ConcurrentHashMap<String, YFCLocale>();
	private final String localeCode;

	private YFCLocale(String localeCode) {
		this.localeCode = localeCode;
	}

	public static YFCLocale getYFCLocale(String localeCode) {
		return locales.computeIfAbsent(localeCode, YFCLocale::new);
	}

	public String getLocaleCode() {
		return localeCode;
	}
}
