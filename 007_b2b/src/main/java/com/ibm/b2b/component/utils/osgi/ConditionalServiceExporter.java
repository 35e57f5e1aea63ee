package com.ibm.b2b.component.utils.osgi;

import java.util.Dictionary;
import java.util.Set;

/**
 * Exports an OSGi service only if a specific condition is met. 
 *
 * @param <Result> The encapsulation of the result of the export method
 */
public interface ConditionalServiceExporter<Result> {
	
	/**
	 * Exports a service with a conditional export, the {@link BundleContext} already encapsulated by this exporter.
	 * @param conditional The condition under which to export the service
	 * @param serviceImplementation The service implementation object
	 * @param aInterface The service interface
	 */
	public Result export(Condition conditional, Object serviceImplementation, String aInterface);
	
	/**
	 * Exports a service with a conditional export, the {@link BundleContext} already encapsulated by this exporter.
	 * @param conditional The condition under which to export the service
	 * @param serviceImplementation The service implementation object
	 * @param interfaces The service interfaces
	 * @param properties The service properties
	 */
	public Result export(Condition conditional, Object serviceImplementation, Set<String> interfaces, Dictionary<String,Object> properties);

}
