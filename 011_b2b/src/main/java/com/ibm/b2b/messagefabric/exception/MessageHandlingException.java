/*
 * Checked exception for message handling failures that can carry the message being handled
 * alongside the usual description and cause.
 */
package com.ibm.b2b.messagefabric.exception;

import com.ibm.b2b.messagefabric.Message;

/**
 * This is the top level message handling exception which carries
 * the message that was being handled.
 * 
 */
public class MessageHandlingException extends Exception {
	/**
	 * The message being handled; it stays null for the two constructors that take no message.
	 */
	Message<?> msg;
	/**
	 * Holds the cause only when both a description and a cause were given; it stays null for the
	 * message-and-cause constructor.
	 */
	Throwable exception;
	private static final long serialVersionUID = 124553184592105011L;

	public MessageHandlingException(Message<?> msg, String desc) {
		super(desc);
		this.msg = msg;
	}

	public MessageHandlingException(Message<?> msg, Throwable cause) {
		super(cause);
		this.msg = msg;
	}

	public MessageHandlingException(Message<?> msg, String desc, Throwable cause) {
		super(desc, cause);
		this.msg = msg;
		this.exception = cause;
	}

	public MessageHandlingException(String desc, Throwable cause) {
		super(desc, cause);
		this.exception = cause;
	}

	public MessageHandlingException(String desc) {
		super(desc);
	}
}
