package com.obbenor.woodstock.event;

/**
 * An event that lacks what its kind needs and so is not fired.
 */
public class InvalidEventException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidEventException(String msg) {
		super(msg);
	}
}
