package com.obbenor.woodstock.services;

/**
 * An adapter failed to do what a step asked of it.
 */
public class AdapterException extends Exception {
	public AdapterException(String message) {
		super(message);
	}
}
