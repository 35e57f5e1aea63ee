// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid;

import java.io.InputStream;
import java.net.URL;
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
 * (attributes name, lockStrategy, writeBehind); a grid made without a configuration makes each map
 * on first use. All data of the grid is guarded by the grid's monitor.
 */
class LocalObjectGrid implements ObjectGrid {
    static final String FAILED_UPDATES_PREFIX = "IBM_WB_FAILED_UPDATES_";

    private final String name;
    private final boolean mapsOnDemand;
    private final Map<String, LocalBackingMap> maps = new LinkedHashMap<String, LocalBackingMap>();
    private volatile ObjectGridLifecycleListener.State state = ObjectGridLifecycleListener.State.ONLINE;

    LocalObjectGrid(String name, URL configuration) {
        this.name = name;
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
                    maps.put(map.getName(), map);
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

    /** The map of that name, made when the grid makes maps on demand or it is a write-behind failure map. */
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
