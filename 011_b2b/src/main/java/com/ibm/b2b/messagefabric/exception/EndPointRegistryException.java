package com.ibm.b2b.messagefabric.exception;

/**
 * A generic EndPointRegistryException
 */
public class EndPointRegistryException extends Exception{

	/**
	 * Serial id for this class
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * Create an exception with a given description
	 * @param description description of the exception.
	 */
	public EndPointRegistryException(final String description) {
		super(description);
	}
	
	/**
	 * Create an exception with a given cause
	 * @param cause causing throwable.
	 */
	public EndPointRegistryException(final Throwable cause) {
		super(cause);
	}
	
	/**
	 * Create an exception 
	 */
	public EndPointRegistryException() {
	}

	
	/**
	 * Create an exception with a given description and cause
	 * @param description description of the exception.
	 * @param cause causing throwable.
	 */
	public EndPointRegistryException(String description, Throwable cause) {
		super(description, cause);
	}

}
