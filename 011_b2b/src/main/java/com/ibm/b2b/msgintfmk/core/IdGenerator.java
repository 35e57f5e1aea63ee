package com.ibm.b2b.msgintfmk.core;

/**
 * A generator for ids
 *
 */
public interface IdGenerator {

	/**
	 * Generate an unused id
	 * @return The generated id
	 */
	public String generateId();
	
}
