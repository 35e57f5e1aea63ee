/*
 * Builds JMS-backed pull-input, push-input and output channels for one destination. Every channel
 * wraps a JMS consumption or production strategy, and all of them share the session manager,
 * destination resolver, type converter registry and statistics registrar passed in at
 * construction. Before either kind of input channel is built, a session is borrowed to create the
 * destination if it is temporary, and the session is then closed. A transaction context exists
 * only when the second constructor gets a non-null one. Closing the endpoint closes the shared
 * session manager.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.jms.JMSEndPointOptions;
import com.ibm.b2b.msgintfmk.core.AbstractEndPoint;
import com.ibm.b2b.msgintfmk.core.BlockingThreadInterruptor;
import com.ibm.b2b.msgintfmk.core.ChannelConsumptionStrategy;
import com.ibm.b2b.msgintfmk.core.ChannelReleaseCallback;
import com.ibm.b2b.msgintfmk.core.DefaultRetryableChannelErrorContainer;
import com.ibm.b2b.msgintfmk.core.EndPointReleaseCallback;
import com.ibm.b2b.msgintfmk.core.FilteredOutputChannel;
import com.ibm.b2b.msgintfmk.core.FilteredPullInputChannel;
import com.ibm.b2b.msgintfmk.core.MessageTypeConverterRegistry;
import com.ibm.b2b.msgintfmk.core.PollingFilteredPushInputChannel;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.ResourceManager;
import com.ibm.b2b.msgintfmk.core.statistics.ChannelStatisticsRegistrar;
import com.ibm.b2b.msgintfmk.jms.JMSConfigurationOptionsUtil;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Session;

public final class JMSEndPoint extends AbstractEndPoint {
	/**
	 * Passed to BlockingThreadInterruptor with TimeUnit.SECONDS, together with a thread count read
	 * from the OUTPUTCHANNEL_TIMEOUT_THREADS endpoint option.
	 */
	private static final long OUTPUT_CHANNEL_THREAD_KEEPALIVE_TIMEOUT = 60; // seconds
	private final ResourceManager<Session> sessionManager;
	private final MessageFabricDestinationResolver destinationResolver;
	private final TransactionContext transactionContext;
	private final JMSConfigurationOptionsUtil configurationOptionsUtil;
	private final JMSEndPointDestination messageFabricDestination;
	private final MessageTypeConverterRegistry typeConverterRegistry;
	
	private final ChannelStatisticsRegistrar channelStatisticsRegistrar;

	/**
	 * Delegates with a null transaction context, so hasTransactionContext returns false and
	 * getTransactionContext throws. The destination argument comes fifth here but second in the
	 * other constructor.
	 */
	public JMSEndPoint(
			String logicalName,
			EndPointCreatorContext creatorContext,
			EndPointReleaseCallback endPointReleaseCallback,
			MessageFabricDestinationResolver destinationResolver,
			JMSEndPointDestination messageFabricDestination,
			ResourceManager<Session> sessionManager,
			MessageTypeConverterRegistry registry,
			JMSConfigurationOptionsUtil configurationOptionsUtil,
			JMSEndPointDomain endPointDomain, 
			ChannelStatisticsRegistrar channelStatisticsRegistrar) {
		this(logicalName, messageFabricDestination, creatorContext, endPointReleaseCallback, destinationResolver,sessionManager, registry, configurationOptionsUtil, endPointDomain, channelStatisticsRegistrar,
				null);
	}

	public JMSEndPoint(
			String logicalName, JMSEndPointDestination messageFabricDestination,
			EndPointCreatorContext creatorContext,
			EndPointReleaseCallback endPointReleaseCallback,
			MessageFabricDestinationResolver destinationResolver,
			ResourceManager<Session> sessionManager,
			MessageTypeConverterRegistry typeConverterRegistry,
			JMSConfigurationOptionsUtil configurationOptionsUtil,
			JMSEndPointDomain endPointDomain, 
			ChannelStatisticsRegistrar channelStatisticsRegistrar,
			TransactionContext transactionContext) {
		// super receives messageFabricDestination before the null check below, so a null
		// destination reaches the superclass constructor first.
		super(logicalName, messageFabricDestination, creatorContext, endPointReleaseCallback, configurationOptionsUtil, endPointDomain);
		if (sessionManager == null) {
			throw new IllegalArgumentException("The sessionManager cannot be null");
		}
		this.sessionManager = sessionManager;
		if (destinationResolver == null) {
			throw new IllegalArgumentException("The destinationResolver cannot be null");
		}
		this.destinationResolver = destinationResolver;
		if (messageFabricDestination == null) {
			throw new IllegalArgumentException("The messageFabricDestination cannot be null");
		}
		this.messageFabricDestination = messageFabricDestination;
		if (configurationOptionsUtil == null) {
			throw new IllegalArgumentException("The configurationOptionsUtil cannot be null");
		}
		this.configurationOptionsUtil = configurationOptionsUtil;
		// typeConverterRegistry and transactionContext are the only arguments not checked for
		// null. A null transactionContext marks the endpoint as non-transactional.
		this.typeConverterRegistry = typeConverterRegistry;
		this.transactionContext = transactionContext;
		
		if (channelStatisticsRegistrar == null) {
			throw new IllegalArgumentException("The channelStatisticsRegistrar cannot be null");
		}
		this.channelStatisticsRegistrar = channelStatisticsRegistrar;
	}

	/**
	 * A JMS endpoint cannot report a size, so every call fails.
	 */
	@Override
	public int size() {
		throw new UnsupportedOperationException("The size method is not supported by a JMS endpoint");
	}

	@Override
	protected PullInputChannel doCreatePullInputChannel(String channelId,
			Set<ChannelFilter> channelFilters,
			ChannelReleaseCallback channelReleaseCallback)
			throws EndPointException {
		// Runs before the channel is built so that a temporary destination already exists when the
		// consumption strategy starts reading from it.
		initializeInputChannel();
		return new FilteredPullInputChannel(
				channelId,
				this,
				channelFilters,
				configurationOptionsUtil,
				getMessageTypeConversionService(),
				channelReleaseCallback,
				new JMSConsumptionStrategy(
					this,
					messageFabricDestination,
					sessionManager,
					destinationResolver,
					typeConverterRegistry,
					configurationOptionsUtil.isCacheResourcesInInputChannel(getEndPointOptions()),
					configurationOptionsUtil,
					new JMSInterruptedChannelExceptionProcessor(channelId),
					new DefaultRetryableChannelErrorContainer(configurationOptionsUtil, getEndPointOptions())
				),
				channelStatisticsRegistrar.registerPullInputChannel(channelId, this)
		);
	}

    @Override
    protected PushInputChannel doCreatePushInputChannel(String channelId,
                                    Set<ChannelFilter> channelFilters,
                                    ChannelReleaseCallback channelReleaseCallback,
                                    MessageHandler handler) throws EndPointException {
        initializeInputChannel();

        // Push channels cache by default. For example, endpoint options without
        // CACHE_RESOURCES_IN_INPUT_CHANNEL give true, whatever configurationOptionsUtil would
        // return, while an explicit false in the options gives false.
        boolean cacheResources = true;

        // Detect any user-set endpoint override of the 'cache resources in input channel' parameter
        // That needs to be passed into the ChannelConsumptionStrategyBuilder
        if ( getEndPointOptions().containsKey(JMSEndPointOptions.CACHE_RESOURCES_IN_INPUT_CHANNEL) ) {
            cacheResources = configurationOptionsUtil.isCacheResourcesInInputChannel(getEndPointOptions());
        }

		// Inside the anonymous builder below, "this" would mean the builder itself, so the
		// endpoint and the flag are captured through final locals.
		final EndPoint endPoint = this;
		final boolean cacheResourcesFinal = cacheResources;

        PushInputChannel channel = new PollingFilteredPushInputChannel(
                channelId,
                this,
                channelFilters,
                configurationOptionsUtil,
                getMessageTypeConversionService(),
                channelReleaseCallback,
                new PollingFilteredPushInputChannel.ChannelConsumptionStrategyBuilder() {
                    // Each call returns a new JMSConsumptionStrategy with its own exception
                    // processor and retryable error container, all sharing the endpoint's session
                    // manager and resolver.
                    @Override
                    public ChannelConsumptionStrategy buildConsumptionStrategy() throws EndPointException {
	                    return new JMSConsumptionStrategy(
	                                endPoint,
	                                messageFabricDestination,
	                                sessionManager,
	                                destinationResolver,
	                                typeConverterRegistry,
	                                cacheResourcesFinal,
	                                configurationOptionsUtil,
		                    new JMSInterruptedChannelExceptionProcessor(channelId),
		                    new DefaultRetryableChannelErrorContainer(configurationOptionsUtil, getEndPointOptions())
	                            );
                    }
                },
                handler,
                channelStatisticsRegistrar.registerPushInputChannel(channelId, endPoint)
        );
        return channel;
    }

	/**
	 * Unlike the input channels, no session is opened up front, so a temporary destination is not
	 * created on this path.
	 */
	@Override
	protected OutputChannel doCreateOutputChannel(String channelId,
			Set<ChannelFilter> channelFilters,
			ChannelReleaseCallback channelReleaseCallback)
			throws EndPointException {
		return new FilteredOutputChannel(
				channelId,
				this,
				channelFilters,
				configurationOptionsUtil,
				getMessageTypeConversionService(),
				channelReleaseCallback,
				new JMSProductionStrategy(
					this,
					messageFabricDestination,
					sessionManager,
					destinationResolver,
					typeConverterRegistry,
					configurationOptionsUtil,
					new JMSInterruptedChannelExceptionProcessor(channelId),
					new DefaultRetryableChannelErrorContainer(configurationOptionsUtil, getEndPointOptions()),
					BlockingThreadInterruptor.newInterruptor(
					   configurationOptionsUtil.getIntValue(JMSEndPointOptions.OUTPUTCHANNEL_TIMEOUT_THREADS, getEndPointOptions()),
					   OUTPUT_CHANNEL_THREAD_KEEPALIVE_TIMEOUT,
					   TimeUnit.SECONDS)
				),
				channelStatisticsRegistrar.registerOutputChannel(channelId, this)
		);
	}

	/**
	 * Borrows a session only to create a temporary destination through the resolver. The session
	 * is closed in the finally block whether or not that step succeeds. A
	 * ResourceManagementException is wrapped in EndPointException. A JMSException from closing is
	 * also wrapped, and because it is thrown from finally it replaces any exception raised in the
	 * try block.
	 */
	private void initializeInputChannel() throws EndPointException{
		Session session = null;
		try {
            try {
                session = sessionManager.acquireResource();
                // Non-temporary destinations need no creation here, so for them the session is
                // acquired and closed without being used.
                if(messageFabricDestination.isTemporary()){
                    destinationResolver.getOrCreateDestination(messageFabricDestination, session);
                }
            } catch (ResourceManagementException e) {
                throw new EndPointException(e);
            }
        } finally {
			try {
				ResourceUtil.close(session);
			} catch (JMSException e) {
				throw new EndPointException(e);
			}
		}
	}
	
	@Override
	public boolean hasTransactionContext() {
		return this.transactionContext != null;
	}

	/**
	 * Callers should check hasTransactionContext first, because this method throws
	 * IllegalStateException when the endpoint was built without a context.
	 */
	@Override
	public TransactionContext getTransactionContext() {
		if (this.transactionContext == null) {
			throw new IllegalStateException("A TransactionContext is not supported by this endpoint");
		}
		return this.transactionContext;
	}

	/**
	 * Closing the session manager is the endpoint's only cleanup. A failure is wrapped together
	 * with this endpoint.
	 */
	@Override
	public void doClose() throws EndPointException {
		try {
			sessionManager.close();
		} catch (ResourceManagementException e) {
			throw new EndPointException(this, e);
		}		
	}
}
