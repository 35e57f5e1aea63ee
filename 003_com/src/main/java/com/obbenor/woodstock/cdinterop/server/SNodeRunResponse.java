package com.obbenor.woodstock.cdinterop.server;

/** The outcome of a run job or run task done for a remote PNode: message id and return code. */
public class SNodeRunResponse {
	private final String messageId;
	private final int rc;

	public SNodeRunResponse(String messageId, int rc) {
		this.messageId = messageId;
		this.rc = rc;
	}

	public String getMessageId() { return messageId; }
	public int getRc() { return rc; }
}
