package com.obbenor.woodstock.cdinterop;

/**
 * A mandatory parameter of a C:D interop adapter or netmap entry is not set.
 */
public class MissingParameterException extends Exception {
	public MissingParameterException(String message) {
		super(message);
	}
}
