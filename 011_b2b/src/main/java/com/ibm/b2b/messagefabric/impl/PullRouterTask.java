/*
 * A Runnable that PullChannelRouterImpl submits from start. It runs the router's routing loop and
 * records whether it is inside run.
 */
package com.ibm.b2b.messagefabric.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class Routine to listen for incoming message and publish to registered end-point consumers.
 * 
 */

class PullRouterTask implements Runnable {
    private static Logger log = Logger.getLogger(PullRouterTask.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
    PullChannelRouterImpl router;
    boolean running= false;
    /**
     * @param router
     */
    public PullRouterTask(PullChannelRouterImpl router) {
        super();
        this.router = router;
    }
    
    public boolean isRunning() {
        return running;
    }
    @Override
    public void run() {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "PullRouterTask started for router: {0}",router.getId());
        }
        // Set before the loop starts, so the router's start skips submitting it again.
        this.running = true;
        try {
            router.routeMessages();
        }
        finally {
            // Cleared in finally, so isStopped turns true even if routeMessages throws.
            this.running = false;
        }
    }
}
