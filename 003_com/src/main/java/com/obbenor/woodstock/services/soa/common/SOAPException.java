package com.obbenor.woodstock.services.soa.common;

/**
 * A SOAP message that cannot be read or built; the message ends with the SOAP fault code it
 * answers to ("Client", "Server", "VersionMismatch").
 */
public class SOAPException extends Exception {
	private static final long serialVersionUID = 1L;

	public SOAPException(String message) {
		super(message);
	}

	public SOAPException(String message, Throwable cause) {
		super(message, cause);
	}

	public SOAPException(String message, String faultCode) {
		super(message + " (fault code " + faultCode + ")");
	}

	public SOAPException(String message, String faultCode, Throwable cause) {
		super(message + " (fault code " + faultCode + ")", cause);
	}
}
