package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.Subscription;
import com.ibm.b2b.messagefabric.SubscriptionFilter;
import com.ibm.b2b.messagefabric.SubscriptionKey;
import com.ibm.b2b.messagefabric.SubscriptionManagementStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Keeps the subscriptions of this process in memory, by subscription group. A subscriber that
 * subscribes again keeps its subscription id, so messages already routed to it still pass its
 * filter; only the subscription filter is replaced.
 */
public class InMemorySubscriptionManagementStrategy implements SubscriptionManagementStrategy {

	private final ConcurrentMap<String, ConcurrentMap<String, Subscription>> groups = new ConcurrentHashMap<String, ConcurrentMap<String, Subscription>>();

	@Override
	public Collection<Subscription> getSubscriptions(String subscriptionGroupName) {
		ConcurrentMap<String, Subscription> group = this.groups.get(subscriptionGroupName);
		return group == null ? new ArrayList<Subscription>() : new ArrayList<Subscription>(group.values());
	}

	@Override
	public synchronized Subscription subscribe(SubscriptionKey subscriptionKey, SubscriptionFilter<?> filter) {
		if (subscriptionKey == null) {
			throw new IllegalArgumentException("The subscriptionKey cannot be null");
		}
		ConcurrentMap<String, Subscription> group = this.groups.get(subscriptionKey.getSubscriptionGroupName());
		if (group == null) {
			group = new ConcurrentHashMap<String, Subscription>();
			this.groups.put(subscriptionKey.getSubscriptionGroupName(), group);
		}
		Subscription existing = group.get(subscriptionKey.getSubscriberId());
		String subscriptionId = existing != null ? existing.getSubscriptionId() : UUID.randomUUID().toString();
		Subscription subscription = new Subscription(subscriptionKey, subscriptionId, filter);
		group.put(subscriptionKey.getSubscriberId(), subscription);
		return subscription;
	}

	@Override
	public synchronized Subscription unsubscribe(SubscriptionKey subscriptionKey) {
		if (subscriptionKey == null) {
			throw new IllegalArgumentException("The subscriptionKey cannot be null");
		}
		ConcurrentMap<String, Subscription> group = this.groups.get(subscriptionKey.getSubscriptionGroupName());
		return group == null ? null : group.remove(subscriptionKey.getSubscriberId());
	}
}
