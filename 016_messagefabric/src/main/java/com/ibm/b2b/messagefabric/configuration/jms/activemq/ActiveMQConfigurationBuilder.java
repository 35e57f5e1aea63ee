/*
 * Builds the ActiveMQ variant of the JMS message fabric configuration. doBuildConfiguration joins
 * the inherited id, error handler, mapping and endpoint strategies with an ActiveMQ connection
 * factory and a password credential, both drawn from the configuration properties. The broker URL
 * comes from the prefixed url key, then a legacy key, then an in-VM default. Supported types come
 * from the ActiveMQ enum, and option processing goes to a JMS processor bound to this builder's
 * id.
 */
package com.ibm.b2b.messagefabric.configuration.jms.activemq;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.configuration.jms.JMSConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.jms.activemq.ActiveMQConfigurationConstants;
import com.ibm.b2b.msgintfmk.core.PropertyUtil;
import com.ibm.b2b.msgintfmk.core.configuration.AbstractMessageFabricConfigurationBuilder;
import com.ibm.b2b.msgintfmk.jms.JMSConfigurationOptionsUtil;
import com.ibm.b2b.msgintfmk.jms.JMSMessageFabricConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.ConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;

public class ActiveMQConfigurationBuilder extends AbstractMessageFabricConfigurationBuilder {

    private static final Logger LOG = Logger.getLogger(ActiveMQConfigurationBuilder.class.getName(),
            "com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");
    /**
     * Last-resort URL for ActiveMQ's in-VM transport: a non-persistent embedded broker with
     * marshalling off and a queue prefetch of 1, so each consumer holds at most one undelivered
     * message.
     */
    private static final String DEFAULT_BROKER_URL = "vm://broker1?marshal=false&broker.persistent=false&jms.prefetchPolicy.queuePrefetch=1";
    /**
     * Read only when the prefixed url key resolves to null.
     */
    private static final String LEGACY_AMQ_URL = "activemq.broker.url";

    private final PropertyUtil propertyUtil = new PropertyUtil();

    /**
     * Builds a MessageFabric {@link JMSMessageFabricConfiguration} using the configuration options and default properties
     * 
     */
    public MessageFabricConfiguration doBuildConfiguration(Map<ConfigurationOption, Object> configurationOptions) throws MessageFabricConfigurationException {
        JMSConfigurationOptionsUtil configurationOptionsUtil = new JMSConfigurationOptionsUtil();

        // The builder itself and a fresh options util are handed in alongside the options map. The
        // credential is resolved from the prefixed userid and password keys, separately from the
        // connection factory.
        JMSMessageFabricConfiguration configuration = new JMSMessageFabricConfiguration(getId(), getMessageErrorHandler(),
                buildConnectionFactory(getConfigurationProperties()),
                retrievePasswordCredential(getPasswordCredentialCreator(), getConfigurationProperties(),
                        ActiveMQConfigurationConstants.USERID, ActiveMQConfigurationConstants.PASSWORD),
                getLogicalToPhysicalMappingStrategy(), getEndPointConfigurationStrategy(), configurationOptions, this, configurationOptionsUtil);
        return configuration;
    }

    @Override
    public List<MessageFabricConfigurationBuilder.ConfigurationType> getConfigurationTypes() {
        // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList typed with
        // the wider ConfigurationType interface.
        List<ActiveMQConfigurationConstants.ActiveMQConfigurationType> result = Arrays.asList(ActiveMQConfigurationConstants.ActiveMQConfigurationType.values());
        return new ArrayList<MessageFabricConfigurationBuilder.ConfigurationType>(result);
    }

    private ConnectionFactory buildConnectionFactory(Map<Object, Object> configurationProperties) {

        // Looks up messagefabric.jms.activemq.url with environment values taking precedence over
        // system ones. This overload takes no default, so it can yield null.
        String brokerUrl = propertyUtil.override(ActiveMQConfigurationConstants.URL, PropertyUtil.OverrideType.ENV_OVERRIDES_SYSTEM,
                configurationProperties);

        // If property is not defined - fall back to the legacy property
        if (brokerUrl == null) {
            // This overload takes a default, so brokerUrl ends as the legacy value or
            // DEFAULT_BROKER_URL.
            brokerUrl = propertyUtil.override(LEGACY_AMQ_URL, DEFAULT_BROKER_URL, PropertyUtil.OverrideType.ENV_OVERRIDES_SYSTEM, configurationProperties);
        }
        // The level check skips building the log string when FINE is disabled.
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Active MQ configuration: " + brokerUrl);
        }

        // The factory gets only the URL; the credentials travel separately in the configuration.
        return new ActiveMQConnectionFactory(brokerUrl);

    }

    protected ConfigurationOptionProcessor getConfigurationOptionProcessor() {
        // A new processor is built on each call with the id current at that moment.
        return new JMSConfigurationOptionProcessor(getId());
    }

}
