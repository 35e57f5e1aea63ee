package com.ibm.b2b.messagefabric.message.exception;

/**
 * Checked exception raised when a fabric message cannot be created or read.
 */
public class MessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageException(String message) {
		super(message);
	}

	public MessageException(Throwable cause) {
		super(cause);
	}
}
