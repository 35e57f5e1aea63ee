package com.obbenor.woodstock.services.edi.report;

/** An error entry of a compliance report. */
public class ErrorEntry extends ComplianceEntry {
	public ErrorEntry(short code) {
		super(code);
	}

	@Override
	protected String kind() {
		return "Error";
	}
}
