package com.ibm.b2b.messagefabric.message;

import java.util.Collection;

/**
 * Wrapper for a message factory and message type conversion service.
 */
public interface MessageProvider {
    
    /**
     * Gets the message provider ID.
     * @return the message provider ID
     */
    String getId();
    
    /**
     * Gets the message factory.
     * @return the message factory
     */
    MessageFactory getMessageFactory();
    
    /**
     * Gets the type conversion service for this provider.
     * @return the message type conversion service
     */
    MessageTypeConversionService getMessageTypeConversionService();
    
    /**
     * Gets the types of message wrappers which can be handled by the factory.
     * @return collection of the type of message wrapper which can be processed
     * by the factory.
     */
    Collection<MessageProviderConfiguration.MessageProviderType> getMessageProviderTypes();

}
