package com.ibm.designer.domino.napi;

/**
 * Failure while reading or converting Notes data, with the cause that led to it (may be null).
 */
public class NotesAPIException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotesAPIException(Throwable cause, String message) {
		super(message, cause);
	}
}
