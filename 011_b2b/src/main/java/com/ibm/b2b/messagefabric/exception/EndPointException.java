package com.ibm.b2b.messagefabric.exception;

import com.ibm.b2b.messagefabric.EndPoint;

/**
 * A generic EndPointException
 */
public class EndPointException extends Exception{

	/**
	 * Serial id for this class
	 */
	private static final long serialVersionUID = -4146359152253584311L;

	/**
	 * The Endpoint for which this exception has occurred
	 */
	EndPoint endPoint;
	
	/**
	 * Create an exception with a given description
	 * @param description description of the exception.
	 */
	public EndPointException(final String description) {
		super(description);
	}
	
	/**
	 * Create an exception with a given endPoint and description
	 * @param endPoint EndPoint for this exception
	 * @param description description of the exception.
	 */
	public EndPointException(final EndPoint endPoint, 
			                final String description) {
		super(description);
		// The endPoint may be null; the description-only and cause-only constructors never set it.
		this.endPoint = endPoint;
	}
	
	/**
	 * Create an exception with a given endPoint, description and cause
	 * @param endPoint EndPoint for this exception
	 * @param description description of the exception.
	 * @param cause cause of the exception.
	 */
	public EndPointException(final EndPoint endPoint, 
			                final String description,
	                        final Throwable cause) {
		super(description, cause);
		this.endPoint = endPoint;
	}

	/**
	 * Create an exception with a given endPoint and cause
	 * @param endPoint EndPoint for this exception 
	 * @param cause cause of the exception.
	 */
	public EndPointException(final EndPoint endPoint,
			                final Exception cause) {
		// This overload takes an Exception; the Throwable overload below is picked for a plain
		// Throwable and sets no endPoint.
		super(cause);
		this.endPoint = endPoint;
	}
	
	/**
	 * Create an exception with a given endPoint
	 * @param endPoint EndPoint for this exception
	 */
	public EndPointException(final EndPoint endPoint) {
		// No description or cause is set, so getMessage returns null unless a subclass overrides
		// it.
		this.endPoint = endPoint;
	}

	
	/**
	 * Leaves endPoint null; getEndPoint will return null for this instance.
	 */
	public EndPointException(Throwable cause) {
		super(cause);
	}

	/**
	 * Leaves endPoint null; only the description and cause are recorded.
	 */
	public EndPointException(String description, Throwable cause) {
		super(description, cause);
	}

	/**
	 * Get the endPoint for this exception.  Note there may not be
	 * an endPoint in all cases, this will return null if no endPoint has been set.
	 * @return endPoint for this exception
	 */
	public EndPoint getEndPoint() {
		return this.endPoint;
	}
	
	


}
