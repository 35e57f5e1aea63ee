/*
 * Collects configuration-builder factories and message-provider factories that other OSGi bundles
 * offer, through two bundle trackers, and serves them through the
 * MessageFabricConfigurationStrategy interface. The trackers open lazily in init(), which each
 * lookup and create method calls before reading the factory sets; close() closes both trackers.
 * Tracker callbacks add factories to, and remove them from, concurrent sets that the lookup
 * methods read at the same time. Each message provider created here is remembered, so that when a
 * removed factory serves one of its types, this bundle is stopped. Returned builders are wrapped
 * so the configurations they build close with a reason that names this bundle.
 */
package com.ibm.b2b.messagefabric.configuration.osgi;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.EndPointDomainMappingStrategy;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MutableEndPointFactory;
import com.ibm.b2b.messagefabric.PasswordCredentialCreator;
import com.ibm.b2b.messagefabric.SubscriptionManagementStrategy;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder.ConfigurationType;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationContext;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationStrategy;
import com.ibm.b2b.messagefabric.configuration.osgi.impl.DefaultExtensionFactoryTrackerFactory;
import com.ibm.b2b.messagefabric.configuration.osgi.impl.EndPointFactoryServiceFactory;
import com.ibm.b2b.messagefabric.configuration.osgi.impl.ExtensionObserver;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.impl.LogUtil;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration.MessageProviderType;
import com.ibm.b2b.msgintfmk.core.configuration.MessageFabricConfigurationBuilderFactory;
import com.ibm.b2b.msgintfmk.core.configuration.MessageProviderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.util.tracker.BundleTracker;

public class OsgiConfigurationStrategy implements MessageFabricConfigurationStrategy
{
	/**
	 * Logger bound to a resource bundle, so the message passed to LogUtil.log below is a key into
	 * that bundle rather than literal text.
	 */
	private static Logger LOG = Logger.getLogger(OsgiConfigurationStrategy.class.getName(),"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages") ;
	public static final String	CONFIGURATION_FACTORY	= "MessageFabric-Configuration-Factory";

	public static final String	MESSAGEPROVIDER_FACTORY	= "MessageFabric-MessageProvider-Factory";

    /**
     * Resource-bundle key for the SEVERE message logged when stopping this bundle fails after a
     * provider factory is removed.
     */
    private static final String BUNDLE_STOP_FAILURE_ON_MESSAGE_PROVIDER_REMOVAL = "B2BI.MessageFabric.Core.OSGI.BundleStopOnMessageProviderRemoveFailure" ;
    
	private final BundleContext	bundleContext;

	/**
	 * Written by the configuration tracker's callbacks and read by getConfigurationBuilders; the
	 * ConcurrentHashMap-backed set lets iteration run while entries change, without a
	 * ConcurrentModificationException.
	 */
	private final Set<MessageFabricConfigurationBuilderFactory>	configurationFactories	= Collections.newSetFromMap(new ConcurrentHashMap<MessageFabricConfigurationBuilderFactory, Boolean>());

	private final Set<MessageProviderFactory>					messageProviderFactories	= Collections.newSetFromMap(new ConcurrentHashMap<MessageProviderFactory, Boolean>());
	
	private final BundleTracker	                                configurationTracker;

	private final BundleTracker	                                messageProviderTracker;

	/**
	 * Copy-on-write, so the removal callback iterates a snapshot while createMessageProvider may
	 * be adding providers on another thread.
	 */
	private final Collection<MessageProvider>                   messageProviders            = new CopyOnWriteArrayList<MessageProvider>() ;

	/**
	 * Set only inside the synchronized init(); volatile makes the write visible to threads on
	 * other paths.
	 */
	private volatile boolean                                    _initialized			= false;
	
	/**
	 * Uses the default tracker factory; the protected constructor accepts any
	 * ExtensionFactoryTrackerFactory instead.
	 */
	public OsgiConfigurationStrategy( BundleContext bundleContext)
	{
		this( bundleContext, new DefaultExtensionFactoryTrackerFactory());
	}

	/**
	 * Builds both trackers but does not open them; nothing is tracked until init() runs.
	 */
	protected OsgiConfigurationStrategy( BundleContext bundleContext, ExtensionFactoryTrackerFactory trackerFactory)
	{
		super();
		
		if (bundleContext == null)
		{
			throw new IllegalStateException("The bundleContext cannot be null");
		}
		
		this.bundleContext = bundleContext;
		// Tracker for the configuration factory name; its observer only mirrors adds and removes
		// into configurationFactories.
		configurationTracker = trackerFactory.createExtensionFactoryTracker(bundleContext, CONFIGURATION_FACTORY,
				new ExtensionObserver<MessageFabricConfigurationBuilderFactory>()
				{
					@Override
					public void onFactoryAdd( MessageFabricConfigurationBuilderFactory factory, Bundle source)
					{
						configurationFactories.add(factory);				
					}

					@Override
					public void onFactoryRemove( MessageFabricConfigurationBuilderFactory factory, Bundle source)
					{
						configurationFactories.remove(factory);				
					}
				}
		);
		
		// Tracker for the message-provider factory name; removal also checks providers already
		// handed out.
		messageProviderTracker = trackerFactory.createExtensionFactoryTracker(bundleContext, MESSAGEPROVIDER_FACTORY,
				new ExtensionObserver<MessageProviderFactory>()
				{
					@Override
					public void onFactoryAdd( MessageProviderFactory factory, Bundle source)
					{
						messageProviderFactories.add(factory);						
					}

					@Override
					public void onFactoryRemove( MessageProviderFactory factory, Bundle source)
					{
					    // While this bundle is stopping, removals are ignored: the set is left
					    // unchanged and no second stop is attempted on a bundle that is already
					    // going down.
					    if( bundleContext.getBundle().getState() == Bundle.STOPPING)
					    {
					        return ;
					    }
						
						// If the factory is removed while message providers of one of its types
						// are in use, this bundle is stopped
						messageProviderFactories.remove(factory) ;
						
						// Each provider type served by the removed factory triggers a stop, so
						// several matches can call stop() more than once within one removal.
						for( MessageProvider provider : messageProviders)
						{
							for( com.ibm.b2b.messagefabric.message.MessageProviderConfiguration.MessageProviderType type : provider.getMessageProviderTypes())
							{
								if( factory.getMessageProviderTypes().contains(type))
								{
									/*
									 * Stop the bundle associated with this message provider since messages
									 * cannot be read from it
									 */
    								try
    								{
    									bundleContext.getBundle().stop() ;
    								}
    								catch (BundleException e)
    								{
    						            // A failure is logged only when the bundle has not reached
    						            // STOPPING anyway and SEVERE logging is enabled.
    						            if ( bundleContext.getBundle().getState() != Bundle.STOPPING
    									        && LOG.isLoggable(Level.SEVERE))
    									{
    									    LogUtil.log(LOG, Level.SEVERE, BUNDLE_STOP_FAILURE_ON_MESSAGE_PROVIDER_REMOVAL,
    									                new Object[]{ bundleContext.getBundle().getSymbolicName(), factory.getMessageProviderTypes() },
    									                e, this.getClass(), "onFactoryRemove") ;
    									}
    								}
								}
							}
						}
					}
				}
		);
	}

	/**
	 * Matches configurationType against each type's enum name, ignoring case, so "abc" selects a
	 * type named ABC. The break exits only the inner loop, so the outer loop goes on; if two
	 * builders both offer a matching type, result ends as the later one. Every builder comes from
	 * a fresh factory call, and a builder that matched still has its configurationType set even if
	 * a later one replaces it. No match gives a MessageFabricConfigurationException.
	 */
	@Override
	public MessageFabricConfigurationBuilder createConfigurationBuilder( String configurationType)
	throws MessageFabricConfigurationException
	{
		if (configurationType == null)
		{
			throw new IllegalArgumentException("The configurationType cannot be null");
		}
		
		init() ;
		
		MessageFabricConfigurationBuilder result = null;
		
		for( MessageFabricConfigurationBuilder builder : getConfigurationBuilders())
		{
			for( ConfigurationType type : builder.getConfigurationTypes())
			{
				if( type.name().equalsIgnoreCase(configurationType))
				{
					// The builder is told which matched type to use before it is wrapped and
					// returned.
					result = builder;
					builder.configurationType(type);
					break;
				}
			}
		}
		
		if( result == null)
		{
			throw new MessageFabricConfigurationException("No configuration builder found for type: "
					+ configurationType
					+ " Please specify a configuration type and"
					+ " add an endpoint configuration libary ( such as webspheremq ) to your classpath.");
		}
		
		// Wrap the builder so the configurations it builds are tied to this bundle
		return new ConfigurationBuilderWrapper(result, bundleContext);
	}

	/**
	 * Concatenates the types of every current builder; a type offered by two builders appears
	 * twice.
	 */
	@Override
	public Collection<ConfigurationType> getConfigurationTypes()
	throws MessageFabricConfigurationException
	{
		init() ;
		
		Collection<ConfigurationType> types = new ArrayList<ConfigurationType>();
		
		for( MessageFabricConfigurationBuilder builder : getConfigurationBuilders())
		{
			types.addAll(builder.getConfigurationTypes());
		}
		
		return types;
	}
	
	/**
	 * Creates a new builder from each registered factory on every call, so builders are not shared
	 * between callers; with no factories the result is empty.
	 */
	private Collection<MessageFabricConfigurationBuilder> getConfigurationBuilders()
	throws MessageFabricConfigurationException
	{
		init() ;
		
		Collection<MessageFabricConfigurationBuilder> builders = new ArrayList<MessageFabricConfigurationBuilder>();

		for( MessageFabricConfigurationBuilderFactory configurationFactory : configurationFactories)
		{
			builders.add(configurationFactory.createConfigurationBuilder());
		}
		
		return builders;
	}

	/**
	 * Each call creates a separate EndPointFactoryServiceFactory with its own default tracker
	 * factory, and initializes it before returning it.
	 */
	@Override
	public EndPointFactory createEndPointFactory( MessageFabricConfiguration config)
	{
		init() ;
		
		EndPointFactoryServiceFactory factory = new EndPointFactoryServiceFactory(bundleContext, config, new DefaultExtensionFactoryTrackerFactory()) ;

		factory.init() ;
		
		return factory ;
	}

	/**
	 * Same as the single-configuration overload, but the factory is built from a domain mapping
	 * strategy and a collection of configurations.
	 */
	@Override
	public MutableEndPointFactory createEndPointFactory( String id, EndPointDomainMappingStrategy endPointDomainMappingStrategy, Collection<MessageFabricConfiguration> configs)
	{
		init() ;
		
		EndPointFactoryServiceFactory factory = new EndPointFactoryServiceFactory(bundleContext, endPointDomainMappingStrategy, configs, new DefaultExtensionFactoryTrackerFactory()) ;

		factory.init() ;
		
		return factory;
	}

	/**
	 * Variant whose domain mapping is given as a map from logical end point name to domain name.
	 */
	@Override
	public MutableEndPointFactory createEndPointFactory( String id, ConcurrentMap<String, String> logicalEndPointNameToDomainNameMap, Collection<MessageFabricConfiguration> configs)
	{
		init() ;
		
		EndPointFactoryServiceFactory factory = new EndPointFactoryServiceFactory(bundleContext, logicalEndPointNameToDomainNameMap, configs, new DefaultExtensionFactoryTrackerFactory()) ;

		factory.init() ;
		
		return factory;
	}

	/**
	 * Uses the first factory whose provides() accepts the configuration. The set's iteration order
	 * is not defined, so when several factories accept, which one wins is not fixed. The new
	 * provider is kept in messageProviders, so removing the factory that serves one of its types
	 * can stop this bundle. With no accepting factory a MessageFabricConfigurationException is
	 * thrown.
	 */
	@Override
	public MessageProvider createMessageProvider( MessageProviderConfiguration messageProviderConfiguration)
	throws MessageFabricConfigurationException
	{
		if (messageProviderConfiguration == null)
		{
			throw new IllegalArgumentException("The configurationType cannot be null");
		}
		
		init() ;
		
		MessageProvider provider = null;
		
		for( MessageProviderFactory factory : messageProviderFactories)
		{
			if( factory.provides(messageProviderConfiguration))
			{
				provider = factory.createMessageProvider(messageProviderConfiguration);
				break;
			}
		}
		
		if( provider == null)
		{
			throw new MessageFabricConfigurationException("No configuration builder found for type: "
					+ messageProviderConfiguration.getMessageProviderType());
		}
		
		this.messageProviders.add(provider) ;
		
		return provider ;
	}

	/**
	 * Concatenates the types of all registered provider factories, keeping duplicates.
	 */
	@Override
	public Collection<MessageProviderType> getMessageProviderTypes()
	throws MessageFabricConfigurationException
	{
		Collection<MessageProviderType> types = new ArrayList<MessageProviderType>();
		
		init() ;
		
		for( MessageProviderFactory factory : messageProviderFactories)
		{
			types.addAll(factory.getMessageProviderTypes());
		}
		
		return types;

	}

    /**
     * Closes both trackers; providers already created are not touched here.
     */
    public void close()
    {
        this.configurationTracker.close() ;
        this.messageProviderTracker.close() ;
    }
    
	/**
	 * Synchronized so that concurrent first callers open each tracker only once; later calls
	 * return at once.
	 */
	protected synchronized void init()
	{
		if( _initialized)
		{
			return ;
		}
		
	
		this.configurationTracker.open() ;
		this.messageProviderTracker.open() ;
		this._initialized = true ;
		
	}
	
	/**
	 * Lets the protected constructor take a different way of creating trackers, each linked to an
	 * observer that receives factory add and remove events.
	 */
	public interface ExtensionFactoryTrackerFactory
	{
		public <T> BundleTracker createExtensionFactoryTracker(BundleContext bundleContext, String factoryName, ExtensionObserver<T> observer) ;
	}
	
	/**
	 * Delegates every call to the wrapped builder, except buildConfiguration, which wraps its
	 * result. The setter methods return whatever the inner builder returns, so calls chained on
	 * that return value go to that object and not to this wrapper.
	 */
	public static class ConfigurationBuilderWrapper implements	MessageFabricConfigurationBuilder
	{
		private final MessageFabricConfigurationBuilder	builder;
		
		private final BundleContext bundleContext ;

		public ConfigurationBuilderWrapper( MessageFabricConfigurationBuilder builder, BundleContext bundleContext)
		{
			super();
			if (builder == null)
			{
				throw new IllegalStateException("The builder cannot be null");
			}
			this.builder = builder;
			if (bundleContext == null)
			{
				throw new IllegalStateException("The bundleContext cannot be null");
			}
			this.bundleContext = bundleContext;		
		}

		@Override
		public Collection<ConfigurationType> getConfigurationTypes() throws MessageFabricConfigurationException
		{
			return builder.getConfigurationTypes();
		}

		@Override
		public MessageFabricConfiguration buildConfiguration() throws MessageFabricConfigurationException
		{
		    // Ties the built configuration to this bundle's context, so closing it reports the
		    // bundle's symbolic name.
		    return new MessageFabricConfigurationWrapper( builder.buildConfiguration(), bundleContext) ;
		}

		@Override
		public MessageFabricConfigurationBuilder id( String id)
		{
			return builder.id(id);
		}

		@Override
		public MessageFabricConfigurationBuilder passwordCredentialCreator(
				PasswordCredentialCreator passwordCredentialCreator)
		{
			return builder.passwordCredentialCreator(passwordCredentialCreator);
		}

		@Override
		public MessageFabricConfigurationBuilder messageErrorHandler(
				MessageErrorHandler messageErrorHandler)
		{
			return builder.messageErrorHandler(messageErrorHandler);
		}

		@Override
		public MessageFabricConfigurationBuilder configurationProperties(
				Map<Object, Object> configurationProperties)
		{
			return builder.configurationProperties(configurationProperties);
		}

		@Override
		public MessageFabricConfigurationBuilder configurationType(
				ConfigurationType configurationType)
		{
			return builder.configurationType(configurationType);
		}

		@Override
		public MessageFabricConfigurationBuilder logicalToPhysicalMappingStrategy(
				LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy)
		{
			return builder.logicalToPhysicalMappingStrategy(logicalToPhysicalMappingStrategy);
		}

		@Override
		public MessageFabricConfigurationBuilder endPointConfigurationStrategy(
				EndPointConfigurationStrategy endPointOptionMappingStrategy)
		{
			return builder.endPointConfigurationStrategy(endPointOptionMappingStrategy);
		}

		@Override
		public MessageFabricConfigurationBuilder addMessageProvider(
				MessageProvider messageProvider)
		{
			return builder.addMessageProvider(messageProvider);
		}

		@Override
		public MessageFabricConfigurationBuilder context(
				MessageFabricConfigurationContext context)
		{			
			return builder.context(context);
		}

		@Override
		public MessageFabricConfigurationBuilder subscriptionManagementStrategy(
				SubscriptionManagementStrategy subscriptionManagementStrategy)
		{			
			return builder.subscriptionManagementStrategy(subscriptionManagementStrategy);
		}

		@Override
		public MessageFabricConfigurationBuilder addChannelFilter(ChannelFilter channelFilter)
		{			
			return builder.addChannelFilter(channelFilter);
		}
		

	}
	
    /**
     * Passes the getters straight through; only the two close methods behave differently.
     */
    public static class MessageFabricConfigurationWrapper implements MessageFabricConfiguration
    {
        private MessageFabricConfiguration config ;
        private BundleContext bundleContext ;
        
        public MessageFabricConfigurationWrapper( MessageFabricConfiguration config, BundleContext bundleContext)
        {
            super();
            if (config == null)
            {
                throw new IllegalStateException("The config cannot be null");
            }
            this.config = config;
            if (bundleContext == null)
            {
                throw new IllegalStateException("The bundleContext cannot be null");
            }
            this.bundleContext = bundleContext;
        }


        @Override
        public EndPointDomain getEndPointDomain()
        {
            return config.getEndPointDomain();
        }

        @Override
        public MessageErrorHandler getErrorHandler()
        {
            return config.getErrorHandler();
        }

        @Override
        public MessageFabricConfigurationContext getContext()
        {
            return config.getContext();
        }

        @Override
        public void close() throws EndPointException
        {
            // Reads the bundle's symbolic name at close time and passes it to the wrapped
            // configuration inside the close reason.
            this.config.close("The configuration has been closed by the supplying bundle " + bundleContext.getBundle().getSymbolicName()) ;
        }

        /**
         * The given reason is ignored; both close methods send the same bundle-naming reason to
         * the wrapped configuration.
         */
        @Override
        public void close( String reason) throws EndPointException
        {
            close() ;
        }
        
    }
}
