/*
 * Implements ChannelFilter with one active check. preDelivery passes through allowMessage, while
 * every other hook returns true or does nothing. Messages are therefore never stopped on the send
 * or receive side, only just before delivery.
 */
package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ChannelFilterException;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.Subscription;

/**
 * Technical ChannelFilter that blocks delivery of messages whose subscription id header
 * is present and does not match this filter's subscription id.
 *
 */
public class SubscriptionIdChannelFilter implements ChannelFilter {

	private final String id;
	private final String subscriptionId ;

	/**
	 * A null for either argument throws IllegalStateException and fails construction. Empty
	 * strings are accepted.
	 */
	public SubscriptionIdChannelFilter(String id, String subscriptionId) {
		if(id==null){
			throw new IllegalStateException("The id cannot be null");
		}
		this.id = id;
		if(subscriptionId == null){
			throw new IllegalStateException("The subscriptionId cannot be null");
		}
		this.subscriptionId = subscriptionId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#preSend(com.ibm.b2b.messagefabric.Message)
	 */
	@Override
	public boolean preSend(Message<?> message) throws ChannelFilterException {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#postSend(com.ibm.b2b.messagefabric.Message)
	 */
	@Override
	public void postSend(Message<?> message) throws ChannelFilterException {
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#postSend(com.ibm.b2b.messagefabric.Message, java.lang.Exception)
	 */
	@Override
	public void postSend(Message<?> message, Exception failureCause) {
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#preReceive()
	 */
	@Override
	public boolean preReceive() throws ChannelFilterException {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#preDelivery(com.ibm.b2b.messagefabric.Message)
	 */
	@Override
	public boolean preDelivery(Message<?> message) throws ChannelFilterException {
		// Only this hook can return false. Messages without the subscription id header are always
		// let through.
		return allowMessage(message);
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#postReceive(com.ibm.b2b.messagefabric.Message)
	 */
	@Override
	public void postReceive(Message<?> message) throws ChannelFilterException {
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#postDelivery(com.ibm.b2b.messagefabric.Message)
	 */
	@Override
	public void postDelivery(Message<?> message) throws ChannelFilterException {
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#postReceive(com.ibm.b2b.messagefabric.Message, java.lang.Exception)
	 */
	@Override
	public void postReceive(Message<?> message, Exception failureCause) {
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.ChannelFilter#getId()
	 */
	@Override
	public String getId() {
		return this.id;
	}
	
	/**
	 * A null message throws instead of being blocked.
	 */
	private boolean allowMessage(Message<?> message) {
		if(message == null){
			throw new IllegalStateException("The message cannot be null");
		} 
		// containsKey is used, so a header that is present but whose value is null is blocked,
		// because equals(null) is false. Example: with a subscription id of "A", a header of "B"
		// gives false and a missing header gives true.
		if(message.getHeaders().containsKey(Subscription.SUBSCRIPTION_ID_HEADER)){
			// The header value is compared with String.equals, so a value that is not a String
			// never matches and is blocked.
			if(!subscriptionId.equals(message.getHeaders().get(Subscription.SUBSCRIPTION_ID_HEADER))){
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean preSendAfterConversion(Message<?> message)
			throws ChannelFilterException {
		return true;
	}

	@Override
	public boolean preDeliveryBeforeConversion(Message<?> message)
			throws ChannelFilterException {
		return true;
	}

}
