package com.ibm.b2b.messagefabric.configuration;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.PasswordCredentialCreator;
import com.ibm.b2b.messagefabric.SubscriptionManagementStrategy;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.MessageProvider;

import java.util.Collection;
import java.util.Map;

/**
 * Interface for builders of Endpoint configurations.
 */
public interface MessageFabricConfigurationBuilder {

	/**
	 * A configuration type
	 */
	public interface ConfigurationType {
        /**
         * Property key that ConfigurationBuilder checks to override the chosen configuration type
         * name.
         */
        String CONFIGURATION_TYPE = "messagefabric.configuration.type";
        /**
         * Name of the configuration type
         * 
         * @return the name of the configuration type
         */
        public String name();
    }

    /**
     * Method to create a new {@link MessageFabricConfiguration}.
     * 
     * @return the new configuration
     */
    MessageFabricConfiguration buildConfiguration() throws MessageFabricConfigurationException;

    /**
     * Get the ConfigurationTypes supported by this builder.
     * 
     * @return the configurationTypes
     */
    Collection<ConfigurationType> getConfigurationTypes() throws MessageFabricConfigurationException;

    /**
     * Set the id associated to the <code>MessageFabricConfiguration</code>
     * 
     * @param id the id associated to the configuration
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder id(String id);
    
    /**
     * Set a PasswordCredentialCreator associated to the builder.
     * @param passwordCredentialCreator a PasswordCredentialCreator
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder passwordCredentialCreator(PasswordCredentialCreator passwordCredentialCreator);

    /**
     * Set the message error handler associated to the builder.
     * @param messageErrorHandler a MessageErrorHandler
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder messageErrorHandler(MessageErrorHandler messageErrorHandler);

    /**
     * Set the configuration property map associated to the builder.
     * @param configurationProperties a configuration property map
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder configurationProperties(Map<Object, Object> configurationProperties);

    /**
     * Set the configuration type associated to the builder.
     * @param configurationType a configuration type
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder configurationType(MessageFabricConfigurationBuilder.ConfigurationType configurationType);

    /**
     * Set the {@LogicalToPhysicalMappingStrategy} associated to the builder.
     * @param logicalToPhysicalMappingStrategy a LogicalEndPoint to physical EndPoint mapping strategy
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder logicalToPhysicalMappingStrategy(LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy);
    
    /**
     * Set the {@link SubscriptionManagementStrategy} associated to the builder.
     * @param subscriptionManagementStrategy the strategy that manages subscriptions
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder subscriptionManagementStrategy(SubscriptionManagementStrategy subscriptionManagementStrategy);
    
    /**
     * Set the {@link EndPointConfigurationStrategy} associated to the builder.
     * @param endPointConfigurationStrategy the configuration strategy that injects the configuration in to the endpoint
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder endPointConfigurationStrategy(EndPointConfigurationStrategy endPointConfigurationStrategy);
    
    /**
     * Add a new {@link MessageProvider} 
     * @param messageProvider a MessageProvider
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder addMessageProvider(MessageProvider messageProvider);
    
    /**
     * Add a new {@link ChannelFilter} 
     * @param channelFilter a ChannelFilter
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder addChannelFilter(ChannelFilter channelFilter);


    
    /**
     * Set the {@link MessageFabricConfigurationContext} 
     * @param context a MessageFabricConfigurationContext
     * @return an instance of the builder
     */
    MessageFabricConfigurationBuilder context(MessageFabricConfigurationContext context);
    
}
