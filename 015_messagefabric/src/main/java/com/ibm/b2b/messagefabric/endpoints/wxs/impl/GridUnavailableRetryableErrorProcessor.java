/*
 * Treats a channel error as retryable only when an AvailabilityException appears in its cause
 * chain, starting with the exception itself.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.RetryableChannelErrorProcessor;
import com.ibm.websphere.objectgrid.AvailabilityException;

/**
 * Only retry when the grid is unavailable, i.e. the grid is down.
 * 
 */
public class GridUnavailableRetryableErrorProcessor implements RetryableChannelErrorProcessor {

    @Override
    public boolean isRetryable(Exception cause, Channel channel) {
        // The channel argument is not consulted; only the exception chain decides.
        boolean retryable = false;
        Throwable reason = cause;
        do {
            if (reason instanceof AvailabilityException) {
                retryable = true;
            }
            reason = reason.getCause();
        } while (reason != null && !retryable);
        return retryable;
    }

}
