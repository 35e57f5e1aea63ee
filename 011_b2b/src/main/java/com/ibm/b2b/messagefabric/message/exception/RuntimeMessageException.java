/*
 * Unchecked exception that can carry the fabric message being handled when the failure happened,
 * next to the usual text and cause.
 */
package com.ibm.b2b.messagefabric.message.exception;

import com.ibm.b2b.messagefabric.Message;

public class RuntimeMessageException extends RuntimeException {

	private static final long serialVersionUID = 1318820980436854214L;

	/**
	 * Null when built through the two constructors that take no message, so callers of
	 * getFabricMessage must allow for a null result.
	 */
	private final Message<?> fabricMessage;
	
	public RuntimeMessageException(String message, Throwable cause) {
		super(message, cause);
		fabricMessage = null;
	}

	public RuntimeMessageException(String message) {
		super(message);
		fabricMessage = null;
	}

	public RuntimeMessageException(String message, Throwable cause, Message<?> fabricMessage) {
		super(message, cause);
		this.fabricMessage = fabricMessage;
	}

	public RuntimeMessageException(Throwable cause, Message<?> fabricMessage) {
		super(cause);
		this.fabricMessage = fabricMessage;
	}

	public RuntimeMessageException(String message, Message<?> fabricMessage) {
		super(message);
		this.fabricMessage = fabricMessage;
	}

	public Message<?> getFabricMessage() {
		return fabricMessage;
	}
	
	
}
