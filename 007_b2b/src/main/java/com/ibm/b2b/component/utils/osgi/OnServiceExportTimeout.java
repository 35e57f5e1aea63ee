package com.ibm.b2b.component.utils.osgi;

import java.util.Dictionary;
import java.util.Set;

/**
 * A handler for a timeout of a retryable service export.
 * 
 * @see ConditionalServiceExporter
 * @see RetryableConditionalServiceExporter
 */
public interface OnServiceExportTimeout {
	
	/**
	 * Called when a service export times out
	 * @param implementation The service implementation object
	 * @param interfaces The service implementation interfaces
	 * @param properties The service properties
	 */
	void timedOut(Object implementation, Set<String> interfaces, Dictionary<String,Object> properties);

}
