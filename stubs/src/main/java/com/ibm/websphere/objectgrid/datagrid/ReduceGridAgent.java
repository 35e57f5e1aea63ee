// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid.datagrid;

import java.util.Collection;

import com.ibm.websphere.objectgrid.ObjectMap;
import com.ibm.websphere.objectgrid.Session;

/** An agent that reduces the entries of each partition, then the partitions' results to one value. */
public interface ReduceGridAgent {
    Object reduce(Session session, ObjectMap map);

    Object reduce(Session session, ObjectMap map, Collection<?> keys);

    Object reduceResults(Collection<?> results);
}
