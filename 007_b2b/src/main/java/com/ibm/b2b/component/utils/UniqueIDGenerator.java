package com.ibm.b2b.component.utils;

/**
 * General utility class for use in generating unique identifiers.
 */
public interface UniqueIDGenerator {
	
	/**
	 * Generates a ID to be used as a unique identifier for an entity in the system.
	 * 
	 * @return A unique ID
	 */
	public abstract String generateID();
}
