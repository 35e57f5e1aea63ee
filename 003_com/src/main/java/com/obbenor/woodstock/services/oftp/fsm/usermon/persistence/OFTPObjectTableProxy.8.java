package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Proxy for managing OFTP objects.
 */
public class OFTPObjectTableProxy extends BasisProxy {

    private static String SFID_DSN_ADDR;
    private static String SFID_DSN_ADDR_DATE;
    private static String setLocksByPPC;
    private static String setLockByEventID;
    private static String getNextEntry_v2;
    private static String getNextEntry_notFile_v2;
    private static String getEntryByMessageID;
    private static String getSendEntryByPPC_v2;
    private static String selectByEventID;
    private static String selectByEventIDOFTPv2;
    private static String resource = "OFTP:getNext:partnerName";
    private static String user = "OFTPuser";
    private static boolean fDebugProxy;

    public static boolean existsEntry(IAudit logger, String groupID,
            OFTPTransferObjectDescription objDesc, int duplicateFileCheckMode)
            throws DataAccessException {
        final String METHOD = "existsEntry";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        Connection con = null;
        PreparedStatement pstmt = null;
        String sqlQuery = null;
        ResultSet result = null;
        int count = 0;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
                    new Object[] {
                            METHOD,
                            "duplicateFileCheckMode=" + duplicateFileCheckMode
                                    + "; objDesc=" + objDesc.toString() });

        // Only modes 63 and 72 are accepted, and any other value throws before a connection is
        // taken. Mode 63 selects the query that also binds a timestamp and time count as
        // parameters 5 and 6; mode 72 binds only the first four.
        switch (duplicateFileCheckMode) {
        case 63:
            sqlQuery = SFID_DSN_ADDR_DATE;
            break;
        case 72:
            sqlQuery = SFID_DSN_ADDR;
            break;
        default:
            throw new DataAccessException(
                    FsmMessages.SFIDProxy_UnsupportedCheckMode);
        }

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(sqlQuery);
            pstmt.clearParameters();

            String resource = "OFTP:existsEntry:" + objDesc.getOriginator();

            // Spins with no pause until the lock is granted. Each attempt passes 60 * 1000 = 60000
            // and 60 * 15 * 1000 = 900000 as the two timing arguments. Concurrent checks for the
            // same originator are therefore serialised, so two callers cannot both see "no
            // duplicate" for the same file at once.
            while (!(LockManager.lockEDISpecial(resource, user, 60 * 1000,
                    60 * 15 * 1000, false, true))) {
                if (isDebug)
                    logger.log(
                            groupID,
                            64,
                            "METHOD : existsEntry(), Couldn't get the lock with resource "
                                    + resource + ". So trying again.....");
            }

            // The bound value is the object type without its version, but the debug rendering
            // below uses getOFTPObjectTypeAsString, so the logged SQL can differ from what
            // actually ran.
            pstmt.setString(1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
            pstmt.setString(2, objDesc.getFileName());
            pstmt.setString(3, objDesc.getOriginator());
            pstmt.setString(4, objDesc.getDestination());

            if (duplicateFileCheckMode == 63) {
                pstmt.setTimestamp(5, new Timestamp(objDesc.getTimeStamp()
                        .getTime()));
                pstmt.setInt(6, objDesc.getTimeCount());
            }

            result = pstmt.executeQuery();

            LockManager.unlockEDISpecial(resource, user);

            if (isDebug) {// only build SQLString if debugging
                stbld = new SQLStatementBuilder(sqlQuery);
                stbld.setString(1,
                        objDesc.getOFTPObjectTypeAsString());
                stbld.setString(2, objDesc.getFileName());
                stbld.setString(3, objDesc.getOriginator());
                stbld.setString(4, objDesc.getDestination());
                if (duplicateFileCheckMode == 63) {
                    stbld.setTimestamp(5, new Timestamp(objDesc.getTimeStamp()
                            .getTime()));
                    stbld.setInt(6, objDesc.getTimeCount());

                }
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }

            // Counts every matching row, although the method only reports whether the count is
            // positive. With no match the count stays 0 and the method returns false.
            while (result.next()) {
                count++;
            }

            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, "Number of matching rows is " + count });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_CheckFail, getInstance(), METHOD,
                    sqe);

            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } finally {
            // Releases the class-level resource name, not the per-originator name locked above.
            // The per-originator lock is released only on the normal path, after the query runs;
            // if the query throws, that lock stays held until the lock manager's timeout expires.
            LockManager.unlockEDISpecial(OFTPObjectTableProxy.resource, user);
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);

                    DataAccessException ex = new DataAccessException(
                            FsmMessages.SFIDProxy_SetLockFail, getInstance(),
                            METHOD, e);

                    ex.setStackTrace(e.getStackTrace());
                    throw ex;
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
        // On mode-63 lookups a row matches only when name, originator, destination, timestamp and
        // time count all agree. Mode 72 ignores the time fields, so it flags a duplicate more
        // readily.
        return count > 0;
    }

    public static OFTPObject getEntryByMessageID(IAudit logger,
            String groupID, String messageID) throws DataAccessException {
        final String METHOD = "getEntryByMessageID";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObject obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "MessageID=" + messageID });

        try {
            con = JDBCService.getConnection(DB_POOL);
            // A scrollable, read-only cursor is requested, but the code only moves it forward with
            // next().
            pstmt = con.prepareStatement(getEntryByMessageID,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt.setString(1, messageID);
            if (isDebug) {
                stbld = new SQLStatementBuilder(getEntryByMessageID);
                stbld.setString(1, messageID);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            result = pstmt.executeQuery();
            // Only the first row is used. A message ID that matches nothing yields null rather
            // than an exception.
            if (result.next()) {
                obj = getObjectFromResult(logger, groupID, con, result);
            }
            result.close();
            result = null;

            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, obj == null ? "null" : obj.toString() });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID,
                    getInstance(), METHOD, sqe);

            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } catch (IOException e) {
            logger.log(groupID, 2, e, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionFindSentFile, getInstance(),
                    METHOD, e);

            error = true;
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
        return obj;
    }

    public static OFTPObject getEntryByEventID(IAudit logger,
            String groupID, long eventID) throws DataAccessException {
        final String METHOD = "getEntryByEventID";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObject obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "eventID=" + eventID });

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(selectByEventID,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt.setLong(1, eventID);
            if (isDebug) {
                stbld = new SQLStatementBuilder(selectByEventID);
                stbld.setLong(1, eventID);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            result = pstmt.executeQuery();
            if (result.next()) {
                obj = getObjectFromResult(logger, groupID, con, result);
            }
            result.close();
            result = null;
            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, obj == null ? "null" : obj.toString() });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID,
                    getInstance(), METHOD, sqe);

            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } catch (IOException e) {
            logger.log(groupID, 2, e, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionFindSentFile, getInstance(),
                    METHOD, e);

            error = true;
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
        return obj;
    }

    public static OFTPObjectv2 getEntryByEventIDOFTPv2(
            IAudit logger, String groupID, long eventID)
            throws DataAccessException {
        final String METHOD = "getEntryByEventIDOFTPv2";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObjectv2 obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "eventID=" + eventID });

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(selectByEventIDOFTPv2,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt.setLong(1, eventID);
            if (isDebug) {
                stbld = new SQLStatementBuilder(selectByEventIDOFTPv2);
                stbld.setLong(1, eventID);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            result = pstmt.executeQuery();
            if (result.next()) {
                // The cast assumes getObjectFromResult builds an OFTPObjectv2 for rows from the v2
                // query. If that assumption fails, the cast throws ClassCastException, which is
                // not converted to a DataAccessException.
                obj = (OFTPObjectv2)getObjectFromResult(logger, groupID, con, result);
            }
            result.close();
            result = null;
            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, obj == null ? "null" : obj.toString() });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID,
                    getInstance(), METHOD, sqe);

            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } catch (IOException e) {
            logger.log(groupID, 2, e, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionFindSentFile, getInstance(),
                    METHOD, e);

            error = true;
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
        return obj;
    }

    public static OFTPObject getNextEntry(IAudit logger, String groupID,
            String ppcName, boolean canSendFiles, String instanceName)
            throws DataAccessException {
        final String METHOD = "getNextEntry";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObject obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt2 = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "PPC=" + ppcName });

        try {
            con = JDBCService.getConnection(DB_POOL);
            // canSendFiles picks the query variant; when it is false, the notFile query is used.
            pstmt = con.prepareStatement(canSendFiles ? getNextEntry_v2
                    : getNextEntry_notFile_v2,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt2 = con.prepareStatement(setLockByEventID);

            String resource = "OFTP:getNext:" + ppcName;

            // Serialises getNextEntry per PPC name. Between lock and unlock the first eligible row
            // is read and marked "L" with this instance's name, so two instances polling the same
            // partner cannot claim the same event.
            while (!(LockManager.lockEDISpecial(resource, user, 60 * 1000,
                    60 * 15 * 1000, false, true))) {
                if (isDebug)
                    logger.log(groupID, 64,
                            "Couldn't get the lock with resource " + resource
                                    + ". So trying again.....");
            }

            pstmt.setString(1, ppcName);

            result = pstmt.executeQuery();
            boolean nextResult = result.next();
            if (nextResult) {
                long eventID = result.getLong("EVENT_ID");
                pstmt2.setString(1, "L");
                pstmt2.setString(2, instanceName);
                pstmt2.setLong(3, eventID);
                // The update must touch exactly one row. Any other count aborts with
                // LockSettingFail2 naming the event ID, and the caller receives no entry.
                int res = pstmt2.executeUpdate();
                pstmt2.close();
                if (res != 1) {
                    DataAccessException e = new DataAccessException(
                            FsmMessages.SFIDProxy_LockSettingFail2,
                            new Object[] { Long.toString(eventID) },
                            getInstance(), METHOD);

                    throw e;
                }
            }
            // Unlocked only after the row has been marked. If the update or query throws, the
            // finally block releases only the class-level resource name, so this per-PPC lock can
            // remain held until it times out.
            LockManager.unlockEDISpecial(resource, user);

            if (isDebug) {
                stbld = new SQLStatementBuilder(canSendFiles ? getNextEntry_v2
                        : getNextEntry_notFile_v2);
                stbld.setString(1, ppcName);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            // The object is built from the result set after the lock has been released. This is
            // still consistent, because the row is already marked as owned by this instance.
            if (nextResult) {
                obj = getObjectFromResult(logger, groupID, con, result);
            }
            result.close();
            result = null;

            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, obj == null ? "null" : obj.toString() });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionNextEntry, getInstance(),
                    METHOD, sqe);

            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } catch (IOException e) {
            logger.log(groupID, 2, e, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionFindSentFile, getInstance(),
                    METHOD, e);

            error = true;
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        } finally {
            // Always unlocks "OFTP:getNext:partnerName", which is a fixed name and not the per-PPC
            // resource locked above.
            LockManager.unlockEDISpecial(OFTPObjectTableProxy.resource, user);
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            if (pstmt2 != null) {
                try {
                    pstmt2.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
        return obj;
    }

    public static OFTPObject[] getEntriesForSendByPPC(
            IAudit logger, String groupID, String ppcName)
            throws DataAccessException {
        final String METHOD = "getEntriesForSendByPPC";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObject[] objs = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "ppcName=" + ppcName });

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(getSendEntryByPPC_v2,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt.setString(1, ppcName);
            if (isDebug) {
                stbld = new SQLStatementBuilder(getSendEntryByPPC_v2);
                stbld.setString(1, ppcName);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            result = pstmt.executeQuery();

            // Collects every row before any locking. An empty result leaves objs null rather than
            // an empty array, so callers must check for null.
            ArrayList<OFTPObject> array = new ArrayList<OFTPObject>();
            while (result.next()) {
                array.add(getObjectFromResult(logger, groupID, con, result));
            }

            int size = array.size();
            if (size > 0) {
                objs = new OFTPObject[size];
                array.toArray(objs);
            }
            result.close();
            result = null;
            // Closed here because pstmt is reassigned to the lock update just below. Only the last
            // statement assigned is released by cleanupJDBCResources in finally.
            pstmt.close();

            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, "Number of entries is " + size });

            // Marks all entries for this PPC with a single update, after they have been read. Rows
            // that change in between make the counts differ; that mismatch is only logged at level
            // 2, and the entries already read are still returned.
            if (size > 0) {
                pstmt = con.prepareStatement(setLocksByPPC);
                pstmt.setString(1, ppcName);
                int rows = pstmt.executeUpdate();
                // A difference between rows selected and rows locked does not fail the call. The
                // mismatch is logged and the method returns normally.
                if (rows != size) {
                    logger.log(groupID, 2,
                            FsmMessages.SFIDProxy_WrongLockCount, new Object[] {
                                    METHOD, Integer.toString(size),
                                    Integer.toString(rows) });
                }
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionSearchOverPPC,
                    getInstance(), METHOD, sqe);

            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } catch (IOException e) {
            logger.log(groupID, 2, e, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionFindSentFile, getInstance(),
                    METHOD, e);

            error = true;
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }

        return objs;
    }

}
