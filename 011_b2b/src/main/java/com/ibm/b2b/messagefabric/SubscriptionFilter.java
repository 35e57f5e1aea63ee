package com.ibm.b2b.messagefabric;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A class that defines a filter for a subscription
 */
public class SubscriptionFilter<T> {

    /**
     * Enumeration of conditions supported by the filter
     */
    public enum FilterType {

        
        /**
         * The java regex filter type
         */
        REGEX("regex");

        private String stringRepresentation;

        // Map of upper-cased String representation to enum, filled lazily on first lookup.

        private static final ConcurrentMap<String, FilterType> options = new ConcurrentHashMap<String, FilterType>();

        FilterType(String stringRepresentation) {
            this.stringRepresentation = stringRepresentation;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString() {
            return stringRepresentation;
        }

        /**
         * Get the String representation of the {@FilterType}
         * 
         * @return the String representing the type
         */
        public String getStringRepresentation() {
            return stringRepresentation;
        }

        public static FilterType filterType(String stringRepresentation) {

            // The map is filled on first use; two threads may both fill it, which only repeats the
            // same puts on a concurrent map.
            if (options.isEmpty()) {
                for (FilterType option : FilterType.values()) {
                    options.put(option.getStringRepresentation().toUpperCase(), option);
                }
            }

            // Matching ignores case, so "REGEX" and "Regex" both give REGEX; an unknown name
            // returns null and a null argument throws NullPointerException.
            return options.get(stringRepresentation.toUpperCase());

        }
    }

    private final FilterType type;

    private final T filter;

    /**
     * Constructor for a <code>SubscriptionFilter</code> instance
     * 
     * @param type
     *            the filter type
     * @param filter
     *            the filter expression
     */
    public SubscriptionFilter(FilterType type, T filter) {
        // Both the type and the filter expression are required, so the null checks in hashCode and
        // equals never fire for instances built here.
        if (type == null) {
            throw new IllegalArgumentException("The type cannot be null");
        }
        this.type = type;
        if (filter == null) {
            throw new IllegalArgumentException("The filterExpression cannot be null");
        }

        this.filter = filter;
    }

    /**
     * @return the filter type
     */
    public FilterType getType() {
        return type;
    }

    /**
     * @return the filter definition
     */
    public T getFilter() {
        return filter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((filter == null) ? 0 : filter.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SubscriptionFilter other = (SubscriptionFilter) obj;
        if (filter == null) {
            if (other.filter != null)
                return false;
        } else if (!filter.equals(other.filter))
            return false;
        // Enum constants are singletons, so comparing them by reference is enough.
        if (type != other.type)
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SubscriptionFilter [type=" + type + ", expression=" + filter + "]";
    }

}
