/*
 * Builds a MessageFabricConfiguration by resolving a configuration type name and handing the build
 * to a type-specific builder obtained from a pluggable MessageFabricConfigurationStrategy.
 * Settings gathered through the base class are copied onto that delegate before its
 * buildConfiguration runs. The strategy starts as DefaultConfigurationStrategy and can be replaced
 * with setMessageFabricConfigurationStrategy before building.
 */
package com.ibm.b2b.messagefabric.configuration;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.configuration.impl.DefaultConfigurationStrategy;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.msgintfmk.core.PropertyUtil;
import com.ibm.b2b.msgintfmk.core.configuration.AbstractMessageFabricConfigurationBuilder;

import java.util.Collection;
import java.util.Map;

public class ConfigurationBuilder extends AbstractMessageFabricConfigurationBuilder {

	public static final String CONFIGURATION_DEFAULT_TYPE = "messagefabric.configuration.type.default";
	public static final String CONFIGURATION_DEFAULT = "activemq";
	private static final String CORE_BUILDER = "CoreBuilder";
	

	/**
	 * Volatile so that a strategy set by the setter is seen by a later build on another thread;
	 * the setter rejects null, so this is never null.
	 */
	private volatile MessageFabricConfigurationStrategy configurationStrategy;
	
	private final PropertyUtil propertyUtil = new PropertyUtil();

	public ConfigurationBuilder() {
		super();
		this.configurationStrategy = new DefaultConfigurationStrategy();
	}

	@Override
	protected MessageFabricConfiguration doBuildConfiguration(Map<ConfigurationOption, Object> configurationOptions) throws MessageFabricConfigurationException {

		MessageFabricConfiguration config = null;
		// The type name is resolved in three steps: the default-type property goes through
		// override with "activemq" as fallback, the explicit configuration type's name replaces it
		// if one was set, and the result goes through override again under CONFIGURATION_TYPE with
		// the opposite environment/system precedence.
		String defaultTypeStr = propertyUtil.override(CONFIGURATION_DEFAULT_TYPE, CONFIGURATION_DEFAULT, PropertyUtil.OverrideType.ENV_OVERRIDES_SYSTEM,
				getConfigurationProperties());
		
		String typeStr = defaultTypeStr;
		if (this.getConfigurationType() != null) {
			typeStr = this.getConfigurationType().name();
		}
		typeStr = propertyUtil.override(MessageFabricConfigurationBuilder.ConfigurationType.CONFIGURATION_TYPE, typeStr, PropertyUtil.OverrideType.SYSTEM_OVERRIDES_ENV,
				getConfigurationProperties());
		
		if (typeStr != null) {
			MessageFabricConfigurationBuilder builder = this.configurationStrategy.createConfigurationBuilder(typeStr);
			builder.id(getId());

			// These three strategies are copied even when null, while the error handler,
			// credential creator and properties below are passed only when set.
			builder.logicalToPhysicalMappingStrategy(getLogicalToPhysicalMappingStrategy());
			
			builder.endPointConfigurationStrategy(getEndPointConfigurationStrategy());
			builder.subscriptionManagementStrategy(getSubscriptionManagementStrategy());
				
			if ( this.getMessageErrorHandler() != null ) {
				builder.messageErrorHandler(getMessageErrorHandler());
			}
			
			if ( this.getPasswordCredentialCreator() != null ) {
				builder.passwordCredentialCreator(getPasswordCredentialCreator());
			}
				
			if ( this.getConfigurationProperties() != null ) {
				builder.configurationProperties(this.getConfigurationProperties());
			}
			
			config = builder.buildConfiguration();
		}

		// A null here comes either from a null type name or from a delegate whose
		// buildConfiguration returned null; both end in this exception rather than a null result.
		if (config == null) {
			throw new MessageFabricConfigurationException("No configuration builder found for type: " + typeStr + " Please specify a configuration type and"
					+ " add an endpoint configuration libary ( such as webspheremq ) to your classpath.");
		}

		return config;
	}

	@Override
	public Collection<MessageFabricConfigurationBuilder.ConfigurationType> getConfigurationTypes() throws MessageFabricConfigurationException {
		return this.configurationStrategy.getConfigurationTypes();
	}

	public void setMessageFabricConfigurationStrategy(MessageFabricConfigurationStrategy configurationBuilderContext) {
		if ( configurationBuilderContext == null ) {
			throw new IllegalArgumentException("The configurationBuilderContext cannot be null");
		}
		this.configurationStrategy = configurationBuilderContext;
	}

	@Override
	protected ConfigurationOptionProcessor getConfigurationOptionProcessor() {
		// Every name passed to retrieveOption yields null, so this builder recognises no options
		// of its own; its domain type and id are both CORE_BUILDER.
		return new ConfigurationOptionProcessor() {

			@Override
			public String getEndPointDomainType() {
				return CORE_BUILDER;
			}

			@Override
			public String getEndPointDomainId() {
				return CORE_BUILDER;
			}

			@Override
			public ConfigurationOption retrieveOption(String stringRepresentation, Object value) {
				return null;
			}

		};
	}

}
