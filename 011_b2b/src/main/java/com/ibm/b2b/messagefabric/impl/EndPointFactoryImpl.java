package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.EndPointDomainMappingStrategy;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MutableEndPointFactory;
import com.ibm.b2b.messagefabric.PullChannelRouter;
import com.ibm.b2b.messagefabric.RequestReplyExchangeOption;
import com.ibm.b2b.messagefabric.RequestReplyMessageExchangeManager;
import com.ibm.b2b.messagefabric.RoutingStrategy;
import com.ibm.b2b.messagefabric.Subscription;
import com.ibm.b2b.messagefabric.SubscriptionKey;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.util.MappedEndPointDomainStrategy;
import com.ibm.b2b.messagefabric.util.RequestReplyException;
import com.ibm.b2b.messagefabric.util.RequestReplyPair;
import com.ibm.b2b.messagefabric.util.RequestReplyProcessor;
import com.ibm.b2b.messagefabric.util.impl.RequestReplyProcessorImpl;
import com.ibm.b2b.msgintfmk.core.ConfigurationOptionsUtil;
import com.ibm.b2b.msgintfmk.core.UUIDGenerator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The {@link MutableEndPointFactory} of the fabric. It holds the configurations by the id of their
 * endpoint domain and picks the domain of each endpoint through an
 * {@link EndPointDomainMappingStrategy}. Point-to-point endpoints are created by the domain;
 * publish/subscribe endpoints are created here, over one publish/subscribe router per domain.
 */
public class EndPointFactoryImpl implements MutableEndPointFactory {

	private static final Logger LOG = Logger.getLogger(EndPointFactoryImpl.class.getName(),
			"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

	private static final String CONFIGURATION_CLOSE_FAILURE_MSG = "B2BI.MessageFabric.Core.ConfigurationCloseFailure";

	private final String id;

	private final EndPointDomainMappingStrategy endPointDomainMappingStrategy;

	/**
	 * Keyed by the id of the configuration's endpoint domain.
	 */
	private final ConcurrentMap<String, MessageFabricConfiguration> configs = new ConcurrentHashMap<String, MessageFabricConfiguration>();

	private final ConcurrentMap<String, PublishSubscribeRouter> routers = new ConcurrentHashMap<String, PublishSubscribeRouter>();

	private final ConcurrentMap<String, ExecutorService> routerExecutors = new ConcurrentHashMap<String, ExecutorService>();

	private final ConfigurationOptionsUtil configurationOptionsUtil = new ConfigurationOptionsUtil();

	private volatile boolean closed;

	public EndPointFactoryImpl(String id, MessageFabricConfiguration config) {
		this(id, new SingleEndPointDomainMappingStrategy(config.getEndPointDomain().getId()), Collections.singleton(config));
	}

	public EndPointFactoryImpl(String id, ConcurrentMap<String, String> logicalEndPointNameToDomainNameMap,
			Collection<MessageFabricConfiguration> configs) {
		this(id, new MappedEndPointDomainStrategy(logicalEndPointNameToDomainNameMap), configs);
	}

	public EndPointFactoryImpl(String id, EndPointDomainMappingStrategy endPointDomainMappingStrategy,
			Collection<MessageFabricConfiguration> configs) {
		if (id == null) {
			throw new IllegalArgumentException("The id cannot be null");
		}
		if (endPointDomainMappingStrategy == null) {
			throw new IllegalArgumentException("The endPointDomainMappingStrategy cannot be null");
		}
		if (configs == null) {
			throw new IllegalArgumentException("The configs cannot be null");
		}
		this.id = id;
		this.endPointDomainMappingStrategy = endPointDomainMappingStrategy;
		for (MessageFabricConfiguration config : configs) {
			addConfig(config);
		}
	}

	@Override
	public void addConfig(MessageFabricConfiguration config) {
		if (config == null) {
			throw new IllegalArgumentException("The config cannot be null");
		}
		this.configs.put(config.getEndPointDomain().getId(), config);
	}

	/**
	 * Removes the configuration whose domain id, or whose context id, is the given id. The
	 * configuration itself stays open: it belongs to whoever added it.
	 */
	@Override
	public void removeConfig(String configId) {
		for (Map.Entry<String, MessageFabricConfiguration> entry : this.configs.entrySet()) {
			if (entry.getKey().equals(configId) || configId.equals(entry.getValue().getContext().getId())) {
				this.configs.remove(entry.getKey());
				closeRouter(entry.getKey());
			}
		}
	}

	@Override
	public EndPoint createEndPoint(String endPointId, EndPointCreatorContext context) throws EndPointException {
		if (endPointId == null) {
			throw new IllegalArgumentException("The endPointId cannot be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("The context cannot be null");
		}
		checkClosed();
		MessageFabricConfiguration config = getConfig(endPointId);
		EndPointDomain domain = config.getEndPointDomain();
		EndPointCreatorContext endPointContext = config.getContext().getEndPointConfigurationStrategy()
				.onEndPointCreate(endPointId, context, domain.getEndPointOptionProcessor(), domain);
		if (this.configurationOptionsUtil.getDestinationType(endPointContext.getEndPointOptions()) == DestinationType.PUBLISH_SUBSCRIBE) {
			// The endpoint name is the subscription group unless the caller named another one.
			if (this.configurationOptionsUtil.getSubscriptionGroupId(endPointContext.getEndPointOptions()) == null) {
				endPointContext.addOption(EndPointOptions.SUBSCRIPTION_GROUP_ID, endPointId);
			}
			return new PublishSubscribeEndPoint(endPointId, endPointContext, this.configurationOptionsUtil, getRouter(config),
					config.getContext().getSubscriptionManagementStrategy(), domain);
		}
		return domain.createEndPoint(endPointId, endPointContext);
	}

	@Override
	public Subscription unsubscribe(String endPointId, String subscriberId) throws EndPointException {
		checkClosed();
		return getConfig(endPointId).getContext().getSubscriptionManagementStrategy()
				.unsubscribe(new SubscriptionKey(endPointId, subscriberId));
	}

	@Override
	public PullChannelRouter createPullChannelRouter(String routerId, RoutingStrategy routingStrategy, Executor executor,
			MessageErrorHandler messageErrorHandler) {
		checkClosed();
		return new PullChannelRouterImpl(routerId, routingStrategy, executor, messageErrorHandler);
	}

	@Override
	public RequestReplyMessageExchangeManager createRequestReplyMessageExchangeManager(String managerId,
			EndPoint requestingEndPoint, EndPoint replyEndPoint, MessageErrorHandler messageErrorHandler) throws EndPointException {
		return createRequestReplyMessageExchangeManager(managerId, requestingEndPoint, replyEndPoint, messageErrorHandler,
				new HashMap<RequestReplyExchangeOption, Object>());
	}

	@Override
	public RequestReplyMessageExchangeManager createRequestReplyMessageExchangeManager(String managerId,
			EndPoint requestingEndPoint, EndPoint replyEndPoint, MessageErrorHandler messageErrorHandler,
			Map<RequestReplyExchangeOption, Object> options) throws EndPointException {
		checkClosed();
		return new RequestReplyMessageExchangeManagerImpl(managerId, requestingEndPoint, replyEndPoint, messageErrorHandler, options);
	}

	@Override
	public RequestReplyProcessor createRequestReplyProcessor(Collection<RequestReplyPair<String>> requestReplyPairs,
			EndPointCreatorContext sharedContext) throws RequestReplyException {
		checkClosed();
		return new RequestReplyProcessorImpl(requestReplyPairs, this, sharedContext);
	}

	@Override
	public EndPointCreatorContext createEndPointCreatorContext() {
		return new EndPointCreatorContextImpl(this.id);
	}

	@Override
	public EndPointCreatorContext createEndPointCreatorContext(String transactionContextId) {
		EndPointCreatorContext context = new EndPointCreatorContextImpl(this.id);
		context.setTransactionContextId(transactionContextId);
		return context;
	}

	@Override
	public MessageErrorHandler getDefaultErrorHandler(String endPointId) throws EndPointException {
		return getConfig(endPointId).getErrorHandler();
	}

	/**
	 * Closes the routers and every configuration of this factory, and with them their domains.
	 */
	@Override
	public synchronized void close() throws EndPointException {
		if (this.closed) {
			return;
		}
		this.closed = true;
		for (String domainId : this.routers.keySet()) {
			closeRouter(domainId);
		}
		EndPointException failure = null;
		for (MessageFabricConfiguration config : this.configs.values()) {
			try {
				config.close();
			} catch (EndPointException e) {
				LogUtil.log(LOG, Level.SEVERE, CONFIGURATION_CLOSE_FAILURE_MSG, new Object[] {config.getContext().getId()}, e,
						getClass(), "close");
				failure = e;
			}
		}
		this.configs.clear();
		if (failure != null) {
			throw failure;
		}
	}

	public String getId() {
		return this.id;
	}

	@Override
	public String toString() {
		return "EndPointFactoryImpl [id=" + this.id + ", domains=" + this.configs.keySet() + "]";
	}

	private MessageFabricConfiguration getConfig(String endPointId) throws EndPointException {
		String domainId = this.endPointDomainMappingStrategy.getDomainIdForEndPointName(endPointId);
		MessageFabricConfiguration config = domainId == null ? null : this.configs.get(domainId);
		if (config == null) {
			throw new EndPointException("No configuration for the domain " + domainId + " of the endpoint " + endPointId
					+ " in the endpoint factory " + this.id);
		}
		return config;
	}

	private synchronized PublishSubscribeRouter getRouter(MessageFabricConfiguration config) {
		EndPointDomain domain = config.getEndPointDomain();
		PublishSubscribeRouter router = this.routers.get(domain.getId());
		if (router == null) {
			Map<com.ibm.b2b.messagefabric.ConfigurationOption, Object> options = domain.getDomainConfigurationOptions();
			int threads = this.configurationOptionsUtil.getPublishSubscribeProducerThreads(options);
			ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads,
					this.configurationOptionsUtil.getPublishSubscribeThreadTimeout(options), TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable runnable) {
							Thread thread = new Thread(runnable, "MessageFabric-PublishSubscribe-" + EndPointFactoryImpl.this.id);
							thread.setDaemon(true);
							return thread;
						}
					});
			executor.allowCoreThreadTimeOut(true);
			router = new ThreadedPublishSubscribeRouter(config.getContext().getSubscriptionManagementStrategy(), domain,
					new UUIDGenerator(), executor);
			this.routerExecutors.put(domain.getId(), executor);
			this.routers.put(domain.getId(), router);
		}
		return router;
	}

	private synchronized void closeRouter(String domainId) {
		PublishSubscribeRouter router = this.routers.remove(domainId);
		if (router != null) {
			router.close();
		}
		ExecutorService executor = this.routerExecutors.remove(domainId);
		if (executor != null) {
			executor.shutdown();
		}
	}

	private void checkClosed() {
		if (this.closed) {
			throw new IllegalStateException("The endpoint factory " + this.id + " is closed");
		}
	}
}
