package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.woodstock.cdinterop.CDInteropException;

/** The remote C:D node answered a step with an error; the message id it gave. */
public class CDInteropRemoteNodeException extends CDInteropException {
	public CDInteropRemoteNodeException(String messageId) {
		super("Remote node error: " + messageId);
	}
}
