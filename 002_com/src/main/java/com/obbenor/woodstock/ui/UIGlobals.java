package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.ops.server.OpsServer;
import com.obbenor.woodstock.security.SecurityManager;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * What the admin UI's pages share; the log is the one of {@link BaseUIGlobals}.
 */
public class UIGlobals extends BaseUIGlobals {
	/** The DocumentBuilderFactory class the UI parses XML with; null for the JDK's own. */
	public static String xmlParser = null;
	/** The parser features the UI sets (name to Boolean); null for none. */
	public static Map xmlFeatures = null;
	/** The node's security manager. */
	public static SecurityManager securityMgr = SecurityManager.getInstance();
	/** Days before a password expires from which the login warns of it, 0 for never: the node's "MSG_PWD_EXPIRES" setting. */
	public static int MSG_PWD_EXPIRES = intSetting("MSG_PWD_EXPIRES", 0);
	/** The logged-in sessions, by the id of their SessionInfo. */
	public static Hashtable<String, SessionInfo> activeSessions = new Hashtable<String, SessionInfo>();

	/**
	 * The ops server's URL: the first line of the file named by the "jndiService" property
	 * "opservertxt", with host and port put in its place where they are given; null when there is none.
	 */
	public static String getOpsUrl(String host, String port) {
		String opstxtFile = Manager.getProperty("jndiService", "opservertxt");
		if (opstxtFile == null)
			return null;
		String url;
		try (BufferedReader in = new BufferedReader(new FileReader(opstxtFile))) {
			url = in.readLine();
		} catch (IOException e) {
			return null;
		}
		if (url != null && (host != null || port != null)) {
			java.net.URI u = java.net.URI.create(url.trim());
			url = u.getScheme() + "://" + (host != null ? host : u.getHost()) + ":" + (port != null ? port : String.valueOf(u.getPort()))
					+ u.getRawPath();
		}
		return url;
	}

	/** Sends the command to the ops server at the URL; its reply, or null when it gave none. */
	public static String command(String opsUrl, String command) {
		return OpsServer.command(opsUrl, command);
	}
}
