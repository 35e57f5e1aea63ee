/*
 * Correlates requests sent on one endpoint with replies that arrive on another. Each request gets
 * a correlation id, which is kept if the headers already carry one and otherwise built from a
 * counter plus the JVM id, and its reply-to header is set to the reply endpoint's destination.
 * Before the request is sent, a ReplyController is registered under that id in a bounded map.
 * RRInternalHandler, pushed replies by the reply channel, looks up the controller by correlation
 * id and drops the entry once the controller reports completion. Blocking calls remove the entry
 * in a finally block, while asynchronous calls give the controller a timeout callback that removes
 * it.
 */
package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.MultiMessageHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.RequestCompletionStrategy;
import com.ibm.b2b.messagefabric.RequestReplyExchangeOption;
import com.ibm.b2b.messagefabric.RequestReplyExchangeOptions;
import com.ibm.b2b.messagefabric.RequestReplyMessageExchangeManager;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.messagefabric.exception.RequestExecutionException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;
import com.ibm.b2b.util.concurrent.BoundedHashMap;

import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RequestReplyMessageExchangeManagerImpl implements RequestReplyMessageExchangeManager {


	private final EndPoint requestEndPoint;
	private final EndPoint replyEndPoint;
	private final OutputChannel requestOutputChannel;
	private final PushInputChannel replyInputChannel;
	private final RRInternalHandler replyHandler ;
	/**
	 * Holds at most MAX_CONCURRENT_REQUESTS pending controllers; makeRequest waits in tryPut for a
	 * free slot, up to the request timeout.
	 */
	private final BoundedHashMap<String,ReplyController> requestMap;
	private final String id;
	/**
	 * Added to the counter in getCorrelationId, so generated ids start from the construction-time
	 * nano clock value rather than from 1.
	 */
	private final long nanoSecondStart;
	private final AtomicLong idCounter = new AtomicLong();
	private final String jvmId ;  
	private final ScheduledThreadPoolExecutor timeoutExecutor;
	/**
	 * Volatile so that request threads see a close() made on another thread.
	 */
	private volatile boolean closed = false;
	
    public RequestReplyMessageExchangeManagerImpl(String id,
			    				EndPoint requestEndPoint, 
			    				EndPoint replyEndPoint, 
			    				MessageErrorHandler errorHandler, 
			    				Map<RequestReplyExchangeOption,Object> options) throws EndPointException {
    	if (requestEndPoint == null) {
    		throw new IllegalArgumentException("Request EndPoint can not be null");
    	}
    	if ( replyEndPoint == null ) {
    		throw new IllegalArgumentException("Reply EndPoint can not be null");
    	}
    	if ( id == null ) {
    		throw new IllegalArgumentException("Id can not be null");
    	}
    	if ( id.length() < 1 ) {
    		throw new IllegalArgumentException("ID can not be blank");
    	}
    	this.id = id;
    	this.requestEndPoint = requestEndPoint;
    	this.replyEndPoint = replyEndPoint;
    	nanoSecondStart = System.nanoTime();
    	jvmId = new VMID().toString();
        requestOutputChannel = requestEndPoint.createOutputChannel(id+"-RequestOutputChannel");
        // The option value is cast to Integer, so a non-Integer value throws ClassCastException.
        // The map must exist before the handler and reply channel are built on the next lines,
        // because replies may be pushed as soon as the channel exists.
        requestMap = new BoundedHashMap<String,ReplyController>((Integer)getOption(options, RequestReplyExchangeOptions.MAX_CONCURRENT_REQUESTS));
        replyHandler = new RRInternalHandler(id+"RRInternalHandler",errorHandler,requestMap);
        replyInputChannel = replyEndPoint.createPushInputChannel(id+"-ReplyOutputChannel", replyHandler);
        timeoutExecutor = new ScheduledThreadPoolExecutor((Integer)getOption(options,RequestReplyExchangeOptions.TIMEOUT_EXECUTOR_THREADS));
        // With core-thread timeout allowed, idle timeout threads exit after 60 s, so the pool
        // holds no threads while no timeouts are pending.
        timeoutExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        timeoutExecutor.allowCoreThreadTimeOut(true);
    }

	/**
	 * A missing key or a null value falls back to the option's default value.
	 */
	private Object getOption(Map<RequestReplyExchangeOption,Object> options, RequestReplyExchangeOptions key) {
    	Object option = options.get(key);
    	if ( option == null ) {
    		option = key.getDefaultValue();
    	}
    	return option;
	}

	@Override
	public void close() throws EndPointException, ChannelException {
		// The flag is set before the channels close, so request calls made from now on fail fast
		// with IllegalStateException.
		closed = true;
		this.requestOutputChannel.close();
		this.replyInputChannel.close();
	}

	@Override
	public Message<?> request(Message<?> request, long timeout) 
			throws RequestTimeOutException, InterruptedException , ChannelException {
		List<Message<?>> results = request(request, 
				new ExpectedNumberCompletionStrategy(1,timeout,TimeUnit.MILLISECONDS));
		// Guards against a strategy that completes with more than the one reply requested.
		if ( results.size() > 1 ) {
			throw new IllegalStateException("More than one reply returned on the single reply "+results); //$NON-NLS-1$
		}
		return results.get(0);
	}

	@Override
	public List<Message<?>> request(Message<?> request, long timeout, int numberOfReplies) 
			throws RequestTimeOutException, InterruptedException , ChannelException{
		// Zero or negative counts are rejected before any headers are touched or anything is
		// registered.
		if ( numberOfReplies < 1) {
			throw new IllegalArgumentException("The number of replies must at least be 1 or greater received:"+numberOfReplies); //$NON-NLS-1$
		}

		return request(request,new ExpectedNumberCompletionStrategy(numberOfReplies,timeout,TimeUnit.MILLISECONDS));
	}

	@Override
	public List<Message<?>> request(Message<?> request, RequestCompletionStrategy strategy) 
			throws ChannelException, RequestTimeOutException, InterruptedException {
		if ( request == null ) {
			throw new IllegalArgumentException("The request must not be null");
		}
		if ( closed ) {
			throw new IllegalStateException("Attempt to use a closed requestReplyManager, check logic around closing the manager"); //$NON-NLS-1$
		}
		// Order matters: the headers get their id first, then makeRequest registers the controller
		// and sends, and getReplies waits only for the time that is left. For example, with a 5000
		// ms timeout, 200 ms spent waiting for a map slot and 100 ms spent sending, getReplies
		// waits 4700 ms.
		String correlationId = setupRequest(request);
		SynchronousReplyController controller = new SynchronousReplyController(request,correlationId,strategy);
		List<Message<?>> replies =null;
		try {
			replies = controller.getReplies(
					makeRequest(request, correlationId, controller, strategy.getTimeout(request,TimeUnit.MILLISECONDS)));
		} finally {
			// Runs on success, timeout and every exception, so the bounded map slot is always
			// freed for this call.
			requestMap.remove(controller.getCorelationId());
		}
		return replies;
	}
	
	/**
	 * Changes the caller's message: a missing correlation id is generated and stored, and reply-to
	 * is always overwritten with this manager's reply destination.
	 */
	private String setupRequest (Message<?> request) {
		String correlationId = request.getHeaders().getCorrelationID();
		if ( correlationId == null ) {
			correlationId = getCorrelationId(request);
			request.getHeaders().put("correlationID", correlationId);
		}
		request.getHeaders().setReplyTo(this.replyEndPoint.getDestination().getDestinationString());
		return correlationId;
	}

	/**
	 * Returns the milliseconds left after the request is registered and sent. Waiting for a map
	 * slot counts against the timeout, and a RequestTimeOutException with an empty reply list is
	 * thrown if that wait times out or uses up all the time. A channel send timeout is turned into
	 * a RequestTimeOutException, and other ChannelExceptions propagate. The returned value can be
	 * zero or negative if the send used up the rest of the time.
	 */
	private long makeRequest(Message<?> request, String correlationId,
			ReplyController holder,long timeout) 
			throws ChannelException, InterruptedException, RequestTimeOutException {
		long startTime = System.currentTimeMillis();
		Object oholder = null;
		try {
			oholder =requestMap.tryPut(correlationId, holder,timeout,TimeUnit.MILLISECONDS);
		}catch (TimeoutException e) {
			throw new RequestTimeOutException(correlationId,request,new ArrayList<Message<?>>());
		}
		long registeredTime = System.currentTimeMillis();
		timeout= timeout - (registeredTime-startTime);
		startTime = registeredTime;
		if ( timeout <= 0 ) {
			throw new RequestTimeOutException(correlationId,request,new ArrayList<Message<?>>());
		}
		// A non-null result from tryPut is treated as an existing entry under the same id, which
		// breaks the one-controller-per-id rule the reply lookup depends on.
		if ( oholder != null ) {
			throw new IllegalStateException("CorrelationID:"+correlationId+ //$NON-NLS-1$
					" already existed in bounded hashmap which violates the assumption that correlationId's are unique across requests check unqueness of"+ //$NON-NLS-1$
					" correlationID's and ensure your passing unique values per request"); //$NON-NLS-1$
		}
		try {
			requestOutputChannel.send(request,timeout);
		} catch (ChannelTimeoutException e) {
			throw new RequestTimeOutException(correlationId, request, new ArrayList<Message<?>>());
		}
		return	timeout - (System.currentTimeMillis()-startTime);
	}
	
	/**
	 * An inner class rather than a static one, so buildErrorData can read the outer manager's
	 * endpoint names. The id must have at least 4 characters; the outer constructor always passes
	 * id plus the suffix "RRInternalHandler", which is at least 18 characters.
	 */
	class RRInternalHandler implements MessageHandler  {
		private final String id;
		private final MessageErrorHandler handler;
		private final Logger log = Logger.getLogger(RRInternalHandler.class.getName(),
        		"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
		private final BoundedHashMap<String,ReplyController> requestMap;
		public RRInternalHandler(String id, MessageErrorHandler messageErrorHandler, 
				BoundedHashMap<String, ReplyController> requestMap) {
			if ( messageErrorHandler == null) {
				throw new IllegalArgumentException("Handler can not be null");
			}
			if ( requestMap == null) {
				throw new IllegalArgumentException(" Request Map can not be null ");
			}
			if ( id == null ) {
				throw new IllegalArgumentException("ID can not be null");
			}
			if ( id.length() < 4 ) {
				throw new IllegalArgumentException("Id must be at least 4 characters");
			}
			this.id = id;
			this.requestMap = requestMap;
			this.handler = messageErrorHandler; 
		}

		@Override
		public String getId() {
			return this.id;
		}

		@Override
		public MessageErrorHandler getMessageErrorHandler() {
			return handler;
		}

		/**
		 * Problem replies are reported to the error handler and dropped instead of thrown. That
		 * covers a reply with no correlation id and a reply whose id has no registered controller,
		 * for example one that arrives after a blocking request has timed out and its finally
		 * block has removed the entry.
		 */
		@Override
		public void onMessage(Message<?> message) throws MessageHandlingException {
			if ( log.isLoggable(Level.FINER)) {
				log.log(Level.FINER, "Received message: {0} ", message);
			}
			String correlationId = message.getHeaders().getCorrelationID();
			if ( correlationId == null ) {
				handler.onMessageProcessingError(message, new MessageHandlingException(message,
								"The incoming message is missing correlation information and there for it can not be mapped back to a request: " //$NON-NLS-1$
								+buildErrorData(message, correlationId)));
				return;
			}
			ReplyController controller = requestMap.get(correlationId);
			if ( controller == null ) {
				handler.onMessageProcessingError(message, new MessageHandlingException(message, "Missing request holder. The requester may have timed out or there is some other problem: " //$NON-NLS-1$
						+buildErrorData(message, correlationId)));
				return;
			}
			boolean isComplete = controller.onReceipt(message);
			// Removing the entry on completion sends any further replies with this id down the
			// missing-holder error path.
			if ( isComplete ) {
				requestMap.remove(correlationId);
			}
		}

		private String buildErrorData(Message<?> message, String correlationId) {
			String messageId = message != null ? message.getHeaders().getMessageID() : "Null";   //$NON-NLS-1$
			String requestId = RequestReplyMessageExchangeManagerImpl.this.requestEndPoint != null ? RequestReplyMessageExchangeManagerImpl.this.requestEndPoint.getName() : "Null";   //$NON-NLS-1$
			String replyId = RequestReplyMessageExchangeManagerImpl.this.replyEndPoint != null ? RequestReplyMessageExchangeManagerImpl.this.replyEndPoint.getName() : "Null";   //$NON-NLS-1$
			return " ( MessageId, RequestEndPoint, ReplyEndpoint, CorrelationId ) = ( " + messageId + ", "+ requestId + ", "+ replyId + ", "+ correlationId + " )"; //$NON-NLS-1$
		}
		
	}
	
	/**
	 * Example: if the counter goes to 1 and nanoSecondStart is 1000, the id is "1001" followed by
	 * the VMID string. The capacity adds 20 characters because a long's decimal form, with its
	 * sign, fits in 20.
	 */
	private String getCorrelationId(Message<?> request) {
		String rc = null;
		if ( request.getHeaders().getCorrelationID() == null ) {
			StringBuffer buf = new StringBuffer(jvmId.length()+20); 
			long c = idCounter.incrementAndGet() + nanoSecondStart;
			buf.append(c);
			buf.append(jvmId);
			rc = buf.toString();
		} else {
			rc = request.getHeaders().getCorrelationID();
		}
		return rc;
	}

	/**
	 * Wraps the single-reply handler as a MultiMessageHandler that expects exactly one reply and
	 * passes its id and error handler through.
	 */
	@Override
	public void request(Message<?> request, final MessageHandler handler, long timeout)
			throws ChannelException, InterruptedException {
		this.request(request, new MultiMessageHandler() {
			@Override
			public void onMessages(List<Message<?>> messages) throws MessageHandlingException {
				if ( messages.size() > 1 ) {
					throw new IllegalStateException("Multiple messages returned when one expected"+messages);
				}
				handler.onMessage(messages.get(0));
			}

			@Override
			public MessageErrorHandler getMessageErrorHandler() {
				return handler.getMessageErrorHandler();
			}

			@Override
			public String getId() {
				return handler.getId();
			}
		}, new ExpectedNumberCompletionStrategy(1, timeout, TimeUnit.MILLISECONDS));
	}

	@Override
	public void request(Message<?> request, MultiMessageHandler handler, int numberOfReplies,
			long timeout) {
		request(request,handler,new ExpectedNumberCompletionStrategy(numberOfReplies, timeout, TimeUnit.MILLISECONDS));
	}


	/**
	 * Unlike the blocking form, this does not throw failures from registering or sending. It
	 * removes the map entry and reports them to the handler's error handler, wrapping channel and
	 * interrupt failures in RequestExecutionException with an empty reply list.
	 */
	@Override
	public void request(Message<?> request, final MultiMessageHandler handler,
			final RequestCompletionStrategy strategy) {
		if ( request == null ) {
			throw new IllegalArgumentException("The request must not be null");
		}
		if ( closed ) {
			throw new IllegalStateException("Attempt to use a closed requestReplyManager, check logic around closing the manager"); //$NON-NLS-1$
		}
		final String correlationId = setupRequest(request);
		// The timeout callback only removes the map entry. The controller also gets the shared
		// executor and its queue.
		AsynchronousReplyController controller = new AsynchronousReplyController(request,correlationId,
				strategy,handler, new AsynchronousReplyController.OnTimeout() {
					@Override
					public Void call() {
						requestMap.remove(correlationId);
						return null;
					}
				},
				timeoutExecutor,timeoutExecutor.getQueue());
		try {
			// The timeout is scheduled with the time left after registering and sending, not with
			// the strategy's full timeout.
			controller.scheduleTimeout(
					makeRequest(request, correlationId, controller ,strategy.getTimeout(request,TimeUnit.MILLISECONDS)));
		} catch (RequestTimeOutException e) {
			requestMap.remove(correlationId);
			handler.getMessageErrorHandler().onException(e);
		} catch (ChannelException e) {
			requestMap.remove(correlationId);
			handler.getMessageErrorHandler().onException(new RequestExecutionException(correlationId, request, 
					new ArrayList<Message<?>>(), e));
		} catch (InterruptedException e) {
			requestMap.remove(correlationId);
			handler.getMessageErrorHandler().onException(new RequestExecutionException(correlationId, request, 
					new ArrayList<Message<?>>(), e));
		}
	}

}
