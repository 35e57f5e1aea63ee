// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
// A grid reached through a catalog connection also keeps its committed entries in a file that every process
// connected to the same catalog servers reads and writes; locks and key queues hold within one JVM.
package com.ibm.websphere.objectgrid;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A connection to the catalog; the catalog of this stand-in is the set of grids of this JVM, and the grids
 * it first serves keep their entries in a folder under java.io.tmpdir named after the catalog servers.
 */
public class ClientClusterContext {
    private final String catalogServers;
    private final URL configuration;
    private final Map<String, URL> clientProperties = new HashMap<String, URL>();
    private volatile boolean connected = true;

    ClientClusterContext(String catalogServers, URL configuration) {
        this.catalogServers = catalogServers;
        this.configuration = configuration;
    }

    public void setClientProperties(String gridName, URL properties) {
        this.clientProperties.put(gridName, properties);
    }

    URL getConfiguration() {
        return this.configuration;
    }

    /** The file of the grid of that name, shared by all processes connected to the same catalog servers. */
    File getStore(String gridName) {
        return new File(new File(System.getProperty("java.io.tmpdir"), "objectgrid-" + this.catalogServers.replaceAll("[^\\w.-]", "_")), gridName);
    }

    boolean isConnected() {
        return this.connected;
    }

    void disconnect() {
        this.connected = false;
    }

    public String toString() {
        return "ClientClusterContext[" + this.catalogServers + "]";
    }
}
