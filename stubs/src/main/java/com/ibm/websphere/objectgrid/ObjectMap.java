// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.ibm.websphere.objectgrid.datagrid.AgentManager;

public interface ObjectMap {
    Object get(Object key) throws ObjectGridException;

    Object getForUpdate(Object key) throws ObjectGridException;

    List<?> getAll(List<?> keys) throws ObjectGridException;

    boolean containsKey(Object key) throws ObjectGridException;

    void insert(Object key, Object value) throws ObjectGridException;

    void update(Object key, Object value) throws ObjectGridException;

    void put(Object key, Object value) throws ObjectGridException;

    void putAll(Map<?, ?> map) throws ObjectGridException;

    Object remove(Object key) throws ObjectGridException;

    void removeAll(Collection<?> keys) throws ObjectGridException;

    void clear() throws ObjectGridException;

    /** Locks the key for the active transaction; true when the key is in the map. */
    boolean lock(Object key, LockMode mode) throws ObjectGridException;

    /** The next key no other transaction holds, waiting up to timeout ms; null when none came. */
    Object getNextKey(long timeout) throws ObjectGridException;

    Object getIndex(String name, boolean forUpdate) throws IndexUndefinedException, IndexNotReadyException, UndefinedMapException;

    AgentManager getAgentManager();

    /** The entries this session sees, as a read-only java.util.Map. */
    Map<?, ?> getJavaMap();
}
