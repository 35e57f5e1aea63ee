package com.ibm.b2b.messagefabric.jms;

import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.EndPointOption;
import com.ibm.b2b.messagefabric.jms.impl.NullDestinationResolver;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This Enum represents the Message Interface JMS Configuration options.
 */
public enum JMSEndPointOptions implements EndPointOption {

    /**
     * type is {@code com.ibm.b2b.messagefabric.DestinationType}<br/>
     * default value is {@code DestinationType.POINT_TO_POINT}<br/>
     */
    JMS_DESTINATION_TYPE("jmsDestinationType",DestinationType.POINT_TO_POINT),

    /**
     * Indicates whether resources, {@code Session(s)}, {@code MessageConsumer(s)},
     * and {@code MessageProducer(s)} are cached in the Message Fabric Input Channel.
     * defaults to false
     * type is Boolean
     */
    CACHE_RESOURCES_IN_INPUT_CHANNEL("cacheResourcesInInputChannel", Boolean.FALSE),
    
    /**
     * Indicates whether resources, {@code Session(s)}, {@code MessageConsumer(s)},
     * and {@code MessageProducer(s)} are cached in the Message Fabric Output Channel.
     * defaults to false
     * type is Boolean
     */
    CACHE_RESOURCES_IN_OUTPUT_CHANNEL("cacheResourcesInOutputChannel", Boolean.FALSE),
    
    /**
     * If set to true, the {@code Destination} is cached on the Channel
     * default value is {@code Boolean.TRUE}
     * type is Boolean
     */
    CACHE_DESTINATION_IN_CHANNEL("cacheDestinationInChannel",Boolean.TRUE),
        
    /**
     * Indicates whether the {@code MessageConsumer} is created during the creation of a 
     * {@code MessageFabricReceiveEndPoint}.
     * default value is false
     * type is Boolean
     */
    CACHE_CONSUMER_ON_CHANNEL_CREATION("cacheConsumerOnChannelCreation", Boolean.FALSE),

    /**
     * The minimum timeout value for send operations in the Message Fabric Output Channel.
     * default value is 100 milliseconds
     * type is Long
     */
    MINIMUM_OUTPUTCHANNEL_SEND_TIMEOUT("minimumOutputChannelSendTimeout", new Long(100)),

    /**
     * The {@code DestinationResolver} used to specialize lookup logic.  For instance,
     * you may use a different method or API to obtain the {@code Destination} JMS object
     * default value is a {@code NullDestinationResolver}
     */
    DESTINATION_RESOLVER("destinationResolver", new NullDestinationResolver()),
    
    /**
     * The getCorrelationIdAsBytes property sets JMSMessage.getCorrelationIdAsBytes
     * type is boolean
     */
    GET_CORRELATION_ID_AS_BYTES ("getCorrelationIdAsBytes", null),
    
    /**
     * The setCorrelationIdAsBytes property sets JMSMessage.setCorrelationIdAsBytes
     * type is boolean
     */
    SET_CORRELATION_ID_AS_BYTES ("setCorrelationIdAsBytes", null),
    
    /**
     * The JMS Header Namespace Property
     *  type is String
     *  default value is {@code JMS_NAMESPACE}
     */
    JMS_HEADER_NAMESPACE("jmsHeaderNamespace", "JMS_NAMESPACE"),
    
    /**
     * The {@code Message} Header Property Prefix
     * type is String
     * default value is {@code MESSAGEFABRIC_}
     */
    HEADER_PROPERTY_PREFIX("headerPropertyPrefix", "MESSAGEFABRIC_"),


    /**
     * The Delivery Mode Persistent/Non-Persistent
     * type is Boolean
     * default value is {@code Boolean.TRUE}
     */
    PERSISTENT_DELIVERY("persistentDelivery", Boolean.TRUE),

    /**
     * The number of threads used to check for timeouts in the Output Channel
     * default value is 1 thread
     * type is Integer
     */
    OUTPUTCHANNEL_TIMEOUT_THREADS("outputChannelTimeoutThreads", new Integer(1)),
    
    /**
     * Indicates whether automatic commits should be made (regardless of whether control is invoked).
     * type is boolean
     * default value is {@code Boolean.FALSE}
     */
    TRANSACTED_SESSION_AUTOCOMMIT("transactedSessionAutocommit", Boolean.FALSE),
    
    /**
     * The message selector parameter
     *  type is String
     *  
     */
    MESSAGE_SELECTOR("messageSelector", null);

    /**
     * The String representation of the {@code JMSEndPointOptions} domain type
     */
    public static final String TYPE = "jms.endpoint";

    /**
     * Lookup table keyed by the upper-cased full property name, filled lazily on the first lookup.
     */
    private static final ConcurrentMap<String,JMSEndPointOptions> options = new ConcurrentHashMap<String,JMSEndPointOptions>();


    private String stringRepresentation;
    private Object defaultValue;

    JMSEndPointOptions(String stringRepresentation, Object defaultValue) {
        if ( stringRepresentation == null ) { throw new IllegalArgumentException("The stringRepresentation cannot be null"); }
        
        // The full name is built here, for example "persistentDelivery" becomes
        // "messagefabric.jms.endpoint.persistentDelivery"; toEnum expects this full form, not the
        // short name.
        this.stringRepresentation = "messagefabric.jms.endpoint." + stringRepresentation;
        this.defaultValue = defaultValue;
    }

    /**
     *
     * @return the String representation of this enum value
     */
    public String toString() {
        return stringRepresentation;
    }

    /**
     *
     * @return the String representation of this enum value
     */
    @Override
    public String getStringRepresentation() {
        return stringRepresentation;

    }

    /**
     * @param stringRepresentation
     * @return the JMSEndPointOptions value associated with the stringRepresentation or null
     */
    public static JMSEndPointOptions toEnum(String stringRepresentation) {
        // Concurrent first calls may fill the map more than once with identical entries, which is
        // harmless.
        if ( options.isEmpty() ) {
            for ( JMSEndPointOptions option : JMSEndPointOptions.values() ) {
                options.put(option.getStringRepresentation().toUpperCase(), option);
            }
        }

        // Case-insensitive match on the full name; returns null when nothing matches, and a null
        // argument throws NullPointerException.
        return options.get(stringRepresentation.toUpperCase());
    }

    /**
     *
     * @return the {@code defaultValue}
     */
    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object valueOf(Object value) {
        // The configured value is returned as is, so callers must already supply the documented
        // type.
        return value;
    }

}
