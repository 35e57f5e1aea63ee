package com.obbenor.fg.database;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.util.YFCException;

/**
 * Database contexts of the File Gateway UI.
 */
public class UIDatabase {
    /** A new context acting for the login; its connection comes from the node's pool on first use. */
    public static YCPContext getLoginSpecificDbContext(String loginId) {
        try {
            return new YCPContext(loginId, "FileGatewayUI");
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }
}
