package com.ibm.b2b.system.configuration.exception;

public class SystemConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public SystemConfigurationException(String message) {
		super(message);
	}

	public SystemConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
