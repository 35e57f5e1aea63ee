/*
 * Checked exception wrapping the cause when an HMAC channel filter cannot be set up.
 */
package com.ibm.b2b.hmac;

public class HmacCFSetupException extends Exception {

	private static final long serialVersionUID = -8871132536677286409L;

	public HmacCFSetupException(final Throwable cause){
		super(cause);
	}

}
