package com.ibm.b2b.messagefabric.statistics.jmx;

import com.ibm.b2b.messagefabric.Channel;

import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Constants used to configure JMX bean naming.
 */
public class Constants {
    
    /** The JMX domain */
    public static final String JMX_DOMAIN = "IBM B2B MessageFabric";
    
    /** A JMX property for a fabric domain */
    public static final String FABRIC_DOMAIN = "FabricDomain";
    
    /** A JMX property for a end point name */
    public static final String ENDPOINT_NAME = "EndPointName";
   
    /** A JMX property for an channel ID */
    public static final String CHANNEL_ID = "ChannelId";
    
    /** A JMX property for a channel type */
    private static final String CHANNEL_TYPE = "ChannelType";

    /**
     * Private constructor for utility class
     */
    private Constants() { }
    
    /** RE to match character illegal for JMX */
    private static final Pattern ILLEGAL_CHAR_PATTERN
    	= Pattern.compile("[,=:\"*?]");;
    	
    /**
     * Construct a JMX name for a end point channel metric set. 
     * 
     * @param domainId the fabric domain ID.
     * @param endPointName the end point name.
     * @param clazz the channel class.
     * @param channelId the channel ID.
     * 
     * @return the JMX name for a end point channel metric set. 
     */
    public static ObjectName channelMXBeanName(String domainId, 
    		String endPointName, 
    		Class<? extends Channel> clazz,
    		String channelId) {

		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put(FABRIC_DOMAIN, quoteAsNecessary(domainId));
		props.put(ENDPOINT_NAME, quoteAsNecessary(endPointName));
		// The simple class name is used unquoted, so two channel classes with the same simple name
		// in different packages produce the same type property.
		props.put(CHANNEL_TYPE, clazz.getSimpleName());
		props.put(CHANNEL_ID, quoteAsNecessary(channelId));
		try {
			return new ObjectName(Constants.JMX_DOMAIN, props);
		} catch (MalformedObjectNameException e) {
			// A malformed name here means the property values could not be made legal, so it is
			// reported as an unchecked state error rather than a checked one.
			throw new IllegalStateException(e);
		}
    }
    
    /**
     * Quotes a value only when it holds a comma, equals sign, colon, double quote, asterisk or
     * question mark, which would otherwise break key-value parsing or make the name a pattern.
     * Plain values stay unquoted. A null value makes the matcher throw.
     */
    private static String quoteAsNecessary(String value) {
    	return ILLEGAL_CHAR_PATTERN.matcher(value).find() ? ObjectName.quote(value) : value;
    }
}
