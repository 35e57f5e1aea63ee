/*
 * Builds a JMS message-fabric configuration that talks to IBM MQ through the MQ JMS client.
 * doBuildConfiguration joins the inherited id, error handler, mapping and endpoint strategies with
 * a credential read from the user id and password keys and with a connection factory that
 * buildConnectionFactory makes from the same configuration properties. That factory wraps each
 * connection it creates in a ConnectionProxy, which retries session and consumer creation while MQ
 * reconnects. Option strings are looked up first as generic JMS options and then as MQ endpoint
 * options by the nested processor.
 */
package com.ibm.b2b.messagefabric.configuration.jms.webspheremq;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.configuration.jms.JMSConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.configuration.jms.webspheremq.impl.ConnectionProxy;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.jms.webspheremq.WebsphereMQConfigurationConstants;
import com.ibm.b2b.messagefabric.jms.webspheremq.WebsphereMQEndPointOptions;
import com.ibm.b2b.messagefabric.jms.webspheremq.impl.WebsphereMQConfigurationOptionsUtil;
import com.ibm.b2b.msgintfmk.core.PropertyUtil;
import com.ibm.b2b.msgintfmk.core.configuration.AbstractMessageFabricConfigurationBuilder;
import com.ibm.b2b.msgintfmk.core.configuration.PropertyBuilder;
import com.ibm.b2b.msgintfmk.jms.JMSMessageFabricConfiguration;
import com.ibm.msg.client.jms.JmsConnectionFactory;
import com.ibm.msg.client.jms.JmsFactoryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

public class WebsphereMQConfigurationBuilder extends AbstractMessageFabricConfigurationBuilder {
    private final static Logger LOG = Logger.getLogger(WebsphereMQConfigurationBuilder.class.getName(),
            "com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");
    
	/** Wait 10 seconds between attempts to reconnect to a failed provider. */
    private final static int RECONNECT_INTERVAL = 10;
    private PropertyUtil propertyUtil = new PropertyUtil();
    
    
    public WebsphereMQConfigurationBuilder() {
        super();
    }

    /**
     * The options map, this builder and a new options util are passed into the returned
     * configuration. The connection factory and credential are both derived from
     * getConfigurationProperties(), so those properties must be set before this runs.
     */
    public MessageFabricConfiguration doBuildConfiguration(Map<ConfigurationOption, Object> configurationOptions)
            throws MessageFabricConfigurationException {

        WebsphereMQConfigurationOptionsUtil configurationOptionsUtil = new WebsphereMQConfigurationOptionsUtil();
        final JMSMessageFabricConfiguration configuration = new JMSMessageFabricConfiguration(
                getId(), 
                getMessageErrorHandler(), 
                buildConnectionFactory(getConfigurationProperties()), 
                retrievePasswordCredential(getPasswordCredentialCreator(), getConfigurationProperties(), 
                        WebsphereMQConfigurationConstants.USERID, 
                        WebsphereMQConfigurationConstants.PASSWORD),
                getLogicalToPhysicalMappingStrategy(), 
                getEndPointConfigurationStrategy(), 
                configurationOptions, 
                this,
                configurationOptionsUtil);

        return configuration;

    }

    @Override
    public List<MessageFabricConfigurationBuilder.ConfigurationType> getConfigurationTypes() {
        // Arrays.asList gives a fixed-size list typed to the MQ enum. Copying it into a new
        // ArrayList widens the element type to ConfigurationType and returns a list the caller can
        // modify.
        List<WebsphereMQConfigurationConstants.WebsphereMQConfigurationType> types = Arrays.<WebsphereMQConfigurationConstants.WebsphereMQConfigurationType>asList(WebsphereMQConfigurationConstants.WebsphereMQConfigurationType.values());
        return new ArrayList<MessageFabricConfigurationBuilder.ConfigurationType>(types);
    }


    /**
     * Resolves the provider, creates the MQ factory, fills in reconnect defaults and client mode,
     * then returns a plain ConnectionFactory that hands out proxied connections. A JMSException
     * from any step becomes a MessageFabricConfigurationException.
     */
    private ConnectionFactory buildConnectionFactory(Map<Object, Object> properties)
            throws MessageFabricConfigurationException {
        
        try {
            // The provider name comes from the properties, with environment and system overrides
            // applied as ENV_OVERRIDES_SYSTEM says. It falls back to "com.ibm.msg.client.wmq" when
            // no value is found, and is then passed to JmsFactoryFactory.getInstance.
            String property = propertyUtil.override(WebsphereMQConfigurationConstants.PROVIDER,
                    "com.ibm.msg.client.wmq", 
                    PropertyUtil.OverrideType.ENV_OVERRIDES_SYSTEM, 
                    properties);
            JmsFactoryFactory ff = JmsFactoryFactory.getInstance(property);
            final JmsConnectionFactory cf = ff.createConnectionFactory();
            
            // Only this filtered map is changed below and applied to the factory. The original
            // properties are used just for the log line.
            Map<Object, Object> configuredProperties = PropertyBuilder.build(WebsphereMQConfigurationConstants.CONFIGURATION_PREFIX, properties);
            
            // Logs only the key names, never the values, so a configured password does not appear
            // in the log.
            if (LOG.isLoggable(Level.FINE)){
                LOG.fine("Websphere MQ configuration: " + properties.keySet());
            }

            Object reconnect = configuredProperties.get("XMSC_WMQ_CLIENT_RECONNECT_OPTIONS");
            // Defaults are applied only when no reconnect option is configured. A configured
            // option keeps whatever timeout is configured with it, or none at all.
            if (reconnect == null) {
                // enable client auto-reconnect with no time limit
                configuredProperties.put("XMSC_WMQ_CLIENT_RECONNECT_OPTIONS", new Integer(16777216));
                // Integer.MAX_VALUE seconds lets ConnectionProxy pass its check that the timeout
                // is at least RECONNECT_INTERVAL (10).
                configuredProperties.put("XMSC_WMQ_CLIENT_RECONNECT_TIMEOUT", new Integer(Integer.MAX_VALUE));
            }
            // client connection mode
            cf.setIntProperty("XMSC_WMQ_CONNECTION_MODE", 1);

            
            //if the property is missing but the socket factory is provided, something is wrong
            if (!configuredProperties.containsKey("XMSC_WMQ_SSL_CIPHER_SUITE")) {
                // Keeps the batch from carrying a socket factory unless a cipher suite is
                // configured with it.
                configuredProperties.remove("XMSC_WMQ_SSL_SOCKET_FACTORY");
            }
            // Applies every remaining property in one call after the defaults and removals above,
            // so those changes reach the factory.
            cf.setBatchProperties(configuredProperties);

            // Each connection, with or without credentials, is wrapped with the shared MQ factory
            // so the proxy can read its reconnect settings.
            return new ConnectionFactory() {
                @Override
                public Connection createConnection(String username, String password) throws JMSException {
                    return new ConnectionProxy(cf.createConnection(username, password), cf, RECONNECT_INTERVAL);
                }
                @Override
                public Connection createConnection() throws JMSException {
                    return new ConnectionProxy(cf.createConnection(), cf, RECONNECT_INTERVAL);
                }
            };
        } catch (JMSException e) {
            throw new MessageFabricConfigurationException(e);
        }
    }
    
    protected ConfigurationOptionProcessor getConfigurationOptionProcessor() {
        // The processor is wrapped around a new JMS processor built for this builder's id.
        return new WebsphereMQConfigurationOptionProcessor(new JMSConfigurationOptionProcessor(getId()));
    }
    
    /**
     * Adds the MQ endpoint options to the JMS processor's options and delegates the endpoint
     * domain type and id to it unchanged.
     */
    private static class WebsphereMQConfigurationOptionProcessor implements ConfigurationOptionProcessor {
        
        private JMSConfigurationOptionProcessor jmsProcessor;
        
        public WebsphereMQConfigurationOptionProcessor(JMSConfigurationOptionProcessor jmsProcessor) {
            if (jmsProcessor == null) {
                throw new IllegalArgumentException("The jmsProcessor cannot be null");
            }
            this.jmsProcessor = jmsProcessor;
        }
        
        @Override
        public ConfigurationOption retrieveOption(String stringRepresentation, Object value) {
            
            // JMS options take precedence. A string known to both sets resolves to the JMS option.
            ConfigurationOption option = this.jmsProcessor.retrieveOption(stringRepresentation, value);

            if (option == null) {

                // Reached only when the JMS processor returns null. Whatever toEnum returns,
                // possibly null, is passed to the caller.
                option = WebsphereMQEndPointOptions.toEnum(stringRepresentation);               
            }
            
            return option;
            
        }
       
        @Override
        public String getEndPointDomainType() {
            
            return this.jmsProcessor.getEndPointDomainType();
        }
        
        @Override
        public String getEndPointDomainId() {
            return this.jmsProcessor.getEndPointDomainId();
        }
        
    }
}
