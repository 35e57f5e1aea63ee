package com.obbenor.woodstock.install.module_loader;

/**
 * Raised by a service package's pre or post install hook to stop the install of that package.
 */
public class ServiceInstallException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceInstallException(String message) {
		super(message);
	}
}
