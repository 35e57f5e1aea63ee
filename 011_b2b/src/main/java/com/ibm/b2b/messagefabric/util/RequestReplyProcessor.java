package com.ibm.b2b.messagefabric.util;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.MultiMessageHandler;

/**
 * A class capable of processing requests and returning 
 * or passing replies to them, facilitating request/reply 
 * message sending.
 * 
 *
 */
public interface RequestReplyProcessor {

    /**
     * Send a request/reply message and return the reply.
     *
     * @param message the message.
     * @param timeout the timeout in milliseconds.
     * 
     * @return the reply message.
     * 
     * @throws RequestReplyException if an error occurs.
     */
    Message<?> send(Message<?> message,
        int timeout)
        throws RequestReplyException;
    
    /**
     * Send a request/reply message and pass the result
     * to the specified message handler.
     *
     * @param message the message.
     * @param messageHandler the message handler.
     * @param timeout the timeout in milliseconds.
     * 
     * @throws RequestReplyException if an error occurs.
     */
    void send(Message<?> message, MessageHandler messageHandler,
        int timeout)
        throws RequestReplyException;
    
    /**
     * Send a request/reply message and pass each of the
     * results to the specified message handler.
     *
     * @param message the message.
     * @param multiMessageHandler the message handler.
     * @param timeout the timeout in milliseconds.
     * 
     * @throws RequestReplyException if an error occurs.
     */
    void send(Message<?> message, MultiMessageHandler multiMessageHandler,
        int timeout)
        throws RequestReplyException;
    
    /**
     * Free any resources held by the processor. 
     *
     * @throws RequestReplyException if an error occurs.
     */
    void close()
        throws RequestReplyException;
}
