/*
 * Wraps an extreme scale endpoint domain as a message fabric configuration. The constructor passes
 * the error handler and context to the base class and builds the domain from the remaining
 * arguments; both close variants simply forward to that domain.
 */
package com.ibm.b2b.messagefabric.configuration.wxs;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationContext;
import com.ibm.b2b.messagefabric.endpoints.wxs.impl.ExtremeScaleConfigurationOptionsUtil;
import com.ibm.b2b.messagefabric.endpoints.wxs.impl.ExtremeScaleEndPointDomain;
import com.ibm.b2b.messagefabric.endpoints.wxs.impl.GridConfiguration;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.msgintfmk.core.configuration.AbstractMessageFabricConfiguration;

import java.util.Map;

public class ExtremeScaleConfiguration extends AbstractMessageFabricConfiguration {
	/**
	 * Created once in the constructor and never replaced, so every caller of the getter and both
	 * close methods work on the same domain.
	 */
	private final EndPointDomain endPointDomain;

	public ExtremeScaleConfiguration(String id,
			MessageErrorHandler errorHandler, LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy,
			EndPointConfigurationStrategy endPointConfigurationStrategy, Map<ConfigurationOption, Object> domainConfigurationOptions,
			MessageFabricConfigurationContext messageFabricConfigurationContext, 
			GridConfiguration gridConfiguration, ExtremeScaleConfigurationOptionsUtil configurationOptionsUtil) throws MessageFabricConfigurationException {
		super(errorHandler, messageFabricConfigurationContext);
		// The id, strategies, option map, grid configuration and options util go straight to the
		// domain; only the error handler is kept by both the base class and the domain.
		this.endPointDomain = new ExtremeScaleEndPointDomain(id, endPointConfigurationStrategy, logicalToPhysicalMappingStrategy, domainConfigurationOptions, errorHandler, gridConfiguration, configurationOptionsUtil);
	}
	
	
	public EndPointDomain getEndPointDomain() {
		return endPointDomain;
	}

	public void close() throws EndPointException{
		// Closing the configuration closes its domain, and any EndPointException from the domain
		// reaches the caller unchanged.
		endPointDomain.close();		
	}


	@Override
	public void close(String reason) throws EndPointException {
		endPointDomain.close(reason);
		
	}

}
