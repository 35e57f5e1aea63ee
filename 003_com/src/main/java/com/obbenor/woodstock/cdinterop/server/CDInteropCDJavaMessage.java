package com.obbenor.woodstock.cdinterop.server;

/** The messages the adapter gives the C:D Java library about a remote user and the processes it submits. */
public enum CDInteropCDJavaMessage {
	INVALID_USERID("CDSA_INVALID_USERID"),
	INVALID_PASSWORD("CDSA_INVALID_PASSWORD"),
	NULL_USERID_OR_PASSWORD("CDSA_NULL_USERID_OR_PASSWORD"),
	NO_BUSINESS_PROCESS("CDSA_NO_BUSINESS_PROCESS"),
	PROCESS_SUBMITTED("CDSA_PROCESS_SUBMITTED"),
	RUN_TIMED_OUT("CDSA_RUN_TIMED_OUT");

	private final String id;

	CDInteropCDJavaMessage(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
