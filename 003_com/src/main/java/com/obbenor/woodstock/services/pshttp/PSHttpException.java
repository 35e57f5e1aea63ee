package com.obbenor.woodstock.services.pshttp;

/** A configuration or processing failure of the HTTP server adapter. */
public class PSHttpException extends Exception {
	public PSHttpException(String msg) {
		super(msg);
	}
}
