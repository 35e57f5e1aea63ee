/*
 * Maps every endpoint name to the single domain id given at construction, ignoring the logical
 * name passed in.
 */
package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.EndPointDomainMappingStrategy;

public class SingleEndPointDomainMappingStrategy implements
		EndPointDomainMappingStrategy {
	
	private final String domainId ;
	
	public SingleEndPointDomainMappingStrategy(String domainId) {
		this.domainId = domainId;
	}

	@Override
	public String getDomainIdForEndPointName(String logicalName) {
		return domainId;
	}

}
