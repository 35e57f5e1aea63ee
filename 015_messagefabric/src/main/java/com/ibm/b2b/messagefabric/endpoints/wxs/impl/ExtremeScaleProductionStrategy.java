package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.msgintfmk.core.AbstractChannelProductionStrategy;
import com.ibm.b2b.msgintfmk.core.InterruptedChannelExceptionProcessor;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.RetryableChannelErrorContainer;
import com.ibm.websphere.objectgrid.ObjectMap;
import com.ibm.websphere.objectgrid.Session;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Production strategy for use with the Message Fabric Extreme Scale
 * Message Provider
 *
 */
public class ExtremeScaleProductionStrategy extends AbstractChannelProductionStrategy {

	/**
	 * The logger.
	 */
	private static final Logger LOG = Logger.getLogger(
			ExtremeScaleProductionStrategy.class.getName(),
			"com.ibm.b2b.msgintfmk.wxs.resources.MessageFabricExtremeScaleMessages");
	
	/**
	 * The end point associated with the channel
	 */
	private final EndPoint endPoint;
	
	/**
	 * The name of the Data Grid map associated with the end point
	 * 	that we're producing to
	 */
	private final String mapName;

	/**
	 * Interrupt processor for the strategy
	 */
	private InterruptedChannelExceptionProcessor channelExceptionProcessor;
	
	/**
	 * The session manager to use when creating a session to
	 * put to the data grid
	 */
	private final SessionManager sessionManager;
	
	/**
	 * Constructor. Will be used to produce records
	 * into the data grid.
	 * 
	 * @param endPoint the end point associated with the channel
	 * @param sessionManager the sessionManager to use
	 * @param mapName the name of the data grid map associated with the
	 * end point we're producing messages for.
	 * @param interruptedExceptionProcessor the processor for handling interrupted
	 * exceptions thrown when placing blocking calls
	 * @param retryableChannelErrorContainer error handling policy used by this strategy
	 */
	public ExtremeScaleProductionStrategy(final EndPoint endPoint,
			final SessionManager sessionManager,
			final String mapName,
			final InterruptedChannelExceptionProcessor interruptedExceptionProcessor, 
			final RetryableChannelErrorContainer retryableChannelErrorContainer) {
		super(retryableChannelErrorContainer);
		this.endPoint = endPoint;
		if (sessionManager == null) {
			throw new IllegalArgumentException("The sessionManager cannot be null");
		}
		this.sessionManager = sessionManager;
		if (mapName == null) {
			throw new IllegalStateException("The mapName cannot be null");
		}
		this.mapName = mapName;
		channelExceptionProcessor = interruptedExceptionProcessor;
	}
	
	/**	
	 * @inheritDoc
	 */
	@Override
	protected boolean doOffer(final Message<?> msg, final OutputChannel channel) throws ChannelException {
		final Session session = getSession(channel);
		boolean success = false;
		try {
			// A zero retry timeout makes this untimed offer a single attempt; the timed offer
			// passes its timeout instead.
			session.setRequestRetryTimeout(0);
			doPut(session, msg, channel);
			success = true;
		} catch (InterruptedException e) {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, "The offer of the message to the channel {0} was interrupted, so the channel will return false for message {1}", //$NON-NLS-1$
						new Object[]{channel, msg});
			}
			// Clears the interrupt flag, so an interrupted offer returns false without leaving the
			// thread marked as interrupted.
			Thread.interrupted();
		} finally {
			// Every public entry acquires its own session and always closes it, even when the put
			// fails.
			session.close();
		}
		return success;
	}


	/**
	 * @inheritDoc
	 */
	@Override
	protected boolean doOffer(final Message<?> msg, final long timeout,
			final TimeUnit unit, final OutputChannel channel) throws ChannelException,
			InterruptedException {
		final Session session = getSession(channel);
		try {
			// The caller's timeout becomes the grid request retry timeout, for example 2 seconds
			// gives 2000 ms.
			session.setRequestRetryTimeout(unit.toMillis(timeout));
			doPut(session, msg, channel);
		} finally {
			session.close();
		}
		return true;
	}


	/**
	 * @inheritDoc
	 */
	@Override
	protected void doPut(final Message<?> msg, final OutputChannel channel) throws InterruptedException, ChannelException {
		final Session session = getSession(channel);
		try {
			doPut(session, msg, channel);
		} finally {
			session.close();
		}

	}
	
	private void doPut(final Session session, final Message<?> msg, final OutputChannel channel) throws ChannelException, InterruptedException {
        // Passes true only when the end point has no transaction context, which tells the
        // container it owns the session work rather than a surrounding transaction.
        final SessionExecutionContainer<Void> wrapper = new SessionExecutionContainer<Void>(channel, !this.endPoint.hasTransactionContext(), session, this.sessionManager, new Callable<Void>(){
        	
            @Override
			public Void call() throws Exception {
                    final ObjectMap map = session.getMap(ExtremeScaleProductionStrategy.this.mapName);
                    // The message id is the map key, so a second message with an id already in the
                    // map fails the insert instead of replacing the entry.
                    map.insert(msg.getHeaders().getMessageID(), msg);
                    return null;
            }
		});
		try {
			wrapper.runIt();
		} catch (ChannelException e) {
			// Channel errors from the container go to the interrupt processor, which decides
			// whether they are rethrown.
			channelExceptionProcessor.processException(e);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void close(final OutputChannel channel) throws ChannelException {
		// No op
	}
	


	/**
	 * Helper method to acquire a new session.
	 * @return The session.
	 * @throws ChannelException If the session could not be acquired.
	 */
	private Session getSession(final OutputChannel channel) throws ChannelException {
		try {
			// Resource failures are rethrown as a ChannelException tagged with the channel id.
			return this.sessionManager.acquireResource();
		} catch (ResourceManagementException e) {
			throw new ChannelException(channel.getChannelId(), e);
		}
	}

}
