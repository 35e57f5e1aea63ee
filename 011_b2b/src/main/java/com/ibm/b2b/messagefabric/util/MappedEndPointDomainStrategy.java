package com.ibm.b2b.messagefabric.util;

import com.ibm.b2b.messagefabric.EndPointDomainMappingStrategy;

import java.util.Map;

/**
 * An EndPointDomainStrategy which uses a map to specify a static associate between
 * endpoint names and domain names.
 * 
 *
 */
public class MappedEndPointDomainStrategy implements EndPointDomainMappingStrategy {

	/**
	 * Keys are endpoint names and values are domain IDs. The caller's map is kept by reference, so
	 * later changes to it are seen by lookups.
	 */
	private final Map<String,String> domainMapping;
	
	/**
	 *  Constructor used to initialize the static mapping with a map of Endpoint name
	 *  to domain id.
	 */
	public MappedEndPointDomainStrategy(Map<String,String> domainMapping) {
		super();
		// A null map is rejected up front so lookups never fail with a null pointer later.
		if(domainMapping == null) {
			throw new IllegalArgumentException("domainMapping can not be null");
		}
		
		this.domainMapping = domainMapping;
		
	}
	
    /**
     * Looks up the domain ID mapped to the given endpoint name.
     *
     * @param endPointName
     *            the name of the endPoint
     * @return the mapped domain ID, or null if the endpoint name is not mapped
     * @throws IllegalArgumentException if {@code endPointName} is {@code null}
     */
	@Override
	public String getDomainIdForEndPointName(String endPointName) {
		
		if(endPointName == null) {
				throw new IllegalArgumentException("The endPointName name cannot be null");
		}
		
		// An endpoint name missing from the map yields null. This is indistinguishable from a name
		// explicitly mapped to null.
		return domainMapping.get(endPointName);
		
	}
}
