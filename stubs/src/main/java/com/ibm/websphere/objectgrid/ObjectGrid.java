// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid;

import java.util.List;

import com.ibm.websphere.objectgrid.plugins.ObjectGridLifecycleListener;

public interface ObjectGrid {
    String getName();

    Session getSession() throws ObjectGridException;

    BackingMap getMap(String mapName);

    List<String> getListOfMapNames();

    ObjectGridLifecycleListener.State getState();

    void destroy();
}
