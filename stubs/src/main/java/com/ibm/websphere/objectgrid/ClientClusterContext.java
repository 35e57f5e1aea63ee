// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** A connection to the catalog; the catalog of this stand-in is the set of grids of this JVM. */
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
