package com.obbenor.woodstock.mailbox.impl.routerImpl;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

/**
 * The database vendor of the mailbox pool (the node's "dbPool", else the default pool).
 */
public class RouterDBFactory {
    private static String vendor() {
        String pool = Manager.getProperty("dbPool");
        String type = JDBCService.getProps(pool == null ? JDBCService.getDefaultPool() : pool).getDbType();
        return type == null ? "" : type.toLowerCase();
    }

    public static boolean isDB2() {
        return vendor().startsWith("db2");
    }

    public static boolean isInformix() {
        return vendor().startsWith("informix");
    }
}
