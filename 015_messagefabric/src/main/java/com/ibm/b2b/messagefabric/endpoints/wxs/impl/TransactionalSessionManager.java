/*
 * Hands out ObjectGrid sessions whose transaction is driven by a transaction context manager
 * instead of by callers. acquireResource reuses the manager's current resource context, or wraps a
 * fresh grid session in a SessionTransactionContextResource, and returns a dynamic proxy over it.
 * While the context is ACTIVE, the proxy's handler ties the resource to the transaction and begins
 * the session transaction on demand. It then rejects transaction-control methods and turns close
 * into a timeout reset. Commit and rollback reach the session only through the resource's doCommit
 * and doRollback, which report failures to the grid factory before wrapping them.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.TransactionContextException;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.transaction.AbstractTransactionContextResource;
import com.ibm.b2b.msgintfmk.core.transaction.TransactionContextManager;
import com.ibm.b2b.msgintfmk.core.transaction.TransactionContextResource;
import com.ibm.websphere.objectgrid.NoActiveTransactionException;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.TransactionException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** A {@link SessionManager} that is used during a user managed transaction. A user-managed transaction
  * must be managed by the messagefabric {@link TransactionContextManager}. This allows passing a {@link Session}
  * for an active transaction through the execution space where the various
  * transaction-related methods {@link Session#begin begin}, {@link Session#commit commit}, etc. are rejected
  * and the transaction is instead managed through the transaction context.
  * 
  * <p>If no transaction resource context is currently available, this {@link SessionManager} creates a
  * new {@link Session} and wraps it in a new transaction resource context.
  */
public class TransactionalSessionManager implements SessionManager {

    /**
     * Copied into every SessionTransactionContextResource this manager creates.
     */
    private final String transactionContextId;
    private final String gridName;
    /**
     * Supplies grids by name and also receives every exception passed to onException.
     */
    private final GridFactory gridFactory;
    private final TransactionContextManager<Session> transactionContextManager;
    
    public TransactionalSessionManager( String tcxid, String gridName,
                                        GridFactory gridFactory,
                                        TransactionContextManager<Session> transactionContextManager ) 
    {
        
        // All four arguments are required; they are checked in order, so the first null argument
        // is the one reported.
        if ( tcxid == null ) 
        { 
            throw new IllegalArgumentException("The transactionContextId cannot be null"); 
        }
        this.transactionContextId = tcxid; 
        if ( gridName == null ) 
        { 
            throw new IllegalArgumentException("The gridName cannot be null"); 
        }
        this.gridName = gridName;
        if ( gridFactory == null ) 
        { 
            throw new IllegalArgumentException("The gridFactory cannot be null"); 
        }
        this.gridFactory = gridFactory;
        if ( transactionContextManager == null ) 
        { 
            throw new IllegalArgumentException("The transactionContextManager cannot be null"); 
        }
        this.transactionContextManager = transactionContextManager;
    }
    
    @Override
    public Session acquireResource() throws ResourceManagementException {
        
        // Null means no resource context exists yet for the current context; a non-null value is
        // assumed to wrap a Session, which the unchecked cast below relies on.
        Object sessionResourceContextObj = transactionContextManager.getTransactionResourceContext();
        
        if ( sessionResourceContextObj == null ) 
        {
            // A grid is fetched by name only on this path; a reused context keeps the session it
            // already has.
            ObjectGrid grid = gridFactory.acquireGrid( this.gridName );      
            Session gridSession;
            try {
                gridSession = grid.getSession();
            } catch (ObjectGridException e) {
                // Wrapped so that callers only ever see ResourceManagementException from this
                // method.
                throw new ResourceManagementException(e);
            }
            
            
            // Nothing here binds the new resource to the context; the proxy's handler calls
            // associateWithTransaction on the first method call made while the context is ACTIVE.
            sessionResourceContextObj = new SessionTransactionContextResource( gridSession, this, this.transactionContextId );
        }
        
        @SuppressWarnings("unchecked") 
        TransactionContextResource<Session> sessionResourceContext = (TransactionContextResource<Session>) sessionResourceContextObj;

        
        // A new proxy is built on every call, so several proxies can share one session and one
        // resource context.
        return newSessionProxy(sessionResourceContext);
    }
    
    private Session newSessionProxy( TransactionContextResource<Session> sessionResourceContext ) 
    {
        // The proxy implements only Session, so casting it to the session's concrete class fails;
        // the class loader of that concrete class is used to define the proxy.
        return (Session) Proxy.newProxyInstance(sessionResourceContext.getResource().getClass().getClassLoader(), 
                                         new Class[] { Session.class },
                                         new SessionInvocationHandler( sessionResourceContext, this.transactionContextManager ));
    }
    
    /**
     * Intercepts every Session call on the proxy, enforcing that transaction control goes through
     * the transaction context while one is active.
     */
    protected static class SessionInvocationHandler implements InvocationHandler {
        
        
        private static final String BEGIN = "begin";
        private static final String MARK_ROLLBACK_ONLY = "markRollbackOnly";
        private static final String ROLLBACK = "rollback";
        private static final String COMMIT = "commit";
        private static final String CLOSE = "close";
        /**
         * Matched as a prefix, so any method whose name begins with this text is blocked, not just
         * one overload.
         */
        private static final String SET_TRANSACTION = "setTransaction";
        private final TransactionContextResource<Session> resourceContext;
        private final TransactionContextManager<Session> transactionContextManager;
        /**
         * The retry timeout the session had when this handler was built; close on the proxy
         * restores it, undoing changes a caller made through the proxy.
         */
        private long defaultRequestRetryTimeout;
        
        public SessionInvocationHandler( TransactionContextResource<Session> resourceContext, 
                                         TransactionContextManager<Session> transactionContextManager)
        {
            if ( resourceContext  == null ) { throw new IllegalArgumentException("The resourceContext cannot be null"); }
            this.resourceContext = resourceContext;
            
            if ( transactionContextManager == null ) { throw new IllegalArgumentException("The transactionContextManager cannot be null"); }
            this.transactionContextManager = transactionContextManager;
            this.defaultRequestRetryTimeout = this.resourceContext.getResource().getRequestRetryTimeout();
        }
        
        @Override
        public Object invoke( Object proxy, Method method, Object[] args )
                        throws Throwable
        {
            // The status is read twice: this first block may start the session transaction, and
            // the checks below then apply to the same ACTIVE context.
            if ( this.transactionContextManager.getStatus() == TransactionContext.TransactionContextStatus.ACTIVE )
            {
                this.transactionContextManager.associateWithTransaction( this.resourceContext );  // associate the resourceContext w/ a transaction context in case this resource context has not yet been associated.
                if ( !this.resourceContext.getResource().isTransactionActive() ) {
                    this.resourceContext.getResource().begin(); // begin the transaction if it is not active.
                }
            }
            
            // When the context is not ACTIVE, no call is intercepted, so begin, commit, rollback
            // and close all reach the real session unchanged.
            if ( this.transactionContextManager.getStatus() == TransactionContext.TransactionContextStatus.ACTIVE ) 
            { 
                // while a transaction context is active, reject transaction-control calls on the session;
                // close only resets the request retry timeout
                if (method.getName().startsWith(SET_TRANSACTION)) 
                {
                    throw new IllegalStateException("Calling setTransaction* methods are only allowed through the transacton context during an active transaction");
                }
                else if (method.getName().equals(BEGIN)) 
                {                    
                    throw new IllegalStateException("Calling begin is only allowed through the transacton context during an active transaction");
                } 
                else if (method.getName().equals(COMMIT)) 
                {
                    throw new IllegalStateException("Calling commit is only allowed through the transacton context during an active transaction");
                }
                else if (method.getName().equals(ROLLBACK)) 
                {                    
                    throw new IllegalStateException("Calling rollback is only allowed through the transacton context during an active transaction");
                }
                else if (method.getName().equals(MARK_ROLLBACK_ONLY)) 
                {                    
                    throw new IllegalStateException("Calling markRollbackOnly is only allowed through the transacton context during an active transaction");
                }
                else if (method.getName().equals(CLOSE)) 
                {
                    // there is nothing to close, so we will just reset the timeout
                    this.resourceContext.getResource().setRequestRetryTimeout(defaultRequestRetryTimeout);
                    // The session stays open because the transaction context still owns it; null
                    // is the result a void method gives through a proxy.
                    return null;
                }
            }
            
            try {
                // Every method not rejected above is forwarded reflectively to the real session
                // with the caller's arguments.
                return method.invoke(this.resourceContext.getResource(), args);
            } catch ( InvocationTargetException e ) {
                // Rethrows the session's own exception rather than the reflection wrapper, so
                // callers see the same exceptions, checked ones included, as from a direct call.
                throw e.getCause();
            }
        }

    }
    
    /**
     * Holds no resources of its own; sessions are closed through their resource context, not here.
     */
    public void close() throws ResourceManagementException {
    }

    @Override
    public void onException( Exception e ) 
    {
        // Delegates to the grid factory, which is also what the context resource's commit and
        // rollback failures reach.
        gridFactory.onException( e );    
    }
    
    /**
     * Binds one grid session to a transaction context id so the context can commit, roll back and
     * close it.
     */
    private static class SessionTransactionContextResource extends AbstractTransactionContextResource<Session>
    {
        /**
         * Used only to forward commit and rollback failures to onException.
         */
        private final TransactionalSessionManager sessionManager;

        public SessionTransactionContextResource( Session resource, 
                                                  TransactionalSessionManager sessionManager, String transactionContextId )
        {
            super( resource, transactionContextId );
            
            if ( sessionManager == null ) 
            {  
                throw new IllegalArgumentException("The sessionManager cannot be null");
            }
            
            this.sessionManager = sessionManager;
        }

        /**
         * Closes the real session, unlike the proxy's close, which only resets the retry timeout.
         */
        protected void close() 
        {
            getResource().close();
        }
        
        /**
         * Both catch branches do the same thing: report the failure to the session manager, then
         * wrap it in TransactionContextException for the context.
         */
        protected void doRollback() throws TransactionContextException
        {
            try
            {
                getResource().rollback();
            }
            catch ( NoActiveTransactionException e )
            {
                this.sessionManager.onException( e );
                throw new TransactionContextException( e );
            }
            catch ( TransactionException e )
            {
                this.sessionManager.onException( e );
                throw new TransactionContextException( e );
            }
        }

        /**
         * Mirrors doRollback: a commit failure is reported to the session manager and then
         * wrapped, so the grid factory sees each failure before the context does.
         */
        protected void doCommit() throws TransactionContextException
        {
            
            try
            {
                getResource().commit();
            }
            catch (NoActiveTransactionException e)
            {
                this.sessionManager.onException( e );
                throw new TransactionContextException( e );
            }
            catch (TransactionException e)
            {
                this.sessionManager.onException( e );
                throw new TransactionContextException( e );
            }
            
        }
    }
}
