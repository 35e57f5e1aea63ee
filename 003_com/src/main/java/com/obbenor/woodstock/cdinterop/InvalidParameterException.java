package com.obbenor.woodstock.cdinterop;

/**
 * A parameter of a C:D interop adapter or netmap entry holds a value it cannot take.
 */
public class InvalidParameterException extends Exception {
	public InvalidParameterException(String message) {
		super(message);
	}
}
