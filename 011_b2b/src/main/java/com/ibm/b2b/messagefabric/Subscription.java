package com.ibm.b2b.messagefabric;

import java.io.Serializable;

/**
 * <p>
 * Class which represents a Subscription on an {@link EndPoint}
 * </p>
 */
public class Subscription implements Serializable {

    private static final long serialVersionUID = 5620678097487483004L;

    /**
     * "SubscriptionId" message header.
     */
    public static String SUBSCRIPTION_ID_HEADER = "SubscriptionId";

    /**
     * Required: getEndPointName reads the group name and subscriber id from this key, so a null
     * key is rejected up front rather than failing later.
     */
    private final SubscriptionKey subscriptionKey;

    private final String subscriptionId;
    private final SubscriptionFilter<?> filter;

    public static final String SEPARATOR = ".";

    /**
     * Constructor for the <code>Subscription</code>
     * 
     * @param subscriptionKey
     *            the key of the subscription
     * @param subscriptionId
     *            the uuid of the subscription
     * @param filter
     *            a filter on the subscription @{link SubscriptionKey}
     */
    public Subscription(SubscriptionKey subscriptionKey, String subscriptionId, SubscriptionFilter<?> filter) {
        if (subscriptionKey == null) {
            throw new IllegalArgumentException("The subscriptionKey cannot be null");
        }
        this.subscriptionKey = subscriptionKey;
        // The id is required as well; the filter is the only optional part, and a null filter
        // means the subscription has no filter.
        if (subscriptionId == null) {
            throw new IllegalArgumentException("The subscriptionId cannot be null");
        }
        this.subscriptionId = subscriptionId;
        this.filter = filter;
    }

    /**
     * Constructor for the <code>Subscription</code> used for cloning
     * 
     * @param subscription
     *            the orig subscription instance
     */
    public Subscription(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("The subscription cannot be null");
        }
        // The key is copied so the clone has its own SubscriptionKey instance, while the id and
        // filter are shared with the original.
        this.subscriptionKey = new SubscriptionKey(subscription.getSubscriptionKey());
        this.subscriptionId = subscription.getSubscriptionId();
        this.filter = subscription.getFilter();
    }

    /**
     * @return the subscriptionKey
     */
    public SubscriptionKey getSubscriptionKey() {
        return subscriptionKey;
    }

    /**
     * @return a filter on the subscription @{link SubscriptionKey}
     */
    public SubscriptionFilter<?> getFilter() {
        return filter;
    }

    /**
     * Get the value of the subscriptionId property
     * 
     * @return the subscriptionId
     */
    public String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Get the value of the endPointName property
     * 
     * @return the endPointName
     */
    public String getEndPointName() {
        // The endpoint name is the group name and subscriber id joined by SEPARATOR, e.g. group
        // "orders" and subscriber "s1" give "orders.s1".
        return subscriptionKey.getSubscriptionGroupName() + SEPARATOR + subscriptionKey.getSubscriberId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Subscription [subscriptionKey=" + subscriptionKey + ", subscriptionId=" + subscriptionId + ", filter=" + filter + "]";
    }

}
