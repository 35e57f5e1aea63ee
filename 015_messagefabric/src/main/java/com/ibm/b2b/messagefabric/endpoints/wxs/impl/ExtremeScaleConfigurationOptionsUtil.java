package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.endpoints.wxs.ExtremeScaleEndPointOptions;
import com.ibm.b2b.msgintfmk.core.ConfigurationOptionsUtil;

import java.util.Map;

/**
 * Util class for classes wishing to validate and retrieve values for
 * different the different {@link ConfigurationOption}s which are specific to
 * Extreme Scale. See {@link ExtremeScaleEndPointOptions}.
 */
public class ExtremeScaleConfigurationOptionsUtil extends ConfigurationOptionsUtil {
    /**
     * Defaults used only when the matching generic option key is absent from the domain options; a
     * present key, even one with a null value, is resolved by the parent class.
     */
    public static final long EXTREME_SCALE_PUSH_INPUT_EXPEDITED_POLLING_INTERVAL = 0;
    public static final long EXTREME_SCALE_PUSH_INPUT_POLLING_INTERVAL = 200;
    public static final long EXTREME_SCALE_PUSH_INPUT_RECEIVE_TIMEOUT_DEFAULT = 10;
    public static final long EXTREME_SCALE_PUSH_INPUT_MIN_EXPEDITED_POLLING_ITERATIONS_DEFAULT = 20;

    /**
     * 
     * Returns the specified grid name from the <code>configurationOptions</code>
     * Map. If if is not contained within the Map, then the default value
     * specified by {@link ExtremeScaleEndPointOptions.GRID_NAME} will be
     * returned
     * 
     * @param configurationOptions
     *            the {@link Map} of the Extreme Scale specific
     *            {@link ConfigurationOption}s, cannot be null
     * 
     * @return the specified grid name, or the {@link ExtremeScaleEndPointOptions.GRID_NAME}
     *         if it has not been set.
     * @throws IllegalArgumentException
     *             if the grid name option is set to something other than a String
     */
    public String getGridName(Map<ConfigurationOption, Object> configurationOptions) {
        Object param = configurationOptions.get(ExtremeScaleEndPointOptions.GRID_NAME);
        String value = (String) ExtremeScaleEndPointOptions.GRID_NAME.getDefaultValue();
        // A null or missing value falls back to the option's default; any non-String value is
        // rejected rather than converted.
        if (param != null && param instanceof String) {
            value = (String) param;
        } else if (param != null) {
            throw new IllegalArgumentException("Unknown GRID_NAME argument " + param);
        }
        return value;
    }

    /**
     * 
     * Checks that the <code>option</code> is valid and that the
     * <code>value</code> is of the expected type for this option
     * 
     * @throws IllegalArgumentException
     *             if the <code>option</code> is not valid for this
     *             {@link EndPointDomain} type.
     */
    @Override
    public void validate(ConfigurationOption option, Object value) {
        // The double cast through Object lets the enum type be tested against the
        // ConfigurationOption interface; options that are not Extreme Scale options go to the
        // parent's validation.
        if ((Object) option instanceof ExtremeScaleEndPointOptions) {
            ExtremeScaleEndPointOptions extremeScaleOption = (ExtremeScaleEndPointOptions) (Object) option;
            switch (extremeScaleOption) {
                case GRID_NAME:
                    if (!(value instanceof String)) {
                        throw new IllegalArgumentException("The grid name is not an "
                                + "instance of a String");
                    }
                    break;
                case GRID_UNAVAILABLE_IS_RETRYABLE:
                    break;
                // GRID_NAME and GRID_UNAVAILABLE_IS_RETRYABLE are the only Extreme Scale options
                // accepted here; any other one makes this method throw.
                default:
                    throw new IllegalArgumentException("Unknown option specified");
            }
        } else {
            super.validate(option, value);
        }
    }

    @Override
    public long getPushInputReceiveTimeout(Map<ConfigurationOption, Object> domainConfigurationOptions){
        // Defaults to 10 instead of the parent's default whenever the option key is absent.
        long value = EXTREME_SCALE_PUSH_INPUT_RECEIVE_TIMEOUT_DEFAULT;
            if (domainConfigurationOptions.containsKey(EndPointOptions.PUSH_INPUT_RECEIVE_TIMEOUT)) {
                value = super.getPushInputReceiveTimeout(domainConfigurationOptions);
            }
        return value;
    }

    @Override
    public long getPushInputPollingInterval(Map<ConfigurationOption, Object> domainConfigurationOptions) {
        // Defaults to 200 when the polling interval key is absent.
        long value = EXTREME_SCALE_PUSH_INPUT_POLLING_INTERVAL;;
        if (domainConfigurationOptions.containsKey(EndPointOptions.PUSH_INPUT_POLLING_INTERVAL)) {
            value = super.getPushInputPollingInterval(domainConfigurationOptions);
        }
        return value;
    }

    @Override
    public long getPushInputExpeditedPollingInterval(Map<ConfigurationOption, Object> domainConfigurationOptions) {
        // Defaults to 0 when the expedited polling interval key is absent.
        long value = EXTREME_SCALE_PUSH_INPUT_EXPEDITED_POLLING_INTERVAL;;
        if (domainConfigurationOptions.containsKey(EndPointOptions.PUSH_INPUT_EXPEDITED_POLLING_INTERVAL)) {
            value = super.getPushInputExpeditedPollingInterval(domainConfigurationOptions);
        }
        return value;
    }

    @Override
    public long getPushInputMinExpeditedPollingIterations(Map<ConfigurationOption, Object> domainConfigurationOptions) {
        // Defaults to 20 iterations when the key is absent.
        long value = EXTREME_SCALE_PUSH_INPUT_MIN_EXPEDITED_POLLING_ITERATIONS_DEFAULT;;
        if (domainConfigurationOptions.containsKey(EndPointOptions.PUSH_INPUT_MIN_EXPEDITED_POLLING_ITERATIONS)) {
            value = super.getPushInputMinExpeditedPollingIterations(domainConfigurationOptions);
        }
        return value;
    }

    
    /**
     * Process any options used
     * @param context the context containing the {@link EndPointCreatorContext}
     */
    @Override
    public void applyOptions(EndPointCreatorContext context) {
        // Only when the grid-unavailable option is true is a retryable error processor added to
        // the endpoint options; otherwise the context is left unchanged.
        if (isTrue((ConfigurationOption) (Object) ExtremeScaleEndPointOptions.GRID_UNAVAILABLE_IS_RETRYABLE,
                context.getEndPointOptions())) {
            context.addOption(
                    EndPointOptions.RETRYABLE_CHANNEL_ERROR_PROCESSOR,
                    new GridUnavailableRetryableErrorProcessor());
        }
    }
    
}
