package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.ops.server.OpsServer;
import com.obbenor.woodstock.security.SecurityManager;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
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
	/** The service definitions as the configuration wizards show them. */
	public static ServiceDefinition serviceDefinitions = new ServiceDefinition();
	/** The properties set (ui.properties) that names the business processes and schedule of the AS2 wizard. */
	public static final String UI_PROP_FILE = "ui.properties";
	public static String AS2MboxAutoRouteRuleSchedName = uiSetting("as2_mbox_auto_route_rule_sched_name");
	public static String AS2MboxInboundBP = uiSetting("as2_mbox_inbound_bp");
	public static String AS2MboxOutboundBP_noMDN = uiSetting("as2_mbox_outbound_bp_no_mdn");
	public static String AS2MboxOutboundBP_synchMDN = uiSetting("as2_mbox_outbound_bp_synch_mdn");
	public static String AS2MboxOutboundBP_asynchMDN = uiSetting("as2_mbox_outbound_bp_asynch_mdn");
	public static String AS2DirectOutboundBP_noMDN = uiSetting("as2_direct_outbound_bp_no_mdn");
	public static String AS2DirectOutboundBP_synchMDN = uiSetting("as2_direct_outbound_bp_synch_mdn");
	public static String AS2DirectOutboundBP_asynchMDN = uiSetting("as2_direct_outbound_bp_asynch_mdn");
	public static String AS2CollectBP_noMDN = uiSetting("as2_collect_bp_no_mdn");
	public static String AS2CollectBP_synchMDN = uiSetting("as2_collect_bp_synch_mdn");
	public static String AS2CollectBP_asynchMDN = uiSetting("as2_collect_bp_asynch_mdn");
	public static String AS2ExtractBP = uiSetting("as2_extract_bp");
	public static String AS2InboundBP = uiSetting("as2_inbound_bp");

	private static String uiSetting(String key) {
		return Manager.getProperty(UI_PROP_FILE.substring(0, UI_PROP_FILE.indexOf('.')), key);
	}

	/** A connection of the UI's pool ("dbPool"), else of the default pool. */
	public static Connection getConnection() throws SQLException {
		return dbPool == null ? JDBCService.getConnection() : JDBCService.getConnection(dbPool);
	}

	public static void freeConnection(Connection conn) {
		JDBCService.freeConnection(conn);
	}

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
