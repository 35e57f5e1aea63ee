package com.ibm.b2b.messagefabric.util;

import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;

import java.util.Map;

/**
 * Simple strategy to look up a mapping from logical to physical names.
 */
public class MappedLogicalToPhysicalNameStrategy implements LogicalToPhysicalMappingStrategy {

	private final boolean strict;
	
	/**
	 * Kept by reference, not copied. The values must be Strings, or the cast during lookup fails
	 * with ClassCastException.
	 */
	private final Map<Object,Object> mapping;
	
    /**
     * Constructor sets up a {@link Map} of logical names to physical names, and
     * the strictness of the mapping.
     *
     * @param mapping
     *            a {@link Map} of logical names to physical names
     * @param strict
     *            strictness of the mapping.  If using strict mode any attempt 
     *            to lookup a logical name that is not in the map will cause
     *            an {@link IllegalStateException} to be thrown.  If in non-strict
     *            mode, then any attempts to lookup unmapped logical names will return
     *            the logical name unchanged.
     */
	public MappedLogicalToPhysicalNameStrategy(Map<Object,Object> mapping, boolean strict) {
		super();
		if(mapping == null) {
			throw new IllegalArgumentException("The mapping cannot be null");
		}
		
		this.mapping = mapping;
		this.strict = strict;
		
	}
	
	/**
	 * The getPhysicalName implementation will return mapping associated which
	 * was specified in the constructor.
	 */
	@Override
	public String getPhysicalName(String logicalName, 
			EndPointCreatorContext context, EndPointDomain domain) {
		String physicalName = null;
		// containsKey is tested instead of checking get for null, so a key mapped to null returns
		// null even in strict mode rather than falling back or throwing.
		if(this.mapping.containsKey(logicalName)) {
			physicalName = (String) this.mapping.get(logicalName);
		} else if(!strict) {
			physicalName = logicalName;
		} else {
			throw new IllegalStateException("The physical name mapping for " + logicalName+" cannot be found.");
		}
		
		return physicalName;
	}

}
