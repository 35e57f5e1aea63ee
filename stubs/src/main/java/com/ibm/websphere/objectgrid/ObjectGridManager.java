// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid;

import java.net.URL;

import com.ibm.websphere.objectgrid.security.config.ClientSecurityConfiguration;

public interface ObjectGridManager {
    ObjectGrid createObjectGrid(String name, URL configuration) throws ObjectGridException;

    ObjectGrid createObjectGrid(String name, URL configuration, boolean validate, boolean defaultGrid) throws ObjectGridException;

    ObjectGrid getObjectGrid(String name);

    ClientClusterContext connect(String catalogServers, ClientSecurityConfiguration security, URL overrides) throws ConnectException;

    ObjectGrid getObjectGrid(ClientClusterContext context, String name);

    void disconnect(ClientClusterContext context);

    void setTraceEnabled(boolean enabled);

    void setTraceFileName(String fileName);

    void setTraceSpecification(String specification);
}
