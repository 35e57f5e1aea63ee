package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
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
    protected static final String insertPhysicalPartnerContract = JDBCService.getNamedSQL(DB_POOL, "insertPhysicalPartnerContract");
    protected static final String updatePhysicalPartnerContractByName = JDBCService.getNamedSQL(DB_POOL, "updatePhysicalPartnerContractByName");
    protected static final String getPhysicalPartnerContractByName = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerContractByName");
    protected static final String getPhysicalPartnerContractByRemUserIDofPP = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerContractByRemUserIDofPP");
    protected static final String getPhysicalPartnerContractAllRows = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerContractAllRows");
    protected static final String getPhysicalPartnerContractAllNames = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerContractAllNames");
    protected static final String getPhysicalPartnerContractByPPName = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerContractByPPName");
    protected static final String getPhysicalPartnerContractByLocalAndRemotePPName = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerContractByLocalAndRemotePPName");
    protected static final String getPhysicalPartnerContractsByPattern = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerContractsByPattern");
    protected static final String deletePhysicalPartnerContractByName = JDBCService.getNamedSQL(DB_POOL, "deletePhysicalPartnerContractByName");
    protected static final String deletePhysicalPartnerContractAllRows = JDBCService.getNamedSQL(DB_POOL, "deletePhysicalPartnerContractAllRows");
    protected static final String insertPhysicalPartner = JDBCService.getNamedSQL(DB_POOL, "insertPhysicalPartner");
    protected static final String updatePhysicalPartnerByName = JDBCService.getNamedSQL(DB_POOL, "updatePhysicalPartnerByName");
    protected static final String getPhysicalPartnerByName = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerByName");
    protected static final String deletePhysicalPartnerByName = JDBCService.getNamedSQL(DB_POOL, "deletePhysicalPartnerByName");
    protected static final String insertIteration = JDBCService.getNamedSQL(DB_POOL, "insertIteration");
    protected static final String getIterationByKeyAndType = JDBCService.getNamedSQL(DB_POOL, "getIterationByKeyAndType");
    protected static final String getIterationByKeyTypeAndIdx = JDBCService.getNamedSQL(DB_POOL, "getIterationByKeyTypeAndIdx");
    protected static final String deleteIterationByKeyAndType = JDBCService.getNamedSQL(DB_POOL, "deleteIterationByKeyAndType");
    protected static final String deleteIterationByKeyTypeAndIdx = JDBCService.getNamedSQL(DB_POOL, "deleteIterationByKeyTypeAndIdx");

    /** The insert modes: 0 create (an existing object is an error), 1 add (an existing one is kept), 2 replace. */
    public static final String[] PP_INSERT_MODE = {"create", "add", "replace"};
    /** The search modes of the pattern searches: the name starts with, contains, ends with or equals the pattern. */
    public static final String[] PP_SEARCHPATTERN_MODE = {"startsWith", "contains", "endsWith", "equals"};

    private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

    protected IAudit mLogger;
    protected String mGroupID;
    /** Non-zero: the object is not written by insert. */
    protected int mSkipState = 0;

    public PPProfile(IAudit logger, String groupID) {
        mLogger = logger;
        mGroupID = groupID;
    }

    /** The LIKE pattern of a search mode (see PP_SEARCHPATTERN_MODE). */
    public static String createSQLPattern(int searchMode, String pattern) {
        switch (searchMode) {
        case 0:
            return pattern + "%";
        case 1:
            return "%" + pattern + "%";
        case 2:
            return "%" + pattern;
        default:
            return pattern;
        }
    }

    /**
     * Whether a profile object of that name exists, on a connection of its own; the type selects
     * the table by the named statement "existsEntry" + type (0 physical partner, 2 physical
     * partner contract).
     */
    public static boolean existsEntry(IAudit logger, String groupID, String name, int type) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(JDBCService.getNamedSQL(DB_POOL, "existsEntry" + type));
            pstmt.setString(1, name);
            result = pstmt.executeQuery();
            return result.next();
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, PPProfile.class, "existsEntry");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            cleanupJDBCResources(logger, groupID, pstmt, result, con);
        }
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

    /**
     * Ends the transaction of a connection from getConnection, rolled back or committed, and gives it back.
     * A commit that fails is rolled back and thrown, so the caller does not report the writes as stored.
     */
    protected static void closeConnection(IAudit logger, String groupID, Connection con, boolean rollback, String objName)
            throws DataAccessException {
        if (con == null) {
            return;
        }
        SQLException failedCommit = null;
        try {
            if (rollback) {
                con.rollback();
            } else {
                try {
                    con.commit();
                } catch (SQLException e) {
                    failedCommit = e;
                    con.rollback();
                }
            }
            con.setAutoCommit(true);
        } catch (SQLException e) {
            logger.log(groupID, 2, objName + ": " + e);
        }
        JDBCService.freeConnection(DB_POOL, con);
        if (failedCommit != null) {
            logger.log(groupID, 2, objName + ": " + failedCommit);
            throw new DataAccessException(PartnerMessages.PPDataAccessException, failedCommit);
        }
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

    /**
     * The first column of the rows the query of the named statement gives for the parameters,
     * sorted; null when there are none. The source and method name an SQLException in the log.
     */
    protected static Set<String> getNames(IAudit logger, String groupID, String sql, Class<?> source, String method,
            String... params) throws DataAccessException {
        Set<String> names = new TreeSet<String>();
        for (String[] row : getRows(logger, groupID, sql, source, method, params)) {
            names.add(row[0]);
        }
        return names.isEmpty() ? null : names;
    }

    /**
     * The rows the query of the named statement gives for the parameters, every column as text;
     * the source and method name an SQLException in the log.
     */
    protected static List<String[]> getRows(IAudit logger, String groupID, String sql, Class<?> source, String method,
            String... params) throws DataAccessException {
        List<String[]> rows = new ArrayList<String[]>();
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        getReadLock(logger, groupID);
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                pstmt.setString(i + 1, params[i]);
            }
            result = pstmt.executeQuery();
            int columns = result.getMetaData().getColumnCount();
            while (result.next()) {
                String[] row = new String[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = result.getString(i + 1);
                }
                rows.add(row);
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, source, method);
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            releaseLock(logger, groupID);
            cleanupJDBCResources(logger, groupID, pstmt, result, con);
        }
        return rows;
    }

    /** Runs the write statement of this object with the values as its parameters, under the write lock. */
    protected int executeUpdate(Connection con, String sql, Object... values) throws DataAccessException {
        PreparedStatement pstmt = null;
        getWriteLock(mLogger, mGroupID);
        try {
            pstmt = con.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                pstmt.setObject(i + 1, values[i]);
            }
            return pstmt.executeUpdate();
        } catch (SQLException sqe) {
            mLogger.log(mGroupID, 2, sqe, getClass(), "executeUpdate");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            releaseLock(mLogger, mGroupID);
            cleanupStatementAndResultset(mLogger, mGroupID, pstmt, null);
        }
    }

    /** The writes of one insert on the connection of its transaction; the number of objects written. */
    protected interface Writes {
        int on(Connection con) throws DataAccessException;
    }

    /**
     * Runs the writes in the caller's transaction (exCon), or without one in a transaction of
     * their own that is committed when they end normally and rolled back otherwise.
     */
    protected int inTransaction(Connection exCon, String objName, Writes writes) throws DataAccessException {
        Connection con = exCon;
        boolean internalTransaction = exCon == null;
        boolean rollback = true;
        try {
            if (internalTransaction) {
                con = getConnection();
            }
            int objCount = writes.on(con);
            if (internalTransaction) {
                con.commit();
            }
            rollback = false;
            return objCount;
        } catch (JDBCConnectionException conEx) {
            throw new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
        } catch (SQLException sqe) {
            mLogger.log(mGroupID, 2, sqe, getClass(), "inTransaction");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            if (internalTransaction) {
                closeConnection(mLogger, mGroupID, con, rollback, objName);
            }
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
            boolean internalTransaction, boolean rollback, String objName) throws DataAccessException {
        cleanupStatementAndResultset(logger, groupID, stmt, null);
        if (internalTransaction) {
            closeConnection(logger, groupID, con, rollback, objName);
        }
    }
}
