/*
 * Stand-in, with EDIFACTSecurity, for the EDIFACT security (AUTACK) builder, which signs with
 * certificates from the node's certificate store, a host service not in this tree.
 */
package com.obbenor.woodstock.services.edi;

public class EDIFACTSecurityException extends Exception {
	private static final long serialVersionUID = 1L;

	public EDIFACTSecurityException(String message) {
		super(message);
	}
}
