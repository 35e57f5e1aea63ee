package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.exception.EndPointException;

/**
 * An interface that takes in events from the publish subscribe input channels and sends them to the subscribing output channels 
 *
 */
public interface PublishSubscribeRouter {

   
    /**
     * Send an event from the publishing end point and channel 
     * to the registered subscribers.
     * 
     * @param publishingEndPointId. The id of the endpoint publishing this event.
     * @param publishingChannelId. The id of the channel that is publishing this event.
     * @param publishingEndPointCreatorContext. The context in which the publishing channel and endpoint were created.
     * @param msg. The message to publish.
     * @param timeout. The timeout of the transmission. This will only apply if the router uses an asynchronous communication mechanism for the events.
     * @return True if the publication has been successful and false if not. For an acknowledging implementation of this interface a return value of true should result in the event being picked up be all the registered subscribers.
     * @throws EndPointException. If anything goes wrong.
     * @throws ChannelTimeoutException If the send times out.
     * @throws ChannelException There is a problem with the channel.
     * @throws InterruptedException. If the thread is interuppted whilst stuck on a blocking send until space to send becomes available.
     */
    public boolean send(final String subscriptionGroupId, final String publishingEndPointId,final String publishingChannelId,final EndPointCreatorContext publishingEndPointCreatorContext, final Message<?> msg, long timeout) throws EndPointException, ChannelTimeoutException, ChannelException, InterruptedException;
    
    /**
     * Send an event from the publishing end point and channel 
     * to the registered subscribers.
     * 
     * @param publishingEndPointId. The id of the endpoint publishing this event.
     * @param publishingChannelId. The id of the channel that is publishing this event.
     * @param publishingEndPointCreatorContext. The context in which the publishing channel and endpoint were created.
     * @param msg. The message to publish.
     * @throws EndPointException. If anything goes wrong.
     * @throws ChannelException There is a problem with the channel.
     * @throws InterruptedException. If the thread is interuppted whilst stuck on a blocking send until space to send becomes available.
     */
    public void send(final String subscriptionGroupId, final String publishingEndPointId,final String publishingChannelId,final EndPointCreatorContext publishingEndPointCreatorContext, final Message<?> msg) throws EndPointException, ChannelException, InterruptedException;

    /**
     * Called to close the router. After this has been called no events will be published.
     */
    public void close();
    
}
