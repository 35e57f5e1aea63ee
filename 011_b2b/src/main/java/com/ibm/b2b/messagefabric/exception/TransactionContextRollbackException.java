package com.ibm.b2b.messagefabric.exception;

/**
 * General exception that represents an exception where a rollback has occured in a transaction context
 */
public class TransactionContextRollbackException extends TransactionContextException {
	
	/**
	 * UID for JVM serialization
	 */
    private static final long serialVersionUID = 1L;

	/**
	 * Construct exception from message description
	 * @param description the description of this exception
	 */
	public TransactionContextRollbackException(final String description) {
		// Subclass of TransactionContextException, so handlers that catch the parent also catch
		// rollbacks.
		super(description);
	}
	
	/**
	 * Construct exception from a Throwable
	 * @param cause the Throwable cause
	 */
	public TransactionContextRollbackException(final Throwable cause) {
		super(cause);
	}	

}
