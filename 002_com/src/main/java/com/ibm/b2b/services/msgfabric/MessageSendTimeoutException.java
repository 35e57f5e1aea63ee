package com.ibm.b2b.services.msgfabric;

/**
 * Exception signals TimeoutException
 *
 */
public class MessageSendTimeoutException extends Exception {

	/**
	 * Creates the exception with a message
	 * @param message
	 */
	public MessageSendTimeoutException(String message) {
		// Thrown when sending a message does not finish in time.
		super(message);
	}
	/**
	 * Creates the exception with a message and a cause
	 * @param message
	 * @param cause
	 */
	public MessageSendTimeoutException(String message, Throwable cause) {
		super(message,cause);
	}
	/**
	 * Creates the exception with a cause
	 * @param cause
	 */
	public MessageSendTimeoutException(Throwable cause) {
		super(cause);
	}


}
