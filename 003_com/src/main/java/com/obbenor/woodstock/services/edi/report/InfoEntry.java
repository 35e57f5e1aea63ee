package com.obbenor.woodstock.services.edi.report;

/** An information entry of a compliance report. */
public class InfoEntry extends ComplianceEntry {
	public InfoEntry(short code) {
		super(code);
	}

	@Override
	protected String kind() {
		return "Info";
	}
}
