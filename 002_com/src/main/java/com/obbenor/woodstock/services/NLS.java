package com.obbenor.woodstock.services;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts of a service: a messages class holds one public static String field per message,
 * which initializeMessages fills from the resource bundle of that name (a field the bundle lacks
 * keeps its own name as text); bind puts arguments in for {0}, {1}.
 */
public class NLS {
	public static void initializeMessages(String bundleName, Class<?> messagesClass) {
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), messagesClass.getClassLoader());
		} catch (MissingResourceException e) {
			System.err.println("NLS: no resource bundle " + bundleName);
		}
		for (Field f : messagesClass.getDeclaredFields()) {
			int m = f.getModifiers();
			if (f.getType() != String.class || !Modifier.isStatic(m) || !Modifier.isPublic(m) || Modifier.isFinal(m))
				continue;
			String text = f.getName();
			if (bundle != null && bundle.containsKey(f.getName()))
				text = bundle.getString(f.getName());
			try {
				f.set(null, text);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static String bind(String message, String arg) {
		return MessageFormat.format(message, arg);
	}

	public static String bind(String message, String arg1, String arg2) {
		return MessageFormat.format(message, arg1, arg2);
	}
}
