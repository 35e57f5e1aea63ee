package com.obbenor.woodstock.profile;

/**
 * A profile, contract or contract extension that cannot be read or stored.
 */
public class ProfileException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProfileException(String message, Throwable cause) {
		super(message, cause);
	}
}
