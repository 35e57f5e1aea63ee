package com.obbenor.woodstock.cdinterop.util;

import com.obbenor.woodstock.cdinterop.CDInteropImplFactory;
import com.obbenor.woodstock.cdinterop.CipherSuite;
import com.obbenor.woodstock.cdinterop.InvalidParameterException;
import com.obbenor.woodstock.cdinterop.MissingParameterException;
import com.obbenor.woodstock.cdinterop.server.CDServerSecurePlusPolicy;
import com.obbenor.woodstock.services.cdinterop.CDInteropParameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Reads the typed parameters of a C:D interop adapter (or of one of its netmap entries) from its
 * properties. A parameter that is absent or blank is missing: a mandatory one is a
 * MissingParameterException, an optional one takes its default. The adapter's class name and the
 * parameter's description name the parameter in the exceptions' messages.
 */
public class AdapterConfigurationUtil {

	private static String getValue(String className, CDInteropParameter parm, Properties props, String description,
			boolean mandatory) throws MissingParameterException {
		String value = props.getProperty(parm.getValue());
		if (value == null || value.trim().length() == 0) {
			if (mandatory)
				throw new MissingParameterException(className + ": " + description + " (" + parm.getValue() + ") is not set");
			return null;
		}
		return value.trim();
	}

	private static InvalidParameterException invalid(String className, String name, String description, String value) {
		return new InvalidParameterException(className + ": " + description + " (" + name + ") cannot be '" + value + "'");
	}

	/** True when the parameter holds the named value (in any case), false when it holds another. */
	public static boolean getNamedParameter(String className, CDInteropParameter parm, String namedValue, Properties props,
			String description, boolean defaultValue, boolean mandatory) throws MissingParameterException {
		String value = getValue(className, parm, props, description, mandatory);
		return value == null ? defaultValue : value.equalsIgnoreCase(namedValue);
	}

	/** A yes/no parameter: Y, Yes or true; N, No or false (in any case). */
	public static boolean getYNParameter(String className, CDInteropParameter parm, Properties props, String description,
			boolean defaultValue, boolean mandatory) throws MissingParameterException, InvalidParameterException {
		String value = getValue(className, parm, props, description, mandatory);
		if (value == null)
			return defaultValue;
		if (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("true"))
			return true;
		if (value.equalsIgnoreCase("N") || value.equalsIgnoreCase("No") || value.equalsIgnoreCase("false"))
			return false;
		throw invalid(className, parm.getValue(), description, value);
	}

	/** The parameter's value; "" for an optional one that is not set. */
	public static String getStringParameter(String className, CDInteropParameter parm, Properties props, String description,
			boolean mandatory) throws MissingParameterException {
		String value = getValue(className, parm, props, description, mandatory);
		return value == null ? "" : value;
	}

	/** A whole number, not negative; 0 for an optional one that is not set. */
	public static int getIntParameter(String className, CDInteropParameter parm, Properties props, String description,
			boolean mandatory) throws MissingParameterException, InvalidParameterException {
		String value = getValue(className, parm, props, description, mandatory);
		try {
			int n = value == null ? 0 : Integer.parseInt(value);
			if (n >= 0)
				return n;
		} catch (NumberFormatException e) {
		}
		throw invalid(className, parm.getValue(), description, value);
	}

	/**
	 * The library names of the cipher suites parm.0 ... parm.(length-1), each a suite of the default
	 * list. Below TLS 1.2 the suites that need it (36, 37) give way to their SHA-1 forms (5, 6),
	 * with a warning.
	 */
	public static String[] getCipherStringArrayFromUIParameter(String className, String protocol, CDInteropParameter parm,
			Properties props, int length) throws MissingParameterException, InvalidParameterException {
		String[] suites = new String[length];
		for (int i = 0; i < length; i++) {
			String name = parm.getValue() + "." + i;
			String value = props.getProperty(name);
			if (value == null || value.trim().length() == 0)
				throw new MissingParameterException(className + ": Secure Plus Cipher Suite (" + name + ") is not set");
			int id = CipherSuite.getCipherSuiteIdFromDefaultList(value.trim());
			if (id < 0)
				throw invalid(className, name, "Secure Plus Cipher Suite", value);
			if ((id == 36 || id == 37) && !CDServerSecurePlusPolicy.TLSv1_2_PROTOCOL.equals(protocol)) {
				CDInteropImplFactory.getLogger().logWarn(className + ": '" + CipherSuite.getCipherSuiteFromDefaultList(id).getLibraryName()
						+ "' is incompatible with protocol '" + protocol + "', '"
						+ CipherSuite.getCipherSuiteFromDefaultList(id - 31).getLibraryName() + "' will be used instead.");
				id -= 31;
			}
			suites[i] = CipherSuite.getCipherSuiteFromDefaultList(id).getLibraryName();
		}
		return suites;
	}

	/**
	 * The netmap entries among the properties: each property prefix|node|name becomes name in the
	 * Properties of node.
	 */
	public static HashMap parseNetMapValues(String prefix, String delimiter, Properties props) {
		HashMap entries = new HashMap();
		String start = prefix + delimiter;
		for (Iterator it = props.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			int end = key.indexOf(delimiter, start.length());
			if (key.startsWith(start) && end > start.length()) {
				String node = key.substring(start.length(), end);
				Properties entry = (Properties) entries.get(node);
				if (entry == null)
					entries.put(node, entry = new Properties());
				entry.setProperty(key.substring(end + delimiter.length()), props.getProperty(key));
			}
		}
		return entries;
	}
}
