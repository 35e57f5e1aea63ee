/*
 * Builds, for every configured pair of request and reply destination names, a pair of endpoints
 * and a request/reply exchange manager over them, storing both in concurrent maps keyed by that
 * name pair. All constructors funnel into setup, which must succeed for every pair or everything
 * created so far is closed. The blocking send checks the replyTo and sentFrom headers, picks a
 * timeout, finds the manager for the pair built from those headers and waits on its reply. close
 * shuts the managers first and then both endpoints of each pair, wrapping checked failures in
 * RequestReplyException.
 */
package com.ibm.b2b.messagefabric.util.impl;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.MultiMessageHandler;
import com.ibm.b2b.messagefabric.RequestReplyMessageExchangeManager;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;
import com.ibm.b2b.messagefabric.util.RequestReplyException;
import com.ibm.b2b.messagefabric.util.RequestReplyPair;
import com.ibm.b2b.messagefabric.util.RequestReplyProcessor;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of request reply processor in terms of request reply managers
 * 
 * Keeps one request/reply manager per request/reply destination pair and dispatches each request
 * to the manager registered for its sentFrom/replyTo headers
 *
 */
public class RequestReplyProcessorImpl implements RequestReplyProcessor {
	private static final Logger LOG
		  = Logger.getLogger(RequestReplyProcessorImpl.class.getName(),
									"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
		
	protected static final int DEFALT_MAX_CONCURRENT_REQUEST = 100;
	/**
	 * Used by send whenever the caller's timeout is zero or negative, so send(msg, 0) and
	 * send(msg, -5) both wait with 2000.
	 */
	protected static final long DEFAULT_REQUEST_TIME_OUT = 2000;
	
	/**
	 * Holds the endpoints created for each configured name pair; close shuts both endpoints of
	 * every entry.
	 */
	private Map<RequestReplyPair<String>,RequestReplyPair<EndPoint>> endPointPairs = new ConcurrentHashMap<RequestReplyPair<String>,RequestReplyPair<EndPoint>>();
	/**
	 * Shares its keys with endPointPairs; sendRequest finds the manager here by a pair rebuilt
	 * from the message headers.
	 */
	private Map<RequestReplyPair<String>,RequestReplyMessageExchangeManager> reqReplyManagers = new ConcurrentHashMap<RequestReplyPair<String>,RequestReplyMessageExchangeManager>();
	private EndPointFactory factory;
	
	/**
	 * Constructor for simple Request/Reply processor
	 * 
	 * @param requestReplyPairs List of request/reply pairs.
	 * @param endPointFactory Created EndPointFactory
	 * @param config configuration.  Note that this has no purpose
	 * @throws RequestReplyException
	 * @deprecated use {@link #RequestReplyProcessorImpl(Collection, EndPointFactory)} 
	 */
	@Deprecated
	public RequestReplyProcessorImpl(Collection<RequestReplyPair<String>> requestReplyPairs, EndPointFactory endPointFactory,MessageFabricConfiguration config) throws RequestReplyException {
		// The config argument takes no part in setup and is only logged.
		this(requestReplyPairs, endPointFactory);
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "The config is no longer used and this constructor is deprecated to provide a transition path: {0}", config);
		}
	}
	
	/**
	 * Constructor for simple Request/Reply processor
	 * 
	 * @param requestReplyPairs List of request/reply pairs.
	 * @param endPointFactory Created EndPointFactory
	 * @throws RequestReplyException
	 */
	public RequestReplyProcessorImpl(Collection<RequestReplyPair<String>> requestReplyPairs, EndPointFactory endPointFactory) throws RequestReplyException {
		// Checked here as well as in setup because the factory is asked for a creator context
		// before setup runs, which would otherwise fail with a NullPointerException.
		if (endPointFactory == null) throw new IllegalArgumentException("endPointFactory must be non-null");
		
		setup(requestReplyPairs, endPointFactory, endPointFactory.createEndPointCreatorContext());
	}
	
	/**
	 *  Constructor for request reply processor with an endpoint creators context
	 * 
	 * @param requestReplyPairs  List of request/reply pairs.
	 * @param endPointFactory Created EndPointFactory
	 * @param creatorContext  EndPoint Creator context
	 * @throws RequestReplyException
	 */
	public RequestReplyProcessorImpl(Collection<RequestReplyPair<String>> requestReplyPairs, EndPointFactory endPointFactory, EndPointCreatorContext creatorContext) throws RequestReplyException {
		// The caller-supplied context is used as given; setup reads its error handler for each
		// pair, so it must be non-null.
		setup(requestReplyPairs, endPointFactory, creatorContext);
	}
	
	private void setup(Collection<RequestReplyPair<String>> requestReplyPairs, EndPointFactory endPointFactory, EndPointCreatorContext creatorContext) throws RequestReplyException {
		if (endPointFactory == null) throw new IllegalArgumentException("endPointFactory must be non-null");
		
		// An empty collection is rejected as well as null, so a processor always has at least one
		// manager to dispatch to.
		if (requestReplyPairs == null || requestReplyPairs.isEmpty()) throw new IllegalArgumentException("requestReplyPairs must be non-null and contain at least one value");
		this.factory = endPointFactory;
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "Creating request/reply processor for {0}", requestReplyPairs);
		}
		try {
			for ( RequestReplyPair<String> requestReplyPair: requestReplyPairs) {
				RequestReplyPair<EndPoint> endPointPair = new RequestReplyPair<EndPoint>();
				// The request endpoint is created before the reply endpoint; the pair is only
				// registered once both exist.
				endPointPair.setRequestDestination(endPointFactory.createEndPoint(requestReplyPair.getRequestDestination(), creatorContext));
				endPointPair.setReplyDestination(endPointFactory.createEndPoint(requestReplyPair.getReplyDestination(), creatorContext));
				endPointPairs.put(requestReplyPair, endPointPair);
				// use the error handler from the creator context, or the factory default if none was given
				MessageErrorHandler errorProcessor = creatorContext.getErrorHandler();
				if (errorProcessor == null) {
					// The fallback handler is looked up by the name of the newly created reply
					// endpoint.
					errorProcessor = factory.getDefaultErrorHandler(endPointPair.getReplyDestination().getName());
				}
				// Reply name comes first in the id, so reply "R" and request "Q" give
				// "RequestReplyProcessor-R-Q".
				String id = "RequestReplyProcessor-"+requestReplyPair.getReplyDestination()+"-"+requestReplyPair.getRequestDestination();
				EndPoint endPoint = endPointPair.getRequestDestination();
				RequestReplyMessageExchangeManager reqReplyManager = factory.createRequestReplyMessageExchangeManager(id, endPoint, endPointPair.getReplyDestination(),errorProcessor);
				reqReplyManagers.put(requestReplyPair, reqReplyManager);
			}
		} catch (EndPointException e) {
			// Closes the managers and endpoints registered for earlier pairs before the failure is
			// rethrown wrapped.
			this.close();
			throw new RequestReplyException(e);
		}
	}


	@Override
	public void close() throws RequestReplyException{
		try {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, "Closing request/reply processor {0}", this);
			}
			// Managers, which were created over these endpoints, are closed before the endpoints
			// themselves; the first EndPointException or ChannelException stops the remaining
			// closes and is rethrown wrapped.
			for (RequestReplyMessageExchangeManager reqReplyManager: reqReplyManagers.values()) {
				reqReplyManager.close();
			}
			for (RequestReplyPair<EndPoint> endPointPair: endPointPairs.values()) {
				endPointPair.getReplyDestination().close();
				endPointPair.getRequestDestination().close();
			}
		} catch (EndPointException e) {
			throw new RequestReplyException(e);
		} catch (ChannelException e) {
			throw new RequestReplyException(e);
		}
	}

	@Override
	public Message<?> send(Message<?> request, int timeout)  throws RequestReplyException {
		if (request == null) throw new IllegalArgumentException("request parameter must not be null");
		// verify the request to ensure the following headers are present
		// replyTo
		// sentFrom
		verifyHeadersForSend(request);
	
		// A positive timeout is used as is, so send(msg, 500) waits with 500 while send(msg, 0)
		// falls back to DEFAULT_REQUEST_TIME_OUT.
		long requestTimeout = (timeout > 0) ? timeout: DEFAULT_REQUEST_TIME_OUT;
		try {
			// Every checked failure from the exchange, including a timeout or an interrupt,
			// reaches the caller as a RequestReplyException; the IllegalArgumentException for an
			// unknown pair passes through unwrapped.
			return sendRequest(request, requestTimeout);
		} catch (RequestTimeOutException e) {
			throw new RequestReplyException(e);
		} catch (InterruptedException e) {
			throw new RequestReplyException(e);
		} catch (ExecutionException e) {
			throw new RequestReplyException(e);
		} catch (ChannelException e) {
			throw new RequestReplyException(e);
		}
	}

	/**
	 * sends the request to the correct message manager 
	 */
	private Message<?> sendRequest(Message<?> request, long requestTimeout) throws RequestTimeOutException, InterruptedException, ExecutionException, ChannelException {
		// The pair is rebuilt from the sentFrom and replyTo headers and must match one of the
		// pairs given at construction to find a manager.
		RequestReplyPair<String> requestReplyPair = new RequestReplyPair<String>(request.getHeaders().getSentFrom(), request.getHeaders().getReplyTo());
		RequestReplyMessageExchangeManager reqReplyManager = reqReplyManagers.get(requestReplyPair);
		if (reqReplyManager == null) throw new IllegalArgumentException("No registered request/reply manager for this msg: "+requestReplyPair);
		if (LOG.isLoggable(Level.FINER)) {
			LOG.log(Level.FINER, "Making request {0} on request/reply manager {1}", new Object[]{request, reqReplyManager});
		}
		// Blocks until the manager returns a reply or gives up after requestTimeout, signalled by
		// RequestTimeOutException.
		Message<?> response = reqReplyManager.request(request, requestTimeout);
		if (LOG.isLoggable(Level.FINER)) {
			LOG.log(Level.FINER, "Response received {0} on request/reply manager {1}", new Object[]{request, reqReplyManager});
		}
		return response;
	}
	
	/**
	 * Only checks that both headers are non-null; whether they name a configured pair is decided
	 * later by the map lookup in sendRequest.
	 */
	private void verifyHeadersForSend(Message<?> request) {
		String replyTo = request.getHeaders().getReplyTo();
		if (replyTo == null) {
			throw new IllegalArgumentException("Message header replyTo must be present");
		}
		String sentFrom = request.getHeaders().getSentFrom();
		if (sentFrom == null) {
			throw new IllegalArgumentException("Message header sentFrom must be present");
		}
	}

	@Override
	public void send(Message<?> request,
			MessageHandler handler,
			int timeout) throws RequestReplyException {
		throw new UnsupportedOperationException("Unimplemented");
	}

	@Override
	public void send(Message<?> request,
			MultiMessageHandler handler,
			int timeout) throws RequestReplyException{
		throw new UnsupportedOperationException("Unimplemented");
	}

	protected EndPointFactory getFactory() {
		return factory;
	}

	/**
	 * Returns null for a name pair that was not passed in at construction.
	 */
	protected RequestReplyPair<EndPoint> getEndPointPair(RequestReplyPair<String> requestReplyPair) {
		return endPointPairs.get(requestReplyPair);
	}

}
