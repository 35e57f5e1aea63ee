/*
 * Checked exception whose catch in ChannelFilterImpl marks a message as failing HMAC validation.
 */
package com.ibm.b2b.hmac.impl;

public class HmacTokenValidationFailedException extends Exception {

	private static final long serialVersionUID = -1639043304225564456L;

	public HmacTokenValidationFailedException(final String cause){
		super(cause);
	}

}
