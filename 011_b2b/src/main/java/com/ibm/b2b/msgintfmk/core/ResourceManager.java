package com.ibm.b2b.msgintfmk.core;

/**
 * A resource manager interface for managing a shared resource pool - such as connections to the end point
 *
 * @param <T> The type of resource being managed
 */
public interface ResourceManager<T> {

	/**
	 * Acquire a resource from the resource manager
	 * @return The resource
	 * @throws ResourceManagementException Thrown if there is an issue obtaining a resource
	 */
	public T acquireResource() throws ResourceManagementException;

	/**
	 * Close the resource manager
	 * @throws ResourceManagementException Thrown if there is an error closing the resource manager
	 */
	public void close() throws ResourceManagementException;
	
}
