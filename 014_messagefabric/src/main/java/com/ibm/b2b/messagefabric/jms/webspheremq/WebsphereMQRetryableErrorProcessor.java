package com.ibm.b2b.messagefabric.jms.webspheremq;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.RetryableChannelErrorProcessor;
import com.ibm.b2b.messagefabric.jms.webspheremq.impl.ReasonCodeUtil;

import java.util.Collection;

/**
 * This class determines if an error is retryable based on one or more reason codes found in the exception chain.
 */
public class WebsphereMQRetryableErrorProcessor implements RetryableChannelErrorProcessor {

    private final Collection<Integer> reasonCodes;

    /**
     * Creates a retryable error processor for Websphere MQ.
     * @param reasonCodes the reason codes that make an error retryable.
     */
    public WebsphereMQRetryableErrorProcessor(Collection<Integer> reasonCodes) {
        if (reasonCodes == null) {
            throw new IllegalArgumentException("The reasonCodes cannot be null");
        }
        // The collection is kept by reference, so later changes to it affect retry decisions.
        this.reasonCodes = reasonCodes;
    }
    
    /**
     * Returns {@code true} if one of the configured reason codes is found in the message, {@code false} otherwise.
     */
    @Override
    public boolean isRetryable(Exception cause, Channel channel) {
        // An empty collection never makes an error retryable.
        return ReasonCodeUtil.hasReasonCode(cause, this.reasonCodes);
    }
}
