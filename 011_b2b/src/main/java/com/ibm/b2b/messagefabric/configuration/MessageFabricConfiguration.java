package com.ibm.b2b.messagefabric.configuration;

import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.exception.EndPointException;

/**
 * Interface for the Information Exchange configurations
 */
public interface MessageFabricConfiguration {

	/**
	 * Get the EndPoint Domain associated to the configuration
	 * 
	 * @return an EndPoint Domain
	 */
	EndPointDomain getEndPointDomain();

	/**
	 * Get the error handler associated to the configuration
	 * 
	 * @return the error handler to be used
	 */
	MessageErrorHandler getErrorHandler();

	/**
	 * Get the @{MessageFabricConfigurationContext} associated to the configuration
	 * 
	 * @return the messageFabricConfigurationContext
	 */
	MessageFabricConfigurationContext getContext();

	/**
	 * Close the configuration
	 * 
	 * @throws EndPointException
	 *             Thrown if an error ocurs in closing and a previous connection error has not been choosen to be
	 *             notified ( via the MessageErrorHandler)
	 */
	void close() throws EndPointException;

	/**
	 * Close the configuration for a given EndPoint
	 * 
	 * @param endPointName
	 *            the name of the endpoint that owns the configuration
	 * @throws EndPointException
	 *             Thrown if an error ocurs in closing and a previous connection error has not been choosen to be
	 *             notified ( via the MessageErrorHandler)
	 */
	void close(String endPointName) throws EndPointException;

}
