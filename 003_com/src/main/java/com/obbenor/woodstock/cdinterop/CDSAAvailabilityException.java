package com.obbenor.woodstock.cdinterop;

/** The C:D server adapter is not started, so it cannot serve the call. */
public class CDSAAvailabilityException extends CDInteropException {
	public CDSAAvailabilityException(String message) {
		super(message);
	}
}
