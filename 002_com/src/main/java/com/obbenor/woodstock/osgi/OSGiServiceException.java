package com.obbenor.woodstock.osgi;

/**
 * An OSGi service cannot be reached: no framework is running, or the lookup failed.
 */
public class OSGiServiceException extends Exception {
	public OSGiServiceException(String message) {
		super(message);
	}

	public OSGiServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
