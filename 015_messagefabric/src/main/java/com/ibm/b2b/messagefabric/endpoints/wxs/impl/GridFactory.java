/*
 * Hands out ObjectGrid instances by name and caches each one, so repeated requests reuse it until
 * it is destroyed or the factory is closed. With catalog servers configured, grids come from one
 * client cluster connection that is opened lazily and shared. Without them, a local grid is looked
 * up or created from the configuration URL. close disconnects and empties the cache. onException
 * calls close when the cause chain holds a ReconnectException, so the next acquireGrid connects
 * afresh.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.websphere.objectgrid.ClientClusterContext;
import com.ibm.websphere.objectgrid.ConnectException;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.ObjectGridManager;
import com.ibm.websphere.objectgrid.ObjectGridRuntimeException;
import com.ibm.websphere.objectgrid.ReconnectException;
import com.ibm.websphere.objectgrid.plugins.ObjectGridLifecycleListener;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GridFactory {

    private static final Logger LOG = Logger.getLogger(GridFactory.class.getName(),
            "com.ibm.b2b.msgintfmk.wxs.resources.MessageFabricExtremeScaleMessages");

    private final GridConfiguration config;
    private final ObjectGridManager manager;
    /**
     * Grid cache keyed by grid name, guarded by the factory's monitor through the synchronized
     * methods.
     */
    private final Map<String, ObjectGrid> grids = new HashMap<>();
    /**
     * Volatile so the connected context is visible outside the synchronized methods; it is
     * opened on the first remote connect and kept until close or onException clears it.
     */
    private volatile ClientClusterContext ccc;

    public GridFactory(ObjectGridManager manager, GridConfiguration config) {
        if (manager == null) {
            throw new IllegalArgumentException("The manager cannot be null");
        }
        this.manager = manager;

        if (config == null) {
            throw new IllegalArgumentException("The config cannot be null");
        }
        this.config = config;
    }

    /**
     * A cached grid in the DESTROYED state is replaced rather than returned. Connection failures
     * and remote lookup failures are wrapped in ResourceManagementException.
     */
    public synchronized ObjectGrid acquireGrid(String gridName) throws ResourceManagementException {
        if (gridName == null) {
            throw new IllegalArgumentException("The gridName cannot be null");
        }
        ObjectGrid grid = grids.get(gridName);
        if (grid == null || grid.getState() == ObjectGridLifecycleListener.State.DESTROYED) {
            if (config.getCatalogServers() != null) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Connecting to a remote grid {0} at {1} ", new Object[] { gridName, config.getCatalogServers() });
                }
                try {
                    // The cluster connection is opened once and shared by all remote grids until close.
                    if (ccc == null) {
                        ccc = manager.connect(config.getCatalogServers(), config.getClientSecurityConfiguration(), config.getConfigurationURL());
                    }
                    // Client properties are set on the shared context per grid name, each time a
                    // grid is obtained for that name.
                    if (config.getClientPropertiesURL() != null) {
                        ccc.setClientProperties(gridName, config.getClientPropertiesURL());
                    }
                } catch (ConnectException e) {
                    throw new ResourceManagementException(e);
                }
                try {
                    grid = manager.getObjectGrid(ccc, gridName);
                } catch (ObjectGridRuntimeException e) {
                    throw new ResourceManagementException(e);
                }
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Creating a local grid {0} ", gridName);
                }
                // Locks the manager itself so the lookup and the create run as one step, even
                // against callers that do not hold this factory's monitor.
                synchronized (manager) {
                    grid = manager.getObjectGrid(gridName);
                    if (grid == null) {
                        try {
                            grid = manager.createObjectGrid(gridName, config.getConfigurationURL());
                        } catch (ObjectGridException e) {
                            throw new ResourceManagementException(e);
                        }
                    } else {
                        // A grid already registered in the manager is reused rather than created
                        // again, and a warning is logged.
                        if (LOG.isLoggable(Level.WARNING)) {
                            LOG.log(Level.WARNING, "B2BI.MessageFabric.ExtremeScale.GridCreatedInAnotherDomain", gridName);
                        }
                    }
                }
            }
            grids.put(gridName, grid);
        }
        return grid;
    }

    /**
     * The finally block resets state even when disconnect throws, so the next acquireGrid opens a
     * new connection and rebuilds the cache.
     */
    public synchronized void close() {
        try {
            if (ccc != null) {
                manager.disconnect(ccc);
            }
        } finally {
            ccc = null;
            grids.clear();
        }
    }

    /**
     * Walks the cause chain starting at e's cause, so e itself is not tested. The walk stops at
     * the first ReconnectException, at the end of the chain, or at a cause that is its own cause.
     * Example: wrapper, then ObjectGridException, then ReconnectException leads to close; an
     * exception with no cause does nothing.
     */
    public void onException(Exception e) {
        Throwable cause = e.getCause();
        boolean reconnect = false;
        Throwable last;
        do {
            if (cause instanceof ReconnectException) {
                reconnect = true;
            }
            last = cause;
            if (cause != null) {
                cause = cause.getCause();
            }
        } while (!reconnect && cause != null && cause != last);

        if (reconnect) {
            close();
        }

    }

}
