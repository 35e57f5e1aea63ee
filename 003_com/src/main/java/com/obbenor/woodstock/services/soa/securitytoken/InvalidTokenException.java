package com.obbenor.woodstock.services.soa.securitytoken;

/** A security token that is unknown or cannot be used in a message. */
public class InvalidTokenException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidTokenException(String message) {
		super(message);
	}
}
