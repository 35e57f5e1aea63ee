package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.EndPointException;

/**
 * Represents a strategy for mapping logical names to physical names
 */
public interface LogicalToPhysicalMappingStrategy {
	/**
	 * Called to convert a logical name to a physical destination or URL name
	 * 
	 * @param logicalName
	 *            The logical name to convert
	 * @param endPointCreatorContext
	 * @param endPointDomain
	 * @return The physical name
	 * @throws EndPointException
	 */
	public String getPhysicalName(String logicalName,EndPointCreatorContext endPointCreatorContext, EndPointDomain endPointDomain) throws EndPointException;

}
