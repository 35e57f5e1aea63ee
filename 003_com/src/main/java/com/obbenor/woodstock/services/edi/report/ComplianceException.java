package com.obbenor.woodstock.services.edi.report;

/** A compliance error that stops the reading of an envelope, by its code (as the report entries have). */
public class ComplianceException extends Exception {
	private static final long serialVersionUID = 1L;

	private final short error;

	public ComplianceException(short error) {
		super("Compliance error " + error);
		this.error = error;
	}

	public short getError() {
		return error;
	}
}
