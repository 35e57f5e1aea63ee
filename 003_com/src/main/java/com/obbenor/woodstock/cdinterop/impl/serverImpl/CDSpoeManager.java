package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

/**
 * The adapter's SPOE policy (remote users mapped to local ones instead of signing on with a
 * password), from the properties "cdinteropSpoe": enabled, snodeIdAllowed, snodeIdOverride
 * (true/false, all false by default) and the map, user@NODE=localUser, where *@NODE maps every user
 * of a node.
 */
public class CDSpoeManager {
	private static final String PROPS = "cdinteropSpoe";

	private boolean enabled;
	private boolean snodeIdAllowed;
	private boolean snodeIdOverride;
	private Properties map = new Properties();

	public CDSpoeManager() {
		Properties props = Manager.getProperties(PROPS);
		if (props != null) {
			enabled = Boolean.parseBoolean(props.getProperty("enabled", "false").trim());
			snodeIdAllowed = Boolean.parseBoolean(props.getProperty("snodeIdAllowed", "false").trim());
			snodeIdOverride = Boolean.parseBoolean(props.getProperty("snodeIdOverride", "false").trim());
			map = props;
		}
	}

	public boolean isSpoePolicyEnabled() { return enabled; }
	public boolean isSnodeIdAllowed() { return snodeIdAllowed; }
	public boolean maySnodeIdOverride() { return snodeIdOverride; }

	/** The local user the remote user of that node acts as, or null when none is mapped. */
	public String lookupLocalUserid(String userId, String nodeName) {
		String node = nodeName.toUpperCase();
		String local = map.getProperty(userId + "@" + node);
		return local != null ? local.trim() : (map.getProperty("*@" + node) == null ? null : map.getProperty("*@" + node).trim());
	}

	/** Back to no SPOE: users sign on with their passwords. */
	public void restoreDefaults() {
		enabled = false;
		snodeIdAllowed = false;
		snodeIdOverride = false;
		map = new Properties();
	}
}
