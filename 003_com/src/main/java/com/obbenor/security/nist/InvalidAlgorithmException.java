package com.obbenor.security.nist;

/** A key or algorithm that the node's NIST SP800-131a mode does not allow. */
public class InvalidAlgorithmException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidAlgorithmException(String message) {
		super(message);
	}
}
