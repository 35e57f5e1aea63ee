// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid;

import com.ibm.websphere.objectgrid.query.ObjectQuery;
import com.ibm.websphere.objectgrid.query.ObjectQueryException;

public interface Session {
    ObjectMap getMap(String mapName) throws UndefinedMapException;

    void begin() throws TransactionAlreadyActiveException, TransactionException;

    void commit() throws NoActiveTransactionException, TransactionException;

    void rollback() throws NoActiveTransactionException, TransactionException;

    void flush() throws TransactionException;

    void markRollbackOnly(Throwable reason) throws NoActiveTransactionException;

    boolean isMarkedRollbackOnly();

    boolean isTransactionActive();

    void setTransactionIsolation(int isolation);

    void setTransactionTimeout(int seconds);

    /** How long (ms) a request retries while the grid is unavailable. */
    long getRequestRetryTimeout();

    void setRequestRetryTimeout(long millis);

    ObjectQuery createObjectQuery(String query) throws ObjectQueryException;

    void close();
}
