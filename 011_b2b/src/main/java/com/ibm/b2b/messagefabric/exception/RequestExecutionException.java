/*
 * Checked exception for a failed request-reply exchange, carrying the correlation id, the original
 * request and the replies received so far, all fixed at construction and read back through
 * getters.
 */
package com.ibm.b2b.messagefabric.exception;

import com.ibm.b2b.messagefabric.Message;

import java.util.ArrayList;
import java.util.List;

public class RequestExecutionException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String correlationId;
	private final Message<?> request;
	private final List<Message<?>> replyList;

	/**
	 * No message or cause is set here, so getMessage returns null.
	 */
	public RequestExecutionException(final String correlationId, final Message<?> request, final List<Message<?>> replyList) {
		this.correlationId = correlationId;
		this.request = request;
		// The list is stored as passed, not copied.
		this.replyList = replyList;
	}
	
	public RequestExecutionException(final String correlationId, final Message<?> request, final ArrayList<Message<?>> replyList, final Throwable cause) {
		super(cause);
		this.correlationId = correlationId;
		this.request = request;
		this.replyList = replyList;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public Message<?> getRequest() {
		return request;
	}

	public List<Message<?>> getReplyList() {
		return replyList;
	}
}
