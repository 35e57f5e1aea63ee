package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.CoreOptions;
import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.ReplaceableSet;
import com.ibm.b2b.messagefabric.RetryableChannelErrorProcessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * This class provides utility methods that assist in reading an option and performing any necessary conversion,
 * and also adding options to a map of configuration options.
 */
public class ConfigurationOptionsUtil {

    public static final String TRUE = Boolean.TRUE.toString();
    public static final String FALSE = Boolean.FALSE.toString();
    
    /**
     * Determines the setting of the TRANSACTIONAL option.  Returns true if TRANSACTIONAL has been set to true, or if
     * TRANSACTIONAL has not been set and a TRANSACTION_CONTEXT_ID has been provided. 
     *    
     * @param options a Map containing EndPointOptions.
     * @return TRUE if transactional support is required.
     */
    public boolean isTransactional(Map<ConfigurationOption,Object> options)
    {
    	// Reading the default first means a missing default value fails here with a cast or null
    	// error before the map is consulted.
    	boolean value = ((Boolean)EndPointOptions.TRANSACTIONAL.getDefaultValue()).booleanValue(); ;
    	
    	Object param = options.get(EndPointOptions.TRANSACTIONAL);
    
    	// Accepts Boolean true or any casing of the string "true"; any other non-null value,
    	// including a Boolean-like string such as "yes", falls through to the exception below.
    	if (param != null && (param.equals(true) || (param instanceof String && ((String)param).equalsIgnoreCase(TRUE))))
    	{
    		value = true;
    	}
    	else if (param != null && (param.equals(false) || (param instanceof String && ((String)param).equalsIgnoreCase(FALSE))))
    	{
    		value = false;
    	}
    	else if (param != null)
    	{
    		// A value that is neither a Boolean nor a true/false string is rejected rather than
    		// silently falling back to the default.
    		throw new IllegalArgumentException("Unknown TRANSACTIONAL argument " + param);
    	}
    	else
    	{
    		// With TRANSACTIONAL absent, the mere presence of a TRANSACTION_CONTEXT_ID key turns
    		// transactions on, even if its value is null; the option's default value is never used
    		// in this case.
    		value = options.containsKey(EndPointOptions.TRANSACTION_CONTEXT_ID);
    	}
    	
    	return value;
    }
   
    /**
     * Determines if the destination should be auto started based on the AUTO_START option. 
     *    
     * @param options a Map containing EndPointOptions.
     */
    public boolean isAutoStart(Map<ConfigurationOption,Object> options)
    {
    	Object param = options.get(EndPointOptions.AUTO_START);
    	boolean value = ((Boolean)EndPointOptions.AUTO_START.getDefaultValue()).booleanValue(); 

    	// Same accepted forms as isTransactional, but an absent option keeps the declared default;
    	// there is no fallback to another option.
    	if (param != null && (param.equals(false) || (param instanceof String && ((String)param).equalsIgnoreCase(FALSE))))
    	{
    		value = false;
    	}
    	else if (param != null  && (param.equals(true) || (param instanceof String && ((String)param).equalsIgnoreCase(TRUE))))
    	{
    		value = true;
    	}
    	else if (param != null)
    	{
    		throw new IllegalArgumentException("Unknown AUTO_START argument " + param);
    	}
    	
    	return value;
    }
 
    /**
     * Determines the destination type configured for an endpoint. 
     *    
     * @param options a Map containing EndPointOptions.
     */
    public DestinationType getDestinationType(Map<ConfigurationOption,Object> options)
    {
    	Object type = options.get(EndPointOptions.DESTINATION_TYPE);	
    	DestinationType destinationType = (DestinationType)EndPointOptions.DESTINATION_TYPE.getDefaultValue();
    	
    	if (type instanceof DestinationType)
    	{
    		destinationType = (DestinationType)type;
    	}
    	else if (type != null && type instanceof String)
    	{
     	   // Strings go through DestinationType.destinationType; any other non-DestinationType
     	   // value is ignored and the default is returned without an error.
     	   destinationType = DestinationType.destinationType((String)type);
    	}
    
    	return destinationType;
    }

 
    /**
     * Gets the SUBSCRIBER_ID. 
     *    
     * @param options a Map containing EndPointOptions.
     */
    public String getSubscriberId(Map<ConfigurationOption,Object> options)
    {
    	Object param = options.get(EndPointOptions.SUBSCRIBER_ID);	
    	String subscriberId = (String)EndPointOptions.SUBSCRIBER_ID.getDefaultValue();
    	
    	if (param != null)
    	{
    		if (param instanceof String == false)
    		{
    			throw new IllegalArgumentException("SUBSCRIBER_ID is not of the correct type " + param);
    		}
    		
    		subscriberId = (String)param;
    	}
    	
    	return subscriberId;
    }

    /**
     * Gets the SUBSCRIPTION_GROUP_ID. 
     *    
     * @param options a Map containing EndPointOptions.
     */
    public String getSubscriptionGroupId(Map<ConfigurationOption,Object> options)
    {
    	Object param = options.get(EndPointOptions.SUBSCRIPTION_GROUP_ID);	
    	String subscriptionGroupId = (String)EndPointOptions.SUBSCRIPTION_GROUP_ID.getDefaultValue();
    	
    	if (param != null)
    	{
    		if (param instanceof String == false)
    		{
    			throw new IllegalArgumentException("SUBSCRIPTION_GROUP_ID is not of the correct type " + param);
    		}
    		
    		subscriptionGroupId = (String)param;
    	}
    	
    	return subscriptionGroupId;
    }


    /**
     * Gets the implementation of MESSAGE_ERROR_HANDLER. 
     *    
     * @param options a Map containing EndPointOptions.
     */
    public MessageErrorHandler getMessageErrorHandler(Map<ConfigurationOption,Object> options)
    {
    	Object param = options.get(EndPointOptions.MESSAGE_ERROR_HANDLER);	
    	MessageErrorHandler messageErrorHandler = (MessageErrorHandler)EndPointOptions.MESSAGE_ERROR_HANDLER.getDefaultValue();
    	
    	if (param != null)
    	{
    		if (param instanceof MessageErrorHandler == false)
    		{
    			throw new IllegalArgumentException("MESSAGE_ERROR_HANDLER is not of the correct type " + param);
    		}
    		
    		messageErrorHandler = (MessageErrorHandler)param;
    	}
    	
    	return messageErrorHandler;
    }
    
    /**
     * Gets the number of consumers for a push input.
     *    
     * @param options a Map containing EndPointOptions.
     */
    public int getPushInputConsumers(Map<ConfigurationOption,Object> options)
    {
    	Object param = options.get(EndPointOptions.PUSH_INPUT_CONSUMERS);
    	int value = ((Integer)EndPointOptions.PUSH_INPUT_CONSUMERS.getDefaultValue()).intValue();
    	
    	if (param instanceof Integer)
    	{
    		value = ((Integer)param).intValue();
    	}
    	else if (param instanceof String)
    	{
    		// A non-numeric string throws NumberFormatException, not IllegalArgumentException; for
    		// example "4" gives 4, "four" throws.
    		value = Integer.parseInt((String)param);
    	}
    	else if (param != null)
    	{
    		throw new IllegalArgumentException("Unknown PUSH_INPUT_CONSUMERS argument " + param);
    	}
    	
    	return value;
    }

    /**
     * Gets the timeout value applied when receiving messages from a push input.
     *    
     * @param options a Map containing EndPointOptions.
     */
    public long getPushInputReceiveTimeout(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(EndPointOptions.PUSH_INPUT_RECEIVE_TIMEOUT), 
    			((Long)EndPointOptions.PUSH_INPUT_RECEIVE_TIMEOUT.getDefaultValue()).longValue());
    }
 
    /**
     * Gets the time between successive attempts to retrieve a message from a Push input.
     *
     * @param options a Map containing EndPointOptions.
     */
    public long getPushInputPollingInterval(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(EndPointOptions.PUSH_INPUT_POLLING_INTERVAL), 
    			((Long)EndPointOptions.PUSH_INPUT_POLLING_INTERVAL.getDefaultValue()).longValue());
    }

    /**
     * Gets the time between successive attempts to retrieve a message from a Push input following a successful message retrieval.
     *
     * @param options a Map containing EndPointOptions.
     */
    public long getPushInputExpeditedPollingInterval(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(EndPointOptions.PUSH_INPUT_EXPEDITED_POLLING_INTERVAL), 
    			((Long)EndPointOptions.PUSH_INPUT_EXPEDITED_POLLING_INTERVAL.getDefaultValue()).longValue());
    }

    /**
     * Gets the maximum number of times retrieving messages at the expedited polling interval for a Push input.
     *
     * @param options a Map containing EndPointOptions.
     */
    public long getPushInputMaxExpeditedPollingIterations(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(EndPointOptions.PUSH_INPUT_MAX_EXPEDITED_POLLING_ITERATIONS), 
    			((Long)EndPointOptions.PUSH_INPUT_MAX_EXPEDITED_POLLING_ITERATIONS.getDefaultValue()).longValue());
    }

    /**
     * Gets the minimum number of times retrieving messages at the expedited polling interval.
     *
     * @param options a Map containing EndPointOptions.
     */
    public long getPushInputMinExpeditedPollingIterations(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(EndPointOptions.PUSH_INPUT_MIN_EXPEDITED_POLLING_ITERATIONS), 
    			((Long)EndPointOptions.PUSH_INPUT_MIN_EXPEDITED_POLLING_ITERATIONS.getDefaultValue()).longValue());
    }
    
    /**
     * Gets the time to wait between successive attempts to retrieve a message from a Push input 
     * following the failure of a message retrieval attempt on the input.
     *
     * @param options a Map containing EndPointOptions.
     */
    public long getPushInputFailurePollingInterval(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(EndPointOptions.PUSH_INPUT_FAILURE_POLLING_INTERVAL), 
    			((Long)EndPointOptions.PUSH_INPUT_FAILURE_POLLING_INTERVAL.getDefaultValue()).longValue());
    }
    
    
    /**
     * Gets the executor service used to schedule retrieval of messages from a Push input.
     *
     * @param options a Map containing EndPointOptions.
     */
    public ScheduledExecutorService getPushInputExecutorService(Map<ConfigurationOption,Object> options)
    {
    	Object param = options.get(EndPointOptions.PUSH_INPUT_SCHEDULED_EXECUTOR_SERVICE);
    	ScheduledExecutorService executorService = (ScheduledExecutorService)
    	                   EndPointOptions.PUSH_INPUT_SCHEDULED_EXECUTOR_SERVICE.getDefaultValue();
    	
    	if (param != null)
    	{
    		if (param != null && param instanceof ScheduledExecutorService == false) 
    		{
    			throw new IllegalArgumentException("PUSH_INPUT_SCHEDULED_EXECUTOR_SERVICE is not of the correct type " + param);
    		}
    		
    		executorService = (ScheduledExecutorService)param;
    	}
    	
    	return executorService;
    }
    
    /**
     * Gets the value of the TRANSACTION_CONTEXT_ID configuration option.
     * 
     * @param options a Map containing EndPointOptions.
     * 
     * @return The value
     */
    public String getTransactionContextId(Map<ConfigurationOption,Object> options)
    {
        Object param = options.get(EndPointOptions.TRANSACTION_CONTEXT_ID);
        
        if (param != null && (param instanceof String) == false)
        {
            throw new IllegalArgumentException("TRANSACTION_CONTEXT_ID is not of the correct type (String)" + param);
        }
         
        // The type check above guarantees this cast cannot fail; null is returned when the option
        // is absent because no default is applied.
        return (String)options.get(EndPointOptions.TRANSACTION_CONTEXT_ID);
    }
    
    /**
     * Gets the timeout value applied when waiting for push input consumers to complete when shutting down.
     *    
     * @param options a Map containing EndPointOptions.
     */
    public long getPushInputConsumerShutdownTimeout(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(EndPointOptions.PUSH_INPUT_CONSUMER_SHUTDOWN_TIMEOUT), 
    			((Long)EndPointOptions.PUSH_INPUT_CONSUMER_SHUTDOWN_TIMEOUT.getDefaultValue()).longValue());
    }
    
    /**
     * Gets the value of PUBLISH_SUBSCRIBE_PRODUCER_THREADS.
     *
     * @param options a Map containing EndPointOptions.
     */
    public int getPublishSubscribeProducerThreads(Map<ConfigurationOption,Object> options)
    {
    	return convertToInt(options.get(CoreOptions.PUBLISH_SUBSCRIBE_PRODUCER_THREADS), 
    			((Integer)CoreOptions.PUBLISH_SUBSCRIBE_PRODUCER_THREADS.getDefaultValue()).intValue());
    }

    /**
     * Gets the value of PUBLISH_SUBSCRIBE_PRODUCER_THREAD_TIMEOUT.
     *
     * @param options a Map containing EndPointOptions.
     */
    public long getPublishSubscribeThreadTimeout(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(CoreOptions.PUBLISH_SUBSCRIBE_PRODUCER_THREAD_TIMEOUT), 
    			((Long)CoreOptions.PUBLISH_SUBSCRIBE_PRODUCER_THREAD_TIMEOUT.getDefaultValue()).longValue());
    }
    
    
    /**
     * Gets the collection of RetryableChannelErrorProcessor instances.
     *
     * @param options a Map containing EndPointOptions.
     */
    public Collection<RetryableChannelErrorProcessor> getRetryableChannelErrorProcessors(Map<ConfigurationOption,Object> options)
    {
    	Object param = options.get(EndPointOptions.RETRYABLE_CHANNEL_ERROR_PROCESSOR);
    	Collection<RetryableChannelErrorProcessor> retryableChannelErrorProcessor = 
    		(Collection<RetryableChannelErrorProcessor>) EndPointOptions.RETRYABLE_CHANNEL_ERROR_PROCESSOR.getDefaultValue();
    	
    	if (param != null)
    	{
    		if (param != null && param instanceof Collection == false) 
    		{
    			throw new IllegalArgumentException("RETRYABLE_CHANNEL_ERROR_PROCESSOR is not of the correct type " + param);
    		}
    		
    		Collection<?> processors = (Collection<?>)param;
    		Iterator<?> iter = processors.iterator();
    		
    		while (iter.hasNext())
    		{
    			Object processor = iter.next();
    			
    			// Every element is checked before the collection is accepted, so one wrong element
    			// rejects the whole option; an empty collection is accepted as is.
    			if (processor instanceof RetryableChannelErrorProcessor == false)
    			{
    	    		throw new IllegalArgumentException("RETRYABLE_CHANNEL_ERROR_PROCESSOR is not of the correct type " + param);
    			}
    		}

    		// The caller's collection is returned itself, so the element check holds only at the
    		// time of this call.
    		retryableChannelErrorProcessor = (Collection<RetryableChannelErrorProcessor>)param;
    	}
    	
    	return retryableChannelErrorProcessor;
    }
    
    /**
     * Gets the time to wait before retrying an operation that has failed 
     * with a retryable error.
     *
     * @param options a Map containing EndPointOptions.
     */
    public long getRetryableErrorRetryInterval(Map<ConfigurationOption,Object> options)
    {
    	return convertToLong(options.get(EndPointOptions.RETRYABLE_CHANNEL_ERROR_RETRY_INTERVAL), 
    			((Long)EndPointOptions.RETRYABLE_CHANNEL_ERROR_RETRY_INTERVAL.getDefaultValue()).longValue());
    }

    /**
     * Determines if the endpoint represents a temporary destination. 
     *    
     * @param options a Map containing EndPointOptions.
     * @return a boolean indicating whether the endpoint is temporary.
     */
    public boolean isTemporaryDestination(Map<ConfigurationOption,Object> options)
    {
    	boolean value = ((Boolean)EndPointOptions.TEMPORARY_DESTINATION.getDefaultValue()).booleanValue(); ;
    	
    	Object param = options.get(EndPointOptions.TEMPORARY_DESTINATION);
    	    	
    	if (param != null && (param.equals(true) || (param instanceof String && ((String)param).equalsIgnoreCase(TRUE))))
    	{
    		value = true;
    	}
    	else if (param != null && (param.equals(false) || (param instanceof String && ((String)param).equalsIgnoreCase(FALSE))))
    	{
    		value = false;
    	}
    	else if (param != null)
    	{
    		throw new IllegalArgumentException("Unknown TEMPORARY_DESTINATION argument " + param);
    	}
  	
    	return value;
    }

    /**
     * This method gets the set of channel filters that have been previously defined on the endpoint. 
     * 	 
     * @param options a Map containing EndPointOptions.
     * @return the set of channel filters.
     */
    public Set<ChannelFilter> getChannelFilters(Map<ConfigurationOption,Object> options)
    {
    	Set<ChannelFilter> value = (Set<ChannelFilter>)EndPointOptions.CHANNEL_FILTER.getDefaultValue(); ;
    	
    	Object param = options.get(EndPointOptions.CHANNEL_FILTER);
    	    	
    	if (param != null)
    	{
    			// Only the Set type is checked, not the element type, so any Set is accepted as a
    			// Set of ChannelFilter.
    			if (param instanceof Set)
    			{
    				value = (Set<ChannelFilter>)param;
    			}
    			else
    			{
    				throw new IllegalArgumentException("Unknown CHANNEL_FILTERS argument " + param);
    			}
    	}
     
    	return value;
    }
    
    /**
     * This method gets a string property present in the specified option. 
     * If the option does not have a default value and the string is not present
     * the method returns null. 
     * 
     * If the property value is present, but not a String, an IllegalArgument exception is thrown.
     * 	 
     * @param option   A ConfigurationOption containing a String property
     * @param options  A Map containing options.
     * @return the String value of the property.
     */
    public String getStringProperty(ConfigurationOption option, Map<? extends ConfigurationOption,Object> options)
    {
    	Object param = options.get(option);
    	String value = (String)option.getDefaultValue(); ;
    	
    	if (param != null)
    	{
    			if (param instanceof String)
    			{
    				value = (String)param;
    			}
    			else
    			{
    				throw new IllegalArgumentException("Unknown " + option + " argument " + param);
    			}
    	}
     
    	return value;
    }
    
    /**
     * This method attempt to get the value of a configuration option that is of a predetermined class.
     * 
     * @param option  A ConfigurationOption.
     * @param options A Map of options.
     * @param type    A Class.
     * 
     * @return The object containing the value for the option.
     */
    public <T> T getGenericValue(ConfigurationOption option, Map<? extends ConfigurationOption,Object> options, Class<?> type)
    {
    	Object param = options.get(option);
    	T value = (T)option.getDefaultValue(); ;
    	
    	if (param != null)
    	{
    			// The check uses the runtime type argument while T comes from the call site; if
    			// they disagree the unchecked cast fails later at the caller.
    			if (type.isInstance(param))
    			{
    				value = (T)param;
    			}
    			else
    			{
    				throw new IllegalArgumentException("Unknown " + option + " argument " + param);
    			}
    	}
     
    	return value;
    }
    
    /**
     * This method determines if the value of a configuration option for a boolean property has been set to true.
     * Value values of the configuration option
     *  Boolean.TRUE
     *  Boolean.FALSE
     *  
     *  Strings = "TRUE"
     *            "FALSE"
     *  
     * Any other value results in an IllegalArgumented exception being thrown/
     * 
     * If the configuration option is not present, the default value of the option is used.
     * 
     * @param option  A ConfigurationOption.
     * @param options A Map of options.
     * 
     * @return true if the configuration property is true.
     */
    public boolean isTrue(ConfigurationOption option, Map<ConfigurationOption,Object> options)
    {
    	Object param = options.get(option);
    	boolean value = ((Boolean)option.getDefaultValue()).booleanValue();
    	
    	// A missing or non-Boolean default fails at the cast above even when the map holds a valid
    	// value.
    	if (param != null && (param.equals(true) || (param instanceof String && ((String)param).equalsIgnoreCase(TRUE))))
    	{
    		value = true;
    	}
    	else if (param != null && (param.equals(false) || (param instanceof String && ((String)param).equalsIgnoreCase(FALSE))))
    	{
    		value = false;
    	}
    	else if (param != null)
    	{
    		throw new IllegalArgumentException("Unknown " + option + " argument " + param);
    	}
    	
    	return value;
    }
    
    /**
     * This method returns the set of options on an endpoint for a specific class 
     * of option.  The method can be used to retrieve a subset of the configuration
     * options for a endpoint which derive from a specified option class.  
     * 
     * If an endpoint does not have any options of this class present the result
     * will be an empty map.
     * 
     * @param endPoint The EndPoint to be examined.
     * @param type     The type of ConfigurationOption that is of interest (e.g EndPointOption)
     * @return The Map containing the options of this type present on the endpoint.
     */
    public <T extends ConfigurationOption> Map<T,Object> getSpecifiedOptions(EndPoint endPoint, Class<T> type)
    {
     	if (endPoint == null)
    	{
    		throw new IllegalArgumentException("The endPoint cannot be null");
    	}
     	
     	if (type == null)
     	{
    		throw new IllegalArgumentException("The type cannot be null");
     	}
    	
    	Map<T,Object> options = new HashMap<T,Object>();
		
    	// Keys are filtered by runtime class, so an option implementing several option interfaces
    	// appears in every matching subset.
    	for (Map.Entry<ConfigurationOption,Object> option : endPoint.getEndPointOptions().entrySet())
    	{
    		if (type.isInstance(option.getKey()))
    		{
    			options.put((T)option.getKey(), option.getValue());
    		}
    	}
    	
    	return options;
    }
    
    /**
     * This method adds an option to a set of configuration options.
     * If the configuration option is a ReplaceableSet then the value will be either
     * used to replace an existing element of the Set or added to the Set.
     * If the configuration option is another Collection the value is added to it.
     * Otherwise the value replaces any existing value of the option.
     * 
     * @param option  The option key. 
     * @param value   The value of the key. 
     * @param options The option Map to which the new option is added.
     */ 
    public void addOption(ConfigurationOption option, Object value, Map<ConfigurationOption,Object> options)  
    {
    	if (option == null)
    	{
    		throw new IllegalArgumentException("The option cannot be null");
    	}
    	
    	if (value == null)
    	{
    		throw new IllegalArgumentException("The value cannot be null");
    	}

    	Object configValue = options.get(option);

    	if (configValue == null)
    	{
    		// When the option is absent its default value is used as the base; a default that is a
    		// Collection is modified in place and then stored, so it is shared by every map that
    		// falls back to it.
    		configValue = option.getDefaultValue();
    	}
    	
    	// ReplaceableSet is tested before Collection because it decides between replacing and
    	// adding; the order of these branches matters.
    	if (configValue != null && configValue instanceof ReplaceableSet)
    	{
        	ReplaceableSet replaceableSet = (ReplaceableSet)configValue;
        	if (value instanceof Collection)
        	{
        		// A Collection value is merged element by element rather than stored as one
        		// element.
        		replaceableSet.replaceOrAddAll((Collection)value);
        	}
        	else
        	{    	
        		replaceableSet.replaceOrAdd(value);
        	}
        	
    		options.put(option, replaceableSet);
    	}   
    	else if (configValue != null && configValue instanceof Collection)
    	{
    		Collection collection = (Collection)configValue;
    		
    		if (value instanceof Collection)
    		{
    			// For a plain Collection a Collection value is flattened: adding [a, b] to [x]
    			// gives [x, a, b], not [x, [a, b]].
    			collection.addAll((Collection)value);
    		}
    		else
    		{
    			collection.add(value);
    		}
    	
    		options.put(option, collection);
    	}
    	else
    	{
    		// Non-collection options are overwritten, so the last added value wins.
    		options.put(option,value);
    	}
    }

    /**
     * This method provides a means to validate a command option before it is added 
     * to the current set of options on the command.   Subclasses can use this method to validate
     * specific options for the command.
     * 
     * @param option The ConfigurationOption to be validated.
     * @param value  The new value.
     */
    public void validate(ConfigurationOption option, Object value)
    {
    	// no default validation.
    }
    
    
    /**
     * This method provides a hook to allow a command implementation to apply the commands
     * configuration options to the message fabric.  It allows the subclass an additional
     * level of validation of the options currently present on the command.
     * 
     * @param context The creator context for the command.
     */
    public void applyOptions(EndPointCreatorContext context)
    {
    	// default implementation performs no validation.
    }
    
    /**
     * This method returns the integer value of an option and performs any conversion necessary 
     * to return the value as an Integer.
     * 
     * @param option  The ConfigurationOption.
     * @param options A Map of options.
     * 
     * @return The value of the option.
     */
    public int getIntValue(ConfigurationOption option, Map<ConfigurationOption, Object> options)
    {
    	return convertToInt(options.get(option), ((Integer)option.getDefaultValue()).intValue());
    }

    /**
     * This method returns the long value of an option and performs any conversion necessary 
     * to return the value as a long.   The value of the option can be defined as a Integer,
     * Long or String and if not defined returns the default value of the specified option.
     * 
     * @param option  The ConfigurationOption.
     * @param options A Map of options.
     * 
     * @return The value of the option.
     */
    public long getLongValue(ConfigurationOption option, Map<ConfigurationOption, Object> options)
    {
    	return convertToLong(options.get(option), ((Long)option.getDefaultValue()).longValue());
    }
 
    /**
     * Converts a String, Long or Integer to a long.
     * 
     * @param param        The parameter to be converted.
     * @param defaultValue The default value to be used if param is null.
     * @return            The value represented by param.
     */
    public long convertToLong(Object param, long defaultValue)
    {
    	long value = defaultValue;
    	
    	if (param instanceof Long)
    	{
    		value = ((Long)param).longValue();
    	}
    	else if (param instanceof Integer)
    	{
    		// Integer values widen to long without loss, e.g. 30 becomes 30L.
    		value = Long.valueOf(((Integer)param));
    	}
    	else if (param != null && param instanceof String)
    	{
    		// Parse failures surface as NumberFormatException rather than the
    		// IllegalArgumentException below.
    		value = Long.parseLong((String)param);
    	}
    	else if (param != null)
    	{
    		throw new IllegalArgumentException("The parameter " + param + "cannot be converted to a long value");
    	}
    	
    	
    	return value;
    }
    
    /**
     * Converts a String, Long or Integer to a int.
     * 
     * @param param        The parameter to be converted.
     * @param defaultValue The default value to be used if param is null.
     * @return            The value represented by param.
     */
    public int convertToInt(Object param, int defaultValue)
    {
    	int value = defaultValue;
    	
    	if (param instanceof Long)
    	{
    		// Long values outside the int range are truncated silently, e.g. 4294967297L becomes
    		// 1.
    		value = ((Long)param).intValue();
    	}
    	else if (param instanceof Integer)
    	{
    		value = ((Integer)param).intValue();
    	}
    	else if (param != null && param instanceof String)
    	{
    		// A string outside the int range, such as "3000000000", throws NumberFormatException.
    		value = Integer.parseInt((String)param);
    	}
    	else if (param != null)
    	{
    		throw new IllegalArgumentException("The parameter " + param + "cannot be converted to an int value");
    	}
    	
    	return value;
    }
    
    
  }
