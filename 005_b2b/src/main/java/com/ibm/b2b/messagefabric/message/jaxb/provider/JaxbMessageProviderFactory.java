/*
 * Builds a JaxbMessageProvider from any configuration that is a JaxbMessageProviderConfiguration
 * and refuses every other configuration with MessageFabricConfigurationException. The provides
 * test decides acceptance both for callers and inside createMessageProvider, and
 * getMessageProviderTypes reports the single JAXB type this factory serves.
 */
package com.ibm.b2b.messagefabric.message.jaxb.provider;

import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.jaxb.JaxbMessageProviderConfiguration;
import com.ibm.b2b.msgintfmk.core.configuration.MessageProviderFactory;

import java.util.ArrayList;
import java.util.Collection;

public class JaxbMessageProviderFactory implements MessageProviderFactory{

    @Override
    public MessageProvider createMessageProvider(MessageProviderConfiguration configuration) throws MessageFabricConfigurationException {
        // Passing this check guarantees that the cast below succeeds. A null configuration fails
        // instanceof, so it is rejected here as well.
        if (!provides(configuration))
        {
            throw new MessageFabricConfigurationException("This factory does not provide message providers for  " + configuration);
        }
        return new JaxbMessageProvider((JaxbMessageProviderConfiguration)configuration);
    }

    @Override
    public boolean provides(MessageProviderConfiguration configuration) {
        return configuration instanceof JaxbMessageProviderConfiguration;
    }

    @Override
    public Collection<MessageProviderConfiguration.MessageProviderType> getMessageProviderTypes() {
        // A fresh list is built on every call, so a caller that changes it does not affect later
        // callers.
        Collection<MessageProviderConfiguration.MessageProviderType> list = new ArrayList<MessageProviderConfiguration.MessageProviderType>();
        list.add(JaxbMessageProviderConfiguration.JaxbMessageProviderConfigurationType.JAXB);
        return list;
    }

}
