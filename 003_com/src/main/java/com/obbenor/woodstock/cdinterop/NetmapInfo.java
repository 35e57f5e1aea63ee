package com.obbenor.woodstock.cdinterop;

import java.net.InetAddress;
import java.util.HashMap;

/** The adapter's netmap: its remote nodes by name (names compare without case). */
public class NetmapInfo {
	private final String netmapName;
	private final HashMap records = new HashMap();

	public NetmapInfo(String netmapName) {
		this.netmapName = netmapName;
	}

	public void addSnodeRecord(NetmapNodeRecord record) {
		records.put(record.getNodeName().toUpperCase(), record);
	}

	public HashMap getAllSnodeRecords() {
		return records;
	}

	public NetmapNodeRecord getSnodeRecord(String nodeName) {
		return nodeName == null ? null : (NetmapNodeRecord) records.get(nodeName.toUpperCase());
	}

	/** The node is in the netmap and, unless only its name is checked, connects from one of its addresses. */
	public boolean isNetmapNodeValid(String nodeName, InetAddress address, boolean nameOnly) {
		NetmapNodeRecord record = getSnodeRecord(nodeName);
		return record != null && (nameOnly || record.hasAddress(address));
	}
}
