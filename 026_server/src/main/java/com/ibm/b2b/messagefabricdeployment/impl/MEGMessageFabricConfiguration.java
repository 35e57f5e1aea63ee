package com.ibm.b2b.messagefabricdeployment.impl;

import com.ibm.b2b.apiint.messagedefinitions.MessageDefinitionsConfiguration;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.configuration.MessageFabric;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.messagefabric.message.jaxb.provider.JaxbMessageProvider;

import java.util.Map;

/**
 * The message fabric of the product: an endpoint factory over the configured transport, with the
 * product's JAXB messages.
 */
public class MEGMessageFabricConfiguration {

	private final EndPointFactory endPointFactory;

	private final MessageFactory messageFactory;

	/**
	 * @param fabricProperties the fabric's configuration properties, such as
	 *            messagefabric.configuration.type and its transport's settings
	 */
	public MEGMessageFabricConfiguration(Map<Object, Object> fabricProperties) throws MessageFabricConfigurationException {
		JaxbMessageProvider messageProvider = new JaxbMessageProvider(new MessageDefinitionsConfiguration());
		MessageFabricConfiguration configuration = MessageFabric.newConfigurationBuilder().addMessageProvider(messageProvider)
				.configurationProperties(fabricProperties).buildConfiguration();
		this.endPointFactory = MessageFabric.newConfiguredEndPointFactory(configuration);
		this.messageFactory = messageProvider.getMessageFactory();
	}

	public EndPointFactory getEndPointFactory() {
		return endPointFactory;
	}

	public MessageFactory getMessageFactory() {
		return messageFactory;
	}
}
