package com.ibm.b2b.messagefabric.configuration.jms;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.jms.JMSEndPointOptions;

import org.apache.commons.lang.StringUtils;

/**
 * This class is used by the {@link com.ibm.b2b.msgintfmk.core.configuration.AbstractMessageFabricConfigurationBuilder} to process the EndPoint options.<br/>
 * It tries to first convert the String representation of the option to a {@link EndPointOptions} value and if not found
 * then tries to match it to a {@link JMSEndPointOptions} option.
 */
public class JMSConfigurationOptionProcessor implements ConfigurationOptionProcessor {

    private final String endPointDomainId;

    /**
     * Create an instance of the {@code JMSConfigurationOptionProcessor}
     * @param endPointDomainId - The id of the EndPoint domain associated with an end point
     */
    public JMSConfigurationOptionProcessor(String endPointDomainId) {
        // Blank as well as null ids are rejected, so an empty or whitespace-only id also throws,
        // even though the message only mentions null.
        if ( StringUtils.isBlank(endPointDomainId) ) {
            throw new IllegalArgumentException("The endPointDomainId cannot be null");
        }

        this.endPointDomainId = endPointDomainId;
    }

    /**
     * {@inheritDoc}<br/>
     * This method looks up the corresponding {@link EndPointOptions} that represents
     * the configuration option.  If it is not found, then it is assumed to be a {@link JMSEndPointOptions}
     */
    @Override
    public ConfigurationOption retrieveOption(String stringRepresentation, Object value) {
        // Generic EndPointOptions take precedence: a name known to both enums always resolves to
        // the generic option.
        ConfigurationOption option = EndPointOptions.toEnum(stringRepresentation);

        if ( option == null ) {
        	// Returns null when neither enum knows the name; the value argument is never used in
        	// the lookup.
        	option = JMSEndPointOptions.toEnum(stringRepresentation);
        }

        return option;
    }


    /**
     * {@inheritDoc}<br/>
     * This method returns the JMS endpoint domain type, {@code jms.endpoint}
     */
    @Override
    public String getEndPointDomainType() {
        return JMSEndPointOptions.TYPE;
    }

    /**
     * {@inheritDoc}<br/>
     * This method returns the domain id passed in the constructor
     */
    @Override
    public String getEndPointDomainId() {
        return endPointDomainId;
    }
}
