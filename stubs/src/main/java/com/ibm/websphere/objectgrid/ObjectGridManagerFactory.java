// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
// A grid reached through a catalog connection also keeps its committed entries in a file that every process
// connected to the same catalog servers reads and writes; locks and key queues hold within one JVM.
package com.ibm.websphere.objectgrid;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.websphere.objectgrid.plugins.ObjectGridLifecycleListener;
import com.ibm.websphere.objectgrid.security.config.ClientSecurityConfiguration;

public final class ObjectGridManagerFactory {
    private static final ObjectGridManager MANAGER = new LocalManager();

    private ObjectGridManagerFactory() {
    }

    public static ObjectGridManager getObjectGridManager() {
        return MANAGER;
    }

    /**
     * Keeps the grids of this JVM by name; they serve both the local and the "remote" (catalog) path. A grid
     * first reached through a catalog connection keeps its entries in the catalog's folder (see ClientClusterContext).
     */
    private static final class LocalManager implements ObjectGridManager {
        private static final Logger LOG = Logger.getLogger(ObjectGridManagerFactory.class.getName());
        private final Map<String, LocalObjectGrid> grids = new HashMap<String, LocalObjectGrid>();

        public ObjectGrid createObjectGrid(String name, URL configuration) throws ObjectGridException {
            return createObjectGrid(name, configuration, true, false);
        }

        public synchronized ObjectGrid createObjectGrid(String name, URL configuration, boolean validate, boolean defaultGrid)
                throws ObjectGridException {
            LocalObjectGrid grid = grids.get(name);
            if (grid != null && grid.getState() != ObjectGridLifecycleListener.State.DESTROYED) {
                throw new ObjectGridException("An ObjectGrid named " + name + " already exists");
            }
            grid = new LocalObjectGrid(name, configuration);
            grids.put(name, grid);
            return grid;
        }

        public synchronized ObjectGrid getObjectGrid(String name) {
            LocalObjectGrid grid = grids.get(name);
            return grid == null || grid.getState() == ObjectGridLifecycleListener.State.DESTROYED ? null : grid;
        }

        public ClientClusterContext connect(String catalogServers, ClientSecurityConfiguration security, URL overrides)
                throws ConnectException {
            if (catalogServers == null || catalogServers.trim().length() == 0) {
                throw new ConnectException("No catalog server given");
            }
            return new ClientClusterContext(catalogServers, overrides);
        }

        public synchronized ObjectGrid getObjectGrid(ClientClusterContext context, String name) {
            if (!context.isConnected()) {
                throw new ObjectGridRuntimeException(context + " is disconnected");
            }
            ObjectGrid grid = getObjectGrid(name);
            if (grid == null) {
                grid = new LocalObjectGrid(name, context.getConfiguration(), context.getStore(name));
                grids.put(name, (LocalObjectGrid) grid);
            }
            return grid;
        }

        public void disconnect(ClientClusterContext context) {
            context.disconnect();
        }

        public void setTraceEnabled(boolean enabled) {
            LOG.setLevel(enabled ? Level.ALL : null);
        }

        public void setTraceFileName(String fileName) {
            LOG.fine("trace file " + fileName);
        }

        public void setTraceSpecification(String specification) {
            LOG.fine("trace specification " + specification);
        }
    }
}
