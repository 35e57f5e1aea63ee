package com.obbenor.woodstock.services;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Base of the message classes (FsmMessages, CertMessages, ...): initializeMessages fills each public
 * static String field of the class with the text of the same key in the properties bundle named by the
 * class, and bind puts values into the {0}, {1} ... places of such a text.
 */
public abstract class NLS {

	protected NLS() {
	}

	public static String bind(String message, Object binding) {
		return bind(message, new Object[] {binding});
	}

	public static String bind(String message, Object binding1, Object binding2) {
		return bind(message, new Object[] {binding1, binding2});
	}

	public static String bind(String message, Object[] bindings) {
		if (message == null) {
			return "No message available.";
		}
		if (bindings == null || bindings.length == 0) {
			return message;
		}
		Object[] args = new Object[bindings.length];
		for (int i = 0; i < bindings.length; i++) {
			args[i] = bindings[i] == null ? "null" : bindings[i].toString();
		}
		return new MessageFormat(message.replace("'", "''")).format(args);
	}

	/**
	 * Loads bundleName (dots for slashes, ".properties") with the class's loader and assigns every
	 * public static non-final String field; a field whose key the bundle lacks says so in its text.
	 */
	public static void initializeMessages(String bundleName, Class<?> clazz) {
		Properties texts = new Properties();
		ClassLoader loader = clazz.getClassLoader() != null ? clazz.getClassLoader() : ClassLoader.getSystemClassLoader();
		try (InputStream in = loader.getResourceAsStream(bundleName.replace('.', '/') + ".properties")) {
			if (in != null) {
				texts.load(in);
			}
		} catch (IOException e) {
			// the fields then carry the missing-message text
		}
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (field.getType() != String.class || !Modifier.isStatic(mod) || !Modifier.isPublic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			String text = texts.getProperty(field.getName());
			if (text == null) {
				text = "NLS missing message: " + field.getName() + " in: " + bundleName;
			}
			try {
				field.set(null, text);
			} catch (IllegalAccessException e) {
				// public fields are always settable
			}
		}
	}
}
