package com.obbenor.fg.util;

import org.apache.log4j.Logger;

/**
 * The loggers of the File Gateway: one for the back end, one for the web UI.
 */
public final class FileGatewayLogFactory {
    private FileGatewayLogFactory() {
    }

    public static Logger getLogger() {
        return Logger.getLogger("filegateway");
    }

    public static Logger getUiLogger() {
        return Logger.getLogger("filegateway.ui");
    }
}
