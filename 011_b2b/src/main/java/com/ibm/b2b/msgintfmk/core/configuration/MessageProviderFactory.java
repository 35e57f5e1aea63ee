/*
 * Declares a factory for message providers: it reports which provider types it serves, tells
 * whether it can handle a given provider configuration, and creates a provider from one, or fails
 * with MessageFabricConfigurationException.
 */
package com.ibm.b2b.msgintfmk.core.configuration;

import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;

import java.util.Collection;

public interface MessageProviderFactory {

    MessageProvider createMessageProvider(MessageProviderConfiguration configuration) throws MessageFabricConfigurationException;

    boolean provides(MessageProviderConfiguration configuration);

    Collection<MessageProviderConfiguration.MessageProviderType> getMessageProviderTypes();

}
