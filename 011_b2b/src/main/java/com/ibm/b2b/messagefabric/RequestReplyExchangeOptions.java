package com.ibm.b2b.messagefabric;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Enum to represent a set of request/reply configuration options
 * @see RequestReplyMessageExchangeManager
 */
public enum RequestReplyExchangeOptions implements RequestReplyExchangeOption {

	/**
	 * An Integer object that represents the maximum number of concurrent requests 
	 * that can be sent before a new call to send request will cause the caller to be put in a wait state.
	 * This property is only relevant to asynchronous versions of request. These requests always need to register the user callback at the time a request is made.
	 * Default <code>Integer(100)</code>
	 */
	MAX_CONCURRENT_REQUESTS("maxConcurrentRequests", 100),

	/**
	 * An Integer object that represents the number of worker threads to start to control time out requests, 
	 * defaults to 1.
	 * This feature will only be achieved by using the asynchronous version of the services. 
	 */
	TIMEOUT_EXECUTOR_THREADS("timeoutExecutorThreads", 1);	
	
	/** The option's type name */
	public static final String TYPE = "requestreply";	
	

	private static final ConcurrentMap<String, RequestReplyExchangeOptions> options = new ConcurrentHashMap<String, RequestReplyExchangeOptions>();

	private String stringRepresentation;

	private Object defaultValue;

	/**
	 * stringRepresentation must not be null; the stored name becomes e.g.
	 * "messagefabric.requestreply.maxConcurrentRequests".
	 */
	private RequestReplyExchangeOptions(String stringRepresentation, Object defaultValue) {

		if (stringRepresentation == null) {
			throw new IllegalArgumentException("The stringRepresentation cannot be null");
		}

		this.stringRepresentation = "messagefabric." + TYPE + "." + stringRepresentation;
		this.defaultValue = defaultValue;

	}

	/** The collection flag is ignored */
	private RequestReplyExchangeOptions(String stringRepresentation, Object defaultValue, boolean collection) {
		this(stringRepresentation, defaultValue);
	}

	public String toString() {
		return stringRepresentation;
	}

	public String getStringRepresentation() {
		return stringRepresentation;
	}

	/**
	 * The same default object is returned on each call; no constant here uses a factory.
	 */
	public Object getDefaultValue() {
		return defaultValue;
	}

	public RequestReplyExchangeOptions toEnum() {
		return this;
	}

	/**
	 * Case-insensitive lookup by full prefixed name; unknown names return null and a null argument
	 * throws NullPointerException.
	 */
	public static RequestReplyExchangeOptions requestReplyOption(String stringRepresentation) {
		// Filled on first use; concurrent first calls only put the same entries twice.
		if (options.isEmpty()) {
			for (RequestReplyExchangeOptions option : RequestReplyExchangeOptions.values()) {
				options.put(option.getStringRepresentation().toUpperCase(), option);
			}
		}
		return options.get(stringRepresentation.toUpperCase());
	}
	
	/** Returns the value unchanged */
	public Object valueOf(Object param) {
		return param;
	}
}
