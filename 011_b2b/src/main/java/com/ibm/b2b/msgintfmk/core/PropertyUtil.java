/*
 * Resolves a named setting from, in order, a supplied Properties or map, the process environment
 * and JVM system properties, with the caller choosing which of environment and system property
 * wins. The default is returned only when no source holds a value.
 */
package com.ibm.b2b.msgintfmk.core;

import java.util.Map;
import java.util.Properties;

public class PropertyUtil {

	public static enum OverrideType {
		SYSTEM_OVERRIDES_ENV, ENV_OVERRIDES_SYSTEM
	}

	public String override(String name, String defaultValue, OverrideType type) {
		String value = defaultValue;
		switch (type) {
		// Example with default "a", env "b" and property "c": the result is "c"; with no property
		// set, it is "b".
		case SYSTEM_OVERRIDES_ENV:
			if (System.getenv(name) != null) {
				value = System.getenv(name);
			}
			value = System.getProperty(name, value);
			break;
		// Here the environment value wins, so the same example gives "b".
		case ENV_OVERRIDES_SYSTEM:
			value = System.getProperty(name, defaultValue);
			if (System.getenv(name) != null) {
				value = System.getenv(name);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown override type" + type);
		}
		return value;
	}

	public String override(String name, OverrideType type) {
		return override(name, null, type);
	}

	public String override(String name, String defaultValue, OverrideType type, Properties properties) {
		String value = null;

		// Properties entries beat both environment and system values, and the default is applied
		// only after both have been checked.
		value = (String) properties.get(name);
		if (value == null) {
			value = override(name, type);
		}
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	public String override(String name, OverrideType type, Properties properties) {
		return override(name, null, type, properties);
	}

	public String override(String name, OverrideType type, Map<Object, Object> map) {
		return override(name, null, type, createProperties(map));
	}

	public String override(String name, String defaultValue, OverrideType type, Map<Object, Object> map) {
		return override(name, defaultValue, type, createProperties(map));
	}

	private static Properties createProperties(Map<Object, Object> map) {
		Properties properties = new Properties();

		for (Map.Entry<Object, Object> entry : map.entrySet()) {
			// Each map value must be non-null, because toString is called on it.
			properties.put(entry.getKey(), entry.getValue().toString());
		}

		return properties;
	}
}
