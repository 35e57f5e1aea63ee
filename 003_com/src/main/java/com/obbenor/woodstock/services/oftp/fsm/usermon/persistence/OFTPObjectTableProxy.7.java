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
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class OFTPObjectTableProxy extends BasisProxy
{
	private static String Mutex = "SFIDTableProxy";
	private static String resource = "OFTP:getNext:partnerName";
	private static String user = "OFTPuser";
	private static String updateStatusOFTPObject;
	private static String findSentFile_v2;
	private static String findSentFile21;
	private static String getEntryByDocumentID;
	private static String waitingObjects;
	private static String getEventIDByOFTPObject;
	private static String checkUniq;
	private static String updateRetry;
	private static boolean fDebugProxy;
	


	/**
	 * Sets all old states to new state in table depending on replay state
	 * @param logger  logger to log any unexpected error.
	 * @param groupID The LMT group identifier.
	 * @param ppc  The partnername.
	 * @param old_new_status Maps each old state to the new state it is set to.
	 * 
	 */
	
	public static void resetRetryPending(IAudit logger, String groupID, String ppc, Hashtable<String,String> old_new_status)
	throws DataAccessException
	{
		final String METHOD = "resetRetryPending";

		// Debug logging runs only when both the class-wide flag and the group's debug level are
		// on, so the SQL rendering costs nothing otherwise.
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;
		
		if (isDebug) {
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
						new Object[] { METHOD,
				"ppc="+ppc+", old_new_status="+old_new_status.toString() });
		}
		
		try {
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(updateRetry);
			// One timestamp is taken once and shared by every update in this call, so all rows
			// changed together carry the same time.
			Timestamp ts = new Timestamp(System.currentTimeMillis()); 
			// Hashtable key order is unspecified. If one entry's new state is another entry's old
			// state, the result depends on the order in which the updates run.
			Enumeration<String> old = old_new_status.keys();
			while (old.hasMoreElements()) {
				String oldStatus = old.nextElement();
				String newStatus = old_new_status.get(oldStatus);
				// Entries whose new status is null or empty are skipped, so the map may carry old
				// states that must not change.
				if (newStatus != null && newStatus.length() > 0) {
					pstmt.clearParameters();
					pstmt.setString(1, newStatus);
					pstmt.setTimestamp(2, ts);
					pstmt.setString(3, oldStatus);
					pstmt.setString(4, ppc);
					if (isDebug) {
						stbld = new SQLStatementBuilder(updateRetry);
						stbld.setString(1, newStatus);
						stbld.setTimestamp(2, ts);
						stbld.setString(3, oldStatus);
						stbld.setString(4, ppc);
						logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
					}
					int rows = pstmt.executeUpdate();
					if (isDebug) {
						logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult,
									new Object[] { METHOD, "Number of updated objects is "+rows+" for "+oldStatus+"->"+newStatus+" update." });
					}
				}
			}
			
		}catch(SQLException sqe) {
			logger.log(groupID, 2, FsmMessages.SFIDProxy_ExceptionResetTimeout, new Object[]{ OFTPObjectTableProxy.getInstance(), METHOD});
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionResetTimeout, OFTPObjectTableProxy.getInstance(), METHOD, sqe);

			error = true;
			throw ex;
		}	finally {
			if (result != null) {try {result.close();} catch (SQLException e) { logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);} }
			cleanupJDBCResources (logger, groupID, pstmt, con, false, error);
		} // end finally
	}

	
	/**
	 * Checks if the object is unequivocally.
	 * @param logger  logger to log any unexpected error.
	 * @param groupID The LMT group identifier.
	 * @param con Database connection
	 * @param desc (OFTPTransferObjectDescription) The object description.
	 * @param physicalPartnerContract ( String) The physical partner contract name of the object.
	 * @return boolean Returns true if it is unequivocally.
	 * 
	 * @throws DataAccessException if a database error occurs
	 */
	
	public static boolean checkUniq( IAudit logger, 
									   String groupID,
									   Connection con,
									   OFTPTransferObjectDescription desc,
									   String physicalPartnerContract)	throws DataAccessException
	{
		final String METHOD = "checkUniq";
		boolean isUniq = false;
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		PreparedStatement pstmt = null;
		SQLStatementBuilder stbld = null;
		ResultSet rs = null;
		
		if (isDebug) {
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
					   new Object[] { METHOD, desc.toShortString() });
		}
		try {
			// Locks on an interned string literal, so any other code synchronizing on the same
			// literal shares this monitor. Only preparing and running the query is serialized;
			// reading the result and logging happen outside the block.
			synchronized (Mutex) {
				pstmt = con.prepareStatement(checkUniq);
				pstmt.clearParameters();
				pstmt.setString(1,desc.getFileName());
				pstmt.setString(2, desc.getDestination());
				pstmt.setString(3, desc.getOriginator());
				pstmt.setString(4, desc.getOFTPObjectTypeWithoutVesionAsString());
				// The description timestamp must be set. It is converted to a SQL Timestamp with
				// millisecond precision, so a match needs the stored value to agree to the
				// millisecond.
				pstmt.setTimestamp(5, new Timestamp(desc.getTimeStamp().getTime()));
				pstmt.setInt(6, desc.getTimeCount());
				pstmt.setString(7, physicalPartnerContract);
				rs = pstmt.executeQuery();
			}
			if (isDebug) {
				stbld = new SQLStatementBuilder(checkUniq);
				stbld.setString(1,desc.getFileName());
				stbld.setString(2, desc.getDestination());
				stbld.setString(3, desc.getOriginator());
				stbld.setString(4, desc.getOFTPObjectTypeWithoutVesionAsString());
				stbld.setTimestamp(5, new Timestamp(desc.getTimeStamp().getTime()));
				stbld.setInt(6, desc.getTimeCount());
				stbld.setString(7, physicalPartnerContract);
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}

			// Any matching row means the object already exists and the method returns false; only
			// an empty result sets isUniq to true.
			if (rs.next()){
				if (isDebug) {
					logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] {METHOD, "Object="+desc.toShortString()+" is not unequivocally"});
				}
			}
			else { // object does not exist
				if (isDebug) {
					logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] {METHOD, "Object="+desc.toShortString()+" will be unequivocally"});
				}
				isUniq = true;
			}
		} catch (SQLException e) {
			logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_GetEventID, OFTPObjectTableProxy.getInstance(), METHOD, e);
			throw ex;

		} finally {
			if (rs != null) { try { rs.close(); } catch (SQLException e) { logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);} } 
			if (pstmt != null) { 
				try { 
					pstmt.close(); 
				} catch (SQLException e) { 
					logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);
				} 
			}
		} 
		return isUniq;
	}
	
	/**
	 * Calls checkUniq method
	 * @param logger  logger to log any unexpected error.
	 * @param groupID The LMT group identifier.
	 * @param desc (OFTPTransferObjectDescription) The object description.
	 * @param physicalPartnerContract ( String) The physical partner contract name of the object.
	 * @return boolean Returns true if it is unequivocally.
	 * 
	 * @throws DataAccessException if a database error occurs
	 */
	
	public static boolean checkUniq( IAudit logger, 
									   String groupID,
									   OFTPTransferObjectDescription desc,
									   String physicalPartnerContract)	throws DataAccessException
	{
		final String METHOD = "checkUnitq";
		boolean isUniq = false;
		
		Connection con = null;
		
		boolean error = false;
		
		try {
			con = JDBCService.getConnection(DB_POOL);
			// The caller-supplied connection is used and closed here; the inner method closes only
			// its own statement and result set.
			isUniq = checkUniq (logger, groupID, con, desc, physicalPartnerContract);
		}catch(SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID, OFTPObjectTableProxy.getInstance(), METHOD, sqe);
	
			throw ex;
		}	finally {
			cleanupJDBCResources (logger, groupID, null, con, false, error);
		} 
		
		return isUniq;
	}	

	/**
	 *  Get the edieventid for update just before the OFTPObject gets in the table.
	 * @param logger  logger to log any unexpected error.
	 * @param groupID The LMT group identifier.
	 * @param sfidDSN Data set name
	 * @param sfidDest Destination
	 * @param sfidOrig Originator
	 * @param objType Object type
	 * @param sfidDataTime Date and time
	 * @param sfidTimec Time count
	 * @param ppcName Partner contract name
	 * @return long Edieventid for update
	 * 
	 * @throws DataAccessException if a database error occurs
	 */
	public static long getEventIDByOFTPOBject(	IAudit logger, 
											    String groupID,
											    String sfidDSN,
												String sfidDest,
												String sfidOrig,
												String objType,
												Date sfidDataTime,
												int sfidTimec,
												String ppcName)	throws DataAccessException
	{
		final String METHOD = "getEventIDByOFTPOBject";
		boolean error = false;
		Connection con = null;
		long eventID = 0;
		
		try {
			con = JDBCService.getConnection(DB_POOL);
			// Returns 0 when no row matches, since eventID starts at 0 and is set only when a row
			// is read.
			eventID = getEventIDByOFTPOBject(logger, groupID, con, sfidDSN, sfidDest, sfidOrig, objType, sfidDataTime, sfidTimec, ppcName);
		}catch(SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID, OFTPObjectTableProxy.getInstance(), METHOD, sqe);
	
			throw ex;
		}	finally {
			cleanupJDBCResources (logger, groupID, null, con, false, error);
		}	
		
		return eventID;
	}	

	/**
	 *  Get the edieventid for update just before the OFTPObject gets in the table.
	 * @param logger  (IAudit) logger to log any unexpected error.
	 * @param groupID (String) The LMT group identifier.
	 * @param con Database connection
	 * @param sfidDSN Data set name
	 * @param sfidDest Destination
	 * @param sfidOrig Originator
	 * @param objType Object type
	 * @param sfidDataTime Date and time
	 * @param sfidTimec Time count
	 * @param ppcName Partner contract name
	 * 
	 * @return long Edieventid for update
	 * 
	 * @throws DataAccessException if a database error occurs
	 */
	public static long getEventIDByOFTPOBject(	IAudit logger, 
											     String groupID,
										         Connection con,
												 String sfidDSN,
												 String sfidDest,
												 String sfidOrig,
												 String objType,
												 Date sfidDataTime,
												 int sfidTimec,
												 String ppcName) throws DataAccessException
	{
		final String METHOD = "getEventIDByOFTPOBject";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		PreparedStatement pstmt = null;
		SQLStatementBuilder stbld = null;
		ResultSet rs = null;
		long eventID = 0;
		
		if (isDebug) {
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
					   new Object[] { METHOD,
					   				"SFIDDSN=" + sfidDSN +
					   				  "; SFIDDEST=" + sfidDest +
					   				  "; SFIDORIG=" + sfidOrig +
					   				  "; OFTPObjType=" + objType +
					   				  "; SFIDDATA_TIME=" + sfidDataTime +
					   				  "; SFIDTIMEC=" + sfidTimec });
		}
		try {
			pstmt = con.prepareStatement(getEventIDByOFTPObject);
			pstmt.clearParameters();

		      String resource = "OFTP:getEventIDByOFTPOBject:" + ppcName;
		      // retry until the per-partner lock is obtained
		      while (!LockManager.lockEDISpecial(resource, user , 60000L, 900000L, false, true)) {
		        if (isDebug) {
		          logger.log(groupID, 64, "METHOD : getEventIDByOFTPOBject(), Couldn't get the lock with resource " + resource + ". So trying again.....");
		        }
		      }
	    	pstmt.setString(1, sfidDSN);
	    	pstmt.setString(2, sfidDest);
	    	pstmt.setString(3, sfidOrig);
	    	pstmt.setString(4, objType);
	    	pstmt.setTimestamp(5, new Timestamp(sfidDataTime.getTime()));
	    	pstmt.setInt(6, sfidTimec);
	    	pstmt.setString(7, ppcName);
	    	
			rs = pstmt.executeQuery();
			if (rs.next()){
				eventID = rs.getLong(1);
			}
			// The lock is released here and again in the finally block, so the success path calls
			// unlockEDISpecial twice; the second call must tolerate a lock that is no longer held.
			LockManager.unlockEDISpecial(resource, user);

	    if (isDebug) {
	    	stbld = new SQLStatementBuilder(getEventIDByOFTPObject);
	    	stbld.setString(1, sfidDSN);
	    	stbld.setString(2, sfidDest);
	    	stbld.setString(3, sfidOrig);
	    	stbld.setString(4, objType);
	    	stbld.setTimestamp(5, new Timestamp(sfidDataTime.getTime()));
	    	stbld.setInt(6, sfidTimec);
	    	stbld.setString(7, ppcName);
	    	logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
	    }
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_GetEventID, OFTPObjectTableProxy.getInstance(), METHOD, sqe);
			throw ex;

		} finally {
		    // This uses the static field resource, not the per-partner key built above, which
		    // shadows it only inside the try block; the name released here is always
		    // "OFTP:getNext:partnerName".
		    LockManager.unlockEDISpecial(resource, user);
			if (rs != null) { try { rs.close(); } catch (SQLException e) { logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);} } 
			if (pstmt != null) { try { pstmt.close(); } catch (SQLException e) { logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);} } 
		} 
		return eventID;
	}	

	
	
	/**
	 *  Get the OFTP object from table with given document ID.
	 * @param logger  (IAudit) logger to log any unexpected error.
	 * @param groupID (String) The LMT group identifier.
	 * @param documentID  document ID to get the entry with it.
	 * @return OFTPObject found object, or null
	 * 
	 * @throws DataAccessException if a database or read error occurs
	 */
	public static OFTPObject getEntryByDocumentID( IAudit logger, String groupID, String documentID) throws DataAccessException  {
		final String METHOD = "getEntryByDocumentID";

		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		OFTPObject obj = null;
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;
		
		if (isDebug) {
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, 
					   new Object[] { METHOD, "documentID=" + documentID });
		}
		try {
			con = JDBCService.getConnection(DB_POOL);
			// The result set is scrollable and read-only. Only the first matching row is turned
			// into an object; any further rows are ignored.
			pstmt = con.prepareStatement(getEntryByDocumentID, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(1, documentID);
		    if (isDebug) {
				stbld = new SQLStatementBuilder(getEntryByDocumentID);
				stbld.setString(1, documentID);
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}
			result = pstmt.executeQuery();
			if (result.next()) {
				obj = getObjectFromResult(logger, groupID, con, result);
			}
			// Closing here and nulling the field keeps the finally block from closing the result
			// set a second time.
			result.close();
			result = null;
		    if (isDebug) {
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, 
						   new Object[] { METHOD, obj == null ? "null" : obj.toString() });
			}
		}catch(SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID, OFTPObjectTableProxy.getInstance(), METHOD, sqe);

			error = true;
			throw ex;
		} catch (IOException e) {
			logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionFindSentFile, OFTPObjectTableProxy.getInstance(), METHOD, e);
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}	finally {
			if (result != null) {try {result.close();} catch (SQLException e) { logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);} }
			cleanupJDBCResources (logger, groupID, pstmt, con, false, error);
		} // end finally
		
		
		return obj;
	}
	
	
	/**
	 * Checks if there are waiting objects for a given partner.
	 * @param logger  (IAudit) logger to log any unexpected error.
	 * @param groupID (String) The LMT group identifier.
	 * @param ppc  (String) The partner.
	 * @return boolean  true if objects are waiting
	 * 
	 * @throws DataAccessException if a database error occurs
	 */
	
	public static boolean hasWaitingObjects( IAudit logger, 
										       String groupID,
										       String ppc)
	throws DataAccessException

	{
		final String METHOD = "hasWaitingObjects";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		Connection con = null;
		ResultSet result = null;
		PreparedStatement pstmt = null;
		boolean ret = false;
		SQLStatementBuilder stbld = null;
		boolean error = false;

		if (isDebug) {
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, 
					   new Object[] { METHOD, "PPC="+ppc });
		}
		try {
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(waitingObjects);
			pstmt.setString(1, ppc);
			if (isDebug) {
				stbld = new SQLStatementBuilder(waitingObjects);
				stbld.setString(1, ppc);
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}
			result = pstmt.executeQuery();
			// True as soon as the query returns at least one row; the rows themselves are not
			// read.
			ret = (result != null && result.next());
			if (isDebug) {
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, 
						   new Object[] { METHOD, "Has waiting objects is "+ret });
			}
		}catch(SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSetLock, OFTPObjectTableProxy.getInstance(), METHOD, sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			
			throw ex;
		} finally {
			try {if (result != null) {result.close();} } catch (SQLException e) { /* swallow */ }
			
			cleanupJDBCResources (logger, groupID, pstmt, con, false, error);
		}
		
		return ret;
	}
	
	/**
	 * Searches the table for the sent object matching the given description. If more than one
	 * entry matches, the search is repeated restricted to sent and forwarded states.
	 * @param logger  (IAudit) logger to log any unexpected error.
	 * @param groupID (String) The LMT group identifier.
	 * @param objDesc  (OFTPTransferObjectDescription) This object must carry the information to get the objects. 
	 * @param ppc  (String) The partner.
	 * @param compareTimeCount  whether the time count is part of the search
	 * @return OFTPObject the found object
	 * 
	 * @throws DataAccessException if a database or read error occurs
	 */
	
	public static OFTPObject findSentFile( IAudit logger, 
										   String groupID,
									       OFTPTransferObjectDescription objDesc,
									       String ppc,
									       boolean compareTimeCount)
	throws DataAccessException
	{
		final String METHOD = "findSentFile";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		OFTPObject obj = null;
	    OFTPObject objSave = null;
	    
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		boolean error = false;
		
		SQLStatementBuilder stbld = null;
		if (isDebug) {
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, 
							new Object[] { METHOD, "PPC="+ppc+"; timeCount="+compareTimeCount+"; objDesc="+objDesc.toString()});
			}
		
		try{
			con = JDBCService.getConnection(DB_POOL);
			String statement = compareTimeCount?findSentFile_v2:findSentFile21;
	
			// At most two passes: the first runs the plain lookup, and the second runs only when
			// the first found more than one row, with the status filter appended. If the second
			// pass also finds several rows, the loop ends and the last row read is returned.
			final int MAXTRIES = 2;
			for (int loopCount = 0; loopCount < MAXTRIES; ++loopCount) {
				pstmt = con.prepareStatement(statement);
				pstmt.clearParameters();
		    
				pstmt.setString(1, objDesc.getFileName());
				pstmt.setString(2, objDesc.getOriginator());
				pstmt.setString(3, objDesc.getDestination());
				pstmt.setString(4, ppc);
				pstmt.setTimestamp(5, new Timestamp(objDesc.getTimeStamp().getTime()));
				// The time count is bound only for the v2 statement; the other statement has five
				// parameters.
				if(compareTimeCount) {
					pstmt.setInt(6, objDesc.getTimeCount());
				}
		    
		    
				// The debug rendering binds only the first five parameters, so for the v2
				// statement the logged SQL leaves the time count unfilled.
				if (isDebug) {
					stbld = new SQLStatementBuilder(statement);
					stbld.setString(1, objDesc.getFileName());
					stbld.setString(2, objDesc.getOriginator());
					stbld.setString(3, objDesc.getDestination());
					stbld.setString(4, ppc);
					stbld.setTimestamp(5, new Timestamp(objDesc.getTimeStamp().getTime()));
					logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
				}
				result = pstmt.executeQuery();
				obj = null;
				int count = 0;
				// Every matching row is turned into an object, but only the last one read is kept.
				while (result.next()) {
					obj = getObjectFromResult(logger, groupID, con, result);
					++count;
				}
				if (isDebug) {
					logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, 
								   new Object[] { METHOD, "Number of entries found is "+count });
				}
				
				// With several hits, obj holds the last row read and is kept in objSave, so a
				// restricted retry that finds nothing still returns that row instead of null.
				if (count > 1) {
					if (isDebug) {
						logger.log(groupID, 4, FsmMessages.SFIDProxy_FindSendFile_TooManyHits, 
								   new Object[] { Integer.toString(count), objDesc.getFileName() });
					}
					objSave = obj;
					// release the first query's resources before the restricted retry
					result.close();
					result = null;
					pstmt.close();
					pstmt = null;
					StringBuffer extStatement = new StringBuffer();
					extStatement.append(compareTimeCount?findSentFile_v2:findSentFile21);
					// The status filter is appended as plain SQL text. The v2 statement needs the
					// "t." alias and the other does not, so this prefix must match whichever
					// statement is in use.
					extStatement.append(compareTimeCount?" AND t.STATUS in ('":" AND STATUS in ('");
					extStatement.append("SENT").append("', '");
					extStatement.append("SENT_WAIT_ERP").append("', '");
					extStatement.append("FORWARDED").append("', '");
					extStatement.append("WAIT_ON_FORWARDING").append("', '");
					extStatement.append("FORWARDED_WAIT_ERP");
					extStatement.append("')");
					statement = extStatement.toString();
				} else 
				if (count == 0) {
					logger.log(groupID, 2, FsmMessages.SFIDProxy_FindSendFile_NoHit, 
							   new Object[] { "No", objDesc.getFileName() });
					if (objSave != null) {
						obj = objSave;
					}
					break;
				} else
				if(count == 1) {
					break;
				}
			}
		}catch(SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionFindSentFile, OFTPObjectTableProxy.getInstance(), METHOD, sqe);
	
			error = true;
			throw ex;
		} catch (IOException e) {
			logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionFindSentFile, OFTPObjectTableProxy.getInstance(), METHOD, e);
			error = true;
			throw ex;
		}	finally { 
			
			DataAccessException ex = null;
			if (result != null) {
				try {result.close();} catch (SQLException e) { 
					logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);
					// A failure while closing the result set replaces any exception already
					// propagating from the try block, and the connection cleanup below is skipped.
					ex = new DataAccessException(FsmMessages.SFIDProxy_SetLockFail);
					error = true;
					throw ex;
				}
			}
			cleanupJDBCResources (logger, groupID, pstmt, con, false, error);
		} // end finally
		
		
		return obj;
	}

	
}
