package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Static data access helpers for the OFTP object table. Every update requires exactly one affected
 * row, and a registered change-status listener is notified after a successful update.
 */
public class OFTPObjectTableProxy extends BasisProxy {

	private static IChangeStatusListener changeStatusObserver;
	private static String resource = "OFTP:getNext:partnerName";
	private static String user = "OFTPuser";
	private static String updateStatusOFTPObject;
	private static String updateAfterSent;
	private static String updateOFTPObjectByMessageID;
	private static String updateAfterSentByEventID;
	private static String updateForRetryByEventID;
	private static String updateForRetry;
	private static String getLockExact;
	private static boolean fDebugProxy;

	public static void updateMessageID(IAudit logger, String groupID, long msgID, OFTPObject obj) throws DataAccessException {
		final String METHOD = "updateMessageID";
		// All statement logging depends on both the class debug switch and the group's debug
		// level, so SQLStatementBuilder copies are built only when needed.
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;
		PreparedStatement pstmt = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;

		if (isDebug)
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] { METHOD, "OFTPObject=" + obj.toShortString() });

		try {
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(updateOFTPObjectByMessageID);

			// Parameters are cleared before binding even though the statement is newly prepared.
			pstmt.clearParameters();
			Timestamp date = new Timestamp(System.currentTimeMillis());
			pstmt.setLong(1, msgID);
			pstmt.setString(2, obj.getDocID());
			if (isDebug) {
				stbld = new SQLStatementBuilder(updateOFTPObjectByMessageID);
				stbld.setLong(1, msgID);
				stbld.setString(2, obj.getDocID());
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}
			int rowCount = 0;
			rowCount = pstmt.executeUpdate();

			if (isDebug)
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] { METHOD, "Number of updated objects is " + rowCount });

			// Exactly one row must change for the given document ID. Zero rows (unknown ID) or
			// several rows (duplicate ID) both end in a DataAccessException, and the listener is
			// not notified.
			if (rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] { new OFTPObjectTableProxy(), obj.toShortString(), Integer.toString(rowCount) });
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { obj.toShortString() });
				error = true;
				throw ex;
			}

			if (changeStatusObserver != null) {
				// The listener gets the status held by obj, not a value written by this update.
				// The time passed is the one taken just before the update.
				changeStatusObserver.changedStatusNotify(obj.getEventID(), obj.getLpc().getLogicalPartnerContractName(), obj.getStatus(), date.getTime());
			}

		} catch (SQLException sqe) {
			logger.log(groupID, 64, sqe, new OFTPObjectTableProxy(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { "OFTPObject=" + obj.toShortString() }, new OFTPObjectTableProxy(), METHOD, sqe);
			error = true;
			// The wrapper takes the SQL exception's stack trace so logs point to the JDBC call
			// that failed.
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			// The error flag tells cleanupJDBCResources whether the call ended in failure. The
			// connection is always handed back here, including when an exception is thrown.
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}
	}

	/** Updates the status of the given object. */
	public static void updateStatus(IAudit logger, String groupID, OFTPTransferObjectDescription objDesc, String ppc, String lpc, String newStatus) throws DataAccessException {
		final String METHOD = "updateStatus";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;
		boolean error = false;
		PreparedStatement pstmt = null;
		SQLStatementBuilder stbld = null;

		if (isDebug)
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] { METHOD, "ppc=" + ppc + "; newStatus==" + newStatus + "; objDesc=" + objDesc.toString() });

		try {
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(updateStatusOFTPObject);

			if (isDebug)
				stbld = new SQLStatementBuilder(updateStatusOFTPObject);

			pstmt.clearParameters();
			Timestamp date = new Timestamp(System.currentTimeMillis());
			pstmt.setString(1, newStatus);
			pstmt.setTimestamp(2, date);
			pstmt.setString(3, objDesc.getFileName());
			pstmt.setString(4, objDesc.getDestination());
			pstmt.setString(5, objDesc.getOriginator());
			// The typed string bound here is the full type string. The event ID lookup below uses
			// the type without the version.
			pstmt.setString(6, objDesc.getOFTPObjectTypeAsString());
			// The description's date is converted to a SQL timestamp so it matches the stored key
			// column exactly.
			pstmt.setTimestamp(7, new Timestamp(objDesc.getTimeStamp().getTime()));
			pstmt.setInt(8, objDesc.getTimeCount().intValue());
			pstmt.setString(9, ppc);

			if (isDebug) {
				stbld.setString(1, newStatus);
				stbld.setTimestamp(2, date);
				stbld.setString(3, objDesc.getFileName());
				stbld.setString(4, objDesc.getDestination());
				stbld.setString(5, objDesc.getOriginator());
				stbld.setString(6, objDesc.getOFTPObjectTypeWithoutVesionAsString());
				stbld.setTimestamp(7, new Timestamp(objDesc.getTimeStamp().getTime()));
				stbld.setInt(8, objDesc.getTimeCount().intValue());
				stbld.setString(9, ppc);
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}

			int rowCount = 0;
			rowCount = pstmt.executeUpdate();

			if (isDebug)
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] { METHOD, "Number of updated objects is " + rowCount });

			// The object is identified by file name, destination, originator, type, timestamp,
			// time count and physical contract. Anything other than exactly one updated row is an
			// error.
			if (rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] { new OFTPObjectTableProxy(), METHOD, objDesc.toString(), Integer.toString(rowCount) });
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { objDesc.toString() });
				error = true;
				throw ex;
			}

			if (changeStatusObserver != null) {
				long eventID = 0;
				try {
					// A failed event ID lookup is treated like "not found". The status update has
					// already succeeded, so listener trouble does not fail the caller.
					eventID = getEventIDByOFTPOBject(logger, groupID, con, objDesc.getFileName(), objDesc.getDestination(), objDesc.getOriginator(), objDesc.getOFTPObjectTypeWithoutVesionAsString(), objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), ppc);
				} catch (DataAccessException e) {
					eventID = 0;
				}
				// Only a positive event ID counts as found. For zero or less the listener is
				// skipped and only a warning is logged.
				if (eventID > 0) {
					// The new status string is turned back into a status value for the listener,
					// and the notification time is the same instant written to the row.
					changeStatusObserver.changedStatusNotify(eventID, lpc, OFTPObjectStatus.resolveAsStatus(newStatus), date.getTime());
				} else {
					logger.log(groupID, 2, FsmMessages.SFIDProxy_NoChangeStatusEvent, new Object[] { objDesc.toString() });
				}
			}

		} catch (SQLException sqe) {
			logger.log(groupID, 64, sqe, getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { objDesc.toShortString() }, getInstance(), sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			// The connection is released after the listener notification, because the event ID
			// lookup above uses the same connection.
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}
	}

	/**
	 * Update the status of the object after sending.
	 * 
	 * @param logger
	 * @param groupID
	 * @param objDesc
	 * @param ppc
	 * @param lpc
	 * @param newStatus
	 * @param retryCount
	 * @param retry
	 * @param reasonCode
	 * @param restart
	 * @throws DataAccessException
	 */
	public static void updateAfterSending(IAudit logger, String groupID, OFTPTransferObjectDescription objDesc, String ppc, String lpc, String newStatus, int retryCount, boolean retry, String reasonCode, long restart) throws DataAccessException {
		final String METHOD = "updateAfterSending";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;
		PreparedStatement pstmt = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;

		if (isDebug)
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] { METHOD, "ppc=" + ppc + "; newStatus" + newStatus + "; retryCount=" + retryCount + "; resonCode=" + reasonCode + "; objDesc=" + objDesc.toString() });

		try {
			con = JDBCService.getConnection(DB_POOL);
			// The retry statement needs 13 parameters and the after-sent statement 10. The
			// bindings below must match the chosen statement's placeholder order.
			String statement = retry ? updateForRetry : updateAfterSent;
			pstmt = con.prepareStatement(statement);

			pstmt.clearParameters();
			Timestamp date = new Timestamp(System.currentTimeMillis());

			if (isDebug) {
				stbld = new SQLStatementBuilder(statement);
				stbld.setString(1, newStatus);
				stbld.setTimestamp(2, date);
			}

			pstmt.setString(1, newStatus);
			pstmt.setTimestamp(2, date);

			// Without retry only the reason code comes before the object key, so the key starts at
			// index 4.
			if (!retry) {
				pstmt.setString(3, reasonCode);
				pstmt.setString(4, objDesc.getFileName());
				pstmt.setString(5, objDesc.getDestination());
				pstmt.setString(6, objDesc.getOriginator());
				pstmt.setString(7, objDesc.getOFTPObjectTypeAsString());
				pstmt.setTimestamp(8, new Timestamp(objDesc.getTimeStamp().getTime()));
				pstmt.setInt(9, objDesc.getTimeCount().intValue());
				pstmt.setString(10, ppc);

				if (isDebug) {
					stbld.setString(3, reasonCode);
					stbld.setString(4, objDesc.getFileName());
					stbld.setString(5, objDesc.getDestination());
					stbld.setString(6, objDesc.getOriginator());
					stbld.setString(7, objDesc.getOFTPObjectTypeAsString());
					stbld.setTimestamp(8, new Timestamp(objDesc.getTimeStamp().getTime()));
					stbld.setInt(9, objDesc.getTimeCount().intValue());
					stbld.setString(10, ppc);
					logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
				}
			} else {
				// In retry mode the current time is bound a second time, followed by the retry
				// count, reason code and restart position, and then the object key from index 7.
				pstmt.setTimestamp(3, date);
				pstmt.setInt(4, retryCount);
				pstmt.setString(5, reasonCode);
				pstmt.setLong(6, restart);

				pstmt.setString(7, objDesc.getFileName());
				pstmt.setString(8, objDesc.getDestination());
				pstmt.setString(9, objDesc.getOriginator());
				pstmt.setString(10, objDesc.getOFTPObjectTypeAsString());
				pstmt.setTimestamp(11, new Timestamp(objDesc.getTimeStamp().getTime()));
				pstmt.setInt(12, objDesc.getTimeCount().intValue());
				pstmt.setString(13, ppc);

				if (isDebug) {
					stbld.setTimestamp(3, date);
					stbld.setInt(4, retryCount);
					stbld.setString(5, reasonCode);
					stbld.setLong(6, restart);
					stbld.setString(7, objDesc.getFileName());
					stbld.setString(8, objDesc.getDestination());
					stbld.setString(9, objDesc.getOriginator());
					stbld.setString(10, objDesc.getOFTPObjectTypeAsString());
					stbld.setTimestamp(11, new Timestamp(objDesc.getTimeStamp().getTime()));
					stbld.setInt(12, objDesc.getTimeCount().intValue());
					stbld.setString(13, ppc);
					logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
				}
			}

			int rowCount = 0;
			rowCount = pstmt.executeUpdate();

			if (isDebug)
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] { METHOD, "Number of updated rows is " + rowCount });

			// Same single-row rule as updateStatus.
			if (rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] { new OFTPObjectTableProxy(), METHOD, objDesc.toString(), Integer.toString(rowCount) });
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { objDesc.toString() });
				throw ex;
			}

			if (changeStatusObserver != null) {
				long eventID = 0;
				try {
					// Same rule as in updateStatus: the lookup runs on the same connection, and a
					// failure is logged but does not fail the call.
					eventID = getEventIDByOFTPOBject(logger, groupID, con, objDesc.getFileName(), objDesc.getDestination(), objDesc.getOriginator(), objDesc.getOFTPObjectTypeWithoutVesionAsString(), objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), ppc);
				} catch (DataAccessException e) {
					eventID = 0;
				}
				if (eventID > 0) {
					changeStatusObserver.changedStatusNotify(eventID, lpc, OFTPObjectStatus.resolveAsStatus(newStatus), date.getTime());
				} else {
					logger.log(groupID, 2, FsmMessages.SFIDProxy_NoChangeStatusEvent, new Object[] { objDesc.toString() });
				}
			}

		} catch (SQLException sqe) {
			logger.log(groupID, 64, sqe, getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { objDesc.toShortString() }, getInstance(), sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}
	}

	/**
	 * Update the status after sending.
	 * 
	 * @param logger
	 * @param groupID
	 * @param eventID
	 * @param newStatus
	 * @param retryCount
	 * @param retry
	 * @param reasonCode
	 * @param lpc
	 * @param restart
	 * @throws DataAccessException
	 */
	public static void updateAfterSendingByEventID(IAudit logger, String groupID, long eventID, String newStatus, int retryCount, boolean retry, String reasonCode, String lpc, long restart) throws DataAccessException {
		final String METHOD = "updateAfterSendingByEventID";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;
		PreparedStatement pstmt = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;

		if (isDebug)
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] { METHOD, "EventID=" + eventID + "; newStatus" + newStatus + "; retryCount=" + retryCount + "; resonCode=" + reasonCode });

		try {
			con = JDBCService.getConnection(DB_POOL);
			// Retry binds 7 parameters with the event ID last; the non-retry statement binds 4.
			// The event ID is always the final parameter.
			String statement = retry ? updateForRetryByEventID : updateAfterSentByEventID;
			pstmt = con.prepareStatement(statement);

			pstmt.clearParameters();

			Timestamp date = new Timestamp(System.currentTimeMillis());
			pstmt.setString(1, newStatus);
			pstmt.setTimestamp(2, date);

			if (isDebug) {
				stbld = new SQLStatementBuilder(statement);
				stbld.setString(1, newStatus);
				stbld.setTimestamp(2, date);
			}

			if (!retry) {
				pstmt.setString(3, reasonCode);
				pstmt.setLong(4, eventID);

				if (isDebug) {
					stbld.setString(3, reasonCode);
					stbld.setLong(4, eventID);
					logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
				}
			} else {
				pstmt.setTimestamp(3, date);
				pstmt.setInt(4, retryCount);
				pstmt.setString(5, reasonCode);
				pstmt.setLong(6, restart);
				pstmt.setLong(7, eventID);

				if (isDebug) {
					stbld.setTimestamp(3, date);
					stbld.setInt(4, retryCount);
					stbld.setString(5, reasonCode);
					stbld.setLong(6, restart);
					stbld.setLong(7, eventID);
					logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
				}
			}

			int rowCount = 0;
			rowCount = pstmt.executeUpdate();

			if (isDebug)
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] { METHOD, "Number of updated rows is " + rowCount });

			// The event ID must hit exactly one row.
			if (rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] { new OFTPObjectTableProxy(), "updateAfterSendingByEventID", "EventID" + eventID, Integer.toString(rowCount) });
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { "EventID=" + eventID });
				error = false;
				throw ex;
			}

			if (changeStatusObserver != null) {
				changeStatusObserver.changedStatusNotify(eventID, lpc, OFTPObjectStatus.resolveAsStatus(newStatus), date.getTime());
			}

		} catch (SQLException sqe) {
			logger.log(groupID, 64, sqe, getInstance(), "updateAfterSendingByEventID");
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { "EventID=" + eventID }, getInstance(), sqe);
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}
	}

	/**
	 * Sets or resets the lock of the given object.
	 * 
	 * @param logger
	 * @param groupID
	 * @param lock
	 * @param object
	 * @param ppc
	 * @return Old status of the lock.
	 * @throws DataAccessException
	 */
	public static boolean setLock(IAudit logger, String groupID, boolean lock, OFTPTransferObjectDescription object, String ppc) throws DataAccessException {
		// The object's timestamp is copied into a plain Date, and the time count is unboxed. A
		// null time count throws an exception before any database access.
		return setLock(logger, groupID, lock, object.getOFTPObjectTypeAsString(), object.getFileName(), object.getDestination(), object.getOriginator(), new Date(object.getTimeStamp().getTime()), object.getTimeCount().intValue(), ppc);
	}

	/**
	 * Lock or unlock entries in the databases. First it is checked if the lock
	 * is already set. It is returned whether the lock has been set before or
	 * not. And at least the lock is set or resetted the lock is returned.
	 * 
	 * @param logger
	 *            Logger instance.
	 * @param groupID
	 *            Thread which is executed here.
	 * @param lock
	 *            true means the lock has to be set. Otherwise it is reseted.
	 * @param type
	 *            Type of files to search for.
	 * @param vfn
	 *            Virtual file name.
	 * @param destination
	 *            Destination name.
	 * @param originator
	 *            Originator name.
	 * @param date
	 *            Date.
	 * @param timecount
	 *            Timecount.
	 * @param ppc
	 *            Physical partner contract name.
	 * @return Old status of the lock. True means whether the lock has been set
	 *         before or not.
	 * @throws DataAccessException
	 */
	public static boolean setLock(IAudit logger, String groupID, boolean lock, String type, String vfn, String destination, String originator, java.util.Date date, int timecount, String ppc) throws DataAccessException {
		final String METHOD = "setLock";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		boolean oldLock = false;
		boolean error = false;
		SQLStatementBuilder stbld = null;

		if (isDebug)
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] { METHOD, "lock=" + lock + "; type=" + type + "; virt. file name=" + vfn + "; dest=" + destination + "; orig=" + originator + "; date=" + date + "; timecount=" + timecount + "; ppc=" + ppc });

		try {
			if (isDebug) {
				// The debug copy is built before the connection is taken, so the statement is
				// logged even if getting the connection fails.
				stbld = new SQLStatementBuilder(getLockExact);
				stbld.setString(1, type);
				stbld.setString(2, vfn);
				stbld.setString(3, originator);
				stbld.setString(4, destination);
				stbld.setTimestamp(5, new Timestamp(date.getTime()));
				stbld.setInt(6, timecount);
				stbld.setString(7, ppc);
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(getLockExact);

			String resource = "OFTP:setLock:" + ppc;
			// Spins until the per-contract lock "OFTP:setLock:<ppc>" is obtained, so only one
			// caller at a time reads the lock state of objects under the same physical partner
			// contract. There is no retry limit: if the lock is never granted, this loop never
			// ends.
			while (LockManager.lockEDISpecial(resource, user, 60 * 1000L, 60 * 15 * 1000L, false, true) == false)
				if (isDebug)
					logger.log(groupID, 64, "METHOD: setLock(), Couldn't get the lock with resource " + resource + ". So trying again.....");

			pstmt.setString(1, type);
			pstmt.setString(2, vfn);
			pstmt.setString(3, originator);
			pstmt.setString(4, destination);
			pstmt.setTimestamp(5, new Timestamp(date.getTime()));
			pstmt.setInt(6, timecount);
			pstmt.setString(7, ppc);

			result = pstmt.executeQuery();

			// Exactly one row must match the seven key values. With no match the method fails with
			// NoEntries, and the lock state is never read.
			if (result.next() == false) {
				DataAccessException e = new DataAccessException(FsmMessages.SFIDProxy_NoEntries, new Object[] { type, vfn, destination, originator, date, Integer.toString(timecount) });
				throw e;
			}

			// The lock state is the first character of the first selected column, and 'L' means
			// locked. A null or empty value in that column throws an exception here instead of
			// reading as unlocked.
			oldLock = result.getString(1).charAt(0) == 'L';

			if (isDebug)
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] { METHOD, "old lock=" + oldLock });

			// A second matching row means the key is ambiguous, so the method fails even though
			// the old lock state was already read.
			if (result.next()) {
				DataAccessException e = new DataAccessException(FsmMessages.SFIDProxy_ToManyEntries, new Object[] { type, vfn, destination, originator, date, Integer.toString(timecount) });
				throw e;
			}

			// The query statement is closed here because the same connection is reused for the
			// update in setLockExactInternal.
			pstmt.close();

			// The per-contract lock is released before the update in setLockExactInternal, so only
			// the read above runs under it.
			LockManager.unlockEDISpecial(resource, user);

			// Whatever setLockExactInternal returns becomes the error flag passed to
			// cleanupJDBCResources in the finally block.
			error = setLockExactInternal(logger, groupID, con, lock, type, vfn, destination, originator, date, timecount, ppc);
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, getInstance(), "setLock");
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSetLock);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} catch (DataAccessException e)
		{
			error = true;
			throw e;
		}
		finally {
			LockManager.unlockEDISpecial(OFTPObjectTableProxy.resource, user);
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					logger.log(groupID, 2, e, getInstance(), "setLock");
					DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_SetLockFail);
					ex.setStackTrace(e.getStackTrace());
					throw ex;
				}
			}
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}

		return oldLock;
	}

}
