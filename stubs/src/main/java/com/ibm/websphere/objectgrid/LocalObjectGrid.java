// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
// A grid reached through a catalog connection also keeps its committed entries in a file that every process
// connected to the same catalog servers reads and writes; locks and key queues hold within one JVM.
package com.ibm.websphere.objectgrid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.websphere.objectgrid.plugins.ObjectGridLifecycleListener;

/**
 * A grid of this JVM. Its maps are the backingMap elements of the configuration XML
 * (attributes name, lockStrategy, writeBehind); one with template="true" names a pattern, and a map
 * whose name matches the first such pattern is made from it on first use. A grid made without a
 * configuration makes each map on first use. All data of the grid is guarded by the grid's monitor. A grid with a store file shares
 * its committed entries with the other processes that use the file: sessions load it before they read,
 * and apply their changes to it under its file lock.
 */
class LocalObjectGrid implements ObjectGrid {
    static final String FAILED_UPDATES_PREFIX = "IBM_WB_FAILED_UPDATES_";

    private final String name;
    private final boolean mapsOnDemand;
    private final Map<String, LocalBackingMap> maps = new LinkedHashMap<String, LocalBackingMap>();
    private final List<LocalBackingMap> templates = new ArrayList<LocalBackingMap>();
    private volatile ObjectGridLifecycleListener.State state = ObjectGridLifecycleListener.State.ONLINE;
    /** The file of a grid shared with other processes, or null for a grid of this JVM alone. */
    private final File store;

    LocalObjectGrid(String name, URL configuration) {
        this(name, configuration, null);
    }

    LocalObjectGrid(String name, URL configuration, File store) {
        this.name = name;
        this.store = store;
        this.mapsOnDemand = configuration == null;
        if (configuration != null) {
            try (InputStream in = configuration.openStream()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                NodeList list = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "backingMap");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    String strategy = e.getAttribute("lockStrategy");
                    String writeBehind = e.getAttribute("writeBehind");
                    LocalBackingMap map = new LocalBackingMap(e.getAttribute("name"),
                            strategy.length() == 0 ? LockStrategy.OPTIMISTIC : LockStrategy.valueOf(strategy),
                            writeBehind.length() == 0 ? null : writeBehind);
                    if (Boolean.parseBoolean(e.getAttribute("template"))) {
                        templates.add(map);
                    } else {
                        maps.put(map.getName(), map);
                    }
                }
            } catch (Exception e) {
                throw new ObjectGridRuntimeException("Cannot read the grid configuration " + configuration, e);
            }
        }
    }

    public String getName() {
        return name;
    }

    public Session getSession() throws ObjectGridException {
        if (state == ObjectGridLifecycleListener.State.DESTROYED) {
            throw new ObjectGridException("The grid " + name + " is destroyed");
        }
        return new LocalSession(this);
    }

    public synchronized BackingMap getMap(String mapName) {
        return backingMap(mapName);
    }

    /**
     * The map of that name, made when it is a write-behind failure map, the grid makes maps on demand
     * or a template matches it.
     */
    synchronized LocalBackingMap backingMap(String mapName) {
        LocalBackingMap map = maps.get(mapName);
        if (map == null && mapName.startsWith(FAILED_UPDATES_PREFIX)) {
            LocalBackingMap base = maps.get(mapName.substring(FAILED_UPDATES_PREFIX.length()));
            if (base != null && base.getWriteBehind() != null) {
                map = new LocalBackingMap(mapName, LockStrategy.PESSIMISTIC, null);
                maps.put(mapName, map);
            }
        } else if (map == null && mapsOnDemand) {
            map = new LocalBackingMap(mapName, LockStrategy.OPTIMISTIC, null);
            maps.put(mapName, map);
        }
        for (int i = 0; map == null && i < templates.size(); i++) {
            LocalBackingMap template = templates.get(i);
            if (mapName.matches(template.getName())) {
                map = new LocalBackingMap(mapName, template.getLockStrategy(), template.getWriteBehind());
                maps.put(mapName, map);
            }
        }
        return map;
    }

    public synchronized List<String> getListOfMapNames() {
        List<String> names = new ArrayList<String>();
        for (String mapName : maps.keySet()) {
            if (!mapName.startsWith(FAILED_UPDATES_PREFIX)) {
                names.add(mapName);
            }
        }
        return names;
    }

    /** A shared grid: replaces the committed entries of its maps by those in its file, if there is one yet. */
    @SuppressWarnings("unchecked")
    synchronized void load() {
        if (store == null || !store.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(store))) {
            for (Map.Entry<String, Map<Object, Object>> e : ((Map<String, Map<Object, Object>>) in.readObject()).entrySet()) {
                LocalBackingMap map = backingMap(e.getKey());
                if (map != null) {
                    map.data.clear();
                    map.data.putAll(e.getValue());
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new ObjectGridRuntimeException("Cannot read the grid " + name + " from " + store, e);
        }
    }

    /** A shared grid: locks its file against other processes and loads it; null for a grid of this JVM alone. */
    synchronized FileChannel lock() {
        if (store == null) {
            return null;
        }
        FileChannel lock = null;
        try {
            store.getParentFile().mkdirs();
            lock = FileChannel.open(new File(store.getPath() + ".lock").toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            lock.lock();
            load();
            return lock;
        } catch (IOException | RuntimeException e) {
            unlock(lock, false);
            throw new ObjectGridRuntimeException("Cannot lock the grid " + name + " in " + store, e);
        }
    }

    /** Writes the committed entries of the locked shared grid to its file when asked, and unlocks it. */
    synchronized void unlock(FileChannel lock, boolean write) {
        if (lock == null) {
            return;
        }
        try (FileChannel locked = lock) {
            if (write) {
                Map<String, Map<Object, Object>> entries = new LinkedHashMap<String, Map<Object, Object>>();
                for (LocalBackingMap map : maps.values()) {
                    entries.put(map.getName(), new LinkedHashMap<Object, Object>(map.data));
                }
                File written = new File(store.getPath() + ".new");
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(written))) {
                    out.writeObject(entries);
                }
                Files.move(written.toPath(), store.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
        } catch (IOException e) {
            throw new ObjectGridRuntimeException("Cannot write the grid " + name + " to " + store, e);
        }
    }

    public ObjectGridLifecycleListener.State getState() {
        return state;
    }

    public synchronized void destroy() {
        state = ObjectGridLifecycleListener.State.DESTROYED;
        maps.clear();
        notifyAll();
    }

    public String toString() {
        return "ObjectGrid[" + name + "]";
    }

    /** The committed entries of one map (insertion order) and the keys locked by open transactions. */
    static final class LocalBackingMap implements BackingMap {
        final LinkedHashMap<Object, Object> data = new LinkedHashMap<Object, Object>();
        final Map<Object, LocalSession> locks = new HashMap<Object, LocalSession>();
        private final String name;
        private final LockStrategy lockStrategy;
        private final String writeBehind;

        LocalBackingMap(String name, LockStrategy lockStrategy, String writeBehind) {
            this.name = name;
            this.lockStrategy = lockStrategy;
            this.writeBehind = writeBehind;
        }

        public String getName() {
            return name;
        }

        public LockStrategy getLockStrategy() {
            return lockStrategy;
        }

        public String getWriteBehind() {
            return writeBehind;
        }

        public PartitionManager getPartitionManager() {
            return new PartitionManager() {
                public int getNumOfPartitions() {
                    return 1;
                }
            };
        }
    }
}
