/*
 * Runs a callable inside a new cache session transaction: it gets a session from the manager,
 * begins, calls the callable with that session and manager, commits, and returns the callable's
 * result. Errors and runtime exceptions from these steps pass through unchanged, and checked
 * exceptions are wrapped in SessionExecutionException. The finally block then rolls back any
 * transaction that is still active and closes the session. A failed rollback is chained to the
 * first failure or logged, and a failed close is only logged.
 */
package com.ibm.b2b.cache.impl;

import com.ibm.b2b.cache.spi.GenericSession;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.SessionExecutionContainer;
import com.ibm.b2b.cache.spi.SessionExecutionException;
import com.ibm.b2b.cache.spi.SessionManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultSessionExecutionContainer implements SessionExecutionContainer {
    private static Logger log = Logger.getLogger(DefaultSessionExecutionContainer.class.getName(),
    		 "com.ibm.b2b.meg.base.resources.BaseMessages");
	@Override
	public <T> T runInNewTransaction(SessionManager sessionManager,
			SessionExecutionCallable<T> callable)
			throws SessionExecutionException {
		T result = null;
		GenericSession session = null;
		// Set only by the catch block, so the rollback handler can tell whether it is cleaning up
		// after an earlier failure.
		Throwable initialFailure = null;
		try {
			session = sessionManager.getSession();
			session.begin();
			result = callable.call(session, sessionManager);
			session.commit();
		} catch (Throwable t) {
			initialFailure = t;
			if (t instanceof Error) {
				throw (Error) t;
			} else if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				// Only checked throwables reach here, so callers see this type, runtime exceptions
				// or errors.
				throw new SessionExecutionException(t);
			}
		} finally {
			try {
				// Rollback runs only when the session still reports an active transaction, for
				// example after begin succeeded but the callable or commit failed.
				if (session != null && session.isTransactionActive()) {
					session.rollback();
				}
			} catch (GenericSessionException e) {
				if (initialFailure == null) {
					// An exception thrown in this finally block takes the place of any exception
					// being rethrown from the catch block.
					throw new SessionExecutionException(e);
				} else {
					try {
						// Makes the first failure the cause of the rollback failure, so both reach
						// the caller in one chain.
						e.initCause(initialFailure);
						throw new SessionExecutionException(e);
					} catch (IllegalStateException ise) {
						// This means that the initial cause has already been
						// set. Just log the exception without rethrowing it.
						if (log.isLoggable(Level.FINE)) {
							log.log(Level.FINE,
									"A rollback failed in the cache API and the initial cause could not be set. Logging rollback failure.",
									e);
						}
					}
				}
			} finally {
				// Closing is attempted in every path, including after a rollback failure. A close
				// failure is logged at FINE and never propagates.
				try {
					if (session != null) {
						session.close();
					}
				} catch (GenericSessionException e) {
					if (log.isLoggable(Level.FINE)) {
						log.log(Level.FINE,
								"Failed to close the cache session", e);
					}
				}
			}
		}
		return result;
	}
}
