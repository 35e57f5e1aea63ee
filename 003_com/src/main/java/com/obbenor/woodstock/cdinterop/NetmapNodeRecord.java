package com.obbenor.woodstock.cdinterop;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A remote C:D node of the adapter's netmap: where it listens, its own session limits (-1: none)
 * and its alternate addresses (comma separated), with the count of its SNode sessions in use.
 */
public class NetmapNodeRecord {
	private final String nodeName;
	private final String hostAddress;
	private final int hostPort;
	private final int maxPnodeSessions;
	private final int maxSnodeSessions;
	private final String altCommInfo;
	private int snodeTotal;

	public NetmapNodeRecord(String nodeName, String hostAddress, int hostPort, int maxPnodeSessions,
			int maxSnodeSessions, String altCommInfo) {
		this.nodeName = nodeName;
		this.hostAddress = hostAddress;
		this.hostPort = hostPort;
		this.maxPnodeSessions = maxPnodeSessions;
		this.maxSnodeSessions = maxSnodeSessions;
		this.altCommInfo = altCommInfo;
	}

	public String getNodeName() { return nodeName; }
	public String getHostAddress() { return hostAddress; }
	public int getHostPort() { return hostPort; }
	public int getMaxPnodeSessions() { return maxPnodeSessions; }
	public int getMaxSnodeSessions() { return maxSnodeSessions; }
	public String getAltCommInfo() { return altCommInfo; }

	public synchronized int getSnodeTotal() {
		return snodeTotal;
	}

	/** Counts one more SNode session of this node if fewer than the limit are in use. */
	public synchronized boolean acquireSNodeConnection(int limit) {
		if (snodeTotal >= limit) {
			return false;
		}
		snodeTotal++;
		return true;
	}

	/** An SNode session of this node has ended. */
	public synchronized void releaseSNodeConnection() {
		if (snodeTotal > 0) {
			snodeTotal--;
		}
	}

	/** True when the address is the node's host or one of its alternate addresses. */
	public boolean hasAddress(InetAddress address) {
		if (address == null) {
			return false;
		}
		String hosts = hostAddress + (altCommInfo == null ? "" : "," + altCommInfo);
		for (String host : hosts.split(",")) {
			host = host.trim();
			if (host.length() == 0) {
				continue;
			}
			try {
				for (InetAddress a : InetAddress.getAllByName(host)) {
					if (a.equals(address)) {
						return true;
					}
				}
			} catch (UnknownHostException e) {
				// not this one
			}
		}
		return false;
	}
}
