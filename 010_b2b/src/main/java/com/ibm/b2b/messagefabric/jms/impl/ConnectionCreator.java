package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;

import javax.jms.Connection;
import javax.jms.JMSException;

/**
 * An implementation of this class creates a connection or null iff the required parameters are set in the configuration parameters.
 */
public interface ConnectionCreator {

    /**
     *
     * @return the JMS Connection or null if the required configuration properties are not set
     * @throws JMSException
     * @throws MessageFabricConfigurationException
     */
    Connection createConnection() throws JMSException, MessageFabricConfigurationException;

    /**
     * 
     * Performs any necessary clean-up of Connections objects created by this ConnectionCreator
     * @throws JMSException 
     */
    void close() throws JMSException;

}
