package com.obbenor.woodstock.services;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

/**
 * A service definition: the kind of service that instances are made of. Definitions are read
 * from the "servicedefs" properties, one key "definition.parameter" per default parameter; the
 * parameter "class" names the IService class and "adapterClass" the adapter implementation.
 */
public class SDI {
	public static final String PROPERTIES = "servicedefs";
	public static final String PARM_CLASS = "class";
	public static final String PARM_ADAPTER_CLASS = "adapterClass";

	private final String name;
	private final Properties parms;

	public SDI(String name, Properties parms) {
		this.name = name;
		this.parms = parms;
	}

	/** The definition of that name, or null when the "servicedefs" properties name none. */
	public static SDI get(String name) {
		Properties parms = prefixed(Manager.getProperties(PROPERTIES), name);
		return parms == null ? null : new SDI(name, parms);
	}

	/** The entries "prefix.key" of a set, as key=value; null when there are none. */
	static Properties prefixed(Properties all, String prefix) {
		if (all == null || prefix == null)
			return null;
		Properties p = null;
		for (String key : all.stringPropertyNames()) {
			if (key.startsWith(prefix + ".")) {
				if (p == null)
					p = new Properties();
				p.setProperty(key.substring(prefix.length() + 1), all.getProperty(key));
			}
		}
		return p;
	}

	public String getName() {
		return name;
	}

	/** The definition's default parameters. */
	public Properties getParms() {
		return parms;
	}

	public String toString() {
		return "SDI[" + name + "]";
	}
}
