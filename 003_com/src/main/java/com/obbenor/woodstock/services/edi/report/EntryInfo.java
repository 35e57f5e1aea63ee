package com.obbenor.woodstock.services.edi.report;

/** One piece of information of a report entry: its name (a code) and value. */
public class EntryInfo {
	private final short infoName;
	private final Object infoValue;

	public EntryInfo(short infoName, Object infoValue) {
		this.infoName = infoName;
		this.infoValue = infoValue;
	}

	public short getInfoName() {
		return infoName;
	}

	public Object getInfoValue() {
		return infoValue;
	}
}
