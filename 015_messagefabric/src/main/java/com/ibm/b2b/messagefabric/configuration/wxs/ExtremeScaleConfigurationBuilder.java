/*
 * Builds extreme scale configurations. From the builder's configuration properties it takes the
 * prefixed properties and a password credential read with the user id and password keys, wraps
 * both in a GridConfiguration, and passes that, a fresh options util and the builder's id, error
 * handler and strategies to ExtremeScaleConfiguration. It also reports the configuration types
 * listed in the constants enum and supplies an option processor tied to the builder's id.
 */
package com.ibm.b2b.messagefabric.configuration.wxs;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.messagefabric.endpoints.wxs.ExtremeScaleConfigurationConstants;
import com.ibm.b2b.messagefabric.endpoints.wxs.impl.ExtremeScaleConfigurationOptionsUtil;
import com.ibm.b2b.messagefabric.endpoints.wxs.impl.GridConfiguration;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.msgintfmk.core.configuration.AbstractMessageFabricConfigurationBuilder;
import com.ibm.b2b.msgintfmk.core.configuration.PropertyBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * {@link MessageFabricConfigurationBuilder} implementation for extreme scale
 * {@link EndPointDomain}s
 */
public class ExtremeScaleConfigurationBuilder extends AbstractMessageFabricConfigurationBuilder {   
    /**
     * Messages are looked up in the named resource bundle as well as logged under the class name.
     */
    private static final Logger LOG = Logger
            .getLogger(
                    ExtremeScaleConfigurationBuilder.class.getName(),
                    "com.ibm.b2b.msgintfmk.wxs.resources.MessageFabricExtremeScaleMessages");

    @Override
    public List<MessageFabricConfigurationBuilder.ConfigurationType> getConfigurationTypes() {
        // The enum list is copied into a new ArrayList because a List of the enum type is not a
        // List of ConfigurationType, while the copy constructor accepts any collection of a
        // subtype.
        List<ExtremeScaleConfigurationConstants.ExtremeScaleConfigurationType> types = Arrays
                .asList(ExtremeScaleConfigurationConstants.ExtremeScaleConfigurationType.values());
        return new ArrayList<MessageFabricConfigurationBuilder.ConfigurationType>(types);
    }

    @Override
    protected MessageFabricConfiguration doBuildConfiguration(
            Map<ConfigurationOption, Object> configurationOptions)
            throws MessageFabricConfigurationException {

        // The map comes back as a raw type from PropertyBuilder, hence the warning suppression; it
        // is used both for the grid configuration and for the debug log below.
        @SuppressWarnings("rawtypes")
        Map configuredProperties = PropertyBuilder.build(
                ExtremeScaleConfigurationConstants.CONFIGURATION_PREFIX, getConfigurationProperties(), false);

        // The credential is read from the same configuration properties as the map above, using
        // the extreme scale user id and password keys.
        GridConfiguration gridConfiguration = new GridConfiguration(
                configuredProperties, retrievePasswordCredential(
                        getPasswordCredentialCreator(),
                        getConfigurationProperties(),
                        ExtremeScaleConfigurationConstants.USERID, ExtremeScaleConfigurationConstants.PASSWORD));
        
        ExtremeScaleConfigurationOptionsUtil configurationOptionsUtil = new ExtremeScaleConfigurationOptionsUtil();
        
        // The guard skips building the log string when FINE is off.
        if (LOG.isLoggable(Level.FINE)){
            LOG.fine("Extreme Scale configuration: " + configuredProperties);
        }
        

        // The builder itself is passed as the configuration context, so the built configuration
        // keeps a reference to it.
        return new ExtremeScaleConfiguration(getId(),
                getMessageErrorHandler(),
                getLogicalToPhysicalMappingStrategy(),
                getEndPointConfigurationStrategy(), configurationOptions, this,
                gridConfiguration, configurationOptionsUtil);
    }

    @Override
    protected ConfigurationOptionProcessor getConfigurationOptionProcessor() {
        // A new processor is made on each call; its constructor throws IllegalArgumentException if
        // the builder's id is null.
        return new ExtremeScaleConfigurationProcessor(getId());
    }
}
