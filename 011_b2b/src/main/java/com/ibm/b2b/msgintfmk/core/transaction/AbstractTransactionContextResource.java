/*
 * Wraps one resource so that it can be shared by reference count and also tied to a transaction,
 * closing it only when neither still holds it. Callers raise and lower the count while a
 * transaction manager marks it as in a transaction and later calls commit or rollback. These run
 * the subclass's doCommit or doRollback and then postTransaction. postTransaction fires the
 * completion callbacks, releases the concurrency validator, closes the resource if the count is
 * already zero, and clears the transaction flag. When the count drops to zero during a
 * transaction, closing waits until postTransaction.
 */
package com.ibm.b2b.msgintfmk.core.transaction;

import com.ibm.b2b.messagefabric.exception.TransactionContextException;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTransactionContextResource<ResourceType> implements TransactionContextResource<ResourceType> {
    
    /**
     * A concurrent set lets callbacks be added from another thread while postTransaction iterates,
     * and an equal callback is stored once. Nothing here removes entries, so a callback runs again
     * at every later commit or rollback.
     */
    private final Set<OnTransactionComplete> onCompletes = Collections.newSetFromMap(new ConcurrentHashMap<OnTransactionComplete, Boolean>());
    private final AtomicInteger referenceCount = new AtomicInteger();
    private final ResourceConcurrencyValidator validator;
    private final String transactionContextId;
    /**
     * Set by associateWithTransaction and cleared by postTransaction; decrementReferenceCount
     * reads it under the object lock to decide whether it may close now.
     */
    private volatile boolean inTransaction;
    private final ResourceType resource;
    
    /**
     * Each argument is required: a null throws IllegalStateException before the object is usable.
     */
    public AbstractTransactionContextResource(ResourceType resource, String transactionContextId, ResourceConcurrencyValidator validator) {
        if (resource == null) {
            throw new IllegalStateException("The resource cannot be null");
        }
        this.resource = resource;
        
        if (transactionContextId == null) {
            throw new IllegalStateException("The transactionKey cannot be null");
        }
        this.transactionContextId = transactionContextId;
        if (validator == null) {
            throw new IllegalStateException("The validator cannot be null");
        }
        this.validator = validator;
    }
    
    public AbstractTransactionContextResource(ResourceType resource, String transactionContextId) {
        if (resource == null) {
            throw new IllegalStateException("The resource cannot be null");
        }
        this.resource = resource;
        
        if (transactionContextId == null) {
            throw new IllegalStateException("The transactionKey cannot be null");
        }
        this.transactionContextId = transactionContextId;
        
        // With no validator given, a no-op one is used, so validateConcurrency never rejects a
        // thread.
        this.validator = new ResourceConcurrencyValidator() {

            @Override
            public void validate() {
                //No-op
            }

            @Override
            public void clear() {
              //No-op
            }};
    }
    
    @Override
    public void addOnTransactionComplete(OnTransactionComplete onComplete) {
        if (onComplete == null) {
            throw new IllegalStateException("The onComplete cannot be null");
        }
        this.onCompletes.add(onComplete);
    }
    
    public ResourceType getResource() {
        return this.resource;
    }
    
    /**
     * Synchronized with the close check in decrementReferenceCount, so the flag cannot change
     * between that check and close. Example: the count is 1 in a transaction, the holder
     * decrements to 0, and close is skipped; commit then reaches here, sees 0 and closes. The
     * finally block clears the flag even when a callback or close throws.
     */
    private synchronized void postTransaction() {
        try {
            Iterator<OnTransactionComplete> rIter = this.onCompletes.iterator();
            while (rIter.hasNext()) {
                rIter.next().onComplete();
            }
            this.validator.clear();
            if(this.referenceCount.get() == 0) {
                this.close();
            }
        }finally {
            this.inTransaction = false;
        }
    }
    
    protected abstract void close();
    
    @Override
    public void incrementReferenceCount() {
        this.referenceCount.incrementAndGet();
    }
    
    @Override
    public int decrementReferenceCount() {
        // A count that goes below zero throws, but the decrement has already happened.
        int count = this.referenceCount.decrementAndGet();
        if (count < 0) {
            throw new IllegalStateException("The reference count cannot be less than 0");
        }else if (count == 0) {
            synchronized(this) {
                if(!this.inTransaction) {
                    this.close();
                }
            }
        }
        return count;
    }
    
    @Override
    public void commit() throws TransactionContextException{
        this.doCommit();
        this.postTransaction();
    }

    /**
     * Unlike commit, postTransaction runs here even when doRollback throws, so callbacks and
     * cleanup still happen on a failed rollback.
     */
    @Override
    public void rollback() throws TransactionContextException {
        try {
            this.doRollback();
        } finally {
            this.postTransaction();
        }
    }
    
    protected abstract void doRollback() throws TransactionContextException;
    protected abstract void doCommit() throws TransactionContextException;
    
    @Override
    public void validateConcurrency() {
        if (this.validator != null) {
            this.validator.validate();
        }
    }


    @Override
    public synchronized void associateWithTransaction() {
        this.inTransaction = true;
    }
    
    @Override
    public synchronized boolean isInTransaction() {
        return this.inTransaction;
    }
    
    protected String getTransactionContextId() {
        return this.transactionContextId;
    }
   
}
