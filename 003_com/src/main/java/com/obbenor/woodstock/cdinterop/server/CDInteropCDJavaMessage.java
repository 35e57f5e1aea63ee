package com.obbenor.woodstock.cdinterop.server;

/** The messages the adapter gives the C:D Java library when it refuses a remote user. */
public enum CDInteropCDJavaMessage {
	INVALID_USERID("CDSA_INVALID_USERID"),
	INVALID_PASSWORD("CDSA_INVALID_PASSWORD"),
	NULL_USERID_OR_PASSWORD("CDSA_NULL_USERID_OR_PASSWORD");

	private final String id;

	CDInteropCDJavaMessage(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
