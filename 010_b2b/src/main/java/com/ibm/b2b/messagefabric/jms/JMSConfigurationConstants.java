package com.ibm.b2b.messagefabric.jms;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;

/**
 * JMS specific configuration properties and the types to obtain them.
 */
public class JMSConfigurationConstants {

    /**
     * The enumeration of JMS configuration types, {@code ConfigurationType}
     */
    public static enum JMSConfigurationType implements MessageFabricConfigurationBuilder.ConfigurationType {

        /** The JMS message interface configuration type */
        JMS;

    }

    /**
     * The JMS configuration prefix - {@code messagefabric.jms.jms.}
     */
    public static final String CONFIGURATION_PREFIX = "messagefabric." + JMSConfigurationType.JMS.name().toLowerCase() + "." + "jms" + ".";
    
    /**
     * The {@code ConnectionFactory} property - {@code messagefabric.jms.jms.factory}
     */
    public static final String FACTORY = CONFIGURATION_PREFIX + "factory";

    /**
     * The userId used to establish a JMS {@code Connection} - {@code messagefabric.jms.jms.userid}
     */
    public static final String USERID = CONFIGURATION_PREFIX + "userid";

    /**
     * The password used to establish a JMS {@code Connection} - {@code messagefabric.jms.jms.password}
     */
    public static final String PASSWORD = CONFIGURATION_PREFIX + "password";



}
