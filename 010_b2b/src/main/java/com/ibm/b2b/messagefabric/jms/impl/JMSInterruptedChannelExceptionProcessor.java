package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.msgintfmk.core.DefaultInterruptedChannelExceptionProcessor;
import com.ibm.b2b.msgintfmk.core.InterruptedChannelExceptionProcessor;

import javax.jms.JMSException;

/**
 * An extension of DefaultInterruptedChannelExceptionProcessor that follows the linked exception chain, providing
 * an opportunity to detect and handle exceptions further along the chain
 *
 * @see com.ibm.b2b.msgintfmk.core.DefaultInterruptedChannelExceptionProcessor
 */
public class JMSInterruptedChannelExceptionProcessor extends DefaultInterruptedChannelExceptionProcessor implements InterruptedChannelExceptionProcessor {

    public JMSInterruptedChannelExceptionProcessor(String channelId) {
        super(channelId);
    }

    /**
     * The base processor handles the exception first; then the linked exception is processed
     * recursively, so a whole chain of JMS exceptions is walked.
     */
    @Override
    public void processException(Exception e) throws ChannelException, InterruptedException {
        super.processException(e);

        // try to obtain a linked exception if present, and process it
        if ( e instanceof JMSException ) {
            JMSException je = (JMSException)e;
            // The linked exception may be null, so the base processor must accept null for the
            // recursion to end.
            processException(je.getLinkedException());
        }
    }
}
