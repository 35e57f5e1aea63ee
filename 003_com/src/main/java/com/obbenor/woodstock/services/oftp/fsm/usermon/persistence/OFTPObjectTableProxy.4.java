package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Proxy for the OFTP object table. Each public method takes its own pooled connection, runs its
 * updates in one unit of work and hands the connection to cleanupJDBCResources, which commits or
 * rolls back.
 */
public class OFTPObjectTableProxy extends BasisProxy {

    /**
     * When set, it is told of every status change that reaches the table; when null, updates run
     * without any notification.
     */
    private static IChangeStatusListener changeStatusObserver;

    /*** SQL queries ***/
    private static String updateOFTPObject;
    private static String updateOFTPObjectByEventID;
    private static String updateStatusOFTPObject;
    private static String updateStatusOFTPObjectByEventID;
    private static String updateSFNADescByEventID;
    /**
     * Debug SQL logging happens only when this flag and the logger's debug level for the group are
     * both on.
     */
    private static boolean fDebugProxy;

    /***
     * Cleans up JDBC connection related objects.
     * 
     * @param stmt
     * @param conn
     * @param DB_POOL2
     */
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
                    new Object[] { OFTPObjectTableProxy.class.getName(),
                            METHOD });
        } finally {
            if (conn != null) {
                try {
                    // The error flag wins over forWrite: a failed write is rolled back, never
                    // committed. A read with no error is neither committed nor rolled back.
                    if (error) {
                        conn.rollback();
                    } else if (forWrite) {
                        conn.commit();
                    }
                } catch (SQLException e) {
                    logger.log(groupID, 2,
                            FsmMessages.SFIDProxy_RollBackFail,
                            new Object[] { OFTPObjectTableProxy.class.getName(),
                                    METHOD });
                }
                // Auto-commit is switched back on before the connection goes back to the pool, so
                // the next borrower does not inherit an open transaction. This runs even when the
                // commit or rollback failed.
                try {
                    conn.setAutoCommit(true);
                } catch (SQLException sqeAC) {
                    logger.log(groupID, 2,
                            sqeAC, OFTPObjectTableProxy.class, METHOD);
                }
                // Runs only for a non-null connection, so a failed getConnection never frees
                // anything.
                JDBCService.freeConnection(DB_POOL2, conn);
            }
        }
    }


    ////////////////// For userMonitor  /////////////////////////

    /***
     * Updates the OFTP Object additional info not included in the key, status
     * and nerpreas
     * 
     * @param obj
     * @throws DataAccessException
     */
    public static void update(IAudit logger, String groupID, OFTPObject obj)
            throws DataAccessException {
        final String METHOD = "update()";
        // Checked once, so the parameter log, the SQL echo and the result log are all on or all
        // off for one call.
        final boolean isDebug = fDebugProxy
                && logger.isDebug(groupID);
        Connection con = null;
        boolean error = false;
        PreparedStatement pstmt = null;
        SQLStatementBuilder stbld = null;
        if (isDebug) {
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "objDesc=" + obj.toString() });
        }
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(updateOFTPObject);
            pstmt.clearParameters();
            // One timestamp is taken for both the row's change time and the listener notification,
            // so the two always agree.
            Timestamp date = new Timestamp(System.currentTimeMillis());

            // Parameters 1 to 4 are the values being set. Parameters 5 to 11 are the key (dsn,
            // dest, orig, type, date, time, partner contract). Their order must match the
            // placeholders in updateOFTPObject.
            pstmt.setString(1, obj.status.stringValue());
            pstmt.setTimestamp(2, date);
            pstmt.setString(3, obj.getNerpreas());
            pstmt.setLong(4, obj.getSfidfsize());
            pstmt.setString(5, obj.sfiddsn);
            pstmt.setString(6, obj.sfiddest);
            pstmt.setString(7, obj.sfidorig);
            // The key holds the type without its version suffix, while the event ID lookup below
            // is given the full type.
            pstmt.setString(8, obj.getTypeWithoutVersion());
            pstmt.setTimestamp(9, new Timestamp(obj.sfiddate.getTime()));
            pstmt.setInt(10, obj.sfidtimec);
            pstmt.setString(11, obj.getPpcName());

            // Mirrors the bound parameters exactly, for logging only. Any change to the bindings
            // above must be repeated here, or the log will show different SQL from what runs.
            if (isDebug) {
                stbld = new SQLStatementBuilder(updateOFTPObject);

                stbld.setString(1, obj.status.stringValue());
                stbld.setTimestamp(2, date);
                stbld.setString(3, obj.getNerpreas());
                stbld.setLong(4, obj.getSfidfsize());
                stbld.setString(5, obj.sfiddsn);
                stbld.setString(6, obj.sfiddest);
                stbld.setString(7, obj.sfidorig);
                stbld.setString(8, obj.getTypeWithoutVersion());
                stbld.setTimestamp(9, new Timestamp(obj.sfiddate
                        .getTime()));
                stbld.setInt(10, obj.sfidtimec);
                stbld.setString(11, obj.getPpcName());

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }

            int rowCount = 0;
            rowCount = pstmt.executeUpdate();

            if (isDebug) {
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD,
                                "Number of updated objects is " + rowCount });
            }
            // Exactly one row must match the key. Zero means no such object, and more than one
            // means the key is not unique. Both set the error flag, so the update is rolled back.
            if (rowCount != 1) {
                logger.log(groupID, 2,
                        FsmMessages.SFIDProxy_UpdateFail_1, new Object[] {
                                OFTPObjectTableProxy.getInstance(),
                                obj.toString(),
                                Integer.toString(rowCount) });
                DataAccessException ex = new DataAccessException(
                        FsmMessages.SFIDProxy_UpdateFail_2,
                        new Object[] { obj.toShortString() });
                error = true;
                throw ex;
            }
            else
            {
                if (changeStatusObserver != null) {
                    // An event ID of zero or below means the object does not carry one, so it is
                    // looked up by key. The lookup uses the same connection, so it sees the row
                    // this call just changed but has not committed.
                    long eventID = obj.getEventID();
                    if (eventID <= 0) {
                        try {
                            eventID = getEventIDByOFTPOBject(logger, groupID, con, obj.getSfiddsn(),
                                                obj.getSfiddest(), obj.getSfidorig(), obj.getType(),
                                                obj.getSfiddate(), obj.getSfidtimec(),
                                                        obj.getPpcName());
                        } catch (DataAccessException e1) {
                            // A failed lookup is dropped on purpose. It leaves eventID at zero or
                            // below, and the update itself still commits; only the notification is
                            // skipped and logged.
                            e1 = null;
                        }
                    }
                    if (eventID > 0) {
                        // The listener is called before the commit in the finally block. It is
                        // told of a change that is not yet durable, and a failing commit is only
                        // logged.
                        changeStatusObserver.changedStatusNotify(eventID, obj.getLpc()
                                .getLogicalPartnerContractName(), obj
                                .getStatus(), date.getTime());
                    } 
                    else 
                    {
                        logger.log(groupID, 2,
                                FsmMessages.SFIDProxy_NoChangeStatusEvent,
                                new Object[]{obj.toShortString()});
                    }
                }
           }
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe,
                    OFTPObjectTableProxy.getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_InsertFail_2,
                    new Object[] { obj.toShortString() },
                    OFTPObjectTableProxy.getInstance(), METHOD, sqe);
            // Marks the transaction for rollback. The stack trace is copied from the SQL
            // exception, so the rethrown error points at the JDBC failure.
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw (ex);
        } finally {
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }

    /**
     * updateByEventID:
     * update the OFTPObject row by EventID, and set latest
     * status/nerpreas/sfidfsize
     * 
     * @param obj
     * @throws DataAccessException
     */
    public static void updateByEventID(IAudit logger, String groupID, OFTPObject obj)
                throws DataAccessException {
        final String METHOD = "updateByEventID";
        final boolean isDebug = fDebugProxy
                && logger.isDebug(groupID);
        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        if (isDebug) {
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "OFTPObject=" + obj.toShortString() });
        }

        try {
            con = JDBCService.getConnection(DB_POOL);
            // The key here is the event ID alone (parameter 5). Status, nerpreas and size are set,
            // and no key columns are rewritten.
            pstmt = con.prepareStatement(updateOFTPObjectByEventID);
            pstmt.clearParameters();
            Timestamp date = new Timestamp(System.currentTimeMillis());

            pstmt.setString(1, obj.getStatus().stringValue());
            pstmt.setTimestamp(2, date);
            pstmt.setString(3, obj.getNerpreas());
            pstmt.setLong(4, obj.getSfidfsize());
            pstmt.setLong(5, obj.getEventID());

            if (isDebug) {
                stbld = new SQLStatementBuilder(updateOFTPObjectByEventID);
                stbld.setString(1, obj.getStatus().stringValue());
                stbld.setTimestamp(2, date);
                stbld.setString(3, obj.getNerpreas());
                stbld.setLong(4, obj.getSfidfsize());
                stbld.setLong(5, obj.getEventID());
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }

            int rowCount = 0;
            rowCount = pstmt.executeUpdate();
            // The first statement is closed here because pstmt is reassigned below for the hash
            // update. Cleanup then closes only the last statement held.
            pstmt.close();
            if (isDebug) {
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD,
                                "Number of updated objects is " + rowCount });
            }

            // As in update, anything other than one row rolls back the change.
            if (rowCount != 1) {
                logger.log(groupID, 2,
                        FsmMessages.SFIDProxy_UpdateFail_1, new Object[] {
                                OFTPObjectTableProxy.class.getName(),
                                METHOD, "OFTPObject="
                                        + obj.toShortString(),
                                Integer.toString(rowCount) });
                DataAccessException ex = new DataAccessException(
                        FsmMessages.SFIDProxy_UpdateFail_2,
                        new Object[] { "OFTPObject="
                                + obj.toShortString() });
                error = true;
                throw ex;
            }

            // store the file hash of v2 objects in the extension table
			if(obj instanceof OFTPObjectv2){
				OFTPObjectv2 objv2 = (OFTPObjectv2) obj;
				// A null hash leaves the extension table untouched; it is not cleared.
				if(objv2.getXerphsh() != null) {
					int rowCount1 = 0;
					pstmt = con.prepareStatement(
							"UPDATE OFTP_OBJECT_EXT SET XERPHSH=? WHERE EVENT_ID=?"
							);
					pstmt.clearParameters();
	                // The hash is stored in encoded string form, not as raw bytes.
	                pstmt.setString (1, encode(objv2.getXerphsh()));
					pstmt.setLong(2, obj.getEventID());

					rowCount1 = pstmt.executeUpdate();
      
					// The extension row must already exist for this event ID; a missing row counts
					// as failure and rolls everything back.
					if (rowCount1 != 1) {
						logger.log(groupID, 2,
							FsmMessages.UpdateFileHash_Fail, new Object[] {
									OFTPObjectTableProxy.class.getName(),
									METHOD, "OFTPObject="
											+ obj.toShortString(),
									Integer.toString(rowCount1) });
						DataAccessException ex = new DataAccessException(
									FsmMessages.UpdateFileHash_Fail_2,
									new Object[] { "OFTPObject="
											+ obj.toShortString() });
						error = true;
						throw ex;
					}
				}
			}
			
			// No lookup is needed here because the caller supplied the event ID that matched the
			// row. The notification again comes before the commit.
			if (changeStatusObserver != null) {
                changeStatusObserver.changedStatusNotify(obj
                        .getEventID(), obj.getLpc()
                        .getLogicalPartnerContractName(), obj
                        .getStatus(), date.getTime());
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe,
                    OFTPObjectTableProxy.getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_UpdateFail_2,
                    new Object[] { obj.toShortString() },
                    OFTPObjectTableProxy.getInstance(), METHOD, sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } finally {
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }
    
    /**
     * change the status of the OFTP Object. 
     * 
     * @param obj
     * @throws DataAccessException
     */
    public static void updateStatus(IAudit logger, String groupID, OFTPObject obj)
                throws DataAccessException {
        final String METHOD = "updateStatus";
        final boolean isDebug = fDebugProxy
                && logger.isDebug(groupID);
        Connection con = null;
        boolean error = false;
        PreparedStatement pstmt = null;
        SQLStatementBuilder stbld = null;
        if (isDebug) {
            logger.log(groupID, 64,
                            FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                                    METHOD, "objDesc=" + obj.toString() });
        }
        try {
            con = JDBCService.getConnection(DB_POOL);
            // Sets only status and change time. Parameters 3 to 9 are the same key columns, in the
            // same order, as in update.
            pstmt = con.prepareStatement(updateStatusOFTPObject);
            pstmt.clearParameters();
            Timestamp date = new Timestamp(System.currentTimeMillis());

            pstmt.setString(1, obj.status.stringValue());
            pstmt.setTimestamp(2, date);
            pstmt.setString(3, obj.sfiddsn);
            pstmt.setString(4, obj.sfiddest);
            pstmt.setString(5, obj.sfidorig);
            pstmt.setString(6, obj.getTypeWithoutVersion());
            pstmt.setTimestamp(7, new Timestamp(obj.sfiddate.getTime()));
            pstmt.setInt(8, obj.sfidtimec);
            pstmt.setString(9, obj.getPpcName());
            if (isDebug) {
                stbld = new SQLStatementBuilder(updateStatusOFTPObject);

                stbld.setString(1, obj.status.stringValue());
                stbld.setTimestamp(2, date);
                stbld.setString(3, obj.sfiddsn);
                stbld.setString(4, obj.sfiddest);
                stbld.setString(5, obj.sfidorig);
                stbld.setString(6, obj.getTypeWithoutVersion());
                stbld.setTimestamp(7, new Timestamp(obj.sfiddate.getTime()));
                stbld.setInt(8, obj.sfidtimec);
                stbld.setString(9, obj.getPpcName());
                
                logger.log(groupID, 64,
                                    FsmMessages.OFTPProxy_CallSQLStatement,
                                    new Object[] { stbld });
            }

            int rowCount = 0;
            rowCount = pstmt.executeUpdate();

            if (isDebug) {
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD,
                                "Number of updated objects is " + rowCount });
            }
            // Zero or multiple matches roll back the status change and skip the notification.
            if (rowCount != 1) {
                logger.log(groupID, 2,
                        FsmMessages.SFIDProxy_UpdateFail_1, new Object[] {
                                new OFTPObjectTableProxy(),
                                	METHOD, obj.toString(),
                                Integer.toString(rowCount) });
                DataAccessException ex = new DataAccessException(
                        FsmMessages.SFIDProxy_UpdateFail_2,
                        new Object[] { obj.toString() },
                        new OFTPObjectTableProxy(), METHOD);
                error = true;
                throw ex;
            }
            else
            {
                if (changeStatusObserver != null) {
                    // Same fallback as in update: look up the event ID by key on the current
                    // connection, and log instead of notifying if none is found.
                    long eventID = obj.getEventID();
                    if (eventID <= 0) {
                        try {
                            eventID = getEventIDByOFTPOBject(logger, groupID, con, obj.getSfiddsn(),
                                                obj.getSfiddest(), obj.getSfidorig(), obj.getType(),
                                                obj.getSfiddate(), obj.getSfidtimec(),
                                                obj.getPpcName());
                        } catch (DataAccessException e1) {
                        	e1 = null;
                        }
                    }
                    if (eventID > 0) {
                        changeStatusObserver.changedStatusNotify(eventID, obj.getLpc()
                                .getLogicalPartnerContractName(), obj
                                .getStatus(), date.getTime());
                    } 
                    else 
                    {
                        logger.log(groupID, 2,
                                FsmMessages.SFIDProxy_NoChangeStatusEvent,
                                new Object[]{obj.toShortString()});
                    }
                }
           }
        } catch (SQLException sqe) {
        	// This failure is logged at the debug level 64, unlike update, which logs at level 2.
        	// The exception is still thrown to the caller either way.
        	logger.log(groupID, 64, sqe,
                    new OFTPObjectTableProxy(), METHOD);
            DataAccessException ex = new DataAccessException(
                        FsmMessages.SFIDProxy_UpdateFail_2,
                        new Object[] { obj.toShortString() },
                        new OFTPObjectTableProxy(), METHOD, sqe);
            ex.setStackTrace(sqe.getStackTrace());
            error = true;
            throw ex;
        } finally {
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }    

    /**
     * updateSFNADescByEventID:
     *	Update SFNA desc
     * 
     * @param eventID
     * @param sfnaDesc
     * @throws DataAccessException
     */
    public static void updateSFNADescByEventID(IAudit logger, String groupID,
                            long eventID, String sfnaDesc)
                                throws DataAccessException {
        final String METHOD = "updateSFNADescByEventID";
        final boolean isDebug = fDebugProxy
                && logger.isDebug(groupID);
        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        
        if (isDebug) {
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "EventID=" + eventID
                                                + "; SFNADesc" + sfnaDesc });
        }

        try {
            con = JDBCService.getConnection(DB_POOL);
            // The description is the first parameter and the event ID the second. No status change
            // happens here, so no listener is notified.
            pstmt = con.prepareStatement(updateSFNADescByEventID);
            pstmt.clearParameters();
            
            pstmt.setString(1, sfnaDesc);
            pstmt.setLong(2, eventID);

            if (isDebug) {
                stbld = new SQLStatementBuilder(updateSFNADescByEventID);
                stbld.setString(1, sfnaDesc);
                stbld.setLong(2, eventID);
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }

            int rowCount = 0;
            rowCount = pstmt.executeUpdate();
            if (isDebug) {
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD,
                                "Number of updated objects is " + rowCount });
            }

            // A missing or duplicate event ID rolls back the description change.
            if (rowCount != 1) {
                logger.log(groupID, 2,
                        FsmMessages.SFIDProxy_UpdateFail_1, new Object[] {
                                new OFTPObjectTableProxy(),
                                	eventID, sfnaDesc,
                                Integer.toString(rowCount) });
                DataAccessException ex = new DataAccessException(
                        FsmMessages.SFIDProxy_UpdateFail_2,
                        new Object[] { eventID, sfnaDesc });
                error = true;
                throw ex;
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 64, sqe,
                    new OFTPObjectTableProxy(), METHOD);
            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_UpdateFail_2,
                    new Object[] { METHOD, "EventID=" + eventID
                                            + "; SFNADesc" + sfnaDesc },
                    new OFTPObjectTableProxy(), METHOD, sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } finally {
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }

	/**
     * change the status of the OFTP Object. 
     * 
     * @param obj
     * @throws DataAccessException
     */
    public static void updateStatusByEventID(IAudit logger, String groupID, OFTPObject obj)
                throws DataAccessException {
        final String METHOD = "updateStatusByEventID";
        final boolean isDebug = fDebugProxy
                && logger.isDebug(groupID);
        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        if (isDebug) {
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "OFTPObject=" + obj.toShortString() });
        }
        try {
            con = JDBCService.getConnection(DB_POOL);
            // The lightest status update: status and time keyed by event ID only. The event ID
            // must be positive and present, because no key lookup is done here.
            pstmt = con.prepareStatement(updateStatusOFTPObjectByEventID);
            pstmt.clearParameters();
            Timestamp date = new Timestamp(System.currentTimeMillis());

            pstmt.setString(1, obj.getStatus().stringValue());
            pstmt.setTimestamp(2, date);
            pstmt.setLong(3, obj.getEventID());
            if (isDebug) {
                stbld = new SQLStatementBuilder(updateStatusOFTPObjectByEventID);

                stbld.setString(1, obj.getStatus().stringValue());
                stbld.setTimestamp(2, date);
                stbld.setLong(3, obj.getEventID());

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }

            int rowCount = 0;
            rowCount = pstmt.executeUpdate();

            if (isDebug) {
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD,
                                "Number of updated objects is " + rowCount });
            }
            // Only a single matched row leads to a notification; any other count rolls back
            // without one.
            if (rowCount != 1) {
                logger.log(groupID, 2,
                        FsmMessages.SFIDProxy_UpdateFail_1, new Object[] {
                        		new OFTPObjectTableProxy(),
                                obj.toShortString(), Integer.toString(rowCount) });
                DataAccessException ex = new DataAccessException(
                        FsmMessages.SFIDProxy_UpdateFail_2,
                        new Object[] { obj.toShortString() });
                error = true;
                throw ex;
            }
            else
            {
                if (changeStatusObserver != null) {
                    // The event ID is passed straight from the object, since it is the value that
                    // just matched exactly one row.
                    changeStatusObserver.changedStatusNotify(obj
                        .getEventID(), obj.getLpc()
                        .getLogicalPartnerContractName(), obj
                        .getStatus(), date.getTime());
                }
            } // else (rowcount == 1)
        } catch (SQLException sqe) {
            logger.log(groupID, 64, sqe,
                    new OFTPObjectTableProxy(), METHOD);
            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_UpdateFail_2,
                    new Object[] { "OFTPObject=" + obj.toShortString() },
                    new OFTPObjectTableProxy(), METHOD, sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } finally {
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }

}
