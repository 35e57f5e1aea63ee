// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
// A grid reached through a catalog connection also keeps its committed entries in a file that every process
// connected to the same catalog servers reads and writes; locks and key queues hold within one JVM.
package com.ibm.websphere.objectgrid;

import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.websphere.objectgrid.LocalObjectGrid.LocalBackingMap;
import com.ibm.websphere.objectgrid.datagrid.AgentManager;
import com.ibm.websphere.objectgrid.datagrid.MapGridAgent;
import com.ibm.websphere.objectgrid.datagrid.ReduceGridAgent;
import com.ibm.websphere.objectgrid.query.ObjectQuery;
import com.ibm.websphere.objectgrid.query.ObjectQueryException;

/**
 * A session on a grid of this JVM. Changes made in a transaction are kept here until commit, which
 * checks that inserted keys are still new and then writes them to the maps; rollback drops them.
 * Outside a transaction each call commits at once. Keys taken by getNextKey or lock() in a
 * transaction stay locked to it until it ends.
 */
class LocalSession implements Session {
    private static final Object REMOVED = new Object();

    private final LocalObjectGrid grid;
    private final Map<String, LocalObjectMap> maps = new HashMap<String, LocalObjectMap>();
    private boolean active;
    private Throwable rollbackOnly;
    private long began;
    private int timeoutSeconds;
    private long requestRetryTimeout = -1;
    private final Map<LocalBackingMap, LinkedHashMap<Object, Object>> changes = new LinkedHashMap<LocalBackingMap, LinkedHashMap<Object, Object>>();
    private final Map<LocalBackingMap, Set<Object>> inserts = new HashMap<LocalBackingMap, Set<Object>>();
    private final Map<LocalBackingMap, Set<Object>> taken = new HashMap<LocalBackingMap, Set<Object>>();

    LocalSession(LocalObjectGrid grid) {
        this.grid = grid;
    }

    public synchronized ObjectMap getMap(String mapName) throws UndefinedMapException {
        LocalObjectMap map = maps.get(mapName);
        if (map == null) {
            LocalBackingMap backingMap = grid.backingMap(mapName);
            if (backingMap == null) {
                throw new UndefinedMapException("The map " + mapName + " is not defined in grid " + grid.getName());
            }
            map = new LocalObjectMap(backingMap);
            maps.put(mapName, map);
        }
        return map;
    }

    public void begin() throws TransactionAlreadyActiveException, TransactionException {
        synchronized (grid) {
            if (active) {
                throw new TransactionAlreadyActiveException("A transaction is already active on this session");
            }
            active = true;
            rollbackOnly = null;
            began = System.currentTimeMillis();
        }
    }

    public void commit() throws NoActiveTransactionException, TransactionException {
        synchronized (grid) {
            checkActive();
            if (rollbackOnly != null) {
                end(false);
                throw new TransactionException("The transaction was marked rollback only", rollbackOnly);
            }
            if (timeoutSeconds > 0 && System.currentTimeMillis() - began > timeoutSeconds * 1000L) {
                end(false);
                throw new TransactionException("The transaction timed out after " + timeoutSeconds + " seconds");
            }
            FileChannel lock = grid.lock();
            for (Map.Entry<LocalBackingMap, Set<Object>> e : inserts.entrySet()) {
                for (Object key : e.getValue()) {
                    if (e.getKey().data.containsKey(key)) {
                        grid.unlock(lock, false);
                        end(false);
                        throw new TransactionException("Commit failed", new DuplicateKeyException("Duplicate key " + key + " in map " + e.getKey().getName()));
                    }
                }
            }
            for (Map.Entry<LocalBackingMap, LinkedHashMap<Object, Object>> e : changes.entrySet()) {
                for (Map.Entry<Object, Object> change : e.getValue().entrySet()) {
                    if (change.getValue() == REMOVED) {
                        e.getKey().data.remove(change.getKey());
                    } else {
                        e.getKey().data.put(change.getKey(), change.getValue());
                    }
                }
            }
            grid.unlock(lock, true);
            end(true);
        }
    }

    public void rollback() throws NoActiveTransactionException, TransactionException {
        synchronized (grid) {
            checkActive();
            end(false);
        }
    }

    /** Ends the transaction: releases its locks; on rollback the keys it took are offered again. */
    private void end(boolean committed) {
        for (Map.Entry<LocalBackingMap, Set<Object>> e : taken.entrySet()) {
            for (Object key : e.getValue()) {
                if (e.getKey().locks.get(key) == this) {
                    e.getKey().locks.remove(key);
                }
                if (!committed && maps.containsKey(e.getKey().getName())) {
                    maps.get(e.getKey().getName()).seen.remove(key);
                }
            }
        }
        taken.clear();
        changes.clear();
        inserts.clear();
        active = false;
        rollbackOnly = null;
        grid.notifyAll();
    }

    private void checkActive() {
        if (!active) {
            throw new NoActiveTransactionException("No transaction is active on this session");
        }
    }

    public void flush() throws TransactionException {
        synchronized (grid) {
            checkActive();
        }
    }

    public void markRollbackOnly(Throwable reason) throws NoActiveTransactionException {
        synchronized (grid) {
            checkActive();
            rollbackOnly = reason == null ? new TransactionException("rollback only") : reason;
        }
    }

    public boolean isMarkedRollbackOnly() {
        synchronized (grid) {
            return rollbackOnly != null;
        }
    }

    public boolean isTransactionActive() {
        synchronized (grid) {
            return active;
        }
    }

    public void setTransactionIsolation(int isolation) {
        // the maps of this grid are read committed plus the transaction's own changes
    }

    public void setTransactionTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public long getRequestRetryTimeout() {
        return this.requestRetryTimeout;
    }

    public void setRequestRetryTimeout(long millis) {
        // the grid of this JVM is never unavailable, so no request waits for it
        this.requestRetryTimeout = millis;
    }

    public ObjectQuery createObjectQuery(String query) throws ObjectQueryException {
        throw new ObjectQueryException("The in-memory grid runs no object queries: " + query);
    }

    public void close() {
        synchronized (grid) {
            if (active) {
                end(false);
            }
            maps.clear();
        }
    }

    /** A map as this session sees it: the committed entries overlaid by the transaction's changes. */
    private final class LocalObjectMap implements ObjectMap, AgentManager {
        private final LocalBackingMap map;
        private final Set<Object> seen = new HashSet<Object>();

        LocalObjectMap(LocalBackingMap map) {
            this.map = map;
        }

        private LinkedHashMap<Object, Object> changes() {
            LinkedHashMap<Object, Object> c = changes.get(map);
            if (c == null) {
                c = new LinkedHashMap<Object, Object>();
                changes.put(map, c);
            }
            return c;
        }

        private Object read(Object key) {
            LinkedHashMap<Object, Object> c = changes.get(map);
            if (c != null && c.containsKey(key)) {
                Object value = c.get(key);
                return value == REMOVED ? null : value;
            }
            return map.data.get(key);
        }

        private boolean has(Object key) {
            LinkedHashMap<Object, Object> c = changes.get(map);
            if (c != null && c.containsKey(key)) {
                return c.get(key) != REMOVED;
            }
            return map.data.containsKey(key);
        }

        /** Writes into the transaction, or into the map at once when none is active. */
        private void write(Object key, Object value) {
            if (active) {
                changes().put(key, value);
                return;
            }
            FileChannel lock = grid.lock();
            if (value == REMOVED) {
                map.data.remove(key);
            } else {
                map.data.put(key, value);
            }
            grid.unlock(lock, true);
            grid.notifyAll();
        }

        private void hold(Object key) throws ObjectGridException {
            long deadline = System.currentTimeMillis() + (timeoutSeconds > 0 ? timeoutSeconds * 1000L : 30000L);
            LocalSession owner;
            while ((owner = map.locks.get(key)) != null && owner != LocalSession.this) {
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    throw new TransactionException("Timed out waiting for the lock on key " + key + " in map " + map.getName());
                }
                try {
                    grid.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new TransactionException("Interrupted waiting for a lock", e);
                }
            }
            map.locks.put(key, LocalSession.this);
            Set<Object> keys = taken.get(map);
            if (keys == null) {
                keys = new LinkedHashSet<Object>();
                taken.put(map, keys);
            }
            keys.add(key);
        }

        public Object get(Object key) throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                return read(key);
            }
        }

        public Object getForUpdate(Object key) throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                if (active) {
                    hold(key);
                }
                return read(key);
            }
        }

        public List<?> getAll(List<?> keys) throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                List<Object> values = new ArrayList<Object>();
                for (Object key : keys) {
                    values.add(read(key));
                }
                return values;
            }
        }

        public boolean containsKey(Object key) throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                return has(key);
            }
        }

        public void insert(Object key, Object value) throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                if (has(key)) {
                    throw new DuplicateKeyException("Duplicate key " + key + " in map " + map.getName());
                }
                if (active) {
                    Set<Object> keys = inserts.get(map);
                    if (keys == null) {
                        keys = new HashSet<Object>();
                        inserts.put(map, keys);
                    }
                    keys.add(key);
                }
                write(key, value);
            }
        }

        public void update(Object key, Object value) throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                if (!has(key)) {
                    throw new KeyNotFoundException("No key " + key + " in map " + map.getName());
                }
                write(key, value);
            }
        }

        public void put(Object key, Object value) throws ObjectGridException {
            synchronized (grid) {
                write(key, value);
            }
        }

        public void putAll(Map<?, ?> entries) throws ObjectGridException {
            synchronized (grid) {
                for (Map.Entry<?, ?> e : entries.entrySet()) {
                    write(e.getKey(), e.getValue());
                }
            }
        }

        public Object remove(Object key) throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                Object old = read(key);
                write(key, REMOVED);
                return old;
            }
        }

        public void removeAll(Collection<?> keys) throws ObjectGridException {
            synchronized (grid) {
                for (Object key : keys) {
                    write(key, REMOVED);
                }
            }
        }

        public void clear() throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                for (Object key : new ArrayList<Object>(map.data.keySet())) {
                    write(key, REMOVED);
                }
                LinkedHashMap<Object, Object> c = changes.get(map);
                if (c != null) {
                    for (Object key : new ArrayList<Object>(c.keySet())) {
                        c.put(key, REMOVED);
                    }
                }
            }
        }

        public boolean lock(Object key, LockMode mode) throws ObjectGridException {
            synchronized (grid) {
                grid.load();
                checkActive();
                hold(key);
                return has(key);
            }
        }

        /** Hands out each committed key once per session, oldest first, skipping keys other transactions hold. */
        public Object getNextKey(long timeout) throws ObjectGridException {
            synchronized (grid) {
                long deadline = System.currentTimeMillis() + timeout;
                while (true) {
                    grid.load();
                    for (Object key : map.data.keySet()) {
                        LocalSession owner = map.locks.get(key);
                        if (seen.contains(key) || !has(key) || (owner != null && owner != LocalSession.this)) {
                            continue;
                        }
                        seen.add(key);
                        if (active) {
                            hold(key);
                        }
                        return key;
                    }
                    long wait = deadline - System.currentTimeMillis();
                    if (wait <= 0 || grid.getState() == com.ibm.websphere.objectgrid.plugins.ObjectGridLifecycleListener.State.DESTROYED) {
                        return null;
                    }
                    try {
                        grid.wait(wait);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
            }
        }

        public Object getIndex(String name, boolean forUpdate) throws IndexUndefinedException, IndexNotReadyException, UndefinedMapException {
            throw new IndexUndefinedException("No index " + name + " is defined on map " + map.getName());
        }

        public AgentManager getAgentManager() {
            return this;
        }

        public Map<?, ?> getJavaMap() {
            synchronized (grid) {
                grid.load();
                Map<Object, Object> view = new LinkedHashMap<Object, Object>(map.data);
                LinkedHashMap<Object, Object> c = changes.get(map);
                if (c != null) {
                    for (Map.Entry<Object, Object> e : c.entrySet()) {
                        if (e.getValue() == REMOVED) {
                            view.remove(e.getKey());
                        } else {
                            view.put(e.getKey(), e.getValue());
                        }
                    }
                }
                return Collections.unmodifiableMap(view);
            }
        }

        public Map<?, ?> callMapAgent(MapGridAgent agent) {
            return agent.processAllEntries(LocalSession.this, this);
        }

        public Map<?, ?> callMapAgent(MapGridAgent agent, Collection<?> keys) {
            Map<Object, Object> results = new LinkedHashMap<Object, Object>();
            for (Object key : keys) {
                results.put(key, agent.process(LocalSession.this, this, key));
            }
            return results;
        }

        public Object callReduceAgent(ReduceGridAgent agent) {
            return agent.reduceResults(Collections.singletonList(agent.reduce(LocalSession.this, this)));
        }

        public Object callReduceAgent(ReduceGridAgent agent, Collection<?> keys) {
            return agent.reduceResults(Collections.singletonList(agent.reduce(LocalSession.this, this, keys)));
        }
    }
}
