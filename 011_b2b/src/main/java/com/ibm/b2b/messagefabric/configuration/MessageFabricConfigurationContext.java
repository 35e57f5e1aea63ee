package com.ibm.b2b.messagefabric.configuration;

import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.PasswordCredentialCreator;
import com.ibm.b2b.messagefabric.SubscriptionManagementStrategy;

import java.util.Map;

/**
 * Interface describing the context of the MessageFabricConfigurationBuilder
 */
public interface MessageFabricConfigurationContext {

    /**
     * Get the LogicalToPhysicalMappingStrategy that is assigned to this MessageFabricConfigurationBuilder context
     * 
     * @return a LogicalToPhysicalMappingStrategy
     */
    LogicalToPhysicalMappingStrategy getLogicalToPhysicalMappingStrategy();

    /**
     * Set the LogicalToPhysicalMappingStrategy to this MessageFabricConfigurationBuilder context
     * @param logicalToPhysicalMappingStrategy a LogicalToPhysicalMappingStrategy
     */
    void setLogicalToPhysicalMappingStrategy(LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy);
    
    /**
     * Get the {@link EndPointConfigurationStrategy} assigned to this EndPointConfigurationStrategy context
     * 
     * @return a EndPointConfigurationStrategy
     */
    EndPointConfigurationStrategy getEndPointConfigurationStrategy();

    /**
     * Set the EndPointConfigurationStrategy to this EndPointConfigurationStrategy context
     * @param endPointConfigurationStrategy a EndPointConfigurationStrategy
     */
    void setEndPointConfigurationStrategy(EndPointConfigurationStrategy endPointConfigurationStrategy);
    
	 /**
	 * Get the {@link PasswordCredentialCreator} assigned to the ConfigurationBuilder
	 * 
	 * @return the <code>PasswordCredentialCreator</code>
	 */
	PasswordCredentialCreator getPasswordCredentialCreator();
	  
	/**
	 * Set the {@link PasswordCredentialCreator} to the ConfigurationBuilder
	 * @param passwordCredentialCreator
	 */
	void setPasswordCredentialCreator(PasswordCredentialCreator passwordCredentialCreator);
	  
     /**
     * Get the MessageErrorHandler assigned to this MessageFabricConfigurationBuilder context
     * 
     * @return the MessageErrorHandler
     */
    MessageErrorHandler getMessageErrorHandler();

    /**
     * Set the MessageErrorHandler to this MessageFabricConfigurationBuilder context
     * @param messageErrorHandler the MessageErrorHandler
     */
    void setMessageErrorHandler(MessageErrorHandler messageErrorHandler);
    
    /**
     * Returns the configuration type assigned to this ConfigurationBuilder; ConfigurationBuilder
     * uses its name in place of the default type when it is not null.
     */
    MessageFabricConfigurationBuilder.ConfigurationType getConfigurationType();
    /**
     * Set the configuration type 
     * @param configurationType a configuration type
     */
    void setConfigurationType(MessageFabricConfigurationBuilder.ConfigurationType configurationType);
    

    /**
     * Get the configuration property map assigned to this ConfigurationBuilder
     * 
     * @return the configurationProperties
     */
    Map<Object, Object> getConfigurationProperties();

    /**
     * Set the configuration property map to be assigned to the ConfigurationBuilder
     * @param configurationProperties a configuration property map
     */
    void setConfigurationProperties(Map<Object, Object> configurationProperties);
    
    /**
     * Set the {@link SubscriptionManagementStrategy} to this ConfigurationBuilder 
     * @param subscriptionManagementStrategy the configured <code>SubscriptionManagementStrategy</code> instance
     */
    void setSubscriptionManagementStrategy(SubscriptionManagementStrategy subscriptionManagementStrategy);
    
    /**
     * Get the Subscription Management Strategy associated to this ConfigurationBuilder
     * @return the SubscriptionManagementStrategy
     */
    SubscriptionManagementStrategy getSubscriptionManagementStrategy();
    
    /**
     * Get the Id associated to this ConfigurationBuilder
     * @return the id
     */
    String getId();
    
    /**
     * Set the Id to this ConfigurationBuilder 
     * @param id String
     */
    void setId(String id);

 
}
