package com.ibm.b2b.messagefabric.message;

import com.ibm.b2b.messagefabric.Message;

/**
 * Configuration for a {@link MessageProvider}.
 */
public interface MessageProviderConfiguration {
    
    /**
     * Types of message providers that can be handled by the message provider 
     * which is built from a configuration.
     */
    public interface MessageProviderType { String name(); };
    
    
    /**
     * Gets the ID of the message provider built from the configuration.
     * 
     * @return the message provider ID
     */
    String getId();


    /**
     * Gets the message provider type of this configuration.
     * @return the message provider type
     */
    MessageProviderType getMessageProviderType();

    /**
     * Checks to see whether the message can be handled by this message provider.
     * @param message the message
     * @return true if the message is handled
     */
    boolean handles(Message<?> message);
}
