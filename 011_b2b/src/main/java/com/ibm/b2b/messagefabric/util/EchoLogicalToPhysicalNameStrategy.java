package com.ibm.b2b.messagefabric.util;

import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;

/**
 * Simple strategy to echo the logical name..
 * 
 */
public class EchoLogicalToPhysicalNameStrategy implements
		LogicalToPhysicalMappingStrategy {

	/**
	 * The getPhysicalName implementation will just echo the logicalName..
	 */
	@Override
	public String getPhysicalName(String logicalName,
			EndPointCreatorContext context, EndPointDomain domain) {
		// The context and domain are ignored, so the physical name always equals the logical name,
		// including when it is null.
		return logicalName;
	}
	
}
