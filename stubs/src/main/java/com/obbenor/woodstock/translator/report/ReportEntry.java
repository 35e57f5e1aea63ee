/*
 * Stand-in for an entry of the translation engine's report (a host engine not in this tree): an
 * error or warning, its section of the data, its code and its information.
 */
package com.obbenor.woodstock.translator.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportEntry {
	private final short section;
	private final short code;
	private final boolean error;
	private final List<EntryInfo> info = new ArrayList<EntryInfo>();

	public ReportEntry(short section, short code, boolean error) {
		this.section = section;
		this.code = code;
		this.error = error;
	}

	public short getSection() {
		return section;
	}

	public short getCode() {
		return code;
	}

	public boolean isError() {
		return error;
	}

	public Iterator getInfo() {
		return info.iterator();
	}

	@Override
	public String toString() {
		return (error ? "error " : "warning ") + section + "/" + code + " " + info;
	}
}
