/*
 * Checked exception that components can throw and catch as one common type, carrying a message, a
 * cause, or both.
 */
package com.ibm.b2b.apiint.exception;

/*****
 * Extend Exception for generic handling by individual components
 *****/

public class B2BException extends Exception {

	private static final long serialVersionUID = 1755330854771155137L;

	public B2BException(){

	}

	public B2BException(String message) {
		super(message);
	}

    public B2BException(Throwable ex) {
        super(ex);
    }

    public B2BException(String message, Throwable ex) {
        super(message, ex);
    }

}
