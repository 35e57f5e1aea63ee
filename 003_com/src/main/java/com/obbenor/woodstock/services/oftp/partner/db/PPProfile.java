package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of the partner profile tables (physical partners, contracts, certificates): the logger and
 * group of an object, the named statements, transactions on the pool's connections, and one
 * read/write lock over all profile tables, so a profile is never read half written.
 */
public abstract class PPProfile extends BasisProxy {

    protected static final String insertCertificate = JDBCService.getNamedSQL(DB_POOL, "insertCertificate");
    protected static final String getCertificateByNameAndToken = JDBCService.getNamedSQL(DB_POOL, "getCertificateByNameAndToken");
    protected static final String deleteCertificateByName = JDBCService.getNamedSQL(DB_POOL, "deleteCertificateByName");
    protected static final String deleteCertificateByNameandToken = JDBCService.getNamedSQL(DB_POOL, "deleteCertificateByNameandToken");
    protected static final String deleteCertificateAllRows = JDBCService.getNamedSQL(DB_POOL, "deleteCertificateAllRows");

    private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

    protected IAudit mLogger;
    protected String mGroupID;
    /** Non-zero: the object is not written by insert. */
    protected int mSkipState = 0;

    public PPProfile(IAudit logger, String groupID) {
        mLogger = logger;
        mGroupID = groupID;
    }

    protected int getSkipState() {
        return mSkipState;
    }

    /** A connection of the pool with its own transaction (auto-commit off). */
    protected static Connection getConnection() throws JDBCConnectionException {
        Connection con = null;
        try {
            con = JDBCService.getConnection(DB_POOL);
            con.setAutoCommit(false);
            return con;
        } catch (JDBCConnectionException e) {
            throw e;
        } catch (SQLException e) {
            JDBCService.freeConnection(DB_POOL, con);
            throw new JDBCConnectionException(e.getMessage(), e);
        }
    }

    /** Ends the transaction of a connection from getConnection, rolled back or committed, and gives it back. */
    protected static void closeConnection(IAudit logger, String groupID, Connection con, boolean rollback, String objName) {
        if (con == null) {
            return;
        }
        try {
            if (rollback) {
                con.rollback();
            } else {
                con.commit();
            }
            con.setAutoCommit(true);
        } catch (SQLException e) {
            logger.log(groupID, 2, objName + ": " + e);
        }
        JDBCService.freeConnection(DB_POOL, con);
    }

    protected static void getReadLock(IAudit logger, String groupID) {
        LOCK.readLock().lock();
    }

    protected static void getWriteLock(IAudit logger, String groupID) {
        LOCK.writeLock().lock();
    }

    /** Releases the lock that the thread took last: its write lock, else one read hold. */
    protected static void releaseLock(IAudit logger, String groupID) {
        if (LOCK.isWriteLockedByCurrentThread()) {
            LOCK.writeLock().unlock();
        } else if (LOCK.getReadHoldCount() > 0) {
            LOCK.readLock().unlock();
        }
    }

    public static void cleanupStatementAndResultset(IAudit logger, String groupID, Statement stmt, ResultSet result) {
        try {
            if (result != null) {
                result.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            logger.log(groupID, 2, e.toString());
        }
    }

    /** Closes the result and statement of a read, and gives the connection back. */
    public static void cleanupJDBCResources(IAudit logger, String groupID, Statement stmt, ResultSet result, Connection con) {
        cleanupStatementAndResultset(logger, groupID, stmt, result);
        JDBCService.freeConnection(DB_POOL, con);
    }

    public static void cleanupJDBCResources(IAudit logger, String groupID, Statement stmt, Connection con) {
        cleanupJDBCResources(logger, groupID, stmt, null, con);
    }

    /**
     * Closes the statement of a write; a connection that the method took itself (internal
     * transaction) is rolled back or committed and given back, one of the caller is left alone.
     */
    public static void cleanupJDBCResources(IAudit logger, String groupID, Statement stmt, Connection con,
            boolean internalTransaction, boolean rollback, String objName) {
        cleanupStatementAndResultset(logger, groupID, stmt, null);
        if (internalTransaction) {
            closeConnection(logger, groupID, con, rollback, objName);
        }
    }
}
