/*
 * Request execution failure for a timeout; it only forwards the correlation id, request and
 * replies to its parent, with no cause.
 */
package com.ibm.b2b.messagefabric.exception;

import com.ibm.b2b.messagefabric.Message;

import java.util.List;

public class RequestTimeOutException extends RequestExecutionException {
	private static final long serialVersionUID = 1L;

	public RequestTimeOutException(final String correlationId, final Message<?> request, final List<Message<?>> replyList) {
		super(correlationId, request, replyList);
	}
}
