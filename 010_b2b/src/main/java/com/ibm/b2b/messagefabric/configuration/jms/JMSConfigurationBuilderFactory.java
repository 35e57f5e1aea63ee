package com.ibm.b2b.messagefabric.configuration.jms;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.msgintfmk.core.configuration.MessageFabricConfigurationBuilderFactory;

/**
 * Creates configuration builders for the JMS Message Interface Framework implementation.
 */
public class JMSConfigurationBuilderFactory implements MessageFabricConfigurationBuilderFactory {

    /**
     * Creates an instance of {@code JMSConfigurationBuilderFactory}
     */
    public JMSConfigurationBuilderFactory(){
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder createConfigurationBuilder() {
        // Each call returns a new, independent builder; nothing is shared between builders.
        return new JMSConfigurationBuilder();
    }
}
