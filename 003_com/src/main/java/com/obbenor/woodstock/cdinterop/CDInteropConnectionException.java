package com.obbenor.woodstock.cdinterop;

/** The connection to the remote C:D node could not be made, or was lost. */
public class CDInteropConnectionException extends CDInteropException {
	public CDInteropConnectionException(String message) {
		super(message);
	}

	public CDInteropConnectionException(Throwable cause) {
		super(cause);
	}

	public CDInteropConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
