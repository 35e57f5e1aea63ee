package com.ibm.b2b.cache.spi;

import com.ibm.b2b.cache.impl.GenericCacheSynchronization;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Provides a baseline implementation for session managed cache lookups. Classes that extend AbstractCache
 * need to implement the {@link #getBackingMapName()} method in order to manage this cache's cache lookups.
 * 
 * @param <KEY>
 *            The class that represents the key type used in the cache
 * @param <VALUE>
 *            The class that represents the value type used in the cache
 * 
 */
public abstract class AbstractCache<KEY, VALUE> implements EntityCache<KEY, VALUE>
{
    private static Logger log = Logger.getLogger(AbstractCache.class.getName(),
            "com.ibm.b2b.meg.base.resources.BaseMessages");

    private final TransactionManager transactionManager;

    private final SessionManager sessionManager;

    /**
     * Accepts a {@link SessionManager}, and creates a new instance of {@link AbstractCache} with a
     * {@link NullTransactionManager} attached to support automatic session commits. This configuration should
     * only be used if and only if the {@link SessionManager} is able to be used without a
     * {@link TransactionManager}, or there are guarantees that no transactions will be in place that mandate
     * session commits through a {@link NullTransactionManager}.
     * 
     * @param sessionManager
     *            An instance of {@link SessionManager} to manage sessions
     */
    public AbstractCache(SessionManager sessionManager)
    {
        this(sessionManager, new NullTransactionManager());
    }

    /**
     * Accepts a {@link SessionManager} and a {@link TransactionManager}, and binds them to this
     * {@link AbstractCache}. This configuration is for usage in environments in which lookups will be in
     * conjunction with JTA transactions.
     * 
     * @param sessionManager
     *            An instance of {@link SessionManager} to manage sessions
     * @param transactionManager
     *            Provides transaction boundaries for cache operations
     */
    public AbstractCache(SessionManager sessionManager, TransactionManager transactionManager)
    {
        if (sessionManager == null)
        {
            throw new IllegalArgumentException("The SessionManager cannot be null");
        }
        this.sessionManager = sessionManager;

        if (transactionManager == null)
        {
            throw new IllegalArgumentException("The TransactionManager cannot be null");
        }
        this.transactionManager = transactionManager;
    }

    /**
     * Writes run begin, join the JTA transaction, write, then commit only when no transaction is
     * present; inside a transaction the registered synchronization completes the session instead.
     */
    public void create(KEY key, VALUE value)
    {
        try
        {
            this.getSession().begin();
            // Must follow begin(), because the synchronization captures the session whose
            // transaction it will finish.
            this.addSessionToTransaction();
            this.getCache().create(key, value);
            if (!this.hasTransaction())
            {
                this.getSession().commit();
            }
        } catch (GenericSessionException e)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Caught GenericSessionException during create ", e);
            }
            this.rollbackSession();
        }
    }

    private void rollbackSession()
    {
        try
        {
            // Inside a transaction the registered synchronization completes the session.
            if (!this.hasTransaction())
            {
                this.getSession().rollback();
            }
        } catch (Exception e)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Caught Exception during rollbackSession ", e);
            }
        }
    }

    private GenericSession getSession() throws GenericSessionException
    {
        return this.sessionManager.getSession();
    }

    private GenericCache getCache() throws GenericSessionException
    {
        return this.sessionManager.getCache(this.getBackingMapName(), this.getSession());
    }

    @SuppressWarnings("unchecked")
    public VALUE get(KEY key)
    {

        VALUE value = null;
        try
        {
            // Reads use no begin or commit, so they run under whatever transaction state the
            // session already has.
            value = (VALUE) this.getCache().get(key);
        } catch (GenericSessionException e)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Caught GenericSessionException during get ", e);
            }
        }

        return value;
    }

    @SuppressWarnings("unchecked")
    public VALUE update(KEY key, VALUE newValue)
    {
        VALUE previousValue = null;

        try
        {
            this.getSession().begin();
            this.addSessionToTransaction();
            // Returns the previous value, or null when the update failed with a logged exception.
            previousValue = (VALUE) this.getCache().update(key, newValue);
            if (!this.hasTransaction())
            {
                this.getSession().commit();
            }
        } catch (GenericSessionException e)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Caught GenericSessionException during update ", e);
            }
            this.rollbackSession();
        }

        return previousValue;
    }

    @SuppressWarnings("unchecked")
    public VALUE delete(KEY key)
    {
        VALUE deletedValue = null;

        try
        {
            this.getSession().begin();
            this.addSessionToTransaction();
            // Null means either no entry was deleted or the delete failed; callers cannot tell the
            // two apart.
            deletedValue = (VALUE) this.getCache().delete(key);
            if (!this.hasTransaction())
            {
                this.getSession().commit();
            }
        } catch (GenericSessionException e)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Caught GenericSessionException during delete ", e);
            }
            this.rollbackSession();
        }

        return deletedValue;
    }

    public void clear()
    {
        try
        {
            // Clear runs without begin, commit or transaction registration, unlike the other
            // writes.
            this.getCache().clear();
        } catch (GenericSessionException e)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Caught GenericSessionException during clear ", e);
            }
        }
    }

    /**
     * This method can be used to retrieve the appropriate backing cache for the cache that is fronted.
     * 
     * @return String representing the appropriate backing cache
     */
    protected abstract String getBackingMapName();

    /**
     * ONLY call this AFTER this.getSession().begin().
     */
    private void addSessionToTransaction()
    {
        // With NullTransactionManager this is always false, so no synchronization is ever
        // registered.
        if (this.hasTransaction())
        {
            try
            {
                GenericSession session = this.getSession();

                if (log.isLoggable(Level.FINE))
                {
                    log.log(Level.FINE, "Registering synchronization to perform commits/rollbacks for session "
                            + session);
                }
                // The transaction is fetched again here; if it ended after hasTransaction(), the
                // resulting exception is caught and logged at FINE.
                this.transactionManager.getTransaction()
                        .registerSynchronization(new GenericCacheSynchronization(session));
            }
            catch (Exception e)
            {
                if (log.isLoggable(Level.FINE))
                {
                    log.log(Level.FINE, "Caught Exception during addSessionToTransaction ", e);
                }
            }
        }
    }

    /**
     * Any failure to query the transaction manager is treated as no transaction, which makes
     * writes commit immediately.
     */
    private boolean hasTransaction()
    {
        boolean returnValue = false;

        try
        {
            returnValue = this.transactionManager.getTransaction() != null;
        } catch (Exception e)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Caught Exception during hasTransaction ", e);
            }
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * This TransactionManager will prohibit the usage of transactions and ensures that a session is only ever
     * committed after an insert/update/delete. This TransactionManager is by default attached to your
     * AbstractCache if you do not specify an instance of TransactionManager.
     * 
     */
    public static class NullTransactionManager implements TransactionManager
    {
        /**
         * @throws SystemException
         */
        @Override
        public void begin() throws NotSupportedException, SystemException
        {
            // Intentionally left blank;
        }

        /**
         * 
         * 
         * @throws HeuristicMixedException
         * @throws HeuristicRollbackException
         * @throws IllegalStateException
         * @throws RollbackException
         * @throws SecurityException
         * @throws SystemException
         */
        @Override
        public void commit() throws HeuristicMixedException, HeuristicRollbackException, IllegalStateException, RollbackException,
                SecurityException, SystemException
        {
            // Intentionally left blank;
        }

        /**
         * 
         * @return 0
         * @throws SystemException
         */
        @Override
        public int getStatus() throws SystemException
        {
            // Zero is Status.STATUS_ACTIVE in JTA, even though getTransaction() always reports no
            // transaction.
            return 0;
        }

        /**
         * 
         * @return null
         * @throws SystemException
         */
        @Override
        public Transaction getTransaction() throws SystemException
        {
            // Always null, which makes AbstractCache commit each write itself.
            return null;
        }

        /**
         * 
         * 
         * 
         * @param arg0
         * @throws IllegalStateException
         * @throws InvalidTransactionException
         * @throws SystemException
         */
        @Override
        public void resume(Transaction arg0) throws IllegalStateException, InvalidTransactionException, SystemException
        {
            // Intentionally left blank;
        }

        /**
         * 
         * 
         * 
         * 
         * @throws IllegalStateException
         * @throws SecurityException
         * @throws SystemException
         */
        @Override
        public void rollback() throws IllegalStateException, SecurityException, SystemException
        {
            // Intentionally left blank;
        }

        /**
         * @throws IllegalStateException
         * @throws SystemException
         */
        @Override
        public void setRollbackOnly() throws IllegalStateException, SystemException
        {
            // Intentionally left blank;
        }

        /**
         * 
         * 
         * 
         * @param arg0
         * @throws SystemException
         */
        @Override
        public void setTransactionTimeout(int arg0) throws SystemException
        {
            // Intentionally left blank;
        }

        /**
         * @return null
         * @throws SystemException
         */
        @Override
        public Transaction suspend() throws SystemException
        {
            return null;
        }

    }

}
