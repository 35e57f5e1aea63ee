package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointOption;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.configuration.wxs.ExtremeScaleConfigurationProcessor;
import com.ibm.b2b.messagefabric.endpoints.wxs.ExtremeScaleEndPointOptions;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.msgintfmk.core.AbstractEndPointDomain;
import com.ibm.b2b.msgintfmk.core.EndPointDestination;
import com.ibm.b2b.msgintfmk.core.EndPointReleaseCallback;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.statistics.jmx.DefaultChannelStatisticsSamplerFactory;
import com.ibm.b2b.msgintfmk.core.statistics.jmx.JMXChannelStatisticsRegistrar;
import com.ibm.b2b.msgintfmk.core.transaction.DefaultTransactionContext;
import com.ibm.b2b.msgintfmk.core.transaction.ThreadLocalTransactionManager;
import com.ibm.b2b.msgintfmk.core.transaction.TransactionContextManager;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.ObjectGridManagerFactory;
import com.ibm.websphere.objectgrid.Session;

import java.lang.management.ManagementFactory;
import java.util.Map;

import javax.management.MBeanRegistrationException;

/**
 * Message Fabric {@link EndPointDomain} implementation for a
 * WebSphere eXtreme Scale based WebSphere Message Provider.
 *
 */
public class ExtremeScaleEndPointDomain extends AbstractEndPointDomain {
	

	
	/**
	 * Factory for obtaining grid objects (used for closing it in doClose())
	 */
	private final GridFactory extremeScaleGridFactory;
	
	/**
	 * The JMX channel statistics registrar. This is used to build
	 * channel mbeans to monitor each of the channels between a
	 * client and the message fabric on an endpoint
	 */
	private final JMXChannelStatisticsRegistrar channelStatisticsRegistrar;
	
	/**
	 * Utility class for obtaining configuration options related to eXtreme Scale
	 */
	private final ExtremeScaleConfigurationOptionsUtil configurationOptionsUtil;
	

	/**
	 * Constructor. 
	 * 
	 * @param id the ID of this domain
	 * @param endPointConfigurationStrategy the strategy for generating end point configurations
	 * @param logicalToPhysicalMappingStrategy the stragey for mapping logical names to queue names
	 * @param domainConfigurationOptions the configuration options for the end point domain
	 * @param defaultErrorHandler default error handler for all end points in this domain 
	 * @param gridConfiguration  the configuration used to configure the XS grid
	 * @param configurationOptionsUtil utility class for obtaining eXtremeScale-related configuration
	 * @throws MessageFabricConfigurationException if an exception occurs whilst trying
	 * to obtain the extreme scale grid
	 */
	public ExtremeScaleEndPointDomain(final String id, 
			final EndPointConfigurationStrategy endPointConfigurationStrategy, 
			final LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy, 
			final Map<ConfigurationOption, Object> domainConfigurationOptions, 
			final MessageErrorHandler defaultErrorHandler, 
			final GridConfiguration gridConfiguration,
			final ExtremeScaleConfigurationOptionsUtil configurationOptionsUtil) throws MessageFabricConfigurationException {
		
		// The release callback and configuration processor are created here per domain; the
		// release callback does nothing because the grid maps are not undeployed.
		super(id, endPointConfigurationStrategy, logicalToPhysicalMappingStrategy, domainConfigurationOptions, defaultErrorHandler, new ExtremeScaleEndPointReleaseCallback(), new ExtremeScaleConfigurationProcessor(id), configurationOptionsUtil);
		this.configurationOptionsUtil = configurationOptionsUtil;
		// One grid factory per domain, shared by every session manager this domain creates and
		// closed in doClose().
		this.extremeScaleGridFactory = new GridFactory(ObjectGridManagerFactory.getObjectGridManager(), gridConfiguration);
		// Channel statistics mbeans are registered on the platform MBean server and removed in
		// doClose().
		this.channelStatisticsRegistrar = new JMXChannelStatisticsRegistrar(new DefaultChannelStatisticsSamplerFactory(), ManagementFactory.getPlatformMBeanServer());
	}

	@Override
	protected EndPoint doCreateEndPoint(final String logicalName,
			final EndPointDestination endPointDestination,
			final EndPointCreatorContext context) throws EndPointException {

		if (logicalName == null) {
			throw new IllegalArgumentException("The logicalName cannot be null");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("The context cannot be null");
		}

		//
		// Add the configuration options that we extract defaults for to the 
		// domain. This avoids the need for us to look them up each time we need them and 
		// means that the end points and channels created will get access to the defaults
		// if they need them.
		
		context.addOption((EndPointOption) (Object) ExtremeScaleEndPointOptions.GRID_NAME, configurationOptionsUtil.getGridName(context.getEndPointOptions()));
		// The defaults are resolved once here and written into the context so later lookups by end
		// points and channels see concrete values.
		context.addOption(EndPointOptions.PUSH_INPUT_RECEIVE_TIMEOUT, configurationOptionsUtil.getPushInputReceiveTimeout(context.getEndPointOptions()));
		context.addOption(EndPointOptions.PUSH_INPUT_EXPEDITED_POLLING_INTERVAL, configurationOptionsUtil.getPushInputExpeditedPollingInterval(context.getEndPointOptions()));
		context.addOption(EndPointOptions.PUSH_INPUT_MIN_EXPEDITED_POLLING_ITERATIONS, configurationOptionsUtil.getPushInputMinExpeditedPollingIterations(context.getEndPointOptions()));
		
		// Throws IllegalArgumentException if the destination is not of the extremescale category,
		// before any transactional resources are created.
		final ExtremeScaleEndPointDestination extremeScaleEndPointDestination = new ExtremeScaleEndPointDestination(endPointDestination);
		
		final EndPoint endPoint;
		if (context.isTransactional()) {
			
			final String transactionContextId = this.getTransactionContextId(context);
			// The thread-local manager id combines the transaction context id with this domain's
			// id, so two domains sharing a transaction context id get separate thread-local state.
			final TransactionContextManager<Session> transactionContextManager = (TransactionContextManager) new ThreadLocalTransactionManager(transactionContextId+getId());
			final TransactionContext transactionContext = new DefaultTransactionContext(transactionContextId, transactionContextManager);
			
			// Reads the grid name that was just added to the context above, so the order of these
			// steps matters.
			final SessionManager transactionalSessionManager = new TransactionalSessionManager(
					transactionContextId, 
					(String) context.getEndPointOptions().get(ExtremeScaleEndPointOptions.GRID_NAME), 
					extremeScaleGridFactory,
					transactionContextManager);
			
			// Rolled-back records are handled with a separate non-transactional session manager,
			// so redelivery bookkeeping can be done outside the transactional session.
			final RedeliveryManager redeliveryManager = 
					new TransactionalRedeliveryManager(
							transactionalSessionManager,
							new NonTransactionalSessionManager((String) context.getEndPointOptions().get(ExtremeScaleEndPointOptions.GRID_NAME), extremeScaleGridFactory));
			endPoint = new ExtremeScaleEndPoint(logicalName, 
					extremeScaleEndPointDestination, 
					context, 
					getEndPointReleaseCallback(), 
					transactionalSessionManager, 
					redeliveryManager,
					configurationOptionsUtil,
					this, 
					channelStatisticsRegistrar, 
					transactionContext);
		} else {
			// Without a transaction there is nothing to roll back, so a no-op redelivery manager
			// is used and no transaction context is passed.
			endPoint = new ExtremeScaleEndPoint(logicalName, 
					extremeScaleEndPointDestination, 
					context, 
					getEndPointReleaseCallback(), 
					new NonTransactionalSessionManager((String) context.getEndPointOptions().get(ExtremeScaleEndPointOptions.GRID_NAME), extremeScaleGridFactory), 
					new NullRedeliveryManager(),
					configurationOptionsUtil,
					this, 
					channelStatisticsRegistrar);
		}
		return endPoint;
	}

	/**
	 * Get the destination category required for this plugin
	 * @return The destination category for all destinations.
	 */
	@Override
	protected String getDestinationCategory() {
		return ExtremeScaleEndPointDestination.DESTINATION_CATEGORY;
	}
	
	@Override
	protected void doClose() throws EndPointException {
		// The grid factory is closed before the mbeans are destroyed; if destroy() fails the grid
		// is already closed and the failure surfaces as an EndPointException.
		extremeScaleGridFactory.close();
		try {
			channelStatisticsRegistrar.destroy();
		} catch (MBeanRegistrationException e) {
			throw new EndPointException(e);
		}
	}

	/**
	 * End point release callback. Since extreme scale maps are distributed caches we have no
	 * queue to physically undeploy.
	 *
	 */
	private static class ExtremeScaleEndPointReleaseCallback implements EndPointReleaseCallback {

		@Override
		public void releaseEndPoint(EndPoint endPoint) {
			// The XS map is down on the backend so no cleanup
			
		}
		
	}
	
	/**
	 * Null implementation of a redelivery manager appropriate for use when there is no
	 * possibility of transactions. All method calls will be no-ops.
	 *
	 */
	private static class NullRedeliveryManager implements RedeliveryManager {

		@Override
		public void handleRedeliveredMessage(String mapName, Message<?> message)
				throws ResourceManagementException, ObjectGridException {
			// NO-OP
			
		}
		
	}
}
