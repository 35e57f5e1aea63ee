package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.woodstock.cdinterop.CDInteropException;

/** The C:D server adapter is not in a state to serve the call. */
public class CDInteropServerException extends CDInteropException {
	public CDInteropServerException(String message) {
		super(message);
	}
}
