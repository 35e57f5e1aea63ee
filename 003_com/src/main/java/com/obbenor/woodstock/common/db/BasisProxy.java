package com.obbenor.woodstock.common.db;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * Base of the table proxies: the connection pool of the node's tables (property "dbPool") and
 * the debug switch that each proxy sets from its own debug level when it loads.
 */
public abstract class BasisProxy {

    protected static final String DB_POOL = Manager.getProperty("dbPool");

    protected static boolean fDebugProxy = false;
}
