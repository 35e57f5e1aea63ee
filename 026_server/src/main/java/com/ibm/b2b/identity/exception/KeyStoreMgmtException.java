package com.ibm.b2b.identity.exception;

public class KeyStoreMgmtException extends Exception {

	private static final long serialVersionUID = 1L;

	public KeyStoreMgmtException(String message) {
		super(message);
	}

	public KeyStoreMgmtException(String message, Throwable cause) {
		super(message, cause);
	}
}
