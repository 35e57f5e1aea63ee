/*
 * Keeps each thread's transaction state in static thread-local maps keyed by the manager's
 * transactionKey. Managers that share a key on the same thread therefore share one transaction.
 * begin marks the key ACTIVE, and associateWithTransaction then binds exactly one resource context
 * to it. commit or rollback passes the call to that resource and removes both map entries.
 * setRollbackOnly turns a later commit into a rollback followed by an exception.
 */
package com.ibm.b2b.msgintfmk.core.transaction;

import com.ibm.b2b.messagefabric.TransactionContext.TransactionContextStatus;
import com.ibm.b2b.messagefabric.exception.TransactionContextException;
import com.ibm.b2b.messagefabric.exception.TransactionContextRollbackException;

import java.util.HashMap;
import java.util.Map;

public class ThreadLocalTransactionManager<ResourceType> implements TransactionContextManager<ResourceType> {
    private final String transactionKey;
    
    /**
     * Static, so it is shared by all instances; entries are removed only by
     * clearTransactionResourceContext.
     */
    private static final ThreadLocal<Map<String, TransactionContextResource<?>>> transactionContexts = 
            new ThreadLocal<Map<String, TransactionContextResource<?>>>() {
        @Override
        protected Map<String, TransactionContextResource<?>> initialValue() {
            return new HashMap<String, TransactionContextResource<?>>();
        };
      };
      
      private static final ThreadLocal<Map<String, TransactionContextStatus>> transactionStatuses = 
              new ThreadLocal<Map<String, TransactionContextStatus>>() {
          @Override
          protected Map<String, TransactionContextStatus> initialValue() {
              return new HashMap<String, TransactionContextStatus>();
          };
        };
    
    public ThreadLocalTransactionManager(String transactionKey) {
        if(transactionKey == null) {
            throw new IllegalArgumentException("The transactionKey cannot be null");
        }
        this.transactionKey = transactionKey;
    }
    
    @Override
    public void setRollbackOnly() {
        // The status is written even if begin was never called, after which getStatus no longer
        // reports NO_TRANSACTION.
        transactionStatuses.get().put(this.transactionKey, TransactionContextStatus.MARKED_SET_ROLLBACKONLY);
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransactionContextResource<ResourceType> getTransactionResourceContext() {
        return (TransactionContextResource<ResourceType>)transactionContexts.get().get(this.transactionKey);
    }

    @Override
    public TransactionContextStatus getStatus() {
        TransactionContextStatus status = transactionStatuses.get().get(this.transactionKey);
        // A missing entry means no transaction on this thread for this key.
        if(status == null) {
            status = TransactionContextStatus.NO_TRANSACTION;
        }
        return status;
    }

    @Override
    public void rollback() throws TransactionContextException {
        // A transaction with no associated resource still rolls back by just clearing its state.
        // The finally block clears state even when the resource's rollback throws.
        if(getStatus() == TransactionContextStatus.NO_TRANSACTION) {
            throw new TransactionNotStartedException("No transaction was started");
        }
        TransactionContextResource<ResourceType> resourceContext = getTransactionResourceContext();
        try {
            if(resourceContext != null) {
                resourceContext.rollback();    
            }
        }finally {
            clearTransactionResourceContext();
        }
    }

    @Override
    public void commit() throws TransactionContextException {
        if(getStatus() == TransactionContextStatus.NO_TRANSACTION) {
            throw new TransactionNotStartedException("No transaction was started");
        }
        // rollback clears both entries first, then the exception tells the caller the commit did
        // not happen.
        if(getStatus() == TransactionContextStatus.MARKED_SET_ROLLBACKONLY) {
            rollback();
            throw new TransactionContextRollbackException("The transaction was set to rollback only");
        }else {
            TransactionContextResource<ResourceType> resourceContext = getTransactionResourceContext();
            if(resourceContext != null) {
                resourceContext.commit();
            }
            // This is reached only if the resource commit returns normally. When it throws, the
            // status entry stays, so the caller can still call rollback without getting
            // TransactionNotStartedException.
            clearTransactionResourceContext();
        }
        
    }

    @Override
    public void begin() {
        // Only ACTIVE is rejected, so begin after setRollbackOnly overwrites
        // MARKED_SET_ROLLBACKONLY with ACTIVE.
        if(getStatus() == TransactionContextStatus.ACTIVE) {
            throw new TransactionAlreadyStartedException("A transaction is already active");
        }else {
            transactionStatuses.get().put(this.transactionKey, TransactionContextStatus.ACTIVE);
        }
    }

    @Override
    public boolean associateWithTransaction(TransactionContextResource<ResourceType> resourceContext) {
        if(resourceContext == null) {
            throw new IllegalArgumentException("The resourceContext cannot be null");
        }
        boolean associated = false;
        // The concurrency check runs before the status check, so a strict validator can reject
        // another thread even when no transaction is open.
        resourceContext.validateConcurrency();
        TransactionContextResource<ResourceType> currentresourceContext = this.getTransactionResourceContext();
        //a transaction is active
        if(this.getStatus() != TransactionContextStatus.NO_TRANSACTION) {
            //check to see if the transaction has already been associated to another resource
            if(currentresourceContext != null && currentresourceContext != resourceContext) {
                // One key holds at most one resource per thread; a different resource in the same
                // transaction is refused.
                throw new ConcurrentTransactionException("A transaction has already been associated with another resource. "
                        + "Channels with cached resources on the same transaction group must be used in the same execution thread.");
            }else {
                // Associating the same resource again passes and returns true again.
                resourceContext.associateWithTransaction();
                transactionContexts.get().put(this.transactionKey, resourceContext);
                associated = true;
            }
            
        }
        // False tells the caller that no transaction is open, so the resource is used outside any
        // transaction.
        return associated;
    }
    
    private void clearTransactionResourceContext() {
        transactionContexts.get().remove(this.transactionKey);
        transactionStatuses.get().remove(this.transactionKey);
    }
    
    /**
     * Unchecked IllegalStateException subclasses, so callers are not forced to catch them.
     */
    public static class TransactionAlreadyStartedException extends IllegalStateException {

        private static final long serialVersionUID = 1L;

        public TransactionAlreadyStartedException(String message) {
            super(message);
        }
        
    }
    
    public static class TransactionNotStartedException extends IllegalStateException {

        private static final long serialVersionUID = 1L;

        public TransactionNotStartedException(String message) {
            super(message);
        }
        
    }
    
    public static class ConcurrentTransactionException extends IllegalStateException {

        private static final long serialVersionUID = 1L;

        public ConcurrentTransactionException(String message) {
            super(message);
        }
        
    }

}
