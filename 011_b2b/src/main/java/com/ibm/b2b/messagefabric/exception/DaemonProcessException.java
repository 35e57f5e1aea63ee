package com.ibm.b2b.messagefabric.exception;

/**
 * General exception that represents an exception in a daemon process
 */
public class DaemonProcessException extends Exception {
	
	/**
	 * UID for JVM serialization
	 */
    private static final long serialVersionUID = 1L;

	/**
	 * Construct exception from message description
	 * @param description the description of this exception
	 */
	public DaemonProcessException(final String description) {
		super(description);
	}
	
	/**
	 * Construct exception from a Throwable
	 * @param cause the Throwable cause
	 */
	public DaemonProcessException(final Throwable cause) {
		// With only a cause, the message comes from the cause's toString, or is null when the
		// cause is null.
		super(cause);
	}
	
	/**
	 * Construct exception with a given description and cause
	 * @param description description of the exception
	 * @param cause the Throwable cause
	 */
	public DaemonProcessException(final String description, final Throwable cause) {
		super(description, cause);
	}

}
