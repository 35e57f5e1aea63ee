package com.ibm.b2b.messagefabric.jms;

import com.ibm.b2b.messagefabric.ConfigurationOption;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This Enum represents the Message Interface Domain Configuration options.
 * 
 */
public enum JMSDomainOptions implements ConfigurationOption {

	/** 
	 * Number of CLOSED sessions each JMS connection can cache
	 * default value is 100
	 * type is Integer
	 */
	CACHED_SESSIONS_PER_CONNECTION("cachedSessionsPerConnection",100),
	
	/**
	 * Number of CLOSED message producers each session can cache
	 * default value is 100
	 * type is Integer
	 */
	CACHED_MESSAGE_PRODUCERS_PER_SESSION("cachedMessageProducersPerSession",100);

	/**
     * The {@code String} representation of the domain type used when creating configuration properties associated with this domain type.
     */
     public static final String TYPE = "jms.domain";
     
     /**
      * Lookup table keyed by the upper-cased full property name, filled lazily on the first
      * lookup.
      */
     private static final ConcurrentMap<String,JMSDomainOptions> options = new ConcurrentHashMap<String,JMSDomainOptions>();
     

     private String stringRepresentation;
     private Object defaultValue;


     private JMSDomainOptions(String stringRepresentation, Object defaultValue) {
    	 // The stored name carries the full prefix, so "cachedSessionsPerConnection" becomes
    	 // "messagefabric.jms.domain.cachedSessionsPerConnection".
    	 this.stringRepresentation = "messagefabric.jms.domain." + stringRepresentation;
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
     * @return the JMSDomainOptions value associated with the stringRepresentation or null
     */
    public static JMSDomainOptions endPointOption(String stringRepresentation) {
    	// Two threads may both see an empty map and fill it; the puts are identical, so the result
    	// is the same either way.
    	if ( options.isEmpty() ) {
    		for ( JMSDomainOptions option : JMSDomainOptions.values() ) {
    			options.put(option.getStringRepresentation().toUpperCase(), option);
    		}
    	}

        // Matching ignores case, so "MESSAGEFABRIC.JMS.DOMAIN.CACHEDSESSIONSPERCONNECTION" also
        // resolves; a null argument throws NullPointerException.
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
        // Values pass through unchanged; no type conversion is done here.
        return value;
    }



}
