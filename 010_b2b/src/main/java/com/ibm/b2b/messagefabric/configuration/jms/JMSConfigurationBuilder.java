package com.ibm.b2b.messagefabric.configuration.jms;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.jms.JMSConfigurationConstants;
import com.ibm.b2b.msgintfmk.core.configuration.AbstractMessageFabricConfigurationBuilder;
import com.ibm.b2b.msgintfmk.jms.JMSConfigurationOptionsUtil;
import com.ibm.b2b.msgintfmk.jms.JMSMessageFabricConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.jms.ConnectionFactory;

/**
 * JMS implementation of the {@code AbstractMessageFabricConfigurationBuilder}
 */
public class JMSConfigurationBuilder extends AbstractMessageFabricConfigurationBuilder {


    /**
     * {@inheritDoc}
     */
    @Override
    public List<MessageFabricConfigurationBuilder.ConfigurationType> getConfigurationTypes() {
        // The JMS enum values are copied into a new mutable list so the caller gets a list it can
        // change, typed as the wider ConfigurationType.
        List<JMSConfigurationConstants.JMSConfigurationType> types = Arrays.asList(JMSConfigurationConstants.JMSConfigurationType.values());
        return new ArrayList<>(types);
    }


    /**
     * Creates the JMSConfiguration and resolves as much as is possible to concrete primitives and objects
     * @param configurationOptions - All of the configuration options for all domain types
     * @return a JMSConfiguration object containing the fully resolved configuration of 
     * the JMS related configurationOptions
     * @throws MessageFabricConfigurationException if the ConnectionFactory is not defined
     */
    @Override
    protected MessageFabricConfiguration doBuildConfiguration(Map<ConfigurationOption,Object> configurationOptions) throws MessageFabricConfigurationException {

        // fail fast, if a ConnectionFactory is not defined then an exception will be thrown
        ConnectionFactory factory = (ConnectionFactory) getConfigurationProperties().get(JMSConfigurationConstants.FACTORY);
        // The factory is read from the builder's own configuration properties, not from the
        // configurationOptions argument, so a missing factory fails before any other part is
        // built.
        if (factory == null) {
            throw new MessageFabricConfigurationException("Required parameter "+JMSConfigurationConstants.FACTORY+" is missing.");
        }

        JMSConfigurationOptionsUtil configurationOptionsUtil = new JMSConfigurationOptionsUtil();
        
        // The password credential is looked up from the USERID and PASSWORD properties; this
        // builder is passed in as well as the options map.
        JMSMessageFabricConfiguration configuration = new JMSMessageFabricConfiguration(getId(), 
                getMessageErrorHandler(), factory, retrievePasswordCredential(getPasswordCredentialCreator(),getConfigurationProperties(),JMSConfigurationConstants.USERID,JMSConfigurationConstants.PASSWORD),  
                getLogicalToPhysicalMappingStrategy(), getEndPointConfigurationStrategy(), configurationOptions, this, configurationOptionsUtil);
        
        return configuration;
    }



    /**
     * {@inheritDoc}
     */
    @Override
    protected ConfigurationOptionProcessor getConfigurationOptionProcessor() {
        // A new processor is made on each call, bound to this builder's id; a blank id makes its
        // constructor throw.
        return new JMSConfigurationOptionProcessor(getId());
    }
}
