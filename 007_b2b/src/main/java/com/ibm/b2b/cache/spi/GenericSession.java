/*
 * Transaction lifecycle of one cache session as AbstractCache drives it: begin before a write,
 * then commit, or rollback on failure, unless a registered synchronization completes the session.
 * markRollbackOnly records the Throwable that caused the mark.
 */
package com.ibm.b2b.cache.spi;

public interface GenericSession
{

    public void begin() throws GenericSessionException, GenericSessionNonRetryableException;

    public void commit() throws GenericSessionException, GenericSessionDuplicateKeyException, GenericSessionNonRetryableException;

    public void rollback() throws GenericSessionException, GenericSessionNonRetryableException;

    public boolean isTransactionActive() throws GenericSessionException, GenericSessionNonRetryableException;

    public void markRollbackOnly(Throwable throwable) throws GenericSessionException, GenericSessionNonRetryableException;

    public boolean isMarkedRollbackOnly() throws GenericSessionException;

    public void flush() throws GenericSessionException;

    public void close() throws GenericSessionException;
}
