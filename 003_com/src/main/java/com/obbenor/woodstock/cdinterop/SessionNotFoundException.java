package com.obbenor.woodstock.cdinterop;

/** No session of that id is open. */
public class SessionNotFoundException extends CDInteropException {
	public SessionNotFoundException(String message) {
		super(message);
	}
}
