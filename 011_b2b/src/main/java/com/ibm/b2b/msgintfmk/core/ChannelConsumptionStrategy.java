package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.InputChannel;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.ChannelException;

import java.util.concurrent.TimeUnit;

/**
 * Lets the way messages are taken from an InputChannel be plugged in; the channel is passed on
 * every call, so one strategy can serve several channels.
 */
public interface ChannelConsumptionStrategy
{
    /**
     * Consumes a message from the channel synchronously.
     * 
     * @param channel The channel instance.
     * @return The next message.
     * @throws ChannelException If an error occurs.
     */
    Message<?> poll(InputChannel channel)
    throws ChannelException;

    /**
     * Consumes a message from the channel synchronously with specified timeout.
     * 
     * @param timeout The amount of time to wait for a message.
     * @param unit The time unit of the timeout argument.
     * @param channel The channel instance.
     * @return The next message, <code>null</code> if timed out.
     * @throws ChannelException                If an error occurs.
     * @throws InterruptedException            If this thread is interrupted while waiting.
     */
    Message<?> poll(long timeout, TimeUnit unit, InputChannel channel)
    throws ChannelException, InterruptedException;

    /**
     * Consumes a message from the channel, waiting for a message if required.
     * 
     * @param channel The channel instance.
     * @return The next message.
     * @throws InterruptedException            If this thread is interrupted while waiting.
     * @throws ChannelException                If an error occurs.
     */
    Message<?> take(InputChannel channel)
        throws InterruptedException, ChannelException;
    
    /**
     * Called when a channel is closed.
     * @param channel The channel instance.
     * @throws ChannelException                If an error occurs.
     */
    void close(InputChannel channel)
        throws ChannelException;
}
