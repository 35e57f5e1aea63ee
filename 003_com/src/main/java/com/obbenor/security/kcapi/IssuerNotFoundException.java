package com.obbenor.security.kcapi;

/**
 * A certificate of the node's certificate stores that has no issuer in the certificate store, so it may not be used.
 */
public class IssuerNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public IssuerNotFoundException(String message) {
		super(message);
	}
}
