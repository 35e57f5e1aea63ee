/*
 * Owns the JMS resources shared by all its endpoints: a session- and producer-caching connection
 * factory, a connection creator, a caching destination resolver, a JMX statistics registrar, and a
 * non-transactional session manager used only by the text and bytes message converters.
 * doCreateEndPoint builds per-endpoint pieces on top of these: the JMS destination, a connection
 * creator, and a composite resolver. It then picks a transactional or a non-transactional session
 * manager. doClose releases the shared resources in a fixed order.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.PasswordCredential;
import com.ibm.b2b.messagefabric.configuration.jms.JMSConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.jms.JMSEndPointOptions;
import com.ibm.b2b.msgintfmk.core.AbstractEndPointDomain;
import com.ibm.b2b.msgintfmk.core.EndPointDestination;
import com.ibm.b2b.msgintfmk.core.EndPointReleaseCallback;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.ResourceManager;
import com.ibm.b2b.msgintfmk.core.statistics.jmx.DefaultChannelStatisticsSamplerFactory;
import com.ibm.b2b.msgintfmk.core.statistics.jmx.JMXChannelStatisticsRegistrar;
import com.ibm.b2b.msgintfmk.core.transaction.DefaultTransactionContext;
import com.ibm.b2b.msgintfmk.core.transaction.ResourceConcurrencyValidator;
import com.ibm.b2b.msgintfmk.core.transaction.StrictResourceConcurrencyValidator;
import com.ibm.b2b.msgintfmk.core.transaction.ThreadLocalTransactionManager;
import com.ibm.b2b.msgintfmk.core.transaction.TransactionContextManager;
import com.ibm.b2b.msgintfmk.jms.JMSConfigurationOptionsUtil;

import java.lang.management.ManagementFactory;
import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.management.MBeanRegistrationException;

public final class JMSEndPointDomain extends AbstractEndPointDomain implements EndPointDomain {
	
	static final String DOMAIN_TYPE = "jms";
	private final ConnectionCreator connectionCreator;
	private final MessageFabricDestinationResolver destinationResolver;
	/**
	 * Every create call yields a new StrictResourceConcurrencyValidator, so session managers do
	 * not share validator state.
	 */
	private final ResourceConcurrencyValidator.ResourceConcurrencyValidatorFactory concurrencyValidatorFactory;
	private final ResourceCachingConnectionFactory resourceCachingConnectionFactory;
	private final PasswordCredential passwordCredential;
	private final JMSConfigurationOptionsUtil configurationOptionsUtil;

	private final NonTransactionalSessionManager messageConversionSessionManager;
	
	private final JMXChannelStatisticsRegistrar channelStatisticsRegistrar;
	
	public JMSEndPointDomain(final String id,
			final LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy,
			final EndPointConfigurationStrategy endPointConfigurationStrategy,
			final MessageErrorHandler defaultErrorHandler,
			final Map<ConfigurationOption, Object> domainConfigurationOptions,
			final PasswordCredential passwordCredential,
			ConnectionFactory connectionFactory,
			JMSConfigurationOptionsUtil configurationOptionsUtil) throws MessageFabricConfigurationException {
		// The superclass is set up before the null checks below, with a release callback that does
		// nothing and an option processor keyed by the domain id.
		super(id,
			endPointConfigurationStrategy,
			logicalToPhysicalMappingStrategy,
			domainConfigurationOptions,
			defaultErrorHandler, 
			new JMSEndPointReleaseCallback(),
			new JMSConfigurationOptionProcessor(id),
			configurationOptionsUtil);
		if (connectionFactory == null) {
			throw new IllegalArgumentException("The connectionFactory cannot be null");
		}
		// passwordCredential is stored without a null check, unlike connectionFactory and
		// configurationOptionsUtil.
		this.passwordCredential = passwordCredential;

		if (configurationOptionsUtil == null) {
			throw new IllegalArgumentException("The configurationOptionsUtil cannot be null");
		}
		this.configurationOptionsUtil = configurationOptionsUtil;

		// The limits on cached sessions per connection and on message producers per session come
		// from the domain-level options, not from any endpoint's options.
		resourceCachingConnectionFactory =
				new ResourceCachingConnectionFactory(
					connectionFactory,
					configurationOptionsUtil.getCachedSessionsPerConnection(domainConfigurationOptions),
					configurationOptionsUtil.getCachedMessageProducersPerSession(domainConfigurationOptions));

		connectionCreator = new BasicConnectionCreator(resourceCachingConnectionFactory, passwordCredential);
		destinationResolver = new CachingDestinationResolver();
		concurrencyValidatorFactory = new ResourceConcurrencyValidator.ResourceConcurrencyValidatorFactory() {
			@Override
			public ResourceConcurrencyValidator create() {
				return new StrictResourceConcurrencyValidator();
			}
		};

        // Channel statistics of every endpoint in this domain are registered through one registrar
        // in the platform MBean server.
        this.channelStatisticsRegistrar = new JMXChannelStatisticsRegistrar(
                new DefaultChannelStatisticsSamplerFactory(),
                ManagementFactory.getPlatformMBeanServer()
                );
		
		JMSToMessageFabricHeaderConverter headerConverter = new JMSToMessageFabricHeaderConverter(configurationOptionsUtil);
		// The three false flags sit in the same positions where doCreateEndPoint passes input
		// caching, output caching and transacted-session autocommit, so all three are off for
		// message conversion.
		this.messageConversionSessionManager = new NonTransactionalSessionManager(
				connectionCreator, concurrencyValidatorFactory, false, false, false);
		
		// Both converters share the header converter and the conversion session manager, so
		// closing that manager in doClose affects both.
		this.registerTypeConverter(new JMSTextMessageToStringMessageConverter(headerConverter, this.messageConversionSessionManager));

		this.registerTypeConverter(new JMSBytesMessageToBytesMessageConverter(headerConverter, this.messageConversionSessionManager));
	}



    public PasswordCredential getPasswordCredential() {
		return this.passwordCredential;
	}

	@Override
	protected EndPoint doCreateEndPoint(
			String logicalName,
			EndPointDestination endPointDestination,
			EndPointCreatorContext context) throws EndPointException {
		

		// The endpoint options supply only a default type. A JmsDestinationType parameter already
		// in the destination string wins. The effective type is then written back into the
		// context's options.
		final JMSEndPointDestination jmsMessageFabricDestination = new JMSEndPointDestination(endPointDestination, configurationOptionsUtil.getJmsDestinationType(context.getEndPointOptions()));
		context.addOption(JMSEndPointOptions.JMS_DESTINATION_TYPE, jmsMessageFabricDestination.getJmsDestinationType());
		
		ConnectionCreator endPointConnectionCreator;
		// Each endpoint gets its own connection creator bound to its destination, on top of the
		// shared caching factory. A configuration failure surfaces as EndPointException.
		try {
			endPointConnectionCreator =
					new EndPointConnectionCreator(
						resourceCachingConnectionFactory,
						this.passwordCredential,
						jmsMessageFabricDestination,
						destinationResolver);
		} catch (MessageFabricConfigurationException e) {
			throw new EndPointException(e);
		}

		// Combines the domain-wide caching resolver with the resolver configured in the endpoint
		// options.
		final MessageFabricDestinationResolver endPointDestinationResolver =
				new CompositeDestinationResolver(
					this.destinationResolver,
					configurationOptionsUtil.getDestinationResolver(context.getEndPointOptions()));

		final EndPoint endPoint;
		// In the transactional case, the session manager and the endpoint's transaction context
		// share one thread-local transaction manager. That manager is keyed by the transaction
		// context id followed by the domain id, for example "tx1" plus "jmsA" gives "tx1jmsA".
		if (context.isTransactional()) {
			final String transactionContextId = getTransactionContextId(context);
			
			TransactionContextManager<Session> transactionContextManager =
					(TransactionContextManager) new ThreadLocalTransactionManager(transactionContextId + this.getId());
			ResourceManager<Session> sessionManager =
					new TransactionalSessionManager(
						transactionContextId,
						endPointConnectionCreator,
						concurrencyValidatorFactory,
						transactionContextManager);
	
			endPoint =
				new JMSEndPoint(logicalName,
						jmsMessageFabricDestination,
						context,
						getEndPointReleaseCallback(),
						endPointDestinationResolver,
						sessionManager,
						getTypeConverterRegistry(),
						configurationOptionsUtil,
						JMSEndPointDomain.this,
						channelStatisticsRegistrar,
						new DefaultTransactionContext(transactionContextId, transactionContextManager));
		} else {
			// In the non-transactional case, caching and autocommit come from the endpoint's
			// options, and the endpoint has no transaction context.
			ResourceManager<Session> sessionManager =
					new NonTransactionalSessionManager(
							endPointConnectionCreator,
							concurrencyValidatorFactory,
							configurationOptionsUtil.isCacheResourcesInInputChannel(context.getEndPointOptions()),
							configurationOptionsUtil.isCacheResourcesInOutputChannel(context.getEndPointOptions()),
							configurationOptionsUtil.isTrue(JMSEndPointOptions.TRANSACTED_SESSION_AUTOCOMMIT, context.getEndPointOptions()));
	
			endPoint =
				new JMSEndPoint(logicalName,
						context,
						getEndPointReleaseCallback(),
						endPointDestinationResolver,
						jmsMessageFabricDestination,
						sessionManager,
						getTypeConverterRegistry(),
						configurationOptionsUtil,
						JMSEndPointDomain.this,
						channelStatisticsRegistrar);
		}
		return endPoint;
	}

	/**
	 * The conversion session manager is closed first, then the connection creator, then the
	 * caching factory, and last the statistics MBeans are removed. The first exception stops the
	 * remaining steps and is wrapped in EndPointException.
	 */
	@Override
	protected void doClose() throws EndPointException {
		try {
			this.messageConversionSessionManager.close();
			connectionCreator.close();
			resourceCachingConnectionFactory.close();

            channelStatisticsRegistrar.destroy();
		} catch (JMSException e) {
			throw new EndPointException(e);
		} catch (ResourceManagementException e) {
			throw new EndPointException(e);
		} catch (MBeanRegistrationException e) {
	 		throw new EndPointException(e);
		}
	}
	
	private static class JMSEndPointReleaseCallback implements EndPointReleaseCallback {
		@Override
		public void releaseEndPoint(EndPoint endPoint) {
			// nothing to release
		}
	}

	/**
	 * Returns the same "jms" category that JMSEndPointDestination requires, so destinations routed
	 * to this domain pass its constructor check.
	 */
	@Override
	protected String getDestinationCategory() {
		return JMSEndPointDestination.DESTINATION_CATEGORY;
	}
}
