// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid;

import com.ibm.websphere.objectgrid.plugins.ObjectGridLifecycleListener;

public final class StateManagerFactory {
    private StateManagerFactory() {
    }

    /** A grid of this JVM is ONLINE until it is destroyed. */
    public static StateManager getStateManager() {
        return new StateManager() {
            public AvailabilityState getObjectGridState(ObjectGrid grid) throws TargetNotAvailableException {
                if (grid == null) {
                    throw new TargetNotAvailableException("no grid");
                }
                return grid.getState() == ObjectGridLifecycleListener.State.DESTROYED ? AvailabilityState.OFFLINE
                        : AvailabilityState.ONLINE;
            }
        };
    }
}
