/*
 * Works out which parameters of a service definition are passwords, caches that set per definition
 * name, and masks those parameters in an XML message bound for a service. A caller can map a
 * service name to its definition name with getServiceDefNameFromServiceName, get the password
 * table from getServiceParmList, and pass it to replaceMsgToSvcPasswords. The same message can
 * also be read for a runtime persistence-level override.
 */
package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.services.ServiceInfo;
import com.obbenor.woodstock.services.ServiceParmInfo;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class WorkFlowContextHelper {
	/**
	 * Maps a definition name to a Hashtable of ServiceParmInfo keyed by parameter name; entries
	 * are never removed.
	 */
	private static HashMap cache = new HashMap();

	public static Hashtable getServiceParmList(String serviceDefName) {
		if (serviceDefName == null)
			return null;

		Hashtable serviceHash = (Hashtable) cache.get(serviceDefName);

		if (serviceHash != null) // if already in cache, use it
			return serviceHash;
		else
			synchronized (cache) {
				// Checked again under the lock, so a thread that waited while another loaded the
				// same name reuses that table instead of querying again.
				serviceHash = (Hashtable) cache.get(serviceDefName);
				if (serviceHash != null)
					return serviceHash;
				serviceHash = load(serviceDefName);
				// An empty table is cached too, so that definition is not queried again. Nothing is
				// cached after an SQLException in load, so a later call queries again.
				if (serviceHash == null)
					return new Hashtable();
				cache.put(serviceDefName, serviceHash);
				return serviceHash;
			}
	}

	/**
	 * Returns true at the first entry whose html_type is "password", ignoring case; a null or
	 * empty table gives false.
	 */
	public static boolean serviceParmListContainsPassword(Hashtable serviceHash) {
		if (serviceHash == null)
			return false;

		boolean containsPassword = false;
		Enumeration keys = serviceHash.keys();
		while (keys.hasMoreElements()) {
			ServiceParmInfo spi = (ServiceParmInfo) serviceHash
					.get((String) keys.nextElement());
			if (spi != null)
				if (spi.html_type.equalsIgnoreCase("password")) {
					containsPassword = true;
					break;
				}
		}
		return containsPassword;
	}

	/**
	 * Only direct children of the root element are checked, and only their first child node is
	 * overwritten with eight asterisks. An element with no content is logged as a warning and left
	 * unchanged.
	 */
	public static void replaceMsgToSvcPasswords(Document msgToSvc,
			Hashtable serviceHash) {
		Node root = msgToSvc.getDocumentElement();
		NodeList nodeList = root.getChildNodes();
		int len = nodeList.getLength();

		for (int i = 0; i < len; ++i) {
			Node child = nodeList.item(i);
			int type = child.getNodeType();

			if (type == 1) // 1 is element node type
			{
				String tag = child.getNodeName();
				// Element names are matched exactly against the table keys, which are the NAME
				// values loaded from the database.
				ServiceParmInfo spi = (ServiceParmInfo) serviceHash.get(tag);
				if (spi != null && spi.html_type.equalsIgnoreCase("password")) {
					try {
						Text childText = (Text) child.getFirstChild();
						if (childText != null)
							childText.setData("********");
						else
							LogService.logWarn("WORKFLOW", "WORKFLOW",
									"WARN_replaceMsgToSvcPasswords",
									new Object[] { "" + tag });
					} catch (DOMException dome) {
						LogService.logException("WORKFLOW", "WORKFLOW",
								"ERR_replaceMsgToSvcPasswords", dome);
					}
				}
			}
		}
	}

	/**
	 * Direct children of the root are scanned without stopping, so if the tag appears twice the
	 * last non-empty one wins. Returns null when the element is absent or empty.
	 */
	public static String getProcessDataPersistenceOverride(Document msg_to_svc) {
		String override = null;
		Node root = msg_to_svc.getDocumentElement();
		NodeList nodeList = root.getChildNodes();
		int len = nodeList.getLength();

		for (int i = 0; i < len; ++i) {
			Node child = nodeList.item(i);
			int type = child.getNodeType();

			if (type == 1) // 1 is element node type
			{
				String tag = child.getNodeName();
				if (tag
						.equalsIgnoreCase("WF_RUNTIME_OVERRIDE_PERSISTENCE_LEVEL")) {
					try {
						Text childText = (Text) child.getFirstChild();
						if (childText != null)
							override = childText.getData();
					} catch (DOMException dome) {
						LogService.logException("WORKFLOW", "WORKFLOW",
								"ERR_getProcessDataPersistenceOverride", dome);
					}
				}
			}
		}
		return override;
	}

	/**
	 * A null at any step of the lookup chain gives a null result rather than an exception.
	 */
	public static String getServiceDefNameFromServiceName(String svcName) {
		String serviceDefName = null;
		ServicesControllerImpl sci = ServicesControllerImpl.getInstance();
		if (sci != null) {
			ServiceInfo si = sci.getServiceInfo(svcName);
			if (si != null) {
				SII sii = si.getSII();
				if (sii != null) {
					SDI sdi = sii.getSDI();
					if (sdi != null)
						serviceDefName = sdi.getName();
				}
			}
		}
		return serviceDefName;
	}

	/**
	 * Returns a table of the definition's parameters stored with HTML_TYPE '7', or null after an
	 * SQLException.
	 */
	public static Hashtable load(String serviceDefName) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Hashtable hash = new Hashtable();

		try {
			conn = Conn.getConnection();
			pstmt = conn
					.prepareStatement("select NAME from SERVICE_PARM_LIST where HTML_TYPE = '7' and DEF_NAME = ?");
			pstmt.setString(1, serviceDefName);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				ServiceParmInfo spi = new ServiceParmInfo();
				spi.name = rs.getString(1);
				// Marked as "password" so the checks above, which test html_type, treat every
				// loaded parameter as one.
				spi.html_type = "password";
				hash.put(spi.name, spi);
			}
			rs.close();
			// Cleared so the finally block does not close the result set a second time.
			rs = null;
		} catch (SQLException sqe) {
			LogService.logException("WORKFLOW", "WORKFLOW", "ERR_Exception12",
					sqe);
			hash = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException sqle) {
				LogService.logException("WORKFLOW", "WORKFLOW",
						"ERR_Exception13", sqle);
			}
			// Runs on both success and failure, so the connection is handed back even when the
			// query fails.
			Conn.freeConnection(conn);
		}

		return hash;
	}
}
