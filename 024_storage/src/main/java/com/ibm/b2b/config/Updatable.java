package com.ibm.b2b.config;

/**
 * A running service that takes a changed configuration of type T without a restart.
 */
public interface Updatable<T> {

	void update(T config) throws ConfigurationException;
}
