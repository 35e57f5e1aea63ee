// Stand-in for the Domino JVM's com.ibm.domino.napi.NException (the maker's native API, not served):
// the checked exception that the native attachment calls of 004_com declare.
package com.ibm.domino.napi;

public class NException extends Exception {

	private static final long serialVersionUID = 1L;

	public NException(String message) {
		super(message);
	}
}
