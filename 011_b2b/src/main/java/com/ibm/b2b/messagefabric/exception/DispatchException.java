/*
 * Checked exception for dispatch failures; each constructor hands its description and cause
 * straight to Exception.
 */
package com.ibm.b2b.messagefabric.exception;

public class DispatchException extends Exception {
	
	private static final long serialVersionUID = -5061673691862213777L;

	public DispatchException(final String description) {
		super(description);
	}
	
	/**
	 * The cause is typed Exception, so an Error cannot be wrapped through this constructor.
	 */
	public DispatchException(final String description, final Exception cause) {
		super(description, cause);
	}
	
	public DispatchException(final Exception cause) {
		super(cause);
	}

}
