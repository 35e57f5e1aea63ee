package com.ibm.b2b.messagefabric.message;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.message.exception.MessageException;

/**
 * Interface that creates a Message instance of a specified type.
 */
public interface MessageFactory {
    
    /**
     * Creates a new message instance which wraps a payload object.
     * @param payload the message payload
     * @throws MessageException the message could not be created
     */
    <T> Message<T> createMessage(T payload) throws MessageException;
    
    /**
     * Test method to determine whether an object can be wrapped by the message
     * factory.
     * @param payload the payload
     * @return true if the message factory can support this particular payload
     */
    boolean provides(Object payload);
}
