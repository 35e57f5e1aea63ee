// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid.plugins.index;

import java.util.Iterator;

public interface MapIndex {
    /** Passed to findAll to look up entries whose attribute is null. */
    Object EMPTY_VALUE = new Object();

    Iterator<?> findAll(Object attribute) throws FinderException;
}
