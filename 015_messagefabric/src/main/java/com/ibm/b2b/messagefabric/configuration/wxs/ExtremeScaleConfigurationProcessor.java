package com.ibm.b2b.messagefabric.configuration.wxs;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.endpoints.wxs.ExtremeScaleEndPointOptions;

/**
 * 
 * {@link ConfigurationOptionProcessor} implementation for Extreme Scale {@link EndPointDomain}s
 * See {@link ExtremeScaleEndPointOptions}.
 *
 */
public class ExtremeScaleConfigurationProcessor implements ConfigurationOptionProcessor {
	private final String endPointDomainId;

	/**
	 * Constructs an {@link ExtremeScaleConfigurationProcessor}
	 * @param endPointDomainId the ID of the {@link EndPointDomain} this processor is being used for, cannot be null
	 * @throws IllegalArgumentException if the endPointDomainId argument is null
	 */
	public ExtremeScaleConfigurationProcessor(String endPointDomainId) {
		if (endPointDomainId == null) {
			throw new IllegalArgumentException("The endPointDomainId cannot be null");
		}
		this.endPointDomainId = endPointDomainId;
	}

	/**
	 * Generic endpoint options take precedence; only names unknown to EndPointOptions are looked
	 * up among the Extreme Scale options. Null is returned when neither recognises the name.
	 */
	@Override
	public ConfigurationOption retrieveOption(String stringRepresentation, Object value) {
		Object o = EndPointOptions.toEnum(stringRepresentation);
		if (o == null) {
			o = ExtremeScaleEndPointOptions.toEnum(stringRepresentation);
		}
		return (ConfigurationOption) o;
	}

	@Override
	public String getEndPointDomainType() {
		// Fixed type string identifying the Extreme Scale endpoint domain type.
		return "extremescale.endpoint";
	}


	@Override
	public String getEndPointDomainId() {
		return endPointDomainId;
	}
}
