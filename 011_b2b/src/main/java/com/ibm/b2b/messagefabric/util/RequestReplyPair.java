package com.ibm.b2b.messagefabric.util;

/**
 * A representation of a request/reply reply pair.  The actual
 * type of the destination, and any identification information is
 * left to higher level classes.
 * 
 * @param <T> the destination type parameter.
 *
 */
public class RequestReplyPair<T> {
    
    private T requestDestination;
    private T replyDestination;
    
    /**
     * Default constructor.
     */
    public RequestReplyPair() {
    }

    /**
     * Construct, setting both destinations.
     * 
     * @param requestDestination the request destination.
     * @param replyDestination the reply destination.
     */
    public RequestReplyPair(T requestDestination, T replyDestination) {
        // Going through the setters applies the non-null checks to both arguments.
        setRequestDestination(requestDestination);
        setReplyDestination(replyDestination);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison makes a subclass instance never equal to a base instance, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        RequestReplyPair<T> other = (RequestReplyPair<T>) obj;
        // The helper names are swapped: isReplyDestinationEqual compares request destinations and
        // isRequestDestinationEqual compares reply destinations. Together they still cover both
        // fields.
        if (!isReplyDestinationEqual(other)) {
            return false;
        }
        if (!isRequestDestinationEqual(other)) {
            return false;
        }
        return true;
    }

    /**
     * @return the Destination.
     */
    public T getReplyDestination() {
        return this.replyDestination;
    }

    /**
     * @return the requestDestination.
     */
    public T getRequestDestination() {
        return this.requestDestination;
    }
    
    /**
     * Uses the same two fields as equals, so equal pairs hash alike. The null checks matter only
     * for default-constructed pairs.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                 * result
                 + ((this.replyDestination == null) ? 0 : this.replyDestination.hashCode());
        result = prime
                 * result
                 + ((this.requestDestination == null) ? 0 : this.requestDestination.hashCode());
        return result;
    }

    private boolean isReplyDestinationEqual(RequestReplyPair<T> other) {
        if (this.requestDestination == null) {
            if (other.requestDestination != null) {
                return false;
            }
        } else if (!this.requestDestination.equals(other.requestDestination)) {
            return false;
        }
        return true;
    }

    private boolean isRequestDestinationEqual(RequestReplyPair<T> other) {
        if (this.replyDestination == null) {
            if (other.replyDestination != null) {
                return false;
            }
        } else if (!this.replyDestination.equals(other.replyDestination)) {
            return false;
        }
        return true;
    }
    
    /**
     * @param replyDestination the destination to set.
     * 
     * @throws IllegalArgumentException if {@code replyDestination} is {@code null}.
     */
    public void setReplyDestination(T replyDestination)
        throws IllegalArgumentException {
        // Nulls are rejected here, but the default constructor leaves both fields null until set.
        if (replyDestination == null) {
            throw new IllegalArgumentException("replyDestination must be non-null.");
        }
        this.replyDestination = replyDestination;
    }

    /**
     * Sets the requestDestination.
     * 
     * @param requestDestination the requestDestination to set.
     * 
     * @throws IllegalArgumentException if {@code requestDestination} is {@code null}.
     */
    public void setRequestDestination(T requestDestination)
        throws IllegalArgumentException {
        if (requestDestination == null) {
            throw new IllegalArgumentException("requestDestination must be non-null.");
        }
        this.requestDestination = requestDestination;
    }

    @Override
    public String toString() {
        return "RequestReplyPair [requestDestination=" + this.requestDestination
               + ", replyDestination=" + this.replyDestination + "]";
    }
}
