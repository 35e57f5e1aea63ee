package com.ibm.b2b.component.utils.osgi;

/**
 * A condition check to control the export of an OSGi service 
 *
 */
public interface Condition {
	
	/**
	 * Check if the condition is met.
	 * @return True if the condition is met, false if it is not.
	 */
	public boolean isMet();

	

}
