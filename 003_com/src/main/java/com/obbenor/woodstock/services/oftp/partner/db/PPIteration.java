package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * One item of a list that a profile object keeps (such as the group names of a contract, type
 * "GRP"): the object's name as key, the item type, its index, the item count of the list when it
 * was written, and one or two values of a value type ("C" characters).
 */
public class PPIteration extends PPProfile {

    private static final String OBJ_NAME = "Iteration";

    private final String mValue1;

    private PPIteration(IAudit logger, String groupID, String value1) {
        super(logger, groupID);
        mValue1 = value1;
    }

    public String getValue1() {
        return mValue1;
    }

    public static String[] getAllValue1AsStringArray(Vector<PPIteration> items) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = items.elementAt(i).getValue1();
        }
        return values;
    }

    public static Vector<PPIteration> getIterationByKeyAndTypeOptIdx(IAudit logger, String groupID, String key, String type,
            boolean useIdx, int idx) throws DataAccessException {
        return getIterationByKeyAndTypeOptIdx(logger, groupID, null, key, type, useIdx, idx);
    }

    /** The items of that key and type, in index order (with useIdx only those of that index); null when there are none. */
    public static Vector<PPIteration> getIterationByKeyAndTypeOptIdx(IAudit logger, String groupID, Connection exCon, String key,
            String type, boolean useIdx, int idx) throws DataAccessException {
        Connection con = exCon;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        Vector<PPIteration> items = new Vector<PPIteration>();
        getReadLock(logger, groupID);
        try {
            if (exCon == null) {
                con = JDBCService.getConnection(DB_POOL);
            }
            pstmt = con.prepareStatement(useIdx ? getIterationByKeyTypeAndIdx : getIterationByKeyAndType);
            pstmt.setString(1, key);
            pstmt.setString(2, type);
            if (useIdx) {
                pstmt.setInt(3, idx);
            }
            result = pstmt.executeQuery();
            while (result.next()) {
                items.add(new PPIteration(logger, groupID, result.getString(1)));
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, PPIteration.class, "getIterationByKeyAndTypeOptIdx");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            releaseLock(logger, groupID);
            if (exCon == null) {
                cleanupJDBCResources(logger, groupID, pstmt, result, con);
            } else {
                cleanupStatementAndResultset(logger, groupID, pstmt, result);
            }
        }
        return items.isEmpty() ? null : items;
    }

    public static void insertIteration(IAudit logger, String groupID, Connection exCon, String key, String type, int idx,
            int count, String valueType, String value1, String value2) throws DataAccessException {
        Connection con = exCon;
        boolean internalTransaction = exCon == null;
        boolean rollback = false;
        PreparedStatement pstmt = null;
        getWriteLock(logger, groupID);
        try {
            if (internalTransaction) {
                con = getConnection();
            }
            pstmt = con.prepareStatement(insertIteration);
            pstmt.setString(1, key);
            pstmt.setString(2, type);
            pstmt.setInt(3, idx);
            pstmt.setInt(4, count);
            pstmt.setString(5, valueType);
            pstmt.setString(6, value1);
            pstmt.setString(7, value2);
            pstmt.executeUpdate();
        } catch (JDBCConnectionException conEx) {
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            throw daEx;
        } catch (SQLException sqe) {
            rollback = true;
            logger.log(groupID, 2, sqe, PPIteration.class, "insertIteration");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            releaseLock(logger, groupID);
            cleanupJDBCResources(logger, groupID, pstmt, con, internalTransaction, rollback, OBJ_NAME);
        }
    }

    public static int deleteIteration(IAudit logger, String groupID, Connection exCon, int objType, String key, String[] types,
            int idx) throws DataAccessException {
        return deleteIteration(logger, groupID, exCon, objType, key, types, idx, false);
    }

    /**
     * Deletes the items of the key with one of the types: all of them for index 0, else those of
     * that index. lockHeld: the caller already holds the profile write lock.
     */
    public static int deleteIteration(IAudit logger, String groupID, Connection exCon, int objType, String key, String[] types,
            int idx, boolean lockHeld) throws DataAccessException {
        Connection con = exCon;
        boolean internalTransaction = exCon == null;
        boolean rollback = false;
        PreparedStatement pstmt = null;
        int rowCount = 0;
        if (!lockHeld) {
            getWriteLock(logger, groupID);
        }
        try {
            if (internalTransaction) {
                con = getConnection();
            }
            pstmt = con.prepareStatement(idx == 0 ? deleteIterationByKeyAndType : deleteIterationByKeyTypeAndIdx);
            for (String type : types) {
                pstmt.setString(1, key);
                pstmt.setString(2, type);
                if (idx != 0) {
                    pstmt.setInt(3, idx);
                }
                rowCount += pstmt.executeUpdate();
            }
        } catch (JDBCConnectionException conEx) {
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            throw daEx;
        } catch (SQLException sqe) {
            rollback = true;
            logger.log(groupID, 2, sqe, PPIteration.class, "deleteIteration");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            if (!lockHeld) {
                releaseLock(logger, groupID);
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, internalTransaction, rollback, OBJ_NAME);
        }
        return rowCount;
    }
}
