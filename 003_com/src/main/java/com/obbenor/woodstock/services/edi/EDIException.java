package com.obbenor.woodstock.services.edi;

/**
 * An EDI document that cannot be read, enveloped or de-enveloped.
 */
public class EDIException extends Exception {
	private static final long serialVersionUID = 1L;

	public EDIException(Throwable cause) {
		super(cause);
	}
}
