package com.obbenor.woodstock.services.edi.report;

/** A warning entry of a compliance report. */
public class WarningEntry extends ComplianceEntry {
	public WarningEntry(short code) {
		super(code);
	}

	@Override
	protected String kind() {
		return "Warning";
	}
}
