/*
 * Wraps one grid Session for transaction control: begin, flush, commit or rollback, then close.
 * The Session is fetched lazily from the ObjectGrid on the first getSession and is then reused.
 * Each operation calls the base class's isConnected and delegates to the session. Grid exceptions
 * are mapped as follows: DuplicateKeyException causes become GenericSessionDuplicateKeyException,
 * and missing or already-active transactions become GenericSessionNonRetryableException, except in
 * flush. Other TransactionExceptions are recorded to FFDC, trigger a reconnect attempt, and are
 * rethrown as GenericSessionException.
 */
package com.ibm.b2b.cache.wxs.impl;

import com.ibm.b2b.cache.spi.GenericSession;
import com.ibm.b2b.cache.spi.GenericSessionDuplicateKeyException;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.GenericSessionNonRetryableException;
import com.ibm.b2b.cache.spi.ReconnectExceptionHandler;
import com.ibm.websphere.objectgrid.DuplicateKeyException;
import com.ibm.websphere.objectgrid.NoActiveTransactionException;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.TransactionAlreadyActiveException;
import com.ibm.websphere.objectgrid.TransactionException;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides a wrapper around a distributed object grid session 
 * so that methods of the session can be invoked within tx context.  
 */
public final class WxsSessionImpl extends WXSReconnectionBase implements GenericSession{
	private static Logger log = Logger.getLogger(WxsSessionImpl.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");
	/**
	 * These are FFDC probe ids passed to FFDCFilter; WXSCACHE1 is used only by begin.
	 */
	private static final String WXSCACHE0 = "WXSCACHE0";
	private static final String WXSCACHE1 = "WXSCACHE1";
	private static final String GRID_NAME_STRING = "] grid.getName() [";

	/**
	 * The session is assigned once by getSession and shared by all methods, and volatile makes
	 * that write visible to other threads.
	 */
	private volatile Session session;
	
	/**
	 * No session is opened here; the first call that needs one triggers getSession.
	 */
	public WxsSessionImpl(ObjectGrid objectGrid,
			ReconnectExceptionHandler reconnectExceptionHandler) {
		super(objectGrid, reconnectExceptionHandler);
	}
	@Override
	public void commit() throws GenericSessionNonRetryableException, GenericSessionDuplicateKeyException,
			GenericSessionException {
		// Its return value is not checked; only its side effects or exceptions matter.
		isConnected();
		try {
			getSession().commit();
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "committing session for grid [ " + getObjectGrid().getName() + " ]");
			}
		} catch (TransactionException te) {
			//the grid could be throwing this because it was BROKEN or CLOSED, and it could also be a DuplicateKeyException

			for (Throwable cause = te; cause != null; cause = cause.getCause()) {
				// This walks the whole cause chain, so a DuplicateKeyException nested at any depth
				// is recognised. For example, TransactionException, then X, then
				// DuplicateKeyException matches on the third step.
				if (cause instanceof DuplicateKeyException) {
					if (log.isLoggable(Level.FINE)) {
						log.log(Level.FINE, "TransactionException caught but caused by a DuplicateKeyException ");
					}
					// The matching cause itself is wrapped, whereas rollback and begin wrap the
					// outer TransactionException.
					throw new GenericSessionDuplicateKeyException(cause);
				}
			}

			FFDCFilter.processException(te, getClass().getName() + ".commit", WXSCACHE0);
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "TransactionException caught when committing session [ " + getSession() + "] grid.getName() [" + getObjectGrid().getName()
						+ " ]");
			}
			// A successful reconnect is only logged, and the failure is still thrown so the caller
			// decides whether to retry.
			if (checkAndHandleReconnectException(te)) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Reconnect was sucessful.");
				}

			}
			GenericSessionException gse = new GenericSessionException("Unable to commit session: grid=" + getObjectGrid().getName(),
					te);
			throw gse;

		} catch (NoActiveTransactionException nate) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "NoActiveTransactionException caught when committing session [ " + getSession() + "] grid.getName() [" + getObjectGrid().getName()
						+ "]");
			}
			// GenericSessionNonRetryableException is a subclass of GenericSessionException, which
			// lets callers tell this case apart from the retryable one thrown above.
			GenericSessionException gse = new GenericSessionNonRetryableException("Unable to commit session: grid=" + getObjectGrid().getName(), nate);
			throw gse;
		}
		
	}
	@Override
	public void rollback() throws GenericSessionNonRetryableException, GenericSessionException {
		isConnected();
		try {
			getSession().rollback();
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "rolling back session for grid [ " + getObjectGrid().getName() + " ]");
			}
		} catch (TransactionException te) {
			//the grid could be throwing this because it was BROKEN or CLOSED, and it could also be a DuplicateKeyException
			if (te.getCause() instanceof DuplicateKeyException) {

				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "TransactionException caught but caused by a DuplicateKeyException ");
				}
				// Only the direct cause is checked here, unlike commit's walk along the chain.
				throw new GenericSessionDuplicateKeyException(te);

			}
		    FFDCFilter.processException(te, getClass().getName() + ".rollback", WXSCACHE0);
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "TransactionException caught when rolling back session [ " + getSession() + "] grid.getName() [" + getObjectGrid().getName()
						+ " ]");
			}
			if (checkAndHandleReconnectException(te)) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Reconnect was sucessful.");
				}
			}

			GenericSessionException gse = new GenericSessionException("Unable to rollback session: grid=" + getObjectGrid().getName(),
					te);

			throw gse;

		} catch (NoActiveTransactionException nate) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "NoActiveTransactionException caught when rolling back session [ " + getSession() + "] grid.getName() ["
						+ getObjectGrid().getName() + " ]");
			}

			GenericSessionException gse = new GenericSessionNonRetryableException("Unable to rollback session: grid=" + getObjectGrid().getName(), nate);
			throw gse;
		}
		
	}
	@Override
	public boolean isTransactionActive() throws GenericSessionException {
		isConnected();
		return getSession().isTransactionActive();

	}
	@Override
	public void begin() throws GenericSessionNonRetryableException, GenericSessionException {
		isConnected();
		try {
			// The isolation level is set on every begin, before the transaction is started.
			getSession().setTransactionIsolation(2);
			getSession().begin();

			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "begin session for grid [ " + getObjectGrid().getName() + " ]");
			}

		} catch (TransactionAlreadyActiveException taae) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "TransactionAlreadyActiveException caught when beginning session [ " + getSession() + " ]"
						+ " grid.getName() [ " + getObjectGrid().getName() + " ]");
			}
			// The message includes the session and thread name, to show who already holds an
			// active transaction.
			GenericSessionException gse = new GenericSessionNonRetryableException("Unable to begin session: grid=" + getSession() + " grid="
					+ getObjectGrid().getName() + " Thread = " + Thread.currentThread().getName(), taae);
			throw gse;

		} catch (TransactionException te) {
			if (te.getCause() instanceof DuplicateKeyException) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "TransactionException caught but caused by a DuplicateKeyException ");
				}
				// Only a direct DuplicateKeyException cause is recognised, as in rollback.
				throw new GenericSessionDuplicateKeyException(te);
			}
			FFDCFilter.processException(te, getClass().getName() + ".begin", WXSCACHE1);
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "TransactionException caught when beginning session [ " + getSession() + "] grid.getName() [" + getObjectGrid().getName()
						+ " ]");
			}
			if (checkAndHandleReconnectException(te)) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Reconnect was sucessful.");
				}
			}
			GenericSessionException gse = new GenericSessionException("Unable to begin session: grid=" + getObjectGrid().getName(), te);
			throw gse;
		}		
	}
	@Override
	public void markRollbackOnly(Throwable reason) throws GenericSessionNonRetryableException,
			GenericSessionException {
		isConnected();
		try {
			// The reason is passed unchanged to the grid session.
			getSession().markRollbackOnly(reason);

			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Marking session as being roll back only for session [ " + getObjectGrid().getName() + " ]");
			}

		} catch (NoActiveTransactionException nate) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "NoActiveTransactionException caught when calling markRollbackOnly [ " + getSession() + "] grid.getName() [" + getObjectGrid().getName()
						+ " ]");
			}
			GenericSessionException gse = new GenericSessionNonRetryableException("Unable to mark session as being roll back only: grid=" + getObjectGrid().getName(),
					nate);
			throw gse;
		}
	}
	@Override
	public boolean isMarkedRollbackOnly() throws GenericSessionException {
		isConnected();
		return getSession().isMarkedRollbackOnly();
	}

	@Override
	public void flush() throws GenericSessionException, GenericSessionNonRetryableException {
		isConnected();
		try {
			getSession().flush();

		} catch (TransactionException te) {
			FFDCFilter.processException(te, getClass().getName() + ".flush", WXSCACHE0);
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "TransactionException caught when flushing session [ " + getSession() + "] grid.getName() [" + getObjectGrid().getName()
						+ " ]");
			}
			if (checkAndHandleReconnectException(te)) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Reconnect was sucessful.");
				}
			}
			GenericSessionException gse = new GenericSessionException("Unable to flush session: grid=" + getObjectGrid().getName(), te);
			throw gse;

		} catch (NoActiveTransactionException nate) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "NoActiveTransactionException caught when flushing session [ " + getSession() + "] grid.getName() [" + getObjectGrid().getName()
						+ " ]");
			}

			// Unlike commit and rollback, a missing transaction here is reported as a plain,
			// retryable GenericSessionException.
			GenericSessionException gse = new GenericSessionException("Unable to flush session : grid=" + getObjectGrid().getName(), nate);
			throw gse;
		}
	}
	@Override
	public void close() throws GenericSessionException{
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "close for grid [ " + getObjectGrid().getName() + " ]");
		}
		// The field keeps the closed Session afterwards, so later calls get the same object back
		// from getSession.
		getSession().close();
	}

	/**
	 * Fetches the Session on first use and returns the cached one on every later call.
	 */
	public Session getSession() throws GenericSessionException {

		isConnected();
		if (session == null) {
			try {
				session = getObjectGrid().getSession();
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Setting session " + session + " for thread " + Thread.currentThread().getName());
				}
			} catch (ObjectGridException oge) {
				FFDCFilter.processException(oge, getClass().getName() + ".getSession", WXSCACHE0);
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "ObjectGridException caught when getting session: grid.getName() [" + getObjectGrid().getName() + "]");
				}
				if (checkAndHandleReconnectException(oge)) {
					if (log.isLoggable(Level.FINE)) {
						log.log(Level.FINE, "Reconnect was sucessful.");
					}
				}

				// The session stays null after a failure, so the next call fetches again, which
				// may succeed after the reconnect.
				throw new GenericSessionException(oge);
			}
	
		}

		return session;

	}

}
