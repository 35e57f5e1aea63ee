package com.obbenor.woodstock.services.pshttp;

/** No request waits under the given transport session id (never registered, answered or expired). */
public class NoSuchRegistrationException extends PSHttpException {
	public NoSuchRegistrationException(String msg) {
		super(msg);
	}
}
