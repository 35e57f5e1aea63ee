package com.obbenor.woodstock.profile.ie;

/**
 * A failure while exporting or importing resources.
 */
public class IEException extends Exception {
	private static final long serialVersionUID = 1L;

	public IEException(String msg) {
		super(msg);
	}

	public IEException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
