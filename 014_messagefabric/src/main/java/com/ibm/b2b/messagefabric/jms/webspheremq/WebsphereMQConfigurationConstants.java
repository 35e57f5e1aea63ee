/*
 * Defines the configuration property keys for a WebSphere MQ JMS connection, each built by
 * appending a setting name to one shared prefix.
 */
package com.ibm.b2b.messagefabric.jms.webspheremq;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.jms.JMSConfigurationConstants;

public class WebsphereMQConfigurationConstants {

	/**
	 * Both enum names are lowercased, so the prefix resolves to "messagefabric.jms.webspheremq.".
	 */
	public static final String CONFIGURATION_PREFIX             = "messagefabric." + JMSConfigurationConstants.JMSConfigurationType.JMS.name().toLowerCase() + "." + WebsphereMQConfigurationType.WEBSPHEREMQ.name().toLowerCase()+ ".";

	public static final String USERID                           = CONFIGURATION_PREFIX + "userid";
	public static final String PASSWORD                         = CONFIGURATION_PREFIX + "password";
	/**
	 * The suffixes keep their upper-case form after the lowercased prefix, giving keys such as
	 * "messagefabric.jms.webspheremq.XMSC_WMQ_HOST_NAME".
	 */
	public static final String WMQ_HOST_NAME                    = CONFIGURATION_PREFIX + "XMSC_WMQ_HOST_NAME";
	public static final String WMQ_PORT                         = CONFIGURATION_PREFIX + "XMSC_WMQ_PORT";
	public static final String WMQ_CONNECTION_NAME_LIST         = CONFIGURATION_PREFIX + "XMSC_WMQ_CONNECTION_NAME_LIST";
	public static final String WMQ_CHANNEL                      = CONFIGURATION_PREFIX + "XMSC_WMQ_CHANNEL";
	public static final String WMQ_QUEUE_MANAGER                = CONFIGURATION_PREFIX + "XMSC_WMQ_QUEUE_MANAGER";
	public static final String PROVIDER                         = CONFIGURATION_PREFIX + "provider";

	/**
	 * The constant's name feeds CONFIGURATION_PREFIX, so renaming WEBSPHEREMQ changes every key
	 * above.
	 */
	public enum WebsphereMQConfigurationType implements MessageFabricConfigurationBuilder.ConfigurationType {
		WEBSPHEREMQ;
	}

}
