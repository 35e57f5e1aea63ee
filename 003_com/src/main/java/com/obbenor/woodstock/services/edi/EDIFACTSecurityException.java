package com.obbenor.woodstock.services.edi;

/**
 * EDIFACT security that cannot be built: no certificate or key of that name, or no such algorithm.
 */
public class EDIFACTSecurityException extends Exception {
	private static final long serialVersionUID = 1L;

	public EDIFACTSecurityException(String message) {
		super(message);
	}
}
