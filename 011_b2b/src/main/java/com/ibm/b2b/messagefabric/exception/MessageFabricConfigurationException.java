/*
 * Checked exception for configuration problems; its constructors forward a message, a cause, or
 * both to Exception.
 */
package com.ibm.b2b.messagefabric.exception;

/**
 * Exception thrown to indicate there is a configuration problem.
 */
public class MessageFabricConfigurationException extends Exception {

	private static final long serialVersionUID = -41882198913697137L;

	
	public MessageFabricConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public MessageFabricConfigurationException(String message) {
		super(message);
	}

	/**
	 * Built from a cause alone, the message becomes the cause's toString.
	 */
	public MessageFabricConfigurationException(Throwable e) {
		super(e);
	}


}
