/*
 * Routes messages by polling each input channel in a fixed map and forwarding any message received
 * to every output channel listed for it. Each input channel is visited once per executeRoute call.
 * Its receive and sends run inside that channel's end point transaction when one exists: begin
 * before receive, commit after the sends, and roll back in the finally block if the transaction is
 * still active. Failures are passed to the error handler, and its answer becomes the return value.
 */
package com.ibm.b2b.messagefabric.util;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.RoutingStrategy;
import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.exception.TransactionContextException;
import com.ibm.b2b.messagefabric.impl.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Simple routing strategy based on a handcrafted {@link Map} which defines a one to many relationship between
 * {@link PullInputChannel} and {@link OutputChannel} channels.
 *
 */
public class MappedRoutingStrategy implements RoutingStrategy {
    private static final Logger LOG =
            Logger.getLogger(MappedRoutingStrategy.class.getName(),
                    "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

    /**
     * Resource bundle key for the rollback failure log entry, whose parameters are the channel ID
     * and the message, if one was received.
     */
    private static final String ROLLBACK_FAILURE_MSG = "B2BI.MessageFabric.Core.Util.MappedRouting.RollbackFailure";

    /**
     * Iteration order over the input channels is whatever the map's key set gives.
     */
    private final Map<PullInputChannel, List<OutputChannel>> routingMap;
    private final MessageErrorHandler errorHandler;
    private final long receiveTimeout;
    /**
     * Passed to Thread.sleep, so it is in milliseconds; a negative value makes sleep throw, which
     * the Throwable handler reports.
     */
    private final long idlePollingInterval;
    private final long sendTimeout;

    /**
     * Constructor will initialize various routing strategy parameters.
     *
     * @param routingMap
     * @param errorHandler
     * @param receiveTimeout
     * @param idlePollingInterval
     * @param sendTimeout
     */
    public MappedRoutingStrategy(Map<PullInputChannel, List<OutputChannel>> routingMap,
                                 MessageErrorHandler errorHandler, long receiveTimeout,
                                 long idlePollingInterval, long sendTimeout) {

        // No null checks: a null map fails at the first executeRoute, outside any handler.
        this.routingMap = routingMap;
        this.errorHandler = errorHandler;
        this.receiveTimeout = receiveTimeout;
        this.idlePollingInterval = idlePollingInterval;
        this.sendTimeout = sendTimeout;
    }

    /**
     * @see RoutingStrategy#executeRoute()
     */
    @Override
    public boolean executeRoute() {
        // Starts true and is overwritten by each handled error, so the last error's verdict wins;
        // with no errors the result stays true.
        boolean rc = true;
        for (PullInputChannel inChannel : this.routingMap.keySet()) {
            final List<OutputChannel> outputList = this.routingMap.get(inChannel);
            Message<?> msg = null;
            try {
                beginTransaction(inChannel);
                // A timeout is not an error here; it only marks the channel as idle, so the sleep
                // below runs after commit.
                boolean timedOut = false;
                try {
                    msg = inChannel.receive(this.receiveTimeout);
                } catch (ChannelTimeoutException e) {
                    timedOut = true;
                }

                // With no message nothing is sent, but the transaction is still committed.
                if (msg != null) {
                    // Send failures are handled per output channel, so one failing destination
                    // does not stop delivery to the rest.
                    for (OutputChannel outChannel : outputList) {
                        try {
                            if (LOG.isLoggable(Level.FINE)) {
                                LOG.log(Level.FINE, "Routing message: " + msg.getBodyAsString() +
                                        " from " + inChannel.getChannelId() + " to " +
                                        outChannel.getChannelId());
                            }

                            outChannel.send(msg, this.sendTimeout);
                        } catch (ChannelTimeoutException ex) {
                            // A send timeout is reported together with the message; other channel
                            // errors are reported without it.
                            rc = this.errorHandler.onMessageProcessingError(msg, ex);
                        } catch (ChannelException ex) {
                            rc = this.errorHandler.onChannelException(ex);
                        } catch (InterruptedException ex) {
                            // Restores the interrupt flag and moves on to the next output channel
                            // instead of aborting the route.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                // Commit runs even after failed sends, because those were already handled; a
                // commit failure goes to the outer handlers.
                commit(inChannel);

                if (timedOut) {
                    try {
                        // Sleeping after commit means no transaction is held open while idle.
                        Thread.sleep(this.idlePollingInterval);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                }
            } catch (ChannelException ex) {
                rc = this.errorHandler.onChannelException(ex);
            } catch (Throwable t) {
                rc = this.errorHandler.onException(t);
            } finally {
                try {
                    // Runs on every path, including after commit, and acts only while the status
                    // is still ACTIVE.
                    rollbackAsNecessary(inChannel);
                } catch (TransactionContextException e) {
                    // Logged, not rethrown, so the loop still reaches the remaining input
                    // channels.
                    if (LOG.isLoggable(Level.SEVERE)) {
                        LogUtil.log(LOG, Level.SEVERE, ROLLBACK_FAILURE_MSG, new Object[] {
                                inChannel.getChannelId(), msg }, e, getClass(), "executeRoute");
                    }
                }
            }
        }
        return rc;
    }

    /**
     * End points without a transaction context skip begin, commit and rollback entirely.
     */
    private void beginTransaction(PullInputChannel inChannel) throws TransactionContextException {
        if (inChannel.getEndPoint().hasTransactionContext()) {
            inChannel.getEndPoint().getTransactionContext().begin();
        }
    }

    private void rollbackAsNecessary(PullInputChannel inChannel) throws TransactionContextException {
        if (inChannel.getEndPoint().hasTransactionContext() &&
                inChannel.getEndPoint().getTransactionContext().getStatus() ==
                        TransactionContext.TransactionContextStatus.ACTIVE) {
            inChannel.getEndPoint().getTransactionContext().rollback();
        }
    }

    private void commit(PullInputChannel inChannel) throws TransactionContextException {
        if (inChannel.getEndPoint().hasTransactionContext()) {
            inChannel.getEndPoint().getTransactionContext().commit();
        }
    }

}
