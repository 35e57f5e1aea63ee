package com.obbenor.security.kcapi;

/**
 * A certificate of the node's certificate stores that is on hold, so it may not be used.
 */
public class CertificateHeldException extends Exception {

	private static final long serialVersionUID = 1L;

	public CertificateHeldException(String message) {
		super(message);
	}
}
