/*
 * Supplies configuration builders, endpoint factories and message providers: ConfigurationBuilder
 * asks it for a per-type delegate builder and for the type list, and the static MessageFabric
 * methods forward their requests to it.
 */
package com.ibm.b2b.messagefabric.configuration;

import com.ibm.b2b.messagefabric.EndPointDomainMappingStrategy;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.MutableEndPointFactory;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;

import java.util.Collection;
import java.util.concurrent.ConcurrentMap;

public interface MessageFabricConfigurationStrategy {
	
	/**
	 * Receives the type name that ConfigurationBuilder resolved from properties and its configured
	 * type.
	 */
	MessageFabricConfigurationBuilder createConfigurationBuilder(String typeStr) throws MessageFabricConfigurationException;
	
	Collection<MessageFabricConfigurationBuilder.ConfigurationType> getConfigurationTypes() throws MessageFabricConfigurationException;
	
	EndPointFactory createEndPointFactory(MessageFabricConfiguration config);
	
	/**
	 * This variant takes a mapping strategy; the next takes a ready map of logical endpoint names
	 * to domain names.
	 */
	MutableEndPointFactory createEndPointFactory(String id, EndPointDomainMappingStrategy strategy, Collection<MessageFabricConfiguration> configurations);
	
	MutableEndPointFactory createEndPointFactory(String id, ConcurrentMap<String, String> logicalEndPointNameToDomainName, Collection<MessageFabricConfiguration> configurations);
	
	MessageProvider createMessageProvider(MessageProviderConfiguration messageProviderConfiguration) throws MessageFabricConfigurationException;
	
	Collection<MessageProviderConfiguration.MessageProviderType> getMessageProviderTypes() throws MessageFabricConfigurationException;


}
