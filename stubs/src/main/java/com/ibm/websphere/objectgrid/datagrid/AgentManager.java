// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid.datagrid;

import java.util.Collection;
import java.util.Map;

public interface AgentManager {
    Map<?, ?> callMapAgent(MapGridAgent agent);

    Map<?, ?> callMapAgent(MapGridAgent agent, Collection<?> keys);

    Object callReduceAgent(ReduceGridAgent agent);

    Object callReduceAgent(ReduceGridAgent agent, Collection<?> keys);
}
