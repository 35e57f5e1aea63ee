package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.exception.ChannelException;

import java.util.concurrent.TimeUnit;

/**
 * The counterpart to ChannelConsumptionStrategy for sending messages on an OutputChannel.
 */
public interface ChannelProductionStrategy
{
    /**
     * Inserts the provided message to the channel synchronously.
     * 
     * @param message The message to send.
     * @param channel The channel instance on which to send.
     * @return <code>true</code> if the message was inserted.
     * @throws ChannelException If an error occurs.
     */
    boolean offer(Message<?> message, OutputChannel channel)
    throws ChannelException;
    
    /**
     * Inserts the provided message to the channel synchronously with specified timeout.
     * 
     * @param message The message to send.
     * @param timeout The amount of time to wait for an insertion to take place.
     * @param unit The time unit of the timeout argument.
     * @param channel The channel instance on which to send.
     * @return <code>true</code> if the message was inserted, <code>false</code> if timed out.
     * @throws ChannelException                If an error occurs.
     * @throws InterruptedException            If this thread is interrupted while waiting.
     */
    boolean offer(Message<?> message, long timeout, TimeUnit unit, OutputChannel channel)
    throws ChannelException, InterruptedException;
    
    /**
     * Inserts the provided message to the channel synchronously, waiting for an insertion to take place if required.
     * 
     * @param message The message to send.
     * @param channel The channel instance on which to send.
     * @throws InterruptedException            If this thread is interrupted while waiting.
     * @throws ChannelException                If an error occurs.
     */
    void put(Message<?> message, OutputChannel channel)
    throws InterruptedException, ChannelException;

    /**
     * Called when a channel is closed.
     * @param channel The channel instance.
     * @throws ChannelException                If an error occurs.
     */
    void close(OutputChannel channel)
        throws ChannelException;
}
