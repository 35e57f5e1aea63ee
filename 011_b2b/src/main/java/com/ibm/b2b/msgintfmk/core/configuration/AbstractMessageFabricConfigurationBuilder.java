/*
 * Collects the settings for a message fabric configuration through fluent methods and plain
 * setters, and also serves as the context that describes those settings. Every setting starts with
 * a default: an identity name mapping, a pass-through endpoint strategy, a DefaultErrorHandler, an
 * in-memory subscription strategy and a random id. buildConfiguration folds the loose
 * configuration properties into a map keyed by ConfigurationOption and passes that map to the
 * subclass's doBuildConfiguration. Subclasses also supply the ConfigurationOptionProcessor that
 * turns string keys into options. Most fields are volatile and both maps start as
 * ConcurrentHashMaps, so settings made on one thread are visible to a build on another.
 */
package com.ibm.b2b.msgintfmk.core.configuration;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.PasswordCredential;
import com.ibm.b2b.messagefabric.PasswordCredentialCreator;
import com.ibm.b2b.messagefabric.SubscriptionManagementStrategy;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationContext;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.impl.DefaultPasswordCredentialCreator;
import com.ibm.b2b.messagefabric.impl.InMemorySubscriptionManagementStrategy;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.msgintfmk.core.ConfigurationOptionsUtil;
import com.ibm.b2b.msgintfmk.core.PropertyUtil;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractMessageFabricConfigurationBuilder implements MessageFabricConfigurationBuilder,
                MessageFabricConfigurationContext {

    /**
     * The default mapping returns the logical name unchanged, so an endpoint called orders maps to
     * the physical name orders until another strategy is set.
     */
    private volatile LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy = new LogicalToPhysicalMappingStrategy() {

        @Override
        public String getPhysicalName(String logicalName, EndPointCreatorContext context, EndPointDomain domain) {
            return logicalName;
        }

    };

    /**
     * The default strategy returns the creator context untouched and ignores the name, processor
     * and domain.
     */
    private volatile EndPointConfigurationStrategy endPointConfigurationStrategy = new EndPointConfigurationStrategy() {

        @Override
        public EndPointCreatorContext onEndPointCreate(String endPointName, EndPointCreatorContext endPointCreatorContext, ConfigurationOptionProcessor optionProcessor, EndPointDomain endPointDomain)
                        throws EndPointException {
            return endPointCreatorContext;
        }

    };

    private volatile MessageErrorHandler messageErrorHandler = new DefaultErrorHandler();

    /**
     * Stays null until configurationType or setConfigurationType supplies a value; no default is
     * filled in here.
     */
    private volatile ConfigurationType configurationType = null;

    /**
     * Raw properties, keyed either by String or by ConfigurationOption. The field is not final
     * because setConfigurationProperties and context replace the whole map with the caller's own
     * instance.
     */
    private Map<Object, Object> configurationProperties = new ConcurrentHashMap<Object, Object>();

    /**
     * Options resolved from the properties, plus those added directly. Entries are only ever added
     * here, so they carry over between successive builds.
     */
    private final Map<ConfigurationOption,Object> configurationOptions = new ConcurrentHashMap<ConfigurationOption, Object>();

    /**
     * A fresh random UUID for each builder, so two builders have different ids unless one is set
     * explicitly.
     */
    private volatile String id = UUID.randomUUID().toString();

    private volatile PasswordCredentialCreator passwordCredentialCreator = new DefaultPasswordCredentialCreator();

    private volatile SubscriptionManagementStrategy subscriptionManagementStrategy = new InMemorySubscriptionManagementStrategy();

    private PropertyUtil propertyUtil = new PropertyUtil();
    private ConfigurationOptionsUtil configurationOptionsUtil = new ConfigurationOptionsUtil();

    @Override
    public MessageFabricConfigurationBuilder configurationType(ConfigurationType type) {
        if(type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }
        this.configurationType = type;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder messageErrorHandler(MessageErrorHandler errorHandler) {
        if(errorHandler == null) {
            throw new IllegalArgumentException("MessageErrorHandler cannot be null");
        }
        this.messageErrorHandler = errorHandler;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder passwordCredentialCreator(PasswordCredentialCreator passwordCredentialCreator) {
        if(passwordCredentialCreator == null) {
            throw new IllegalArgumentException("PasswordCredentialCreator cannot be null");
        }
        this.passwordCredentialCreator = passwordCredentialCreator;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder configurationProperties(Map<Object,Object> properties) {
        if(properties == null) {
            throw new IllegalArgumentException("Properties cannot be null");
        }
        // Merges into the current map rather than replacing it, so earlier entries survive unless
        // a key repeats, in which case the new value wins. While the default ConcurrentHashMap is
        // in place, a null key or value in properties throws NullPointerException.
        this.configurationProperties.putAll(properties);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder logicalToPhysicalMappingStrategy(LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy) {
        if(logicalToPhysicalMappingStrategy == null) {
            throw new IllegalArgumentException("LogicalToPhysicalMappingStrategy cannot be null");
        }
        this.logicalToPhysicalMappingStrategy = logicalToPhysicalMappingStrategy;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder endPointConfigurationStrategy(EndPointConfigurationStrategy endPointOptionMappingStrategy) {
        if(endPointOptionMappingStrategy == null) {
            throw new IllegalArgumentException("EndPointOptionMappingStrategy cannot be null");
        }
        this.endPointConfigurationStrategy = endPointOptionMappingStrategy;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder subscriptionManagementStrategy(SubscriptionManagementStrategy subscriptionManagementStrategy) {
        if(subscriptionManagementStrategy == null) {
            throw new IllegalArgumentException("PublishSubscribePersistenceStrategy cannot be null");
        }
        this.subscriptionManagementStrategy = subscriptionManagementStrategy;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder addMessageProvider(MessageProvider messageProvider) {
        // The provider is recorded under EndPointOptions.MESSAGE_PROVIDER in the options map;
        // ConfigurationOptionsUtil.addOption decides how it combines with providers already stored
        // there.
        this.configurationOptionsUtil.addOption(EndPointOptions.MESSAGE_PROVIDER, messageProvider,
                this.configurationOptions);
        return this;
    }

    /**
     * Setter form of the same option that takes a whole set and returns nothing. It passes the set
     * to the same addOption call, so how it joins existing providers is also decided there.
     */
    public void setMessageProviders(Set<MessageProvider> messageProviders) {
        this.configurationOptionsUtil.addOption(EndPointOptions.MESSAGE_PROVIDER, messageProviders,
                this.configurationOptions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder addChannelFilter(ChannelFilter channelFilter) {
        // Channel filters are stored the same way, under EndPointOptions.CHANNEL_FILTER.
        this.configurationOptionsUtil.addOption(EndPointOptions.CHANNEL_FILTER, channelFilter,
                this.configurationOptions);
        return this;
    }

    public void setChannelFilters(Set<ChannelFilter> channelFilters) {
        this.configurationOptionsUtil.addOption(EndPointOptions.CHANNEL_FILTER, channelFilters,
                this.configurationOptions);
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public MessageFabricConfigurationBuilder id(String id) {
        this.id = id;
        return this;
    }

    /**
     * These getter and setter pairs let the builder act as a MessageFabricConfigurationContext;
     * the setters that check for null mirror the checks in the fluent methods above.
     */
    @Override
    public LogicalToPhysicalMappingStrategy getLogicalToPhysicalMappingStrategy() {
        return logicalToPhysicalMappingStrategy;
    }

    @Override
    public void setLogicalToPhysicalMappingStrategy(LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy) {
        if(logicalToPhysicalMappingStrategy == null) {
            throw new IllegalArgumentException("LogicalToPhysicalMappingStrategy cannot be null");
        }
        this.logicalToPhysicalMappingStrategy = logicalToPhysicalMappingStrategy;
    }

    @Override
    public SubscriptionManagementStrategy getSubscriptionManagementStrategy() {
        return subscriptionManagementStrategy;
    }

    @Override
    public void setSubscriptionManagementStrategy(SubscriptionManagementStrategy subscriptionManagementStrategy) {
        if(subscriptionManagementStrategy == null) {
            throw new IllegalArgumentException("subscriptionManagementStrategy cannot be null");
        }
        this.subscriptionManagementStrategy = subscriptionManagementStrategy;
    }

    @Override
    public EndPointConfigurationStrategy getEndPointConfigurationStrategy() {
        return endPointConfigurationStrategy;
    }

    @Override
    public void setEndPointConfigurationStrategy(EndPointConfigurationStrategy endPointConfigurationStrategy) {
        if(endPointConfigurationStrategy == null) {
            throw new IllegalArgumentException("endPointConfigurationStrategy cannot be null");
        }
        this.endPointConfigurationStrategy = endPointConfigurationStrategy;
    }

    @Override
    public PasswordCredentialCreator getPasswordCredentialCreator() {
        return passwordCredentialCreator;
    }

    @Override
    public void setPasswordCredentialCreator(PasswordCredentialCreator passwordCredentialCreator) {
        this.passwordCredentialCreator = passwordCredentialCreator;
    }

    @Override
    public MessageErrorHandler getMessageErrorHandler() {
        return messageErrorHandler;
    }

    @Override
    public void setMessageErrorHandler(MessageErrorHandler messageErrorHandler) {
        this.messageErrorHandler = messageErrorHandler;
    }

    @Override
    public ConfigurationType getConfigurationType() {
        return configurationType;
    }

    @Override
    public void setConfigurationType(ConfigurationType configurationType) {
        this.configurationType = configurationType;
    }

    @Override
    public Map<Object, Object> getConfigurationProperties() {
        return configurationProperties;
    }

    @Override
    public void setConfigurationProperties(Map<Object, Object> configurationProperties) {
        // Stores the given map itself, not a copy, so later calls to configurationProperties and
        // each build write into the caller's map. A null map is accepted here and replaced with an
        // empty one when building.
        this.configurationProperties = configurationProperties;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        if(id == null) {
            throw new IllegalArgumentException("The id cannot be null");
        }
        this.id = id;
    }

    @Override
    public MessageFabricConfiguration buildConfiguration() throws MessageFabricConfigurationException {
        // The merge must run first so that string-keyed properties have become options before the
        // subclass sees the options map. The subclass receives the live map, not a copy.
        mergeConfigurationOptions();
        return doBuildConfiguration(this.configurationOptions);
    }

    /**
     * Subclasses turn the merged options into the concrete configuration, and may throw
     * MessageFabricConfigurationException to reject them.
     */
    protected abstract MessageFabricConfiguration doBuildConfiguration(Map<ConfigurationOption,Object> configurationOptions) throws MessageFabricConfigurationException;

    protected PasswordCredential retrievePasswordCredential(PasswordCredentialCreator passwordCredentialCreator,Map<Object,Object> properties,String useridKey,String passwordKey) throws MessageFabricConfigurationException {
        // The user id and the password are each resolved by PropertyUtil.override with
        // OverrideType.ENV_OVERRIDES_SYSTEM, looking up the given key against properties. The two
        // results are passed to the creator in that order.
        return passwordCredentialCreator.createPasswordCredential(      propertyUtil.override(
                                useridKey,
                                PropertyUtil.OverrideType.ENV_OVERRIDES_SYSTEM,
                                properties),
                        propertyUtil.override(
                                passwordKey,
                                PropertyUtil.OverrideType.ENV_OVERRIDES_SYSTEM,
                                properties)
            );
    }

    @Override
    public MessageFabricConfigurationBuilder context(MessageFabricConfigurationContext context) {
        // Copies six settings from another context through the setters, so a null strategy or id
        // in that context throws IllegalArgumentException just as a direct call would. The
        // properties map is shared, not copied, and the subscription strategy and error handler
        // keep their current values.
        setConfigurationProperties(context.getConfigurationProperties());
        setConfigurationType(context.getConfigurationType());
        setEndPointConfigurationStrategy(context.getEndPointConfigurationStrategy());
        setId(context.getId());
        setLogicalToPhysicalMappingStrategy(context.getLogicalToPhysicalMappingStrategy());
        setPasswordCredentialCreator(context.getPasswordCredentialCreator());
        return this;
    }

    /**
     * Either get all the the configurationProperties (both string and object) and put them into this.configurationOptions
     */
    private void mergeConfigurationOptions() {
        /**
         * If the configurationProperties contains a String key then transform it into the Options object and add it to configurationOptions
         * Otherwise if the key is an option then add it to configurationOptions if it doesn't also have a string representation
         */
        if(this.configurationProperties != null) {
            // Only the options map is written during this loop, so iterating over the properties
            // is not disturbed by the additions.
            for(Map.Entry<Object,Object> entry : this.configurationProperties.entrySet()) {
                if(entry.getKey() instanceof String) {
                    // The processor is fetched for each string key, so a null processor fails the
                    // build only when at least one string key is present.
                    ConfigurationOptionProcessor processor = getConfigurationOptionProcessor();
                    if(processor == null) {
                        throw new IllegalStateException("The EndPointOptionProcessor cannot be null");
                    }
                    // A string key the processor does not recognise yields null, and that entry is
                    // left in the properties untouched.
                    ConfigurationOption option = processor.retrieveOption((String)entry.getKey(), entry.getValue());
                    if(option != null) {
                        this.configurationOptionsUtil.addOption(option, entry.getValue(),this.configurationOptions);
                    }
                } else if(entry.getKey() instanceof ConfigurationOption) {
                    ConfigurationOption option = (ConfigurationOption)entry.getKey();
                    // If the properties hold both an option object and its string form, for
                    // example after putting both the option and its string name, the build fails
                    // with IllegalStateException rather than choose between the two values.
                    if(this.configurationProperties.containsKey(option.getStringRepresentation())) {
                        throw new IllegalStateException("The configuration properties contain both a string representation and ConfigurationOption for " + option.getStringRepresentation() + "which is ambiguous");
                    } else {
                        this.configurationOptionsUtil.addOption(option, entry.getValue(),this.configurationOptions);
                    }
                }
            }
        }
        /**
         * Now add all configurationOptions into configurationProperties
         */
        if(this.configurationProperties == null) {
            // Needed because setConfigurationProperties or context may have stored null.
            this.configurationProperties = new ConcurrentHashMap<Object, Object>();
        }
        // Writes every option back under its ConfigurationOption key and removes its string form,
        // so after a build a property given as a string appears only once, keyed by the option.
        // This also stops the ambiguity check above from firing on a later build.
        for(Map.Entry<ConfigurationOption, Object> entry : this.configurationOptions.entrySet()) {
            this.configurationProperties.remove(entry.getKey().getStringRepresentation());
            this.configurationProperties.put(entry.getKey(), entry.getValue());

        }
    }

    /**
     * Supplied by subclasses; it maps a string key and its value to a ConfigurationOption, or to
     * null for a key it does not recognise.
     */
    protected abstract ConfigurationOptionProcessor getConfigurationOptionProcessor();


}
