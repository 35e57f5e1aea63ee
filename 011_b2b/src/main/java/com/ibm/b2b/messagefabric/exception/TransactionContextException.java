package com.ibm.b2b.messagefabric.exception;

/**
 * General exception that represents an exception when working with a transaction context
 */
public class TransactionContextException extends Exception {
	
	/**
	 * UID for JVM serialization
	 */
    private static final long serialVersionUID = 1L;

	/**
	 * Construct exception from message description
	 * @param description the description of this exception
	 */
	public TransactionContextException(final String description) {
		super(description);
	}
	
	/**
	 * Construct exception from a Throwable
	 * @param cause the Throwable cause
	 */
	public TransactionContextException(final Throwable cause) {
		// Only these two constructors exist; there is none that takes both a description and a
		// cause.
		super(cause);
	}	

}
