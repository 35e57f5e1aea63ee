/*
 * Supplies sessions for one named grid, obtained through a GridFactory, without beginning or
 * ending transactions. Each session is wrapped in a dynamic proxy whose handler restores the
 * session's request retry timeout on close, so a caller's change to the timeout does not outlive
 * that use. Exception handling is delegated to the factory, which may drop its connection.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.Session;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Simple Implementation of the SessionManager that hands out sessions without managing transactions.
 */
public class NonTransactionalSessionManager implements SessionManager{

	private final String gridName;
	private final GridFactory gridFactory;
	
	public NonTransactionalSessionManager(String gridName, GridFactory gridFactory){
		if (gridName == null) {
            throw new IllegalArgumentException("The gridName cannot be null");
        }
        this.gridName = gridName;
        if (gridFactory == null) {
            throw new IllegalArgumentException("The extremeScaleGridFactory cannot be null");
        }
        this.gridFactory = gridFactory;
		
	}
	
	@Override
	public Session acquireResource() throws ResourceManagementException {
		// The factory call may connect to or create the grid first. A failure to get a session is
		// wrapped in ResourceManagementException.
		ObjectGrid grid = gridFactory.acquireGrid(gridName);
		try {
			return newSessionProxy(grid.getSession());
		} catch (ObjectGridException e) {
			throw new ResourceManagementException(e);
		}
	}

	@Override
	public void close() throws ResourceManagementException {
		// Nothing is held by this manager that needs releasing.
	}
	
	private Session newSessionProxy(Session session) {
        // The proxy implements only the Session interface, so callers cannot cast it to the
        // concrete session class.
        return (Session) Proxy.newProxyInstance(session.getClass().getClassLoader(), new Class[] { Session.class },
                new SessionInvocationHandler(session));
    }

	@Override
	public void onException(Exception e) {
        // The factory closes its connection when a ReconnectException is in the cause chain.
        gridFactory.onException(e);		
	}
	
    /**
     * Restores the session's original request retry timeout when the session is closed.
     */
    protected static class SessionInvocationHandler implements InvocationHandler {
        private static final String CLOSE = "close";
        private final Session session;
        /**
         * Captured when the handler is built, which happens as the session is handed out.
         */
        private long defaultRequestRetryTimeout;

        public SessionInvocationHandler(Session session) {
            if (session == null) {
                throw new IllegalArgumentException("The session cannot be null");
            }
            this.session = session;
            defaultRequestRetryTimeout = session.getRequestRetryTimeout();
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Matches by name only, so any method named close resets the timeout before the call
            // is forwarded.
            if (method.getName().equals(CLOSE)) {
                session.setRequestRetryTimeout(defaultRequestRetryTimeout);
            }
            try {
                return method.invoke(session, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper, so callers see the session's own exception.
                throw e.getCause();
            }
        }
    }

}
