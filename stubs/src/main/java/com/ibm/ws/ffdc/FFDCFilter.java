// Stand-in for the application server's first-failure data capture (com.ibm.ws.ffdc), which no registry serves:
// the incident goes to the java.util.logging logger "com.ibm.ws.ffdc".
package com.ibm.ws.ffdc;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class FFDCFilter {
    private static final Logger LOG = Logger.getLogger("com.ibm.ws.ffdc");

    private FFDCFilter() {
    }

    public static void processException(Throwable th, String sourceId, String probeId) {
        LOG.log(Level.INFO, "FFDC incident at " + sourceId + " probe " + probeId, th);
    }
}
