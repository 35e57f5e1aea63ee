package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.EndPointException;

import java.util.Collection;

/**
 * <p>
 * The management strategy of subscriptions
 * </p>
 */
public interface SubscriptionManagementStrategy {

    /**
     * Get all of the {@link Subscription} instances associated to a particular End Point name
     * 
     * @param endPointName
     *            the end point name
     * @return all of the subscriptions defined on the endpoint
     * @throws EndPointException
     *             thrown when there is a problem retrieving the subscriptions
     */
    Collection<Subscription> getSubscriptions(String endPointName) throws EndPointException;

    /**
     * Unsubscribe from a particular message topic.
     * 
     * @param subscriptionKey
     *            the key of the subscription to be removed
     * 
     * @return the revoked subscription
     * @throws EndPointException
     *             thrown when other errors occur in unsubscribing
     */
    Subscription unsubscribe(SubscriptionKey subscriptionKey) throws EndPointException;

    /**
     * Subscribe to a particular message topic.
     * 
     * @param subscriptionKey
     *            the key that defines the subscription
     * @param filter
     *            a defined {@link SubscriptionFilter}
     * 
     * @return the created subscription
     * @throws EndPointException
     *             thrown when other errors occur in subscribing
     */
    Subscription subscribe(SubscriptionKey subscriptionKey, SubscriptionFilter<?> filter) throws EndPointException;

}
