// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid.datagrid;

import java.util.Map;

import com.ibm.websphere.objectgrid.ObjectMap;
import com.ibm.websphere.objectgrid.Session;

/** An agent run on the entries of a map; the result map holds one value per key. */
public interface MapGridAgent {
    Object process(Session session, ObjectMap map, Object key);

    Map<?, ?> processAllEntries(Session session, ObjectMap map);
}
