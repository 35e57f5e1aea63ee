package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.woodstock.cdinterop.CDInteropException;
import com.obbenor.woodstock.cdinterop.NetmapInfo;
import com.obbenor.woodstock.cdinterop.NetmapNodeRecord;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.CDServer;
import com.obbenor.woodstock.cdinterop.util.AdapterConfigurationUtil;
import com.obbenor.woodstock.cdinterop.util.CDInteropMailboxExtractionPolicy;
import com.obbenor.woodstock.services.cdinterop.CDInteropParameter;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Makes a C:D server adapter from its configuration properties: nodeName, localHostIPAddress,
 * listeningPort, firewallPortRange, filesysPersist, netmapCheck (N, NAME or Y), pnodeLimit,
 * snodeLimit, copyBufferSize, psName, processNumber, the timeouts in seconds
 * (sessionEstablishmentTimeout, runTaskForwardingTimeout, runJobForwardingTimeout,
 * socketReadTimeout), runTaskBPName, runJobBPName, startChoice (WARM/COLD), the retry settings,
 * mbxExtractMode/mbxExtractCount/mbxExtractable, farEnabled, the Secure+ policy's parameters, and
 * the netmap: CD|NODE|HostAddress, HostPort, MaxPnodeSessions, MaxSnodeSessions, AltCommInfo.
 */
public class CDServerFactory {

	public static ICDServer createCDServerFromProperties(String adapterName, Properties props)
			throws CDInteropException {
		CDServerSecurePlusPolicy policy;
		try {
			policy = CDServerSecurePlusPolicy.parseSecurityPolicy(adapterName, props);
		} catch (Exception e) {
			throw new CDInteropException("Invalid Secure+ settings of " + adapterName + ": " + e.getMessage(), e);
		}
		NetmapInfo netmap = new NetmapInfo(props.getProperty("netmapName", adapterName));
		Map nodes = AdapterConfigurationUtil.parseNetMapValues(CDServerSecurePlusPolicy.NETMAP_PREFIX,
				CDServerSecurePlusPolicy.NETMAP_DELIMITER, props);
		for (Iterator i = nodes.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			Properties node = (Properties) e.getValue();
			if (node.getProperty("HostAddress") != null) {
				netmap.addSnodeRecord(new NetmapNodeRecord((String) e.getKey(), node.getProperty("HostAddress"),
						required(node, "HostPort"), number(node, "MaxPnodeSessions", -1),
						number(node, "MaxSnodeSessions", -1), node.getProperty("AltCommInfo")));
			}
		}
		CDInteropMailboxExtractionPolicy mbxPolicy = new CDInteropMailboxExtractionPolicy(
				props.getProperty("mbxExtractMode", CDInteropMailboxExtractionPolicy.MODE_EXTRACTABLE),
				number(props, "mbxExtractCount", 0), flag(props, "mbxExtractable", true));
		return new CDServer(adapterName, props.getProperty("nodeName"), props.getProperty("localHostIPAddress", ""),
				required(props, "listeningPort"), props.getProperty("firewallPortRange"),
				flag(props, "filesysPersist", false), props.getProperty("netmapCheck", "N"), netmap,
				number(props, "pnodeLimit", 10), number(props, "snodeLimit", 10),
				number(props, "copyBufferSize", 32768), props.getProperty("psName", "local"), policy,
				number(props, "processNumber", 1), number(props, "sessionEstablishmentTimeout", -1),
				number(props, "runTaskForwardingTimeout", -1), number(props, "runJobForwardingTimeout", -1),
				props.getProperty("runTaskBPName"), props.getProperty("runJobBPName"),
				props.getProperty("startChoice", CDInteropParameter.WARM_START.getValue()),
				number(props, "shortTermRetryInterval", 0), number(props, "shortTermMaxRetries", 0),
				number(props, "longTermRetryInterval", 0), number(props, "longTermMaxRetries", 0),
				number(props, "socketReadTimeout", CDServer.DEFAULT_SOCKET_READ_TIMEOUT), mbxPolicy,
				flag(props, "farEnabled", false));
	}

	private static int required(Properties props, String key) throws CDInteropException {
		String value = props.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			throw new CDInteropException(key + " is not set");
		}
		return number(props, key, 0);
	}

	private static int number(Properties props, String key, int fallback) throws CDInteropException {
		String value = props.getProperty(key);
		try {
			return value == null || value.trim().length() == 0 ? fallback : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new CDInteropException(key + " is not a number: " + value);
		}
	}

	private static boolean flag(Properties props, String key, boolean fallback) {
		String value = props.getProperty(key);
		return value == null ? fallback : value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes")
				|| value.trim().equalsIgnoreCase("Y");
	}
}
