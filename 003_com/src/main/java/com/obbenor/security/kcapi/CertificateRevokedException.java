package com.obbenor.security.kcapi;

/**
 * A certificate of the node's certificate stores that is revoked, so it may not be used.
 */
public class CertificateRevokedException extends Exception {

	private static final long serialVersionUID = 1L;

	public CertificateRevokedException(String message) {
		super(message);
	}
}
