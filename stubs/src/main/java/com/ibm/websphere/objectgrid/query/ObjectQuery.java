// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid.query;

import java.util.Iterator;

public interface ObjectQuery {
    ObjectQuery setParameter(int index, Object value);

    ObjectQuery setParameter(String name, Object value);

    ObjectQuery setFirstResult(int startPosition);

    ObjectQuery setMaxResults(int maxResult);

    void setPartition(int partitionId);

    Iterator<?> getResultIterator();
}
