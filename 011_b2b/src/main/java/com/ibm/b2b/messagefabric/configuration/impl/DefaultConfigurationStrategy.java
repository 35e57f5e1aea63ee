/*
 * Discovers configuration plug-ins when the object is built and serves lookups from them
 * afterwards. The constructor scans every class path root that holds CONFIGURATION_PATH and reads
 * each .properties file found there, from jar entries or a directory listing. The class named by
 * configuration.class becomes a builder factory and the one named by messageproviderfactory.class
 * becomes a message provider factory. createConfigurationBuilder matches a type name against the
 * registered builders and returns a fresh builder, while createMessageProvider asks each provider
 * factory in turn whether it handles a configuration. The end point factory methods only wrap
 * EndPointFactoryImpl.
 */
package com.ibm.b2b.messagefabric.configuration.impl;

import com.ibm.b2b.messagefabric.EndPointDomainMappingStrategy;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.MutableEndPointFactory;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationStrategy;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.impl.EndPointFactoryImpl;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration.MessageProviderType;
import com.ibm.b2b.msgintfmk.core.configuration.MessageFabricConfigurationBuilderFactory;
import com.ibm.b2b.msgintfmk.core.configuration.MessageProviderFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class DefaultConfigurationStrategy.
 */
public class DefaultConfigurationStrategy implements
        MessageFabricConfigurationStrategy {

	/** The Constant CONFIGURATION_PATH. */
	public final static String CONFIGURATION_PATH = "com/ibm/b2b/messagefabric/configuration/";
	
	/** The Constant CONFIGURATION_PROPERTY. */
	public final static String CONFIGURATION_PROPERTY =  "configuration.class";

	/**
	 * Key naming a MessageProviderFactory class; one properties file may carry this key,
	 * CONFIGURATION_PROPERTY, both or neither.
	 */
	public final static String MESSAGEPROVIDERFACTORY_PROPERTY =  "messageproviderfactory.class";
	
	/** The logger. */
	private final static Logger LOG = Logger.getLogger(DefaultConfigurationStrategy.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages"); 
	
	/** The builders. */
	private final Map<MessageFabricConfigurationBuilder,Class<?>> builders = new ConcurrentHashMap<MessageFabricConfigurationBuilder,Class<?>>();
	
	/** The message provider factories. */
	private final Collection<MessageProviderFactory> messageProviderFactories = new CopyOnWriteArrayList<MessageProviderFactory>();
	
	/**
	 * Instantiates a new default configuration strategy.
	 */
	public DefaultConfigurationStrategy() {
		// Discovery runs inside the constructor, so any read or instantiation failure makes
		// construction itself fail, and a built instance always has its maps filled.
		loadFactories();
	}
	
	
	/**
	 * Load factories.
	 */
	private void loadFactories() {

		try {
			final ClassLoader loader = getClass().getClassLoader();
			// getResources yields one URL per class path root (directory or jar) that contains the
			// configuration directory, in the order the class loader chooses.
			Enumeration<URL> urls = loader.getResources(CONFIGURATION_PATH);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				String protocol = url.getProtocol();
				// Only the "jar" protocol goes through JarURLConnection; every other protocol is
				// treated as a file system directory.
				if(protocol.equals("jar")) {
					loadFromJar(url);
				} else {
					loadFromFile(url);
				}
			}
		} catch (Exception e) {
			// The constructor declares no checked exceptions, so configuration and I/O failures,
			// and a ClassCastException from a class of the wrong type, all surface as
			// IllegalStateException.
			throw new IllegalStateException(e);
		}				

	}
	
	/**
	 * A properties file without configuration.class adds no builder and is not an error.
	 */
	private void addBuilderConfiguration(Properties props) throws MessageFabricConfigurationException {
		final String property = props.getProperty(CONFIGURATION_PROPERTY);
		if (property != null) {
			Class<?> builderClass;
			try {
				// Class.forName with one argument resolves through the defining loader of this
				// class, not the thread context loader.
				builderClass = Class.forName(property);
			} catch (ClassNotFoundException e) {
				throw new MessageFabricConfigurationException(e);
			}
			addBuilderClass(builderClass);
		}
		
	}


	/**
	 * Adds the message provider factory.
	 * 
	 * @param props the props
	 * 
	 * @throws MessageFabricConfigurationException the message fabric configuration exception
	 */
	private void addMessageProviderFactory(Properties props) throws MessageFabricConfigurationException {
		final String property = props.getProperty(MESSAGEPROVIDERFACTORY_PROPERTY);
		// A file without this key adds no provider factory; the two keys are handled
		// independently.
		if (property != null) {
			Class<?> providerFactoryClass;
			try {
				providerFactoryClass = Class.forName(property);
			} catch (ClassNotFoundException e) {
				throw new MessageFabricConfigurationException(e);
			}
			addMessageProviderFactory(providerFactoryClass);
		}
		
		
		
	}


	/**
	 * Load from file.
	 * 
	 * @param url the url
	 * 
	 * @throws MessageFabricConfigurationException the message fabric configuration exception
	 */
	private void loadFromFile(URL url) throws MessageFabricConfigurationException {
		if ( LOG.isLoggable(Level.FINE) ) {
			LOG.log(Level.FINE,"Loading builder configuration from file {0}", url);
		}
		// The URL path is decoded before use as a file-system path. If the
		// directory cannot be listed, list() returns null and that root is skipped silently.
		File f;
		try {
			// Going through toURI decodes escapes such as %20 so the path matches the real
			// directory; getFile is the fallback when no URI path is available.
			String path = url.toURI().getPath();
			f = new File(path != null ? path : url.getFile());
		} catch (URISyntaxException e) {
			f = new File(url.getFile());
		}
		// Only names ending in .properties directly inside this directory are taken;
		// subdirectories are not searched.
		String[] propertyFileNames = f.list(new FilenameFilter(){
			public boolean accept(File dir, String name) {
				if (name.endsWith(".properties")) {
					return true;
				}
				return false;
			}
		});
		// list returns null when the path is not a readable directory, and that root is then
		// skipped without error.
		if ( propertyFileNames != null ) {
			for(int i = 0; i < propertyFileNames.length; i ++){
				// The stream is looked up by resource name through the class loader rather than
				// opened from f, so the loader returns the first root on its path that holds that
				// name.
				InputStream is = getClass().getClassLoader().getResourceAsStream( DefaultConfigurationStrategy.CONFIGURATION_PATH + propertyFileNames[i]);
				Properties props = new Properties();
				if (is != null) {
					try {
						props.load(is);
					} catch (IOException e) {
						throw new MessageFabricConfigurationException(e);
					}
					if ( LOG.isLoggable(Level.FINE) ) {
						LOG.log(Level.FINE, "Loaded builder configuration from file {0}: {1}", new Object[]{url, props});
					}
					addBuilderConfiguration(props);
					addMessageProviderFactory(props);
				} else {
					// A listed file that the loader cannot resolve stops all loading.
					throw new IllegalStateException("The input stream for " + DefaultConfigurationStrategy.CONFIGURATION_PATH + propertyFileNames[i]
							+ " cannot be null");
				}
			}
		}
	}


	/**
	 * Load from jar.
	 * 
	 * @param url the url
	 * 
	 * @throws MessageFabricConfigurationException the message fabric configuration exception
	 */
	private void loadFromJar(URL url) throws MessageFabricConfigurationException {
		if ( LOG.isLoggable(Level.FINE) ) {
			LOG.log(Level.FINE,"Loading configuration from jar {0}", url);
		}
		JarURLConnection urlConn;
		try {
			urlConn = (JarURLConnection)url.openConnection();
			// The whole jar is scanned, and because only the prefix and suffix are checked,
			// properties files in subdirectories below CONFIGURATION_PATH match too, unlike the
			// directory case.
			JarFile jar = urlConn.getJarFile();
			Enumeration<JarEntry> entries = jar.entries();

			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				if (entry.getName().startsWith(CONFIGURATION_PATH)
						&& entry.getName().endsWith(".properties")) {
					InputStream inputStream = jar.getInputStream(entry);
					if (inputStream != null) {
						Properties props = new Properties();
						props.load(inputStream);
						if ( LOG.isLoggable(Level.FINE) ) {
							LOG.log(Level.FINE, "Loaded builder configuration from jar {0}: {1}", new Object[]{url, props});
						}
						addBuilderConfiguration(props);
						addMessageProviderFactory(props);
					} else {
						throw new IllegalStateException("The input stream for " + entry
								+ " cannot be null");
					}
				}
			}	
		} catch (IOException e) {
			// Failures to open the connection or read an entry are wrapped in the checked
			// configuration exception.
			throw new MessageFabricConfigurationException(e);
		}


	}

	/**
	 * Adds the builder class.
	 * 
	 * @param builderClass the builder class
	 * 
	 * @throws MessageFabricConfigurationException the message fabric configuration exception
	 */
	private void addBuilderClass(Class<?> builderClass) throws MessageFabricConfigurationException {
		// One builder is created here only to act as the map key and to report its configuration
		// types; callers get fresh builders made from the stored class.
		MessageFabricConfigurationBuilder builder = createBuilder(builderClass);
		builders.put(builder,builderClass);	
	}

	
	/**
	 * Adds the message provider factory.
	 * 
	 * @param providerFactoryClass the provider factory class
	 * 
	 * @throws MessageFabricConfigurationException the message fabric configuration exception
	 */
	private void addMessageProviderFactory(Class<?> providerFactoryClass) throws MessageFabricConfigurationException {
		MessageProviderFactory providerFactory = createMessageProviderFactory(providerFactoryClass);
		// Factories are kept in discovery order, which decides which one createMessageProvider
		// picks; the same class listed twice is added twice.
		messageProviderFactories.add(providerFactory);	
	}

	
	/**
	 * Creates the builder.
	 * 
	 * @param builderFactoryClass the builder factory class
	 * 
	 * @return the message fabric configuration builder
	 * 
	 * @throws MessageFabricConfigurationException the message fabric configuration exception
	 */
	private MessageFabricConfigurationBuilder createBuilder(Class<?> builderFactoryClass) throws MessageFabricConfigurationException {
		MessageFabricConfigurationBuilderFactory factory;
		try {
			// The class needs an accessible no-argument constructor and must implement
			// MessageFabricConfigurationBuilderFactory, otherwise the cast throws
			// ClassCastException, which is not wrapped here.
			factory = (MessageFabricConfigurationBuilderFactory) builderFactoryClass.newInstance();
		} catch (IllegalAccessException e) {
			throw new MessageFabricConfigurationException(e);
		} catch (InstantiationException e) {
			throw new MessageFabricConfigurationException(e);
		}
		// Despite the field name builders, the stored class is a builder factory, and the builder
		// comes from its createConfigurationBuilder.
		return factory.createConfigurationBuilder();
	}

	
	/**
	 * Creates the message provider factory.
	 * 
	 * @param providerFactoryClass the provider factory class
	 * 
	 * @return the message provider factory
	 * 
	 * @throws MessageFabricConfigurationException the message fabric configuration exception
	 */
	private MessageProviderFactory createMessageProviderFactory(Class<?> providerFactoryClass) throws MessageFabricConfigurationException {
		MessageProviderFactory factory = null;
		try {
			// Same rules as createBuilder: an accessible no-argument constructor and a class that
			// implements MessageProviderFactory.
			factory = (MessageProviderFactory) providerFactoryClass.newInstance();
		} catch (IllegalAccessException e) {
			throw new MessageFabricConfigurationException(e);
		} catch (InstantiationException e) {
			throw new MessageFabricConfigurationException(e);
		}
		return factory;
	}


	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationStrategy#createConfigurationBuilder(java.lang.String)
	 */
	@Override
	public MessageFabricConfigurationBuilder createConfigurationBuilder(
			String configurationType) throws MessageFabricConfigurationException {
		MessageFabricConfigurationBuilder builder = null;
		if ( configurationType != null ) {
			Set<Entry<MessageFabricConfigurationBuilder, Class<?>>>  builderCollection = builders.entrySet();
			Iterator<Entry<MessageFabricConfigurationBuilder, Class<?>>> iter = builderCollection.iterator();
			while(iter.hasNext()){
				Entry<MessageFabricConfigurationBuilder, Class<?>> pair = iter.next();
				// The types come from the sample builder held as the map key.
				Collection<MessageFabricConfigurationBuilder.ConfigurationType > types = ((MessageFabricConfigurationBuilder) ((Map.Entry) pair).getKey()).getConfigurationTypes();
				for (Iterator<MessageFabricConfigurationBuilder.ConfigurationType > iterator = types.iterator(); iterator.hasNext();) {
					MessageFabricConfigurationBuilder.ConfigurationType type = 	iterator.next();
					// The match ignores case, so a request for "jms" would select a constant named
					// JMS.
					if (type.name().equalsIgnoreCase(configurationType)) {
						// A new builder is made for each call, so callers share no state with the
						// sample builder or with each other, and it is told which type was
						// matched.
						builder = createBuilder(((Class<?>) ((Map.Entry) pair).getValue()));
						builder.configurationType(type);
						// This break leaves only the inner loop; the outer loop continues, so if
						// several builders declare the same type the last one visited wins, in
						// ConcurrentHashMap iteration order.
						break;
					}
				}
			}
			// An unknown type gives a checked configuration exception, while a null type gives
			// IllegalStateException below.
			if ( builder == null ) {
				throw new MessageFabricConfigurationException("No configuration builder found for type: " + configurationType + " Please specify a configuration type and" +
						" add an endpoint configuration libary ( such as webspheremq ) to your classpath." );
			}
		} else {
			throw new IllegalStateException("The configurationType cannot be null");
		}
		return builder;
	}


	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationStrategy#createMessageProvider(com.ibm.b2b.messagefabric.message.MessageProviderConfiguration)
	 */
	@Override
	public MessageProvider createMessageProvider(MessageProviderConfiguration messageProviderConfiguration) throws MessageFabricConfigurationException {
		MessageProvider messageProvider = null;
		if ( messageProviderConfiguration != null ) {
			for (MessageProviderFactory messageProviderFactory : messageProviderFactories) {
				// The first factory in list order whose provides returns true is used, and the
				// search stops there.
				if (messageProviderFactory.provides(messageProviderConfiguration)) {
					messageProvider = messageProviderFactory.
							createMessageProvider(messageProviderConfiguration);
					break;
				}
			}
			// This is also reached when the chosen factory itself returns null, which is then
			// reported as no factory.
			if ( messageProvider == null ) {
				throw new MessageFabricConfigurationException("No message provider factory for type: " + messageProviderConfiguration.getMessageProviderType() );
			}
		} else {
			throw new IllegalStateException("The messageProviderConfiguration cannot be null");
		}
		return messageProvider;
	}

	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationStrategy#getConfigurationTypes()
	 */
	@Override
	public Collection<MessageFabricConfigurationBuilder.ConfigurationType> getConfigurationTypes()
			throws MessageFabricConfigurationException {
		List<MessageFabricConfigurationBuilder.ConfigurationType  > types = new ArrayList<MessageFabricConfigurationBuilder.ConfigurationType>();
		// Types from all builders are concatenated without removing duplicates, in map iteration
		// order.
		for (MessageFabricConfigurationBuilder builder: builders.keySet()) {
			types.addAll(builder.getConfigurationTypes());
		}
		return types;
	}


	/* (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationStrategy#getMessageProviderTypes()
	 */
	@Override
	public Collection<MessageProviderType> getMessageProviderTypes()
			throws MessageFabricConfigurationException {
		List<MessageProviderType> types = new ArrayList<MessageProviderType>();
		for (MessageProviderFactory messageProviderFactory : messageProviderFactories) {
			// Types are gathered in factory discovery order, and duplicates are kept.
			types.addAll(messageProviderFactory.getMessageProviderTypes());
		}
		return types;
	}


	@Override
	public EndPointFactory createEndPointFactory(MessageFabricConfiguration config) {
		// The factory id is taken from the configuration's end point domain, so the config and its
		// domain must not be null.
		return new  EndPointFactoryImpl(config.getEndPointDomain().getId(), config);
	}

	@Override
	public MutableEndPointFactory  createEndPointFactory(String id,
		EndPointDomainMappingStrategy endPointDomainMappingStrategy,
		Collection<MessageFabricConfiguration> configs) {
		 // Builds a mutable factory over several configurations, with a strategy object mapping
		 // logical end points to domains.
		 return new EndPointFactoryImpl( id,  endPointDomainMappingStrategy,  configs);
	}

	@Override
	public MutableEndPointFactory  createEndPointFactory(String id,
		ConcurrentMap<String,String> logicalEndPointNameToDomainNameMap,
		Collection<MessageFabricConfiguration> configs) {
		 // Same as the previous method, but the mapping from logical end point name to domain name
		 // is given as a concurrent map.
		 return new EndPointFactoryImpl( id,  logicalEndPointNameToDomainNameMap,  configs);
	}
}
