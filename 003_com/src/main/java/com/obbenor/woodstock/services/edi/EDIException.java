package com.obbenor.woodstock.services.edi;

/**
 * An EDI document that cannot be read, enveloped or de-enveloped. The status is the advanced
 * status that a service reports for it.
 */
public class EDIException extends Exception {
	private static final long serialVersionUID = 1L;

	private String status;

	public EDIException(Throwable cause) {
		super(cause);
	}

	public EDIException(String message) {
		super(message);
	}

	public EDIException(String message, String status) {
		super(message);
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
