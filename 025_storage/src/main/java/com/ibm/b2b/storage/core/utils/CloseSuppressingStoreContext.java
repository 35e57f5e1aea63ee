/*
 * Wraps a StoreContext so it can be handed to code that closes its context without closing the
 * inner one; every other call, including retire and delete, is forwarded unchanged, and results
 * and exceptions pass straight through.
 */
package com.ibm.b2b.storage.core.utils;

import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;

/**
 * Delegates every call to an inner StoreContext, except close(), which does nothing.
 */
public class CloseSuppressingStoreContext implements StoreContext {

    public CloseSuppressingStoreContext(StoreContext innerStoreContext) {
        this.innerStoreContext = innerStoreContext;
    }

    @Override
    public Store getStore() throws StoreInvalidValueException, StoreIOException, StoreCipherException {
        return innerStoreContext.getStore();
    }

    @Override
    public void retire() throws StoreIOException {
        innerStoreContext.retire();
    }

    @Override
    public boolean isRetired() {
        return innerStoreContext.isRetired();
    }

    @Override
    public void delete() throws StoreIOException, StoreInvalidValueException, StoreParseException, StoreMD5MismatchException {
        innerStoreContext.delete();
    }

    @Override
    public boolean isDeleted() {
        return innerStoreContext.isDeleted();
    }

    /**
     * Does nothing, so the inner context stays open and whoever created it must still close it.
     */
    @Override
    public void close() {
    }

    @Override
    public long getUsableSpace() {
        return innerStoreContext.getUsableSpace();
    }

    /**
     * Sole state, set once; it must be non-null because every method except close dereferences it.
     */
    private final StoreContext innerStoreContext;
}
