package com.obbenor.woodstock.translator.util;

import java.util.Properties;

/** The translator's properties sets, read through the node's Manager; a set that is missing is empty. */
public class Manager {

	public static Properties getProperties(String name) {
		Properties props = com.obbenor.woodstock.util.frame.Manager.getProperties(name);
		return props == null ? new Properties() : props;
	}
}
