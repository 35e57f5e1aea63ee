package com.ibm.b2b.messagefabric.configuration.osgi.impl;

import com.ibm.b2b.messagefabric.EndPointDomainMappingStrategy;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.MutableEndPointFactory;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationContext;
import com.ibm.b2b.messagefabric.configuration.osgi.OsgiConfigurationStrategy;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.impl.EndPointFactoryImpl;
import com.ibm.b2b.messagefabric.impl.LogUtil;
import com.ibm.b2b.msgintfmk.core.configuration.MessageFabricConfigurationBuilderFactory;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.BundleTracker;

/**
 * {@link ServiceFactory} implementation that creates a new {@link EndPointFactory}
 * for each bundle that acquires the factory service.
 */
public class EndPointFactoryServiceFactory extends EndPointFactoryImpl implements ServiceFactory {
	
	/**
	 * 10 seconds
	 */
	public static final long RETRY_INTERVAL = 10000;
	/**
	 * Messages are resource-bundle keys, resolved through the named bundle.
	 */
	private static Logger LOG = Logger.getLogger(EndPointFactoryServiceFactory.class.getName(),  "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
	private static final String CONFIGURATION_CLOSE_FAILURE_MSG = "B2BI.MessageFabric.Core.OSGI.ConfigurationCloseFailure";
	/**
	 * Picks which constructor's data getService passes to each new per-bundle factory.
	 */
	private enum Type { SINGLE, MAP, STRATEGY };	
	
	/**
	 * Keyed by configuration context id; a later config with the same id replaces the earlier one.
	 */
	private final ConcurrentMap<String, MessageFabricConfiguration> configs = new ConcurrentHashMap<String, MessageFabricConfiguration>();
	private final ConcurrentMap<MutableEndPointFactory, ServiceRegistration> factories = new ConcurrentHashMap<MutableEndPointFactory, ServiceRegistration>();
	private final Type type;
	private final ScheduledExecutorService executor =  Executors.newScheduledThreadPool(1);
	private final BundleContext bundleContext;
	private final OsgiConfigurationStrategy.ExtensionFactoryTrackerFactory trackerFactory;
	
	
	//Created in init()
	private volatile BundleTracker _configurationBuilderTracker;
	
	//Only one of these is set, depending on the constructor used.
	private final EndPointDomainMappingStrategy domainMapStrategy;
	/**
	 * Set only by the MAP constructor; domainMapStrategy only by STRATEGY; both are null for
	 * SINGLE.
	 */
	private final ConcurrentMap<String, String> logicalEndPointNameToDomainNameMap;

	private volatile boolean _initialized;
	private volatile boolean _closed;
	
	//May be changed through setRetryInterval
	private volatile long retryInterval = RETRY_INTERVAL;
	
	

	/**
	 * Uses a single configuration.
	 * @param bundleContext
	 * @param config
	 * @param trackerFactory
	 */
	public EndPointFactoryServiceFactory(final BundleContext bundleContext, final MessageFabricConfiguration config, final OsgiConfigurationStrategy.ExtensionFactoryTrackerFactory trackerFactory) {
		// The providing bundle's symbolic name becomes this factory's own name.
		super(bundleContext.getBundle().getSymbolicName(), config);
		if(trackerFactory == null){
			throw new IllegalArgumentException("The trackerFactory cannot be null");
		}
		//Store the factory tracker
		this.trackerFactory = trackerFactory;
		//Add the config to the configs map
		this.configs.put(config.getContext().getId(), config);
		//Set the type
		this.type = Type.SINGLE;
		this.bundleContext = bundleContext;
		
		this.logicalEndPointNameToDomainNameMap = null;
		this.domainMapStrategy = null;

		
	
	}
	
	/**
	 * Uses a map of logical end-point names to domain names.
	 * @param bundleContext
	 * @param logicalEndPointNameToConfig
	 * @param configs
	 * @param trackerFactory
	 */
	public EndPointFactoryServiceFactory(final BundleContext bundleContext, final ConcurrentMap<String, String> logicalEndPointNameToConfig, final Collection<MessageFabricConfiguration> configs, final OsgiConfigurationStrategy.ExtensionFactoryTrackerFactory trackerFactory) {
		super(bundleContext.getBundle().getSymbolicName(), logicalEndPointNameToConfig, configs);
		
		if(trackerFactory == null){
			throw new IllegalArgumentException("The trackerFactory cannot be null");
		}
		//Store the factory tracker
		this.trackerFactory = trackerFactory;
		//Store the map
		this.logicalEndPointNameToDomainNameMap = logicalEndPointNameToConfig;
		//Add the configs to the configs map
		for(MessageFabricConfiguration config : configs) {
			this.configs.put(config.getContext().getId(), config);
		}
		
		//Set the type
		this.type = Type.MAP;
		this.bundleContext = bundleContext;
		
		this.domainMapStrategy = null;

		
	
	}
	
	/**
	 * Uses a domain mapping strategy.
	 * @param bundleContext
	 * @param domainMapStrategy
	 * @param configs
	 * @param trackerFactory
	 */
	public EndPointFactoryServiceFactory(final BundleContext bundleContext, final EndPointDomainMappingStrategy domainMapStrategy, final Collection<MessageFabricConfiguration> configs, final OsgiConfigurationStrategy.ExtensionFactoryTrackerFactory trackerFactory) {
		super(bundleContext.getBundle().getSymbolicName(), domainMapStrategy, configs);

		if(trackerFactory == null){
			throw new IllegalArgumentException("The trackerFactory cannot be null");
		}
		//Store the factory tracker
		this.trackerFactory = trackerFactory;
		//Store the strategy
		this.domainMapStrategy = domainMapStrategy;
		//Add the configs to the configs map
		for(MessageFabricConfiguration config : configs) {
			this.configs.put(config.getContext().getId(), config);
		}
		
		//Set the type
		this.type = Type.STRATEGY;
		this.bundleContext = bundleContext;
		
		this.logicalEndPointNameToDomainNameMap = null;

		
	
	}
	
	private BundleTracker buildConfigurationBuilderFactoryTracker(final OsgiConfigurationStrategy.ExtensionFactoryTrackerFactory trackerFactory, final BundleContext bundleContext){
		// Reads retryInterval now, so setRetryInterval has no effect on retries once init has run.
		// The observer shares the live configs map and the live key set of factories.
		return trackerFactory.createExtensionFactoryTracker(bundleContext, "MessageFabric-Configuration-Factory", new ConfigurationBuilderFactoryObserver(configs, factories.keySet(), executor, retryInterval));
	}
	


	/**
	 * Idempotent. close calls the tracker directly, so close before init throws
	 * NullPointerException.
	 */
	public synchronized void init(){
		if(_initialized){
			return;
		}
		_configurationBuilderTracker = buildConfigurationBuilderFactoryTracker(trackerFactory, bundleContext);
		_configurationBuilderTracker.open();
		_initialized = true;
	}
	
	@Override
	public synchronized void addConfig(final MessageFabricConfiguration config){
		if(config == null){
			throw new IllegalArgumentException("The config cannot be null");
		}
		
		if(_closed){
			throw new IllegalStateException("The factory is closed");
		}
		
		// The local map is updated before the superclass so later per-bundle factories see the
		// config. Factories already handed out are not given it.
		this.configs.put(config.getContext().getId(), config);
		super.addConfig(config);
		
	}
	
	@Override
	public synchronized void removeConfig(final String id){
		if(id == null){
			throw new IllegalArgumentException("The id cannot be null");
		}
		
		// Removing an unknown id is quietly allowed. Factories already handed out keep their copy.
		this.configs.remove(id);
		super.removeConfig(id);
		
	}

	/**
	 * Each requesting bundle gets its own factory, named after that bundle and built from the
	 * configs present at this moment.
	 */
	@SuppressWarnings("synthetic-access")
	public synchronized Object getService(final Bundle bundle, final ServiceRegistration registration) {
		
		if(_closed){
			throw new IllegalStateException("The end-point factory is closed");
		}
		
		//Get the symbolic name of the bundle as this is what is used by the default configuration
		//We are assuming this is globally unique as the symbolic name should be (but not guaranteed to be)
		final String bundleName = bundle.getSymbolicName();
		
		
		MutableEndPointFactory factory = null;
		//Depending on the type we need to send the factory enough data
		//for it to create a EndPointQueue
		switch(type){
			case SINGLE : {
					// For SINGLE this takes whichever config the map returns first. If every
					// config has been removed, next() throws NoSuchElementException.
					factory = new EndPointFactoryImpl(bundleName, configs.values().iterator().next()){
						// close only drops the factory from tracking; the superclass close is not
						// called.
						public synchronized void close() throws EndPointException{
							removeFactory(this);
							
						}
					};
				}
				break;
			case MAP : {
					factory = new EndPointFactoryImpl(bundleName, logicalEndPointNameToDomainNameMap, configs.values()){
						public synchronized void close() throws EndPointException{
							removeFactory(this);
							
						}
					};
				}
				break;
			case STRATEGY : {
					factory = new EndPointFactoryImpl(bundleName, domainMapStrategy, configs.values()){
						public synchronized void close() throws EndPointException{
							removeFactory(this);
							
						}
					};
				}
				break;
			default : throw new IllegalStateException("The type " +type + " is not recognized");
		}
		//Store the factory in the map
		//we use this map so we don't have to deal with
		//multiple collections and their locks are handled 
		//by the CHM.
		factories.put(factory, registration);
			
		return factory;
	}
	
	

	private void removeFactory(final EndPointFactory factory){
		//So remove the factory
		factories.remove(factory);
		
	}

	@Override
	public synchronized void close() throws EndPointException {
		// Set first so getService and addConfig reject callers while teardown runs.
		_closed = true;
		//Turn off any retry events
		executor.shutdownNow();
		// The executor is shut down before the tracker closes, so tracker callbacks during close
		// schedule no retries.
		_configurationBuilderTracker.close();
		//close all the factories and remove them
		ServiceRegistration registration = null;
		for(Map.Entry<MutableEndPointFactory,ServiceRegistration> factory : factories.entrySet())
		{
			//Need to close the factory.
			factory.getKey().close();
			//The shared registration is unregistered once, after the loop
			registration = factory.getValue();
			//Making sure the map is cleaned up
			factories.remove(factory.getKey());
		}
		if(registration != null){
			registration.unregister();
		}
		//close the configs
		//clean up map.
		for(MessageFabricConfiguration config : configs.values()){
			// Removing from a ConcurrentHashMap while iterating it is allowed and does not throw.
			config.close("The configuration has been closed by the supplying bundle " + bundleContext.getBundle().getSymbolicName());
			//remove the config now it is closed
			configs.remove(config.getContext().getId());
		}
		
		// The superclass is closed last, after every per-bundle factory and config.
		super.close();
	}

	

	
	public void ungetService(final Bundle bundle, final ServiceRegistration registration,
			final Object target) {
		// The framework calls this when a bundle releases the service. The registration is left
		// registered.
		removeFactory((EndPointFactory) target);
		
	}

	/**
	 * Class to handle the tracking of configurations 
	 */
	protected static class ConfigurationBuilderFactoryObserver implements ExtensionObserver<MessageFabricConfigurationBuilderFactory> {
		
		

		/**
		 * The message key for when a builder cannot create a configuration.
		 */
		private static final String CONFIGURATION_CREATE_FAILURE_MSG = "B2BI.MessageFabric.Core.OSGI.ConfigurationCreateFailure";
		/**
		 * The message key for when the configuration types of a bundle cannot be read.
		 */
		private static final String CONFIGURATION_TYPE_FAILURE_MSG = "B2BI.MessageFabric.Core.OSGI.ConfigurationTypeFailure";
		
		
		/**
		 * Holds contexts of configs closed because their builder bundle left. Copy-on-write lets
		 * onFactoryAdd iterate while buildConfiguration removes entries.
		 */
		private final Collection<MessageFabricConfigurationContext> removedConfigContext = new CopyOnWriteArrayList<MessageFabricConfigurationContext>();
		private final long addRetryInterval;
		private final ConcurrentMap<String, MessageFabricConfiguration> configs;
		private final Collection<MutableEndPointFactory> factories;
		private final ScheduledExecutorService executor;
		public ConfigurationBuilderFactoryObserver(final ConcurrentMap<String, MessageFabricConfiguration> configs, final Collection<MutableEndPointFactory> factories, final ScheduledExecutorService executor, final long addRetryInterval){

			if(configs == null){
				throw new IllegalArgumentException("The configs cannot be null");
			}
			this.configs = configs;
			
			if(factories == null){
				throw new IllegalArgumentException("The factories cannot be null");
			}
			this.factories = factories;
			
			
			if(executor == null){
				throw new IllegalArgumentException("The executor cannot be null");
			}
			this.executor = executor;

			this.addRetryInterval = addRetryInterval;
			
		}
		

		
		@Override
		public void onFactoryRemove(final MessageFabricConfigurationBuilderFactory factory, final Bundle bundle) {
			
			if(factory == null){
				throw new IllegalArgumentException("The factory cannot be null");
			}
			try {
				//So get the types that the bundle can build configs for.
				for(MessageFabricConfigurationBuilder.ConfigurationType type : factory.createConfigurationBuilder().getConfigurationTypes()){
					//So now match the configs with the type
					for(MessageFabricConfiguration config : configs.values()){
						// Types are compared by identity.
						if(config.getContext().getConfigurationType() == type){
							// The config is still removed and remembered if close fails, so a
							// later builder can recreate it.
							try {
								//So close the config
								config.close("Bundle for configuration type " + type + "removed.");
							} catch (EndPointException e) {
								//catch and log this but another inner failure should not kill this thread... 
								if(LOG.isLoggable(Level.SEVERE)){
									LogUtil.log(LOG, Level.SEVERE, CONFIGURATION_CLOSE_FAILURE_MSG, new Object[] {config.getContext().getId()}, e, this.getClass(), "onFactoryRemove");
								}
							}
							
							//Regardless of the error remove the config
							configs.remove(config.getContext().getId());
							//and store the config info so we can create it again.
							removedConfigContext.add(config.getContext());
						}
					}
				}
			} catch (MessageFabricConfigurationException e) {
				if(LOG.isLoggable(Level.SEVERE)){
					LogUtil.log(LOG, Level.SEVERE, CONFIGURATION_TYPE_FAILURE_MSG, new Object[] {bundle.getSymbolicName()}, e, this.getClass(), "onFactoryRemove");
				}
				
			}	
			
		}


		@Override
		public void onFactoryAdd(final MessageFabricConfigurationBuilderFactory builderFactory, final Bundle bundle) {
			
			
			if(builderFactory == null){
				throw new IllegalArgumentException("The builderFactory cannot be null");
			}
			
			//Check that we have a configuration that we can support
			//so iterate through the ones we have removed
			for(MessageFabricConfigurationContext configContext : removedConfigContext){
				try {
					//So get the types that the bundle can build configs for.
					for(MessageFabricConfigurationBuilder.ConfigurationType type : builderFactory.createConfigurationBuilder().getConfigurationTypes()){
						//So now match the configs with the type
						if(configContext.getConfigurationType() == type){
							
							if(LOG.isLoggable(Level.FINE)){
								LOG.log(Level.FINE, "Found a config that was removed {0} ", configContext.getId());
							}
							//So we can build these again.
								buildConfiguration(builderFactory, configContext);
						}
						
					}
				} catch (MessageFabricConfigurationException e) {
					if(LOG.isLoggable(Level.SEVERE)){
						LogUtil.log(LOG, Level.SEVERE, CONFIGURATION_TYPE_FAILURE_MSG, new Object[] {bundle.getSymbolicName()}, e, this.getClass(), "onFactoryAdd");
					}
					
				}	
				
			}
			
		}
		
		private synchronized void buildConfiguration(final MessageFabricConfigurationBuilderFactory builderFactory,
				final MessageFabricConfigurationContext configContext) {
			//Bottleneck the access to this code as we can get concurrent calls from the retry events and the bundle tracker.
			//If the config is no longer in the removed list it has already been re-added
			if(removedConfigContext.contains(configContext)){
				
				try{
					//So first get a builder
					final MessageFabricConfigurationBuilder builder = builderFactory.createConfigurationBuilder();
					//Set the context
					builder.context(configContext);
					//Then add it to each factory
					for(MutableEndPointFactory factory : factories){
						
						if(LOG.isLoggable(Level.FINE)){
							LOG.log(Level.FINE, "Found a config we already have registered {0} ", configContext.getId());
						}
						//Empty one just in case.
						factory.removeConfig(configContext.getId());
						if(LOG.isLoggable(Level.FINE)){
							LOG.log(Level.FINE, "Adding config {0} to factory {1} ", new Object[]{configContext.getId(), factory});
						}
						// A new configuration is built for each factory. The context is dropped
						// after the first add, and the loop still continues over the rest. The
						// shared map also gets its own configuration once the loop is done.
						factory.addConfig(builder.buildConfiguration());
						//Then we need to remove the stored context
						removedConfigContext.remove(configContext);
					}
					//Restore the config in the shared map
					configs.put(configContext.getId(), builder.buildConfiguration());
					removedConfigContext.remove(configContext);
					
				} catch (MessageFabricConfigurationException e) {
					if(LOG.isLoggable(Level.WARNING)){
						LogUtil.log(LOG, Level.WARNING, CONFIGURATION_CREATE_FAILURE_MSG, new Object[] {configContext.getId(), addRetryInterval}, e, this.getClass(), "buildConfiguration");
					}
					//Only retry while there are factories to add to
					//and the executor has not been shut down
					if(!factories.isEmpty() && !executor.isShutdown()){
						//So if there is a failure add a retry
						executor.schedule(new Runnable(){

							@Override
							public void run() {
								buildConfiguration(builderFactory, configContext);
								
							}}, addRetryInterval, TimeUnit.MILLISECONDS);
					}
					
				}
				
			}
		}
	
	}
	
	/**
	 * Interval between configuration creation retries in ms.
	 * @param retryInterval the retryInterval to set
	 */
	public void setRetryInterval(final long retryInterval) {
		// Zero is accepted and means the retry runs straight away.
		if(retryInterval < 0){
			throw new IllegalArgumentException("The retryInterval must be positive");
		}
		this.retryInterval = retryInterval;
	}

	/**
	 * @return the retryInterval
	 */
	public long getRetryInterval() {
		return retryInterval;
	}

	
	
}
