package com.ibm.b2b.messagefabric.util;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ChannelFilterException;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A filter that counts the number of messages passed in operations
 * and allows the client to interrogate those counts, providing a measure
 * of overall message flow through a channel.
 */
public class MessageCountingChannelFilter
    implements ChannelFilter {
    
    /**
     * Atomic counters allow the filter to be shared across threads without locking. They are int
     * and wrap on overflow.
     */
    private final AtomicInteger receiveCount = new AtomicInteger(0);
    private final AtomicInteger sendCount = new AtomicInteger(0);
    private final AtomicInteger errorSendCount = new AtomicInteger(0);
    private final AtomicInteger errorReceiveCount = new AtomicInteger(0);
    private final String id;
    
    /**
     * Constructor takes an identifier as parameter.
     * 
     * @param id the identifier for this filter.
     */
    public MessageCountingChannelFilter(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * @return the receive count.
     */
    public int getReceiveCount() {
        return this.receiveCount.get();
    }

    /**
     * @return the send count.
     */
    public int getSendCount() {
        return this.sendCount.get();
    }
    
    
    /**
     * @return send error count.
     */
    public int getErrorSendCount() {
    	return this.errorSendCount.get();
    }
    
    /**
     * @return receive error count.
     */
    public int getErrorReceiveCount() {
    	return this.errorReceiveCount.get();
    }
    
    /**
     * On post receive error the error receive count increments if the exception
     * was not a {@link ChannelTimeoutException}.
     * 
     * @see ChannelFilter#postReceive(Message, Exception) 
     */
    @Override
    public void postReceive(Message<?> message, Exception cause) {
    	// Timeouts are expected while polling, so only other failures count as receive errors. A
    	// null cause is also counted.
    	if (!(cause instanceof ChannelTimeoutException)) {
    		this.errorReceiveCount.incrementAndGet();
    	}
    }
    
    /**
     * On post receive the receive count increments.
     * 
     * @see ChannelFilter#postReceive(Message) 
     */
    @Override
    public void postReceive(Message<?> message)
        throws ChannelFilterException {
    	// A receive that times out returns null, so only delivered messages are counted.
    	if (message != null) {
    		// Only count messages - timeout return null
    		this.receiveCount.incrementAndGet();
    	}
    }

    @Override
    public void postSend(Message<?> message, Exception cause) {
    	// Every send failure is counted, including timeouts, unlike on the receive side.
    	this.errorSendCount.incrementAndGet();		
    }

    /**
     * On post send the send count increments.
     * 
     * @see ChannelFilter#postSend(Message) 
     */
    @Override
    public void postSend(Message<?> message)
        throws ChannelFilterException {
        this.sendCount.incrementAndGet();
    }

    /**
     * All pre-hooks return true so the filter never blocks a message; it only observes.
     */
    @Override
    public boolean preReceive()
        throws ChannelFilterException {
        return true;
    }

    @Override
    public boolean preSend(Message<?> message)
        throws ChannelFilterException {
        return true;
    }
    
    @Override
    public boolean preDelivery(Message<?> message)
        throws ChannelFilterException {
        return true;
    }

    @Override
    public void postDelivery(Message<?> message)
        throws ChannelFilterException {
    }

    @Override
    public boolean preSendAfterConversion(Message<?> message)
        throws ChannelFilterException {
        return true;
    }

    @Override
    public boolean preDeliveryBeforeConversion(Message<?> message) throws ChannelFilterException {
        return true;
    }
}
