package com.ibm.b2b.config;

/**
 * A service that is started with a configuration of type T and stopped again.
 */
public interface ConfigurableService<T> {

	void start(T config) throws ConfigurationException, RetryException;

	void stop() throws ConfigurationException, RetryException;
}
