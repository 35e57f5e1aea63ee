package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.util.ReplaceableCopyOnWriteArraySet;
import com.ibm.b2b.msgintfmk.core.ConfigurationOptionsUtil;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Enum to represent a set of endpoint configuration options
 *
 */
public enum EndPointOptions implements EndPointOption {
	/**
	 * Set to <code>true</code> if the endpoint will participate in a JMS XA transaction.
	 * Ignored if the underlying destination has no corresponding transaction corresponding transaction manager
	 * Default <code>false</code>
	 */
	TRANSACTIONAL("transactional", false),

	/**
	 * Optional String representing a context for a transaction 
	 * - DEFAULT - transaction is completed within execution scope (default)
	 * - SUSPEND - transaction is suspended and available to subsequent send/receive operations
	 * - [transaction name]  - pick up the previously suspended transaction by name and complete transaction
	 */
	TRANSACTION_CONTEXT_ID("transactionContextId", null),
	
	/**
	 * To set a destination lifetime value using the TimeInUnit class.  Ignored by non-JMS implementations.
	 * E.g if we have a TimeInUnit class instance timeToLive , destization timeToLive
	 * can be set using endpointOptions.put(EndPointOptions.TIME_TO_LIVE, timeToLive).  The default time unit is milli-seconds.
	 * In addition, Integer and Long objects can also be passed in which denotes milli-seconds.
	 */
	TIME_TO_LIVE("timeToLive", new TimeInUnit(0L, TimeUnit.MILLISECONDS)){
		// Normalises the option value to a TimeInUnit so callers may pass a TimeInUnit, an Integer
		// or a Long.
		@Override
		public Object valueOf(Object param){
	       // A TimeInUnit is returned as is, keeping its own unit.
	       if(param instanceof TimeInUnit){
	    	   return param;
	       }else{
	    	   // Any other value is read as milliseconds; the 0L fallback comes from
	    	   // convertToLong, so a value it cannot convert gives a zero lifetime, e.g. 5000
	    	   // becomes 5000 ms.
	    	   return new TimeInUnit(configurationOptionsUtil.convertToLong(param, 0L), TimeUnit.MILLISECONDS);
	       }
		}
	},
    
	/**
	 * Valid values are:
	 * <p><ul><li>POINT_TO_POINT</li><li>PUBLISH_SUBSCRIBE</li></ul>
	 * Default <code>DestinationType.POINT_TO_POINT</code>
	 * @see DestinationType
	 */
	DESTINATION_TYPE("destinationType", DestinationType.POINT_TO_POINT),
	
	/**
	 * The destination/queue name of the endpoint.
	 * If it is a logical name then the physical name will be retrieved and used to create the destination
	 * @see com.ibm.b2b.messagefabric.extendable.EndPointDomain getPhysicalName
	 * This option must be set before the RuntimeCollaboration is created 
	 * This would normally be set to a PhysicalName in an EndPointDomain and resolved to to a Physical name
	 */
	DESTINATION ("destination", null),
	
	/**
	 * A set of channel filters to apply to the registration of a destination listener.  
	 * The filters will automatically be created if the body is of a type for which a filter is present
	 * @see MessageFabricConfiguration
	 * If you want to add messageFilter without using a map, the code should look something like below
	 * <p>
	 * <code>Set<ChannelFilter> channelFilter = 
	 * Set <ChannelFilter> channelFilter = (Set <ChannelFilter>) endpointOptions.get(EndPointOptions.CHANNEL_FILTER);
	 * channelFilter.add(new XMLChannelFilter());
	 * endpointOptions.put(EndPointOptions.CHANNEL_FILTER, channelFilter)</code>
	 * </p>
	 * Default <code>ReplaceableCopyOnWriteArraySet</code>
	 */
	CHANNEL_FILTER("channelFilter", new ObjectFactory<ReplaceableSet<ChannelFilter>>(){
		// Given as a factory rather than a set so that each getDefaultValue call hands out a fresh
		// set; a shared instance would let one endpoint's filters leak into every other endpoint.
		@Override
		public ReplaceableSet<ChannelFilter> newObject() {
			return new ReplaceableCopyOnWriteArraySet<ChannelFilter>();
		}
	}),
	
	/**
	 * Identifies a JMS subscriber for a topic listener
	 */
	SUBSCRIBER_ID("subscriberId", null),

	/**
	 * This may be applicable if messages are going to be sent in a series of groups of messages. 
	 * If a subscriptionGroupId is specified for a JMS consumer then it allows the shared subscribers to 
	 * receive all messages sent to the group in just one of the specified subscribers.	 
	 */
	SUBSCRIPTION_GROUP_ID ("subscriptionGroupId", null),
	
	/**
	 * A regular expression for use with JMS consumer( DestinationType.PUBLISH_SUBSCRIBE ) 
	 * to filter the received messages by body and header data. 
	 * If the subscriptionFilter rule is not satisfied the message will not be delivered
	 */
	SUBSCRIPTION_FILTER("subscriptionFilter", null),
                
	/**
	 * A boolean option to indicate if the channel listeners will automatically be started
	 * when {@link RuntimeCollaboration#startListening() starListening()} is called.
	 * Default <code>true</code>
	 */
    AUTO_START("autoStart", true),
    
    /**
     * An {@link MessageErrorHandler} to handle messages that fail processing
     */
	MESSAGE_ERROR_HANDLER ("messageErrorHandler", null),
	
	/**
	 * Specifies the number of threads that should be used for processing received 
	 * messages when {@link EndPointOptions#DESTINATION_TYPE} is set to {@link DestinationType#PUSH}.
	 */
	PUSH_INPUT_CONSUMERS("pushInputConsumers", 1),
	
	/**
	 * Specifies the time in ms that the registered push listener will wait for a message before going back to receive() again
	 */
	PUSH_INPUT_RECEIVE_TIMEOUT("pushInputReceiveTimeout", new Long(1000)),
	
	/**
	 * The milliseconds that thread should block (i.e. maintain ownership of the message handling thread) 
	 * waiting when there is no message to handle.Must be less than PUSH_INPUT_RECEIVE_TIMEOUT option.
	 * See {@link DestinationType#PUSH}.
	 */
	PUSH_INPUT_POLLING_INTERVAL("pushInputPollingInterval", new Long(0)),

	/**
	 * The milliseconds that thread should block (i.e. maintain ownership of the message handling thread) 
	 * waiting when there is no message to handle. 
	 * Must be less than  PUSH_INPUT_RECEIVE_TIMEOUT option.
	 * If set, then this option will be used if the consumer has failed to receive a message two or more times consecutively.
	 * If message processing fails in the MessageErrorHandler and a redelivery occurs, the message will not be 
	 * redelivered until after at least one receive attempt fails and this expedited polling interval is used. This
	 * occurs if either JMS redelivery is handled automatically by JMS or if a failover implementation is used.
	 * See {@link DestinationType#PUSH}.
	 * Default is -1 which disables the expedited polling feature.
	 */
	PUSH_INPUT_EXPEDITED_POLLING_INTERVAL("pushInputExpeditedPollingInterval", new Long(-1)),

	/**
	 * The minimum number of consecutive receive operations that must fail before current push listener is 
	 * converted to an expedited polling mode. Valid only if EXPEDITED_POLLING_INTERVAL is set.
	 * See {@link DestinationType#PUSH}.
	 */
	PUSH_INPUT_MIN_EXPEDITED_POLLING_ITERATIONS("pushInputMinExpeditedPollingIterations", new Long(1)),

	/**
	 * The maximum number of consecutive receive operations that must fail before current push listener is 
	 * converted to an expedited polling mode. Valid only if EXPEDITED_POLLING_INTERVAL is set.
	 * Default is <code>Long.MAX_VALUE</code>.
	 * See {@link DestinationType#PUSH}.
	 */
	PUSH_INPUT_MAX_EXPEDITED_POLLING_ITERATIONS("pushInputMaxExpeditedPollingIterations", Long.MAX_VALUE),
	
	/**
	 * The milliseconds that the push input channel consumer should wait for retry when there is error
	 * connecting to the underlying messaging system JMS and still trying to restart the ChannelConsumer
	 * See {@link com.ibm.b2b.messagefabric.jms.JMSPushInputConsumerRunner}.
	 */
	PUSH_INPUT_FAILURE_POLLING_INTERVAL("pushInputFailurePollingInterval", new Long(30000)),

	/**
	 * The scheduled ExecutorService that should be used for polling. If null, then an automatically created ScheduledExecutorService will be used.
	 * See {@link DestinationType#PUSH}.
	 */
	PUSH_INPUT_SCHEDULED_EXECUTOR_SERVICE("pushInputScheduledExecutorService", null),

	/**
	 * The milliseconds that the IMA push input channel consumer should wait for normal termination
	 * See {@link com.ibm.b2b.messagefabric.jms.JMSPushInputConsumerRunner}.
	 */
	PUSH_INPUT_CONSUMER_SHUTDOWN_TIMEOUT("pushInputConsumerShutdownTimeout", new Long(10000)),

	/**
	 * A list of {@link RetryableChannelErrorProcessor} determine if an exception thrown during channel operation processing is 
	 * retryable. Default is an empty list.
	 */
	RETRYABLE_CHANNEL_ERROR_PROCESSOR("retryableChannelErrorProcessor", new ObjectFactory<Collection<RetryableChannelErrorProcessor>>(){
		// A fresh copy-on-write list per call, so processors added for one endpoint are not seen
		// by others.
		@Override
		public Collection<RetryableChannelErrorProcessor> newObject() {
			return new CopyOnWriteArrayList<RetryableChannelErrorProcessor>();
		}
	}),

	/**
	 * The amount of time in milliseconds that should:<br>
	 * - be spent in a busy loop retry when performing a retryable channel operation.<br>
	 * - be spent before performing a retry when notifies the caller of a retryable error.<br>
	 * Default value is 500ms.
	 */
	RETRYABLE_CHANNEL_ERROR_RETRY_INTERVAL("retryableChannelErrorRetryInterval", new Long(500)),
	
	/**
	 * Set to <code>true</code> if the topic/queue will be a temporary endpoint 
	 * Default <code>false</code>
	 */
	TEMPORARY_DESTINATION("temporaryDestination", false),
	
	/**
	 * A Set of MessageProvider that assists processing in getting message body as XMLObject
	 * and    set namespace, prefix & schema
	 * Default <code>ReplaceableCopyOnWriteArraySet</code>
	 */
	MESSAGE_PROVIDER ("messageProvider",  new ObjectFactory<ReplaceableSet<MessageProvider>>(){
		// Same as CHANNEL_FILTER: a new set per default lookup, never shared between endpoints.
		@Override
		public ReplaceableSet<MessageProvider> newObject() {
			return new ReplaceableCopyOnWriteArraySet<MessageProvider>();
		}
	}),
	
	/**
	 * If a converter parameter exists, to specify whether a failure in conversion is fatal,
	 * e.g. json can be converted to xml.  By default a failure in conversion does not lead to any advice methods in the aspect being called apart from a sysLogger error entry.
	 * If the conversionFailureIsFatal value is set to true, then onMessageProcessingError can be invoked which allows any configured retry/or error queue handling to occur.
	 * The value must be a Boolean to get any effects.
	 * Default <code>false</code> 
	 */
	CONVERSION_FAILURE_IS_FATAL("conversionFailureIsFatal", false);

	/**
	 * Marks a default that must be built anew on each lookup; the constructor tells it apart from
	 * a plain default by this type.
	 */
	interface ObjectFactory<T> {
		T newObject();
	}
	
	/** The option's type name */
	public static final String TYPE = "general.endpoint";
	
	/**
	 * Upper-cased full name to constant, filled lazily by toEnum(String).
	 */
	private static final ConcurrentMap<String, EndPointOptions> options = new ConcurrentHashMap<String, EndPointOptions>();
	
	private final String stringRepresentation;
	private final Object defaultValue;
	private static final ConfigurationOptionsUtil configurationOptionsUtil = new ConfigurationOptionsUtil();

	private final ObjectFactory<?> defaultValueFactory;

	/**
	 * stringRepresentation must not be null. The stored name is prefixed, e.g. "timeToLive"
	 * becomes "messagefabric.general.endpoint.timeToLive".
	 */
	EndPointOptions(String stringRepresentation, Object defaultValue) {
		if (stringRepresentation == null) {
			throw new IllegalArgumentException("The stringRepresentation cannot be null");
		}
		this.stringRepresentation = "messagefabric." + TYPE + "." + stringRepresentation;
		// Exactly one of defaultValue and defaultValueFactory is non-null; a null default leaves
		// both null.
		if(defaultValue instanceof ObjectFactory) {
			this.defaultValueFactory = (ObjectFactory<?>) defaultValue;
			this.defaultValue = null;
		} else {
			this.defaultValue = defaultValue;
			this.defaultValueFactory = null;
		}
	}

	public String toString() {
		return stringRepresentation;
	}
	
	public String getStringRepresentation() {
		return stringRepresentation;
	}
	
	/**
	 * Returns a new object each call for factory-backed options, otherwise the same shared default
	 * value.
	 */
	public Object getDefaultValue() {
		if (defaultValueFactory != null) {
			return defaultValueFactory.newObject();
		} else {
			return defaultValue;
		}
	}
	
	public EndPointOptions toEnum() {
		return this;
	}
	
	/**
	 * Lookup is case-insensitive and needs the full prefixed name; the short name alone returns
	 * null, and a null argument throws NullPointerException.
	 */
	public static EndPointOptions toEnum(String stringRepresentation) {
		// The map is filled on first use; two threads may both fill it, which only rewrites the
		// same entries.
		if (options.isEmpty()) {
			for (EndPointOptions option : EndPointOptions.values()) {
				options.put(option.getStringRepresentation().toUpperCase(), option);
			}
		}
		return options.get(stringRepresentation.toUpperCase());
	}
	
	/**
	 * Returns the value unchanged; constants that need conversion, such as TIME_TO_LIVE, override
	 * this.
	 */
	public Object valueOf(Object param){
		return param;
	}
}
