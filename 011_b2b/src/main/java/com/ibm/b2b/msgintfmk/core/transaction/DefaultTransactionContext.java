/*
 * Exposes the public TransactionContext operations by passing every lifecycle call straight to a
 * TransactionContextManager and keeping only an id of its own. The id is never given to the
 * manager, so which transaction is acted on depends entirely on the manager's own state.
 */
package com.ibm.b2b.msgintfmk.core.transaction;

import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.TransactionContextException;

public class DefaultTransactionContext implements TransactionContext {
    private final TransactionContextManager<?> transactionContextManager;
    private final String id;
    
    /**
     * Both arguments are required; a null throws IllegalStateException.
     */
    public DefaultTransactionContext(String id, TransactionContextManager<?> transactionContextManager) {
        if(id == null) {
            throw new IllegalStateException("The id cannot be null");
        }
        this.id = id;
        if(transactionContextManager == null) {
            throw new IllegalStateException("The transactionContextManager cannot be null");
        }
        this.transactionContextManager = transactionContextManager;
    }

    @Override
    public void begin() throws TransactionContextException {
        this.transactionContextManager.begin();
    }

    @Override
    public void commit() throws TransactionContextException {
        this.transactionContextManager.commit();
    }

    @Override
    public void rollback() throws TransactionContextException {
        this.transactionContextManager.rollback();
    }

    @Override
    public TransactionContextStatus getStatus() throws TransactionContextException {
        // The status comes from the manager, so with the thread-local manager it reflects only the
        // calling thread.
        return this.transactionContextManager.getStatus();
    }

    @Override
    public void setRollbackOnly() throws TransactionContextException {
        this.transactionContextManager.setRollbackOnly();
    }

    @Override
    public String getId() {
        return this.id;
    }

}
