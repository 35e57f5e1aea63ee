package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.msgintfmk.core.AbstractEndPoint;
import com.ibm.b2b.msgintfmk.core.ChannelConsumptionStrategy;
import com.ibm.b2b.msgintfmk.core.ChannelReleaseCallback;
import com.ibm.b2b.msgintfmk.core.DefaultInterruptedChannelExceptionProcessor;
import com.ibm.b2b.msgintfmk.core.DefaultRetryableChannelErrorContainer;
import com.ibm.b2b.msgintfmk.core.EndPointReleaseCallback;
import com.ibm.b2b.msgintfmk.core.FilteredOutputChannel;
import com.ibm.b2b.msgintfmk.core.FilteredPullInputChannel;
import com.ibm.b2b.msgintfmk.core.PollingFilteredPushInputChannel;
import com.ibm.b2b.msgintfmk.core.statistics.ChannelStatisticsRegistrar;

import java.util.Set;

/**
 * Implementation of an end point for the WebSphere eXtreme Scale
 * message provider.
 *
 */
public class ExtremeScaleEndPoint extends AbstractEndPoint {

	/**
	 * The JMX channel statistics registrar. This is used to build
	 * channel mbeans to monitor each of the channels between a
	 * client and the message fabric on an endpoint
	 */
	private final ChannelStatisticsRegistrar channelStatisticsRegistrar;
	/**
	 * Name of the data grid map, taken from the destination id; every channel strategy built by
	 * this end point reads and writes this one map.
	 */
	private final String mapName;
	private final RedeliveryManager redeliveryManager;
	private final ExtremeScaleConfigurationOptionsUtil configurationOptionsUtil;

	/**
	 * Shared by every channel this end point creates; in the transactional case it is the
	 * transactional session manager built by the domain.
	 */
	private final SessionManager sessionManager;
	/**
	 * Null when the end point is not transactional; hasTransactionContext() reports exactly this.
	 */
	private final TransactionContext transactionContext;

	/**
	 * Create the end point.
	 * 
	 * @param name the logical name of the end point
	 * @param endPointDestination the destination of the queue for this end point
	 * @param creatorContext the context to create the end point with
	 * @param endPointReleaseCallback the callback used to release the end point
	 * @param sessionmanager the {@link SessionManager} to be used by the channels associated with the endpoint.
	 * @param redeliveryManager provides additional support to records which have been rolled back
	 * @param configurationOptionsUtil a utility class to get access to the configuration options
	 * for the end point and the channels associated with it.
	 * @param endPointDomain the domain in which to create the end point
	 * @param channelStatisticsRegistrar the JMX channel statistics registrar. This is used to build
	 * channel mbeans to monitor each of the channels between a
	 * client and the message fabric on an endpoint
	 */
	public ExtremeScaleEndPoint(final String name, 
			final ExtremeScaleEndPointDestination endPointDestination, 
			final EndPointCreatorContext creatorContext, 
			final EndPointReleaseCallback endPointReleaseCallback,
			final SessionManager sessionmanager,
			final RedeliveryManager redeliveryManager,
			final ExtremeScaleConfigurationOptionsUtil configurationOptionsUtil,
			final ExtremeScaleEndPointDomain endPointDomain,
			final ChannelStatisticsRegistrar channelStatisticsRegistrar) {
		// Delegates with a null transaction context, so end points built through this constructor
		// report no transaction context.
		this(name, endPointDestination, creatorContext, endPointReleaseCallback, sessionmanager, redeliveryManager, configurationOptionsUtil, endPointDomain, channelStatisticsRegistrar,
				null);
	}
	/**
	 * Create the end point.
	 * 
	 * @param name the logical name of the end point
	 * @param endPointDestination the destination of the queue for this end point
	 * @param creatorContext the context to create the end point with
	 * @param endPointReleaseCallback the callback used to release the end point
	 * @param sessionmanager the {@link SessionManager} to be used by the channels associated with the endpoint.
	 * @param redeliveryManager provides additional support to records which have been rolled back
	 * @param configurationOptionsUtil a utility class to get access to the configuration options
	 * for the end point and the channels associated with it.
	 * @param endPointDomain the domain in which to create the end point
	 * @param channelStatisticsRegistrar the JMX channel statistics registrar. This is used to build
	 * channel mbeans to monitor each of the channels between a
	 * client and the message fabric on an endpoint
	 * @param transactionContext the {@link TransactionContext} for the transaction in which the WXS end point is to run
	 */
	public ExtremeScaleEndPoint(final String name, 
			final ExtremeScaleEndPointDestination endPointDestination, 
			final EndPointCreatorContext creatorContext, 
			final EndPointReleaseCallback endPointReleaseCallback,
			final SessionManager sessionmanager,
			final RedeliveryManager redeliveryManager,
			final ExtremeScaleConfigurationOptionsUtil configurationOptionsUtil,
			final ExtremeScaleEndPointDomain endPointDomain,
			final ChannelStatisticsRegistrar channelStatisticsRegistrar,
			final TransactionContext transactionContext) {

		// The superclass runs first, so mapName is read from endPointDestination before the null
		// checks below; a null destination therefore fails on the getDestinationId() call rather
		// than with an IllegalArgumentException.
		super(name, endPointDestination, creatorContext, endPointReleaseCallback, configurationOptionsUtil, endPointDomain);

		mapName = endPointDestination.getDestinationId();

		// Each collaborator is checked before it is stored, so a partly built end point never
		// holds a null manager, utility or registrar.
		if (sessionmanager == null) {
			throw new IllegalArgumentException("The sessionmanager cannot be null");
		}
		this.sessionManager = sessionmanager;
		if (redeliveryManager == null) {
			throw new IllegalArgumentException("The redeliveryManager cannot be null");
		}
		this.redeliveryManager = redeliveryManager;
		if (configurationOptionsUtil == null) {
			throw new IllegalArgumentException("The configurationOptionsUtil cannot be null");
		}
		this.configurationOptionsUtil = configurationOptionsUtil;
		if (channelStatisticsRegistrar == null) {
			throw new IllegalArgumentException("The channelStatisticsRegistrar cannot be null");
		}
		this.channelStatisticsRegistrar = channelStatisticsRegistrar;
		
		// No null check here: a null transaction context is allowed and marks the end point as
		// non-transactional.
		this.transactionContext = transactionContext;
	}

	/**
	 * @inheritDoc 
	 */
	@Override
	public int size() {
		// A distributed map gives no queue depth, so any caller of size() on this end point must
		// be ready for this exception.
		throw new UnsupportedOperationException("Cannot determine the size");
	}
	
	/**
	 * Each pull channel gets its own consumption strategy and its own interrupt processor and
	 * retry container keyed to the channel id, while the session manager, map name and redelivery
	 * manager are shared across the end point.
	 */
	@Override
	protected PullInputChannel doCreatePullInputChannel(final String channelId,
			final Set<ChannelFilter> channelFilters,
			final ChannelReleaseCallback channelReleaseCallback) throws EndPointException {
		
		// Statistics registration happens as an argument here, so the channel's statistics are
		// registered before the channel object itself is constructed.
		return new FilteredPullInputChannel(channelId, this, channelFilters, configurationOptionsUtil, this.getMessageTypeConversionService(),
				channelReleaseCallback, new ExtremeScaleConsumptionStrategy(this, sessionManager, mapName, redeliveryManager, new DefaultInterruptedChannelExceptionProcessor(channelId),
						new DefaultRetryableChannelErrorContainer(configurationOptionsUtil, this.getEndPointOptions())),
				channelStatisticsRegistrar.registerPullInputChannel(channelId, this));
	}
	
	/**
	 * Push channels are polled: the channel takes a builder instead of a strategy, so it decides
	 * when and how often a consumption strategy is built.
	 */
	@Override
	protected PushInputChannel doCreatePushInputChannel(final String channelId,
			final Set<ChannelFilter> channelFilters,
			final ChannelReleaseCallback channelReleaseCallback, 
			final MessageHandler handler) throws EndPointException {
		
		return new PollingFilteredPushInputChannel(channelId, this, channelFilters, configurationOptionsUtil, this.getMessageTypeConversionService(), channelReleaseCallback, new PollingFilteredPushInputChannel.ChannelConsumptionStrategyBuilder() {
			// Every strategy built here closes over the same end point collaborators and a new
			// interrupt processor and retry container for this channel id.
			@Override
			public ChannelConsumptionStrategy buildConsumptionStrategy() throws EndPointException {
				return new ExtremeScaleConsumptionStrategy(ExtremeScaleEndPoint.this, sessionManager, mapName, redeliveryManager, new DefaultInterruptedChannelExceptionProcessor(channelId), new DefaultRetryableChannelErrorContainer(configurationOptionsUtil, ExtremeScaleEndPoint.this.getEndPointOptions()));
			}
		}, handler, channelStatisticsRegistrar.registerPushInputChannel(channelId, this));
	}

	/**
	 * Output channels write through a production strategy that has no redelivery manager;
	 * redelivery only applies to consumed records.
	 */
	@Override
	protected OutputChannel doCreateOutputChannel(final String channelId,
			final Set<ChannelFilter> channelFilters,
			final ChannelReleaseCallback channelReleaseCallback) throws EndPointException {
		
		return new FilteredOutputChannel(channelId, this, channelFilters, configurationOptionsUtil, this.getMessageTypeConversionService(),
				channelReleaseCallback, new ExtremeScaleProductionStrategy(this, sessionManager, mapName, 
						new DefaultInterruptedChannelExceptionProcessor(channelId), new DefaultRetryableChannelErrorContainer(configurationOptionsUtil, this.getEndPointOptions())), 
							channelStatisticsRegistrar.registerOutputChannel(channelId, this));
	}
	
	/**
	 * Production strategies use this to decide whether a session they run on is managed by a
	 * surrounding transaction.
	 */
	@Override
	public boolean hasTransactionContext() {
		return this.transactionContext != null;
	}
	
	public TransactionContext getTransactionContext() {
		return this.transactionContext;
	}
}
