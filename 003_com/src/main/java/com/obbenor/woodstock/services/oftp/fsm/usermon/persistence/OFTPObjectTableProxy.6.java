package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class OFTPObjectTableProxy extends BasisProxy {

	/**************************************************
	 * Define static variables
	 **************************************************/
	/** Parameters for lockEDISpecial */
	private static String resource = "OFTP:getNext:partnerName";
	private static String user = "OFTPuser";
	
	/** SQL-statements */
	private static String updateStatusOFTPObject;
	private static String updateStatusOFTPObjectByEventID;
	private static String setWorkflowID;
	private static String setWorkflowIDByEventID;
	private static String setLockExact;
	private static String setLockByEventID;
	private static String unlockAllWaitingObjects;
	private static String setNoTimeoutAction;
	private static String setNoTimeoutAction1;
	private static String setNoTimeoutAction2;
	private static String setStatusChangeAction;
	
	/** Flags specifying if debugging should be used and which database is in use */
	private static boolean fDebugProxy;
	private static boolean isDb2;
	private static boolean isOracle;

	/**
	  * Method to set/reset a lock for all objects which have the right eventID.
	  * @return boolean true, if an error occurs, but a DataAccessException is not thrown 
	  **/
	private static boolean setLockByEventID(	IAudit logger, 
												String groupID, 				// Message group ID			
												boolean lock,					// true: lock; false: unlock
												long eventID,
												Connection con,
												String instanceName) throws DataAccessException
	{
		String METHOD = "setLockByEventID";
		// Debug output is written only when both the class flag and the logger's debug level for
		// this group are on.
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		PreparedStatement pstmt = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;
				
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "lock=" + lock + "; eventID=" + eventID + ";"});
		try{
			// prepare database
			pstmt = con.prepareStatement(setLockByEventID);
			
			// lock table, retrying until the lock is granted
			while (!LockManager.lockEDISpecial(resource,user,60*1000,15*60*1000,false,true)) {
				if (isDebug) logger.log(groupID, 64, "METHOD : "+METHOD+"(), Couldn't get the lock with resource "+resource+". So trying again.....");
			}
			
			// set the parameters for the update statement
			pstmt.setString(1, lock? "L":"U");
			pstmt.setString(2, instanceName);
			pstmt.setLong(3, eventID);

			// update the lock status
			int res = pstmt.executeUpdate();
			
			// unlock table
			LockManager.unlockEDISpecial(resource,user);
			
			// Exactly one row must match the event ID; zero or several matches raise a
			// DataAccessException after the update has run.
			if(res != 1){
				// no single row was updated
				DataAccessException e = new DataAccessException(FsmMessages.SFIDProxy_LockSettingFail2, new Object[]{java.lang.Long.toString(eventID)}, getInstance(), "setLockByEventID");
				throw e;
			}
			
			if(isDebug){
				// log the concrete SQLStatement
				stbld = new SQLStatementBuilder(setLockByEventID);
				stbld.setString(1, lock ? "L" : "U");
				stbld.setString(2, instanceName);
				stbld.setLong(3, eventID);
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[]{stbld});
			}			
		}catch(java.sql.SQLException sqe){
			logger.log(groupID, 2, sqe, getInstance(), "setLockByEventID");
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSetLock);
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		}finally{
			
			// Runs on every path, so the lock is also released when prepare or execute throws; on
			// success it has already been released above.
			LockManager.unlockEDISpecial(resource,user);
			if(pstmt != null){
				try{ pstmt.close();
				}catch(SQLException e){
					logger.log(groupID, 2, e, getInstance(), "setLockByEventID");
					DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_SetLockFail);
					ex.setStackTrace(e.getStackTrace());
					throw ex;
				}
			}
		}
		// Every failure leaves by exception, so the value returned here is always false.
		return error;
	}
	
	/**
	  * Method to set/reset a lock for one or more objects in the OFTPObject table.
	  **/
	public static void setLockByEventID(		IAudit logger, 
												String groupID, 				// Message group ID			
												boolean lock,					// true: lock; false: unlock
												long eventID,
												String instanceName) throws DataAccessException
	{
		String METHOD = "setLockByEventID";
		// prepare database variables
		Connection con = null;
		boolean error = false;
		
		try{
			con = JDBCService.getConnection(DB_POOL);
			// The error flag from the inner call is passed to cleanup, which receives true only
			// when an exception was thrown.
			error = setLockByEventID(logger, groupID, lock, eventID, con, instanceName);
		}catch(JDBCConnectionException e){
			logger.log(groupID, 2, e, getInstance(), "setLockByEventID");
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSetLock);
			error = true;
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}catch(DataAccessException e){
			error = true;
			throw e;
		}finally{
			// No statement is passed because the inner method closes its own statement.
			cleanupJDBCResources(logger, groupID, null, con, true, error);
		}
	}	

	/**
	  * Method to set a lock for the objects with the given parameters in the OFTPObject table.
	  **/
	public static void setLockExact(		IAudit logger, 
											String groupID, 				// Message group ID			
											boolean lock,					// true: lock; false: unlock
											String type,					// type of the object
											String vfn,						// virtual file name
											String destination,				// destination
											String originator,				// originator
											Date date,						// date
											int timecount,					// time count
											String ppc) throws DataAccessException	// PPC-name
	{
		String METHOD = "setLockExact";
		// prepare database variables
		Connection con = null;
		boolean error = false;
		
		try{
			con = JDBCService.getConnection(DB_POOL);
			// The connection is opened here and shared with the inner method, which does not close
			// it.
			error = setLockExactInternal(logger, groupID, con, lock, type, vfn, destination, originator, date, timecount, ppc);
		}catch(java.sql.SQLException sqe){
			logger.log(groupID, 2, sqe, getInstance(), "setLockExact");
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSetLock);
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		}catch(DataAccessException e){
			error = true;
			throw e;
		}finally{
			// Cleanup runs whether or not the lock update succeeded; error is true only for
			// failures raised as DataAccessException.
			cleanupJDBCResources(logger, groupID, null, con, true, error);
		}
	}

	/**
	  * Method to set/reset a lock for one or more objects in the OFTPObject table.
	  **/
	private static boolean setLockExactInternal(	IAudit logger, 
													String groupID, 				// Message group ID			
													Connection con,
													boolean lock,					// true: lock; false: unlock
													String type,					// type of the object
													String vfn,						// virtual file name
													String destination,				// destination
													String originator,				// originator
													Date date,						// date
													int timecount,					// time count
													String ppc) throws DataAccessException	// PPC-name
	{
		String METHOD = "setLockExactInternal";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		PreparedStatement pstmt = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;
				
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "lock=" + lock + "; type=" + type + "; virt. file name=" + vfn + "; dest=" + destination + "; orig=" + originator + "; date=" + date + "; timecount=" + timecount + "; ppc=" + ppc});
		try{
			// The SQL is built and logged before it runs, so the log shows the statement even when
			// the update then fails.
			if(isDebug){
				stbld = new SQLStatementBuilder(setLockExact);
				stbld.setString(1, lock? "L":"U");
				stbld.setString(2, type);
				stbld.setString(3, vfn);
				stbld.setString(4, originator);
				stbld.setString(5, destination);
				// date must not be null; getTime() is called on it here and again when binding the
				// real statement.
				stbld.setTimestamp(6, new Timestamp(date.getTime()));
				stbld.setInt(7, timecount);
				stbld.setString(8,ppc);
			
				// log the concrete SQLStatement
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[]{stbld});		
			
			}
			
			// prepare database
			pstmt = con.prepareStatement(setLockExact);
		
			// lock table, retrying until the lock is granted
			while (!LockManager.lockEDISpecial(resource,user,60*1000,15*60*1000,false,true)) {
				if (isDebug) logger.log(groupID, 64, "Method: "+METHOD+"(), Couldn't get the lock with resource "+resource+". So trying again.....");
			}		
			
			// set the parameters for the update statement
			pstmt.setString(1, lock? "L":"U");
			pstmt.setString(2, type);
			pstmt.setString(3, vfn);
			pstmt.setString(4, originator);
			pstmt.setString(5, destination);
			pstmt.setTimestamp(6, new Timestamp(date.getTime()));
			pstmt.setInt(7, timecount);
			pstmt.setString(8,ppc);

			// update the lock status
			int res = pstmt.executeUpdate();
	
				 
			// unlock table
			LockManager.unlockEDISpecial(resource,user);
				

			// Exactly one row must match all eight key values; otherwise the lock change is
			// reported as failed, though the update has already run.
			if(res != 1){
				// no single row was updated
				DataAccessException e = new DataAccessException(FsmMessages.SFIDProxy_LockSettingFail1, new Object[]{type, vfn, destination, originator, date, Integer.toString(timecount)}, getInstance(), "setLockExactInternal");
				error = true;
				throw e;
			}
		}catch(java.sql.SQLException sqe){
			logger.log(groupID, 2, sqe, getInstance(), "setLockExactInternal");
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSetLock);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		}finally{
			// Runs on every path, so the lock is released even if binding or executing throws.
			LockManager.unlockEDISpecial(resource,user);
		}
		return error;
	}
	
	
	/**
	  * Method to set the workflow ID of the given OFTPObject using transaction data of the object
	  **/
	public static void setWorkflowID(		IAudit logger, 
											String groupID, 				// Message group ID		
											OFTPObject obj) throws DataAccessException
	{
		String METHOD = "setWorkflowID";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		Connection con = null;
		boolean error = false;
		PreparedStatement pstmt = null;
		SQLStatementBuilder stbld = null;
		
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "objDesc=" + obj.toString()});
		try{					
			// prepare database
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(setWorkflowID);
			
			// Clears any earlier bindings on this statement before the eight parameters are set.
			pstmt.clearParameters();

			pstmt.setLong(1,obj.getWorkflowID());

			// The object's fields identify the row; obj.sfiddate must not be null.
			pstmt.setString(2, obj.sfiddsn);
			pstmt.setString(3, obj.sfiddest);
			pstmt.setString(4, obj.sfidorig);
			
			pstmt.setString(5, obj.getTypeWithoutVersion());

			pstmt.setTimestamp(6, new Timestamp(obj.sfiddate.getTime()));
			pstmt.setInt(7, obj.sfidtimec);
			pstmt.setString(8, obj.getPpcName());
			
			// log the concrete SQLStatement
			if(isDebug){
				stbld = new SQLStatementBuilder(updateStatusOFTPObject);
				stbld.setLong(1, obj.getWorkflowID());
				stbld.setString(3, obj.sfiddsn);
				stbld.setString(4, obj.sfiddest);
				stbld.setString(5, obj.sfidorig);
				stbld.setString(6, obj.getTypeWithoutVersion());
				stbld.setTimestamp(7, new Timestamp(obj.sfiddate.getTime()));
				stbld.setInt(8, obj.sfidtimec);
				stbld.setString(9, obj.getPpcName());
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[]{stbld});
			}

			// update the workflow ID
			int rowCount = 0;
			rowCount = pstmt.executeUpdate();
			if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult , new Object[]{METHOD, "Number of updated objects is " + rowCount});
			
			// if update was not successfull
			if(rowCount != 1){
				// log and throw a DataAccessException
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1 , new Object[]{getInstance(), METHOD, obj.toString(), Integer.toString(rowCount)});
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[]{obj.toString()});
				error = true;
				throw ex;
			}
		}catch(java.sql.SQLException sqe){
			logger.log(groupID, 64, sqe, getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[]{obj.toString()}, getInstance(), sqe);
			error = true;
			throw ex;
		}finally{
			// error tells cleanup whether the update failed; it is set before every throw in this
			// method.
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}
	}


	/**
	  * Method to set the workflow ID of the given OFTPObject, found by its event ID.
	  **/
	public static void setWorkflowIDByEventID(		IAudit logger, 
											String groupID, 				// Message group ID		
											OFTPObject obj) throws DataAccessException
	{
		String METHOD = "setWorkflowIDByEventID";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		Connection con = null;
		PreparedStatement pstmt = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;
		
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "OFTPObject=" + obj.toShortString()});
		try{
			
			// prepare database
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(setWorkflowIDByEventID);
			
			pstmt.clearParameters();
			
			// Parameter 1 is the new workflow ID and parameter 2 the event ID that selects the
			// row.
			pstmt.setLong(1,obj.getWorkflowID());
			pstmt.setLong(2,obj.getEventID());
			
			if(isDebug){
				stbld = new SQLStatementBuilder(updateStatusOFTPObjectByEventID);
				stbld.setLong(1, obj.getWorkflowID());
				stbld.setLong(2, obj.getEventID());
				
				// log the concrete SQLStatement
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[]{stbld});
			}
			
			// update the workflow ID
			int rowCount = 0;
			rowCount = pstmt.executeUpdate();
			if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult , new Object[]{METHOD, "Number of updated objects is " + rowCount});
			
			// if update was not successfull
			if(rowCount != 1){
				// log and throw a DataAccessException
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1 , new Object[]{OFTPObjectTableProxy.class.getName(), METHOD, "OFTPObject=" + obj.toShortString(), Integer.toString(rowCount)});
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[]{"OFTPObject=" + obj.toShortString()});
				error = true;
				throw ex;
			}
		}catch(java.sql.SQLException sqe){
			logger.log(groupID, 64, sqe, getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[]{"OFTPObject=" + obj.toShortString()}, getInstance(), sqe);
			error = true;
			throw ex;
		}finally{
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}
	}

	
	/**
	  * Method to reset the locks of all waiting OFTPObjects.
	  **/
	public static void unlockAllLockedObjects(		IAudit logger, 
													String groupID	// Message group ID				
													) throws DataAccessException
	{
		String METHOD = "unlockAllLockedObjects";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		Connection con = null;
		PreparedStatement pstmt = null;
		boolean error = false;
		
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "<none>"});
		try{
			
			// prepare database
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(unlockAllWaitingObjects);
			
			// update the lock status
			int count = pstmt.executeUpdate();
			if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[]{METHOD, "Number of unlocked objects is " + count});
		}catch(java.sql.SQLException sqe){
			logger.log(groupID, 2, sqe, getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSetLock);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		}finally{
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}
	}

	/**
	  * Method to reset Time Actions and logical disk of an object. 
	  **/
	public static void resetTimeAction( IAudit logger, 
										String groupID, 			// Message group ID			
										long eventID				// eventID of object
										) throws DataAccessException
	{
		String METHOD = "resetTimeAction";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		SQLStatementBuilder stbld = null;
		boolean error = false;
		long extPoint = 0; 
		
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "eventID=" + eventID});
		try{
			// prepare database
			con = JDBCService.getConnection(DB_POOL);
			if(isOracle){
				pstmt = con.prepareStatement(setNoTimeoutAction);				
				pstmt.setLong(1, eventID);
				// The same bit-24 value is passed twice on this path and once on the generic path
				// below, so the parameter count of setNoTimeoutAction differs by database type.
				pstmt.setLong(2, 16777216L);
				pstmt.setLong(3, 16777216L);
				pstmt.setLong(4, eventID);
			}else if(isDb2) {
				// read the current value, set the flag and write it back
				PreparedStatement pstmt1 = null;
				// On DB2 the flag is set in two statements: read the current value, then write it
				// back with the bit set.
				pstmt1 = con.prepareStatement(setNoTimeoutAction1);
				pstmt1.setLong(1,eventID);
				result = pstmt1.executeQuery();
				// Only the first row is read; if several rows match, the rest are ignored.
				if(result.next()){
					extPoint = result.getLong(1);
				}
				// Sets bit 24 (0x1000000 = 16777216) in the value read back, keeping every other
				// bit; with no matching row extPoint stays 0 and becomes 16777216.
				extPoint |= 0x1000000L;
				if (result != null) {
					try {
						result.close();
					} catch (SQLException e) {
						logger.log(groupID, 2, e, getInstance(), METHOD);
					}
				}
				if(pstmt1 != null){
					pstmt1.close();
				}
				pstmt = con.prepareStatement(setNoTimeoutAction2);
				pstmt.setLong(1, extPoint);
				pstmt.setLong(2, eventID);
				
				
			}
			else{
				pstmt = con.prepareStatement(setNoTimeoutAction);	
				pstmt.setLong(1, eventID);
				pstmt.setLong(2, 16777216L);
				pstmt.setLong(3, eventID);
			}
			if(isDebug){
				// The builder mirrors the statement that was actually prepared above, so the
				// parameter order here must follow the same branch order.
				stbld = new SQLStatementBuilder(setNoTimeoutAction);
				stbld.setLong(1, eventID);
				if(isOracle){
					stbld.setLong(2, 16777216L);
					stbld.setLong(3, 16777216L);
					stbld.setLong(4, eventID);
				}
				else if(isDb2){
					stbld = new SQLStatementBuilder(setNoTimeoutAction1);
					stbld.setLong(1, eventID);
					logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[]{stbld});
					stbld = new SQLStatementBuilder(setNoTimeoutAction2);
					stbld.setLong(1, extPoint);
					stbld.setLong(2, eventID);
				}
				else{
					stbld.setLong(2, 16777216L);
					stbld.setLong(3, eventID);
				}
				
				// log the concrete SQLStatement
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[]{stbld});
			}	
			
			// execute the update
			int rows = pstmt.executeUpdate();
			// A row count other than 1 is only logged at level 4 here; unlike the lock and
			// workflow updates, the caller is not told.
			if(rows != 1){
				// log the failed update
				logger.log(groupID, 4, FsmMessages.SFIDProxy_UpdateFail_1 , new Object[]{OFTPObjectTableProxy.class.getName(), METHOD, "OFTPObject", Integer.toString(rows)});
			}
		}catch(java.sql.SQLException sqe){
			logger.log(groupID, 2, FsmMessages.SFIDProxy_ExceptionResetTimeout, new Object[]{getInstance(),METHOD});
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionResetTimeout, getInstance(), METHOD, sqe);
			error = true;
			throw ex;
		}finally{
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					logger.log(groupID, 2, e, getInstance(), METHOD);
				}
			}
			// The fourth argument is false here, while the lock and workflow methods pass true.
			cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
		}
	}

	/**
	  * Method to update EERP STATUS when status changed. 
	  **/
	public static void updateEERPLockedEntries( IAudit logger, 
										String groupID, 			// Message group ID			
										long eventID				// eventID of object
										) throws DataAccessException
	{
		String METHOD = "updateEERPLockedEntries";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		SQLStatementBuilder stbld = null;
		boolean error = false;
	
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "eventID=" + eventID});
		try{
			// prepare database
			con = JDBCService.getConnection(DB_POOL);
		
			// The statement takes only the event ID; a row count other than 1 is logged but not
			// raised.
			pstmt = con.prepareStatement(setStatusChangeAction);	
			pstmt.setLong(1, eventID);
			
			// execute the update
			int rows = pstmt.executeUpdate();
			if(rows != 1){
				// log the failed update
				logger.log(groupID, 4, FsmMessages.SFIDProxy_UpdateFail_1 , new Object[]{OFTPObjectTableProxy.class.getName(), METHOD, "OFTPObject", Integer.toString(rows)});
			}
		}catch(java.sql.SQLException sqe){
			logger.log(groupID, 2, FsmMessages.SFIDProxy_ExceptionStatusUpdateTimeout, new Object[]{getInstance(),METHOD});
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionStatusUpdateTimeout , getInstance(), METHOD, sqe);
			error = true;
			throw ex;
		}finally{
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					logger.log(groupID, 2, e, getInstance(), METHOD);
				}
			}
			
			cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
		}
	}

}
