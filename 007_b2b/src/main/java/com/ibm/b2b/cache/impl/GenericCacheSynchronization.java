package com.ibm.b2b.cache.impl;

import com.ibm.b2b.cache.spi.GenericSession;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.Status;
import javax.transaction.Synchronization;

/**
 * The GenericCacheSynchronization class will automatically commit or rollback
 * the cache session associated with the transaction.
 */
public class GenericCacheSynchronization implements Synchronization {
    private static Logger log = Logger.getLogger(GenericCacheSynchronization.class.getName(),
                    "com.ibm.b2b.meg.base.resources.BaseMessages");
    private final GenericSession session;

    /**
     * Creates the synchronization for the given session.
     * 
     * @param session
     *            the CacheSession to commit or rollback.
     */
    public GenericCacheSynchronization(GenericSession session) {
        if (session == null) {
            throw new IllegalArgumentException("The session cannot be null");
        }
        this.session = session;
    }

    /**
     * Commit the transaction if the status is successful; otherwise rollback
     * the transaction.
     * 
     * @param status
     *            final status of the transaction.
     */
    public void afterCompletion(int status) {
        // Called by the transaction manager once the outcome is known.
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "afterCompletion called with status " + status);
        }
        try {
            // Only a committed transaction commits the session; any other status, including
            // unknown, rolls back.
            if (status == Status.STATUS_COMMITTED) {
                session.commit();
            } else {
                session.rollback();
            }
        } catch (GenericSessionException e) {
            // A commit or rollback failure is reported through FFDC and is not rethrown.
            FFDCFilter.processException(e, this.getClass().getName()
                            + ".afterCompletion", "CACHESYNC0");
        } finally {
            // The session is always closed once the commit or rollback has been attempted.
            try {
                session.close();
            } catch (GenericSessionException e1) {
                // A close failure is reported through FFDC and swallowed, so afterCompletion never
                // throws a GenericSessionException.
                FFDCFilter.processException(e1, this.getClass().getName()
                                + ".afterCompletion", "CACHESYNC0");
            }
        }
    }

    /**
     * Flushes the session before the transaction completes.
     * 
     */
    public void beforeCompletion() {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "beforeCompletion called");
        }
        // Flush failures are reported through FFDC and swallowed, so they do not stop the
        // transaction from completing.
        try {
            session.flush();
        } catch (GenericSessionException e) {
            FFDCFilter.processException(e, this.getClass().getName()
                            + ".beforeCompletion", "CACHESYNC0");
        }
    }
}
