package com.obbenor.woodstock.common.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the table proxies: the connection pool of the node's tables (property "dbPool"), the
 * debug switch that each proxy sets from its own debug level when it loads, and the cleanup that
 * ends a unit of work (statement closed, connection committed or rolled back and given back).
 */
public abstract class BasisProxy {

    protected static final String DB_POOL = Manager.getProperty("dbPool");

    protected static boolean fDebugProxy = false;

    /***
     * Cleans up JDBC connection related objects.
     * 
     * @param stmt
     * @param conn
     * @param DB_POOL2
     */
    public static void cleanupJDBCResources(IAudit logger, String groupID, Statement stmt,
            Connection conn, boolean forWrite, boolean error) {
        cleanupJDBCResources(logger, groupID, stmt, conn, DB_POOL, forWrite, error);
    }

    public static void cleanupJDBCResources(IAudit logger, String groupID, Statement stmt,
            Connection conn, String DB_POOL2, boolean forWrite, boolean error) {
        // The statement is closed first. The connection is still ended and returned in the finally
        // block even if that close fails.
        final String METHOD = "cleanupJDBCResources";
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 2,
                    FsmMessages.SFIDProxy_CleanupFail,
                    new Object[] { BasisProxy.class.getName(),
                            METHOD });
        } finally {
            if (conn != null) {
                try {
                    // The error flag wins over forWrite: a failed write is rolled back, never
                    // committed. A read with no error is neither committed nor rolled back, nor is
                    // work in auto-commit mode (already committed; PostgreSQL refuses both there).
                    boolean inTransaction = !conn.getAutoCommit();
                    if (error && inTransaction) {
                        conn.rollback();
                    } else if (forWrite && inTransaction) {
                        conn.commit();
                    }
                } catch (SQLException e) {
                    logger.log(groupID, 2,
                            FsmMessages.SFIDProxy_RollBackFail,
                            new Object[] { BasisProxy.class.getName(),
                                    METHOD });
                }
                // Auto-commit is switched back on before the connection goes back to the pool, so
                // the next borrower does not inherit an open transaction. This runs even when the
                // commit or rollback failed.
                try {
                    conn.setAutoCommit(true);
                } catch (SQLException sqeAC) {
                    logger.log(groupID, 2,
                            sqeAC, BasisProxy.class, METHOD);
                }
                // Runs only for a non-null connection, so a failed getConnection never frees
                // anything.
                JDBCService.freeConnection(DB_POOL2, conn);
            }
        }
    }
}
