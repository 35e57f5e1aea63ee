package com.obbenor.woodstock.cdinterop;

/** The Secure+ policy of the adapter, or of the node it overrides, is not NIST compliant. */
public class CDSecurityException extends CDInteropException {
	public CDSecurityException(String adapterName) {
		super("The security policy of " + adapterName + " is not NIST compliant");
	}

	public CDSecurityException(String adapterName, String nodeName) {
		super("The security policy of " + adapterName + " for node " + nodeName + " is not NIST compliant");
	}
}
