/*
 * Stand-in for a piece of information of an entry of the translation engine's report (a host
 * engine not in this tree).
 */
package com.obbenor.woodstock.translator.report;

public class EntryInfo {
	private final Object infoValue;

	public EntryInfo(Object infoValue) {
		this.infoValue = infoValue;
	}

	public Object getInfoValue() {
		return infoValue;
	}

	@Override
	public String toString() {
		return String.valueOf(infoValue);
	}
}
