package com.ibm.b2b.component.dao.exception;

import com.ibm.b2b.apiint.exception.B2BException;

/**
 * Unlike B2BDAOException, this holds no separate code or params and passes everything to
 * B2BException.
 */
public class B2BNotFoundException extends B2BException {

	private static final long serialVersionUID = -4438143644226266773L;

    /**
     * Constructor for a new {@link B2BNotFoundException} which will be constructed 
	 * by passing in an expception error code PREFIX.Exctpion{errorCode}
	 * 
     * @param errorCode A <code>PREFIX.Exctpion{errorCode}</code> identifying
     * the error. This should match an entry in the message bundle.
     */
	public B2BNotFoundException(String errorCode) {
		// The string is passed on as-is; update and delete pass a readable sentence here rather
		// than a bundle code.
		super(errorCode);
	}
	
	public B2BNotFoundException() {
		super();
	}
    /**
     * Constructor for a new {@link B2BNotFoundException} which will be constructed 
     * based on the throwable.
     * 
     * @param cause {@link Throwable} throwable if that occurs when this error exception is thrown
     */
	
	public B2BNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public B2BNotFoundException(Throwable cause) {
		super(cause);
	}
	
}
