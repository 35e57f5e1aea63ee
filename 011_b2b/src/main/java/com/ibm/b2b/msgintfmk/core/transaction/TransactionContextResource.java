/*
 * Contract for a shared, reference-counted resource that can join a transaction, be committed or
 * rolled back, and notify listeners when done.
 */
package com.ibm.b2b.msgintfmk.core.transaction;

import com.ibm.b2b.messagefabric.exception.TransactionContextException;

public interface TransactionContextResource<T> {
    void addOnTransactionComplete(OnTransactionComplete onComplete);
    void commit() throws TransactionContextException;
    void rollback() throws TransactionContextException;
    T getResource();
    void associateWithTransaction();
    boolean isInTransaction();
    void validateConcurrency();
    void incrementReferenceCount();
    int decrementReferenceCount();
    
    /**
     * Called after each commit or rollback of the owning resource.
     */
    public interface OnTransactionComplete {
        void onComplete();
    }
}
