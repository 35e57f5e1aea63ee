/*
 * Property keys for the ActiveMQ fabric. The prefix is built from lowercased enum names, giving
 * "messagefabric.jms.activemq.", which yields keys such as "messagefabric.jms.activemq.url".
 */
package com.ibm.b2b.messagefabric.jms.activemq;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.jms.JMSConfigurationConstants;

public class ActiveMQConfigurationConstants {
    
    public static final String  CONFIGURATION_PREFIX             = "messagefabric." + JMSConfigurationConstants.JMSConfigurationType.JMS.name().toLowerCase() +
                                                                 "." + ActiveMQConfigurationType.ACTIVEMQ.name().toLowerCase() + ".";
    
    public static final String  URL                 = ActiveMQConfigurationConstants.CONFIGURATION_PREFIX + "url";
    public static final String  USERID             = ActiveMQConfigurationConstants.CONFIGURATION_PREFIX + "userid";
    public static final String  PASSWORD             = ActiveMQConfigurationConstants.CONFIGURATION_PREFIX + "password";
    
    /**
     * The single constant names the ActiveMQ type, and its lowercased name forms the "activemq"
     * segment of every key.
     */
    public enum ActiveMQConfigurationType implements MessageFabricConfigurationBuilder.ConfigurationType {
        ACTIVEMQ
    }


   
}
