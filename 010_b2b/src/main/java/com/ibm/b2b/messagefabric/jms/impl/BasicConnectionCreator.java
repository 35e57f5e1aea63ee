package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.PasswordCredential;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * This class provides a {@code Connection} iff required parameters are set in the configuration parameters.
 */
public final class BasicConnectionCreator implements ConnectionCreator {
    private final static Logger LOG;
    static {
    	// The logger is bound to a resource bundle, so its messages and keys are looked up there.
    	LOG = Logger.getLogger(BasicConnectionCreator.class.getName(),"com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");
    }

    private final PasswordCredential passwordCredential;
    private final ConnectionFactory connectionFactory;

    /**
     * Creates a {@link BasicConnectionCreator}
     * @param connectionFactory the non-null {@link ConnectionFactory} to be used to create physical {@link Connection} objects
     * @param passwordCredential the optional password credential for the connection factory or null
     */
    public BasicConnectionCreator(ConnectionFactory connectionFactory, PasswordCredential passwordCredential) throws MessageFabricConfigurationException
    {
        if (connectionFactory == null)
        {
            throw new IllegalArgumentException("ConnectionFactory cannot be null");
        }

        this.connectionFactory = connectionFactory;
            	
        //passwordCredential can be null if no password credentials exist
        if ( passwordCredential != null && (passwordCredential.getUserId() == null || passwordCredential.getClearTextPassword() == null) ) {
            throw new IllegalArgumentException("Password credentials passed in endpoint context yet user id or password is null.  This is not the contract for the credential, if a credential exists it must have a valid user id and password");
        }
        this.passwordCredential = passwordCredential;

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Connection createConnection() throws JMSException, MessageFabricConfigurationException
    {
    	Connection connection;
    	// Without a credential the factory's default identity is used.
    	if(passwordCredential == null)
    	{
    		if (LOG.isLoggable(Level.FINE)) 
    		{
    			LOG.log(Level.FINE, "Creating a connection without password credentials");
    		}
    		connection = connectionFactory.createConnection();
    	}
    	else
    	{
    		if (LOG.isLoggable(Level.FINE)) 
    		{
    			LOG.log(Level.FINE, "Creating a connection with password credentials");
    		}
    		connection = connectionFactory.createConnection(passwordCredential.getUserId(), passwordCredential.getClearTextPassword());
    	}

        return connection;
    }

    /**
     * {@inheritDoc}
     * This implementation of close is a no-op as there is no caching
     */
    @Override
    public void close() throws JMSException
    {
    	// Every connection is handed to the caller, so closing them is the caller's job.
    	return;
    }        
}
