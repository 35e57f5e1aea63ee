/*
 * Lifecycle behind DefaultTransactionContext: begin, commit, rollback, status and a rollback-only
 * mark. It also binds the one resource context that commit and rollback act on.
 */
package com.ibm.b2b.msgintfmk.core.transaction;

import com.ibm.b2b.messagefabric.TransactionContext.TransactionContextStatus;
import com.ibm.b2b.messagefabric.exception.TransactionContextException;

public interface TransactionContextManager<ResourceType> {
    TransactionContextResource<ResourceType> getTransactionResourceContext();
    TransactionContextStatus getStatus();
    void rollback() throws TransactionContextException;
    void commit() throws TransactionContextException;
    void setRollbackOnly();
    void begin() throws TransactionContextException;
    /**
     * Returns whether the resource was actually joined to an open transaction.
     */
    boolean associateWithTransaction(TransactionContextResource<ResourceType> resourceContext);
}
