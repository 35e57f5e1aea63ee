/*
 * Collects the replies for one blocking request. The constructor acquires the latch, and
 * getReplies succeeds only if tryAcquire gets it within the timeout; onReceipt releases it when
 * the strategy reports completion. On timeout, a RequestTimeOutException is thrown carrying a copy
 * of the replies received so far. Replies the strategy does not count as completing are appended
 * as they arrive. Only the first completing reply is recorded, and later completing replies are
 * logged at FINE and dropped.
 */
package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.RequestCompletionStrategy;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;
import com.ibm.b2b.util.concurrent.Latch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class SynchronousReplyController  implements ReplyController {
	
	private static final Logger LOG  = Logger.getLogger(SynchronousReplyController.class.getName(),
			"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
	private final String correlationId ;
	private final Message<?> request;
	private final List<Message<?>> replyList = new CopyOnWriteArrayList<Message<?>>();
	private final RequestCompletionStrategy strategy;
	/**
	 * Written only inside the synchronized block in onReceipt.
	 */
	private volatile boolean _complete;
	private final Latch latch = new Latch();
	
	
	public SynchronousReplyController(Message<?> request, String correlationId, 
			RequestCompletionStrategy strategy) {
		if ( request == null ) {
			throw new IllegalArgumentException("The request cannot be null");
		}
		this.request = request;
		if ( StringUtils.isBlank(correlationId) ) {
			throw new IllegalArgumentException("The correlationId cannot be blank");
		}
		this.correlationId = correlationId;
		if ( strategy == null ) {
			throw new IllegalArgumentException("The strategy cannot be null");
		}
		this.strategy = strategy;
		// Taken here so the caller's tryAcquire in getReplies has to wait for the release in
		// onReceipt.
		latch.acquire();
	}
	
	@Override
	public String getCorelationId() {
		return correlationId;
	}
	
	public List<Message<?>> getReplies(long timeout) throws InterruptedException, RequestTimeOutException {
		if ( ! latch.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
			// The copy gives the exception a snapshot that later arrivals do not change.
			throw new RequestTimeOutException(correlationId,request,new CopyOnWriteArrayList<Message<?>>(replyList));
		}
		
		return replyList;
	}
	
	@Override
	public boolean onReceipt(Message<?> reply) throws MessageHandlingException {
		// returning true indicates that the requester no longer needs
		// to be informed of new messages and thus can remove the key 
		// from the hashmap
		if (strategy.onReceipt(this.request, reply)) {
			// The lock ensures that when two completing replies race, only one is added and
			// releases the latch.
			synchronized (this) {
				if (!_complete) {
					replyList.add(reply);
					latch.release();
					_complete = true;
				} else {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.log(Level.FINE,
								"A message was returned after the request was considered complete and thus was not part of the result {0}",
								reply);
					}

				}
			}
			// Returns true even for a late completing reply, so the manager still removes the map
			// entry.
			return true;
		} else {
			// The copy-on-write list allows this append to run without the lock while getReplies
			// or the timeout copy reads the list.
			replyList.add(reply);
		}
		return false;
	}

}
