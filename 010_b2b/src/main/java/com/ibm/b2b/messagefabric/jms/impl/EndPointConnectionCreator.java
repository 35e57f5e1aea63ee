package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.PasswordCredential;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.impl.LogUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * This class provides a {@code Connection} iff required parameters are set in the configuration parameters.
 */
public final class EndPointConnectionCreator implements ConnectionCreator {
    private final static Logger LOG;
    static {
    	LOG = Logger.getLogger(EndPointConnectionCreator.class.getName(),"com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");
    }
    /**
     * Message key in the logger's resource bundle.
     */
    private static final String DESTINATION_DELETE_FAILURE = "B2BI.MessageFabric.JMS.ConnectionCreator.DestinationDeleteFailure";
    
    private final PasswordCredential passwordCredential;
    private final ConnectionFactory connectionFactory;
    private final JMSEndPointDestination messageFabricDestination;
    private final MessageFabricDestinationResolver destinationResolver;
    /**
     * Guarded by this object's monitor; it is reset to null by the exception listener when the
     * connection fails.
     */
    private Connection _cachedConnection;

    /**
     * Creates a {@link EndPointConnectionCreator}
     * @param connectionFactory the non-null {@link ConnectionFactory} to be used to create physical {@link Connection} objects
     * @param passwordCredential the optional password credential for the connection factory or null
     * @param destination the {@link JMSEndPointDestination} that defines whether to cache the connection and on invalidation call the {@code destinationResolver.deleteDestination}
     * @param destinationResolver the {@link MessageFabricDestinationResolver} to delete the destination on invalidation
     */
    public EndPointConnectionCreator(ConnectionFactory connectionFactory, PasswordCredential passwordCredential, JMSEndPointDestination destination, MessageFabricDestinationResolver destinationResolver) throws MessageFabricConfigurationException
    {
        if (connectionFactory == null)
        {
            throw new IllegalArgumentException("connectionFactory cannot be null");
        }

        this.connectionFactory = connectionFactory;

        //passwordCredential can be null if no password credentials exist
        if ( passwordCredential != null && (passwordCredential.getUserId() == null || passwordCredential.getClearTextPassword() == null) ) {
            throw new IllegalStateException("Password credentials passed in endpoint context yet user id or password is null.  This is not the contract for the credential, if a credential exists it must have a valid user id and password");
        }
        this.passwordCredential = passwordCredential;

        if (destination == null) { throw new IllegalArgumentException("destination cannot be null"); }
        this.messageFabricDestination = destination;

        if (destinationResolver == null) { throw new IllegalArgumentException("destinationResolver cannot be null"); }
        this.destinationResolver = destinationResolver;
    }



    /**
     * {@inheritDoc}<br/>
     * For a new temporary destination the cached connection is shared through a proxy.
     */
    @Override
    public Connection createConnection() throws JMSException, MessageFabricConfigurationException
    {
       	Connection connection = null;
    	// Only new temporary destinations share one connection, since the temporary destination
    	// lives only as long as the connection that made it. Other destinations get a fresh
    	// connection on each call.
    	if(messageFabricDestination.isNewTemporary()) 
    	{
    		connection = new CachedConnectionProxy(doGetOrCreateConnection());
    	}

    	else
    	{
    		connection = doCreateConnection();
    	}
        return connection;
    }

    /**
     * Returns the cached connection, creating and caching it if needed.  On a connection
     * failure the cache is cleared and the destination is deleted.
     */
    private synchronized Connection doGetOrCreateConnection() throws JMSException, MessageFabricConfigurationException
    {
    	Connection connection = _cachedConnection;
        if ( connection == null ) {
            connection = doCreateConnection();
            
            // The listener is set before the connection is published, so a failure is noticed from
            // the start.
            connection.setExceptionListener(new ExceptionListener() {
                @Override
                public void onException(JMSException exception)
                {
                    // Clears the cache first, so the next call builds a fresh connection, then
                    // drops the destination that was tied to the dead one.
                    synchronized (EndPointConnectionCreator.this) {
                        _cachedConnection = null;                                
                    }

                    try {
                        destinationResolver.deleteDestination(messageFabricDestination);
                    } catch (EndPointException e) {
    			        if (LOG.isLoggable(Level.SEVERE)) {
       					  LogUtil.log(LOG, Level.SEVERE, DESTINATION_DELETE_FAILURE, new Object[] {messageFabricDestination} , e, this.getClass(), "onException");
    			        }
                    }
                }
            });

            _cachedConnection = connection;

        }

        return connection;
    }

    private Connection doCreateConnection() throws JMSException, MessageFabricConfigurationException
    {
    	Connection connection;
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
    
    private static class CachedConnectionProxy extends ConnectionDelegator {
        /**
         * Volatile so a close on one thread is seen by checks on another.
         */
        private volatile boolean closed = false;

        /**
         * Creates a delegator object for the specified {@code Connection}
         * 
         * @param connection
         */
        public CachedConnectionProxy(Connection connection)
        {
            super(connection);
        }

        @Override
        public void close() throws JMSException
        {
            // Marks only this proxy as closed; the shared connection stays open for other users
            // and is closed only by the creator's close.
            closed = true;
        }
        
        @Override
		protected void checkClosed() throws JMSException
		{
			if (closed) {
				throw new JMSException("The Connection is closed: " + connection);
			}
		}
    }

    /**
     * {@inheritDoc}<br/>
     * This implementation of close closes the connection used by the EndPoint if it was cached.  It should not be called by the caller of the endpoint
     * unless shutting down the virtual message fabric as it can invalidate the Connection for the both Send and Receive MessageFabricEndPoint.
     */
    @Override
    public synchronized void close() throws JMSException
    {
        // Only the shared cached connection is closed; connections made for non-temporary
        // destinations belong to their callers. The cached reference is kept after closing.
        if (_cachedConnection != null)
        {
            _cachedConnection.close();
        }
    }        
}
