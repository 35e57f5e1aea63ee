package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.RetryableChannelErrorProcessor;

import java.util.Collection;

/**
 * The collection is kept by reference, not copied, so changes the caller makes later are visible
 * here. Iterating while the caller changes it is not guarded.
 */
public class CompositeRetryableChannelErrrorProcessor implements RetryableChannelErrorProcessor
{
    private Collection<RetryableChannelErrorProcessor> retryableChannelErrorProcessors;
    
    public CompositeRetryableChannelErrrorProcessor(final Collection<RetryableChannelErrorProcessor> retryableChannelErrorProcessors)
    {
        super();
        if (retryableChannelErrorProcessors != null)
        {
            this.retryableChannelErrorProcessors = retryableChannelErrorProcessors;
        }
        else
        {
            throw new IllegalArgumentException("The retryableChannelErrorProcessors cannot be null");
        }
    }

    /**
     * Iterates over the list of processors. If any processor returns <code>true</code> the
     * operation is retryable; otherwise it is not.
     * @param cause The exception that can be analyzed
     * @param channel  Implementation should expect to receive the channel that is currently being used
     *                 in its processing.
     * @return <code>true</code> if at least one processor considers the failure retryable.
     * @see com.ibm.b2b.messagefabric.RetryableChannelErrorProcessor#isRetryable(java.lang.Exception, com.ibm.b2b.messagefabric.Channel)
     */
    public boolean isRetryable(Exception cause, Channel channel)
    {
        boolean result = false;
        for (RetryableChannelErrorProcessor processor : this.retryableChannelErrorProcessors)
        {
            // Stops at the first processor that returns true, so later processors are not
            // consulted. An empty collection returns false.
            if (processor.isRetryable(cause, channel))
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
}
