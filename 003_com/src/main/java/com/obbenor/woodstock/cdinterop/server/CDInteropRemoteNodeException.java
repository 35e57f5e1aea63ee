package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.woodstock.cdinterop.CDInteropException;

/** The remote C:D node answered a step with an error; the message id it gave. */
public class CDInteropRemoteNodeException extends CDInteropException {
	private final String messageId;

	public CDInteropRemoteNodeException(String messageId) {
		super("Remote node error: " + messageId);
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
