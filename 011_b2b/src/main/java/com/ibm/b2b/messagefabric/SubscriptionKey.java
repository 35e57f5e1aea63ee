package com.ibm.b2b.messagefabric;

import java.io.Serializable;

/**
 * Identifies a subscription: the subscription group (the publish/subscribe endpoint) and the
 * subscriber within it.
 */
public class SubscriptionKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String subscriptionGroupName;

	private final String subscriberId;

	public SubscriptionKey(String subscriptionGroupName, String subscriberId) {
		if (subscriptionGroupName == null) {
			throw new IllegalArgumentException("The subscriptionGroupName cannot be null");
		}
		if (subscriberId == null) {
			throw new IllegalArgumentException("The subscriberId cannot be null");
		}
		this.subscriptionGroupName = subscriptionGroupName;
		this.subscriberId = subscriberId;
	}

	public SubscriptionKey(SubscriptionKey subscriptionKey) {
		this(subscriptionKey.getSubscriptionGroupName(), subscriptionKey.getSubscriberId());
	}

	public String getSubscriptionGroupName() {
		return this.subscriptionGroupName;
	}

	public String getSubscriberId() {
		return this.subscriberId;
	}

	@Override
	public int hashCode() {
		return 31 * this.subscriptionGroupName.hashCode() + this.subscriberId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SubscriptionKey)) {
			return false;
		}
		SubscriptionKey other = (SubscriptionKey) obj;
		return this.subscriptionGroupName.equals(other.subscriptionGroupName) && this.subscriberId.equals(other.subscriberId);
	}

	@Override
	public String toString() {
		return this.subscriptionGroupName + Subscription.SEPARATOR + this.subscriberId;
	}
}
