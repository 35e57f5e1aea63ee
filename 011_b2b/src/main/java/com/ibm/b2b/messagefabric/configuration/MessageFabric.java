package com.ibm.b2b.messagefabric.configuration;

import com.ibm.b2b.messagefabric.EndPointDomainMappingStrategy;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MutableEndPointFactory;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.exception.MessageException;

import java.util.Collection;
import java.util.concurrent.ConcurrentMap;

/**
 * Factory class to create objects of the builders and the end point factory
 * allowing messages to be sent, received, subscribed to and published.
 */
public final class MessageFabric {

	/**
	 * Loaded by name through reflection at call time, so this class does not refer to the
	 * implementation type at compile time.
	 */
	private final static String DEFAULT_STRATEGY = "com.ibm.b2b.messagefabric.configuration.impl.DefaultConfigurationStrategy";
	/**
	 * Factory method to return a new instance of the <code>ConfigurationBuilder</code> using the
	 * default configuration strategy.
	 * 
	 * @return a new <code>ConfigurationBuilder</code> builder.
	 */
	public static ConfigurationBuilder newConfigurationBuilder() {
		return new ConfigurationBuilder();
	}
	
	/**
	 * Create a new instance of the <code>ConfigurationBuilder</code> using the supplied
	 * {@link MessageFabricConfigurationStrategy}
	 * 
	 * @param messageFabricConfigurationStrategy
	 *            the MessageFabricConfigurationStrategy used by the <code>ConfigurationBuilder</code>
	 * @return the <code>ConfigurationBuilder</code>
	 */
	public static ConfigurationBuilder newConfigurationBuilder(MessageFabricConfigurationStrategy messageFabricConfigurationStrategy) {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setMessageFabricConfigurationStrategy(messageFabricConfigurationStrategy);
		return builder;
	}
	
	/**
	 * Create a new instance of an {@EndPointFactory}
	 * 
	 * @param config
	 *            the configuration
	 * @return the <code>EndPointFactory</code>
	 */
	public static EndPointFactory newConfiguredEndPointFactory(MessageFabricConfiguration config){
		// Each call that takes no strategy builds a new default strategy instance through
		// getDefaultStrategy.
		return getDefaultStrategy().createEndPointFactory(config);
	}
	
	/**
	 * Create a new instance of an {@EndPointFactory}
	 * 
	 * @param config
	 *            the configuration
	 * @param messageFabricConfigurationStrategy
	 * 			  the MessageFabricConfigurationStrategy used to create the EndPointFactory
	 * @return the <code>EndPointFactory</code>
	 */
	public static EndPointFactory newConfiguredEndPointFactory(MessageFabricConfiguration config, MessageFabricConfigurationStrategy messageFabricConfigurationStrategy){
		// The caller's strategy is used directly with no null check; a null strategy throws
		// NullPointerException.
		return messageFabricConfigurationStrategy.createEndPointFactory(config);
	}
	
	/**
	 * Create a new instance of an {@EndPointFactory} that has LogicalEndPoint mapping functionality
	 * 
	 * @param id
	 *            the id of the endpoint factory
	 * @param strategy
	 * 			  the endpoint domain mapping strategy
	 * @param configs
	 *            the configurations
	 * @return the <code>EndPointFactory</code>
	 */
	public static MutableEndPointFactory newMappedEndPointFactory(String id, EndPointDomainMappingStrategy strategy, Collection<MessageFabricConfiguration> configs){
		return getDefaultStrategy().createEndPointFactory(id, strategy, configs);
	}
	
	/**
	 * Create a new instance of an {@EndPointFactory} that has LogicalEndPoint mapping functionality
	 * 
	 * @param id
	 *            the id of the endpoint factory
	 * @param strategy
	 * 			  the endpoint domain mapping strategy
	 * @param configs
	 *            the configurations
	 * @param messageFabricConfigurationStrategy
	 * 			  the MessageFabricConfigurationStrategy used to create the EndPointFactory
	 * @return the <code>EndPointFactory</code>
	 */
	public static MutableEndPointFactory newMappedEndPointFactory(String id, EndPointDomainMappingStrategy strategy, 
			Collection<MessageFabricConfiguration> configs, MessageFabricConfigurationStrategy messageFabricConfigurationStrategy){
		return messageFabricConfigurationStrategy.createEndPointFactory(id, strategy, configs);
	}
	
	/**
	 * Create a new instance of an {@EndPointFactory}
	 * 
	 * @param id
	 *            the id of the endpoint factory
	 * @param logicalEndPointNameToDomainName
	 * 			  the mapping of logical endpoint names to domain names
	 * @param configs
	 *            the configurations
	 * @return the <code>EndPointFactory</code>
	 */
	public static MutableEndPointFactory newMappedEndPointFactory(String id, ConcurrentMap<String, String> logicalEndPointNameToDomainName, 
			Collection<MessageFabricConfiguration> configs){
		return getDefaultStrategy().createEndPointFactory(id, logicalEndPointNameToDomainName, configs);
	}
	
	/**
	 * Create a new instance of an {@EndPointFactory}
	 * 
	 * @param id
	 *            the id of the endpoint factory
	 * @param logicalEndPointNameToDomainName
	 * 			  the mapping of logical endpoint names to domain names
	 * @param configs
	 *            the configurations
	 * @param messageFabricConfigurationStrategy
	 * 			  the MessageFabricConfigurationStrategy used to create the EndPointFactory
	 * @return the <code>EndPointFactory</code>
	 */
	public static MutableEndPointFactory newMappedEndPointFactory(String id, ConcurrentMap<String, String> logicalEndPointNameToDomainName, 
			Collection<MessageFabricConfiguration> configs, MessageFabricConfigurationStrategy messageFabricConfigurationStrategy){
		return messageFabricConfigurationStrategy.createEndPointFactory(id, logicalEndPointNameToDomainName, configs);
	}
	

	/**
	 * Create a new instance of an {@link MessageProvider}
	 * 
	 * @param messageProviderConfiguration
	 *            the MessageProviderConfiguration describing how the MessageProvider will be configured
	 * @return the <code>MessageProvider</code>
	 */
	public static MessageProvider newMessageProvider(
			MessageProviderConfiguration messageProviderConfiguration) throws MessageFabricConfigurationException {
		return getDefaultStrategy().createMessageProvider(messageProviderConfiguration);
	}

	/**
	 * Create a new instance of an {@link MessageProvider}
	 * 
	 * @param messageProviderConfiguration
	 *            the MessageProviderConfiguration describing how the MessageProvider will be configured
	 * @param messageFabricConfigurationStrategy
	 * 			  the MessageFabricConfigurationStrategy used to create the MessageProvider
	 * @return the <code>MessageProvider</code>
	 */
	public static MessageProvider newMessageProvider(
			MessageProviderConfiguration messageProviderConfiguration, MessageFabricConfigurationStrategy messageFabricConfigurationStrategy) throws MessageFabricConfigurationException {
		return messageFabricConfigurationStrategy.createMessageProvider(messageProviderConfiguration);
	}
	
	/**
	 * Strings are always supported here through StringMessage, even when no listed factory
	 * supports them; other bodies go to the first factory in iteration order that reports support.
	 */
	public static MessageFactory newCompositeMessageFactory(final Collection<MessageFactory> messageFactories) {
		return new MessageFactory() {

			@Override
			public boolean provides(Object body) {
				boolean result = false;
				if ( body instanceof String ) {
					// String bodies are supported without asking the listed factories.
					return true;
				}
				for ( MessageFactory factory : messageFactories ) {
					if (factory.provides(body)) {
						result = true;
						break;
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> Message<T> createMessage(T body) throws MessageException {
				// Unsupported bodies are rejected first; a null body fails here with
				// NullPointerException when its class is read for the message.
				if (!provides(body)) {
					throw new IllegalStateException("This message factory does not support the specified body type " + body.getClass());
				}
				if ( body instanceof String ) {
					return (Message<T>)new StringMessage((String)body);
				}
				Message<T> result = null;
				// Only the first matching factory is used, so the order of the collection decides
				// which one wins when several match.
				for ( MessageFactory factory : messageFactories ) {
					if (factory.provides(body)) {
						result = factory.createMessage(body);
						break;
					}
				}
				return result;
			}
		};
	}
	
	/**
	 * Creates a new instance on every call rather than caching it; load failures become an
	 * unchecked IllegalStateException carrying the cause.
	 */
	private static MessageFabricConfigurationStrategy getDefaultStrategy() {
		
		MessageFabricConfigurationStrategy strategy = null;
		
		try {
			strategy = (MessageFabricConfigurationStrategy)Class.forName(DEFAULT_STRATEGY).newInstance();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannnot load the default configuration strategy", e);
		} catch (InstantiationException e) {
			throw new IllegalStateException("Cannnot load the default configuration strategy", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Cannnot load the default configuration strategy", e);
		}
		
		return strategy;
	}

}
