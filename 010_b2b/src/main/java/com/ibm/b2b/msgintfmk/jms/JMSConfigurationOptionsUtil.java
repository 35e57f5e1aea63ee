/*
 * Reads JMS end-point and domain settings out of a ConfigurationOption map and turns each into a
 * typed value, falling back to the option's own default when the entry is absent. The boolean
 * readers accept either a Boolean or a String matched case-insensitively against the inherited
 * TRUE/FALSE constants, and throw IllegalArgumentException for any other non-null value. Integer
 * and long settings go through the inherited convertToInt/convertToLong helpers.
 * getConversionOptions copies four string settings from an EndPoint into a map keyed by
 * JMSConversionOptions.
 */
package com.ibm.b2b.msgintfmk.jms;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.jms.DestinationResolver;
import com.ibm.b2b.messagefabric.jms.JMSDomainOptions;
import com.ibm.b2b.messagefabric.jms.JMSEndPointOptions;
import com.ibm.b2b.messagefabric.jms.impl.JMSConversionOptions;
import com.ibm.b2b.msgintfmk.core.ConfigurationOptionsUtil;
import com.ibm.b2b.msgintfmk.core.ConversionOption;

import java.util.HashMap;
import java.util.Map;

public class JMSConfigurationOptionsUtil extends ConfigurationOptionsUtil
{
    public JMSConfigurationOptionsUtil(){
        super();
    }
    /**
     * Get the JMS destination type according to the given options.
     * @param options the options
     * @return the JMS destination type
     */
    public DestinationType getJmsDestinationType(Map<ConfigurationOption, Object> options)
    {
        Object type = options.get(JMSEndPointOptions.JMS_DESTINATION_TYPE);
        // Start from the option's default so that a missing entry, or one of any type other than
        // DestinationType or String, yields the default instead of failing.
        DestinationType destinationType = (DestinationType)JMSEndPointOptions.JMS_DESTINATION_TYPE.getDefaultValue();
        if (type instanceof DestinationType)
        {
            destinationType = (DestinationType)type;
        }
        else if (type != null && type instanceof String)
        {
            // A String is converted by DestinationType.destinationType, so configuration read as
            // text works the same as a typed value.
            destinationType = DestinationType.destinationType((String)type);
        }
        return destinationType;
    }

    /**
     * Determine whether we should cache the consumer physical end point on channel creation according to the given options.
     * @param options the options
     * @return true if we should cache the consumer physical end point on channel creation
     */
    public boolean isCacheConsumerOnChannelCreation(Map<ConfigurationOption, Object> options)
    {
        Object param = options.get(JMSEndPointOptions.CACHE_CONSUMER_ON_CHANNEL_CREATION);
        // The result is settled in three steps: the option default, then the destination-type
        // rule, then any explicit flag. The later steps win over the earlier ones.
        boolean value = (Boolean)JMSEndPointOptions.CACHE_CONSUMER_ON_CHANNEL_CREATION.getDefaultValue();
        // Publish-subscribe destinations cache the consumer by default.
        if (getJmsDestinationType(options) == DestinationType.PUBLISH_SUBSCRIBE)
        {
            // For example, with no explicit entry and a publish-subscribe destination the result
            // is true; with the same destination and Boolean.FALSE set it is false, because the
            // explicit check below runs afterwards.
            value = true;
        }
        // An explicit flag overrides the default
        if (param != null && ((param.equals(true) || (param instanceof String && ((String)param).equalsIgnoreCase(ConfigurationOptionsUtil.TRUE)))))
        {
            value = true;
        }
        else if (param != null && ((param.equals(false) || (param instanceof String && ((String)param).equalsIgnoreCase(ConfigurationOptionsUtil.FALSE)))))
        {
            value = false;
        }
        else if (param != null)
        {
            // Any non-null value that is neither a recognised Boolean nor a recognised String is
            // rejected rather than ignored.
            throw new IllegalArgumentException("Unknown CACHE_CONSUMER_ON_CHANNEL_CREATION argument " + param);
        }
        return value;
    }

    /**
     * Should resources be cached in the input channel?
     */
    public boolean isCacheResourcesInInputChannel(Map<ConfigurationOption, Object> options)
    {
        Object param = options.get(JMSEndPointOptions.CACHE_RESOURCES_IN_INPUT_CHANNEL);
        // This follows the same default, then explicit-override pattern as the consumer flag, but
        // without the publish-subscribe rule.
        boolean value = (Boolean)JMSEndPointOptions.CACHE_RESOURCES_IN_INPUT_CHANNEL.getDefaultValue();

        if (param != null && ((param.equals(true) || (param instanceof String && ((String)param).equalsIgnoreCase(ConfigurationOptionsUtil.TRUE)))))
        {
            value = true;
        }
        else if (param != null && ((param.equals(false) || (param instanceof String && ((String)param).equalsIgnoreCase(ConfigurationOptionsUtil.FALSE)))))
        {
            value = false;
        }
        else if (param != null)
        {
            throw new IllegalArgumentException("Unknown CACHE_RESOURCES_IN_INPUT_CHANNEL argument " + param);
        }
        return value;
    }

    /**
     * Should resources be cached in the output channel?
     */
    public boolean isCacheResourcesInOutputChannel(Map<ConfigurationOption, Object> options)
    {
        Object param = options.get(JMSEndPointOptions.CACHE_RESOURCES_IN_OUTPUT_CHANNEL);
        // This uses the same parsing as the input-channel flag. A non-null value of any other form
        // throws instead of falling back to the default.
        boolean value = (Boolean)JMSEndPointOptions.CACHE_RESOURCES_IN_OUTPUT_CHANNEL.getDefaultValue();

        if (param != null && ((param.equals(true) || (param instanceof String && ((String)param).equalsIgnoreCase(ConfigurationOptionsUtil.TRUE)))))
        {
            value = true;
        }
        else if (param != null && ((param.equals(false) || (param instanceof String && ((String)param).equalsIgnoreCase(ConfigurationOptionsUtil.FALSE)))))
        {
            value = false;
        }
        else if (param != null)
        {
            throw new IllegalArgumentException("Unknown CACHE_RESOURCES_IN_OUTPUT_CHANNEL argument " + param);
        }
        return value;
    }

    /**
     * The value of CACHED_SESSIONS_PER_CONNECTION in the given JMSDomainOptions
     * @param map
     * @return the value of CACHED_SESSIONS_PER_CONNECTION
     */
    public int getCachedSessionsPerConnection(Map<ConfigurationOption, Object> map)
    {
        // The raw map value and the option default go to the inherited convertToInt, which decides
        // how strings or other types become an int.
        return convertToInt(map.get(JMSDomainOptions.CACHED_SESSIONS_PER_CONNECTION),
                        (Integer)JMSDomainOptions.CACHED_SESSIONS_PER_CONNECTION.getDefaultValue());
    }

    /**
     * Get the number of message producers to cache per session
     */
    public int getCachedMessageProducersPerSession(Map<ConfigurationOption, Object> map)
    {
        return convertToInt(map.get(JMSDomainOptions.CACHED_MESSAGE_PRODUCERS_PER_SESSION),
                        (Integer)JMSDomainOptions.CACHED_MESSAGE_PRODUCERS_PER_SESSION.getDefaultValue());
    }

    /**
     * Reads the minimum output-channel send timeout from end-point options, passing the raw value
     * and its Long default to convertToLong.
     */
    public long getMinimumSendTimeout(Map<ConfigurationOption, Object> map)
    {
        return convertToLong(map.get(JMSEndPointOptions.MINIMUM_OUTPUTCHANNEL_SEND_TIMEOUT),
                            (Long)JMSEndPointOptions.MINIMUM_OUTPUTCHANNEL_SEND_TIMEOUT.getDefaultValue());
    }

    /**
     * Returns the configured DestinationResolver, or the option default when none is set.
     */
    public DestinationResolver getDestinationResolver(Map<ConfigurationOption, Object> map)
    {
        Object param = map.get(JMSEndPointOptions.DESTINATION_RESOLVER);
        DestinationResolver destinationResolver = (DestinationResolver)JMSEndPointOptions.DESTINATION_RESOLVER.getDefaultValue();
        if (param != null)
        {
            // A non-null value of the wrong type fails at once with a clear message, instead of a
            // ClassCastException at the cast below.
            if (!(param instanceof DestinationResolver))
            {
                throw new IllegalArgumentException("The destination resolver specified is not of type DestinationResolver");
            }
            destinationResolver = (DestinationResolver)param;
        }
        return destinationResolver;
    }
    
    
    /*
     * Get all conversion options for this end point
     */
    public Map<ConversionOption, Object> getConversionOptions(EndPoint endPoint)
    {
        // A new HashMap is built on every call. All four keys are put unconditionally, so each one
        // is present in the result whatever getStringProperty returns for it.
        Map<ConversionOption, Object> conversionOptions = new HashMap<ConversionOption, Object>();
        conversionOptions.put(JMSConversionOptions.SET_CORRELATION_ID_AS_BYTES, getStringProperty(JMSEndPointOptions.SET_CORRELATION_ID_AS_BYTES, endPoint.getEndPointOptions()));
        conversionOptions.put(JMSConversionOptions.GET_CORRELATION_ID_AS_BYTES, getStringProperty(JMSEndPointOptions.GET_CORRELATION_ID_AS_BYTES, endPoint.getEndPointOptions()));
        conversionOptions.put(JMSConversionOptions.HEADER_PROPERTY_PREFIX, getStringProperty(JMSEndPointOptions.HEADER_PROPERTY_PREFIX, endPoint.getEndPointOptions()));
        conversionOptions.put(JMSConversionOptions.JMS_HEADER_NAMESPACE, getStringProperty(JMSEndPointOptions.JMS_HEADER_NAMESPACE, endPoint.getEndPointOptions()));      
        return conversionOptions;
    }
}
