package com.obbenor.woodstock.services;

/**
 * A service instance cannot be saved or changed.
 */
public class SIIException extends Exception {
	public SIIException(String message) {
		super(message);
	}
}
