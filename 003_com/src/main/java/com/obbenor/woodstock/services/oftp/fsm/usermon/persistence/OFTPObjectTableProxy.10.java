package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerParameter;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sun.misc.UUDecoder;
import sun.misc.UUEncoder;

public class OFTPObjectTableProxy extends BasisProxy
{
	private static String                       deleteRows_v2;
	private static String                      deleteRows2_v2;
	private static String                      deleteRowsForRoolback;
	private static String                      deleteTransfers;
	                                            
	private static String                 getAutoKey;
	                                            
	private static String                 getCorelationObjectId;
	                                            
	private static boolean                      fDebugProxy;
	private static String                getPPCsForOldestFiles;
	                                            
	/**
	 * The caller owns the connection, and it is never closed here, so both deletes run inside the
	 * caller's transaction. Rows from deleteRowsForRoolback are removed before those from
	 * deleteTransfers, and the return value is the sum of both counts.
	 */
	private static int deleteByEventId(IAudit logger, String groupID, Connection conn, long eventId) throws DataAccessException
	{
		String METHOD = "deleteByEventId";

		boolean isDebug = fDebugProxy && logger.isDebug (groupID);

		PreparedStatement pstmt               = null; 
		int               numberOfDeletedRows = 0;
		boolean error                        = false;
		SQLStatementBuilder 	stbld 					= null;

		if (isDebug)
		{
			logger.log (groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
				new Object[]
				{
					METHOD,
					"<none>"
				});
		}
		try
		{
			pstmt = conn.prepareStatement (deleteRowsForRoolback);
			pstmt.setLong (1, eventId);
			
			if (isDebug)
			{
				stbld = new SQLStatementBuilder (deleteRowsForRoolback);
				stbld.setLong(1, eventId);							
				logger.log (groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement,
						new Object[]
						{
							stbld
						});
			}
			numberOfDeletedRows = pstmt.executeUpdate ();
			// The first statement is closed before pstmt is reused. Otherwise the finally block
			// would only close the second one.
			pstmt.close();
			
			pstmt = conn.prepareStatement (deleteTransfers);
			pstmt.setLong (1, eventId);
			
			if (isDebug)
			{
				stbld = new SQLStatementBuilder (deleteTransfers);
				stbld.setLong(1, eventId);			
					logger.log (groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement,
						new Object[]
						{
							stbld
						});
			}
			numberOfDeletedRows += pstmt.executeUpdate ();
			
			if (isDebug)
			{
				logger.log (groupID, 64, FsmMessages.OFTPProxy_MethodResult,
					new Object[]
					{
						METHOD,
						"Number of deleted rows is " + numberOfDeletedRows
					});
			}
		}
		catch (SQLException sqe)
		{
			logger.log (groupID, 2, sqe, getInstance (), METHOD);
			DataAccessException ex = new DataAccessException (FsmMessages.SFIDProxy_ExceptionDeleteOldEntries,
				getInstance (), METHOD, sqe);
			error = true;	
			ex.setStackTrace (sqe.getStackTrace ());
			throw ex;
		}
		finally
		{
			// This has no effect on the caller, because on error the exception is thrown and the
			// value is never returned.
			if (error)
				numberOfDeletedRows = -1;
			if (pstmt != null)
			{
				try
				{
					pstmt.close ();
				}
				catch (SQLException e)
				{
					logger.log (
						groupID,
						2,
						e,
						getInstance (),
						METHOD);
				}
			}			
		}
	    return numberOfDeletedRows;    
	
	}
	/**
	 * An age of -1 disables cleanup and returns 0 without touching the database.
	 */
	public static int deleteOldEntries (IAudit logger, String groupID, int ageInHours, 
		LogicalPartnerContract lpc) throws DataAccessException
	{
		if (ageInHours == -1)
			return 0;
		String METHOD = "deleteOldEntries";

		boolean isDebug = fDebugProxy && logger.isDebug (groupID);
		
		Connection        con                 = null;
		PreparedStatement pstmt               = null; 
		int               numberOfDeletedRows = 0;
		long              timeNow             = System.currentTimeMillis();
		// The multiplication is done in long to avoid int overflow. For example, 48 hours gives 48
		// * 3600 * 1000 = 172,800,000 ms before now.
		long              timeHours           = ageInHours * 3600L * 1000L;
		Timestamp         deleteDate       	  = new Timestamp(timeNow - timeHours);
		boolean           error               = false;
		SQLStatementBuilder 	stbld 					= null;

		if (isDebug)
		{
			logger.log (groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
				new Object[]
				{
					METHOD,
					"ageInHours=" + ageInHours
				});
		}
		try
		{
			con = JDBCService.getConnection (DB_POOL);
			pstmt = con.prepareStatement (deleteRows_v2);
			pstmt.setString (1, lpc.getLogicalPartnerContractName ());
			pstmt.setTimestamp (2, deleteDate);
			if (isDebug)
			{
				stbld = new SQLStatementBuilder (deleteRows_v2);
				stbld.setString(1, lpc.getLogicalPartnerContractName ());
				stbld.setTimestamp(2, deleteDate);				
				logger.log (groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement,
					new Object[]
					{
						stbld
					});
			}
			numberOfDeletedRows = pstmt.executeUpdate ();
			
			// The second delete is optional and runs only when its statement is set. The row count
			// includes both deletes.
			if(deleteRows2_v2 != null) 
			{
				pstmt.close ();
				pstmt = con.prepareStatement (deleteRows2_v2);
				pstmt.setString (1, lpc.getLogicalPartnerContractName ());
				pstmt.setTimestamp (2, deleteDate);
			if (isDebug)
			{
				stbld = new SQLStatementBuilder (deleteRows2_v2);
				stbld.setString(1, lpc.getLogicalPartnerContractName ());
				stbld.setTimestamp(2, deleteDate);				
				logger.log (groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement,
					new Object[]
					{
						stbld
					});
			}
				numberOfDeletedRows += pstmt.executeUpdate ();
			}
			
			if (isDebug)
			{
				logger.log (groupID, 64, FsmMessages.OFTPProxy_MethodResult,
					new Object[]
					{
						METHOD,
						"Number of deleted rows is " + numberOfDeletedRows
					});
			}
		}
		catch (SQLException sqe)
		{
			logger.log (groupID, 2, sqe, getInstance (), METHOD);
			DataAccessException ex = new DataAccessException (FsmMessages.SFIDProxy_ExceptionDeleteOldEntries,
				getInstance (), METHOD, sqe);
			error = true;	
			ex.setStackTrace (sqe.getStackTrace ());
			throw ex;
		}
		finally
		{
			// Unlike the read-only methods, this cleanup passes true here. The error flag tells
			// cleanupJDBCResources whether the deletes failed.
			cleanupJDBCResources (logger, groupID, pstmt, con, true, error);
		}
	    return numberOfDeletedRows;    
	}
	/**
	 * This method does the mapping from JDBC Result Set to Object Model.
	 * 
	 * Since we do not know where this resultSet came from, please don't call
	 * result.next() because there might be clients who iterate over the
	 * result set.
	 * @param con the Connection to be used
	 * @param result the ResultSet 
	 * @return OFTPObject 
	 */
	@SuppressWarnings("deprecation")
	private static OFTPObject getObjectFromResult (IAudit logger,
		String groupID, Connection con, ResultSet result) throws SQLException, 
		IOException
	{
		OFTPObject obj                = null;
		if (result != null)
		{
			LogicalPartnerContract tempLPC  = null;
			boolean                version;
			try {
				//check for OFTPv2 capabilities
				String lpcName = result.getString (7);
				try 
				{
					tempLPC = PartnerParameter.getLogicalPartnerContractByName(logger, groupID, lpcName);
				} 
				catch (DataAccessException e) 
				{
					SQLException sqe = new SQLException ("Unable to lookup LogicalpartnerContract by name "+result.getString(7));
					sqe.setStackTrace(e.getStackTrace());
					throw sqe;						
				}
				long longVersion = result.getLong(35);
				//is V2 if bit 2^28 is set
				version = (longVersion & 0x10000000L) == 0x10000000L;
				// A row without the v2 bit is still treated as v2 when the outbound physical
				// contract uses Odette revision 3 and the column-23 timestamp plus the file
				// schedule timeout in minutes has passed. For example, with a 30 minute timeout, a
				// row stamped 10:00 is treated as v2 from 10:30 onward.
				if (!version && tempLPC!=null && 
			      tempLPC.getOutboundPhysicalPartnerContract ()!=null &&
			      tempLPC.getOutboundPhysicalPartnerContract().getOdetteRevision ()==3 && 
			      result.getTimestamp(23).getTime() + tempLPC.getFileScheduleTimeout() * 60000L <= System.currentTimeMillis())
        {
			    version = true;
			  }
			} catch (SQLException se) { // on failure the row is treated as v1
				version = false;
			}
						
			// A null contract makes this method return null even for a non-null result. Callers
			// must handle null for both cases.
			if (tempLPC != null)
			{ 
			  String wfcID = result.getString (4);
			  long workflowID = -1;
			  // The workflow id stays -1 when column 4 is null or empty, or when the lookup fails.
			  // A failed lookup is only logged, so the object is still built.
			  if(wfcID != null && wfcID.length() > 0)
			  {
			  	try
			  	{
			  		workflowID = WorkFlowHelperProxy.getWorkflowID(logger, groupID, con, wfcID);
			    }
			    catch(DataAccessException de)
			    {
			    	logger.log (groupID, 2, de);
			    }
			  }				
				if (version)
				{
					byte[] hash  = decode (result.getString (33));
				  byte[] signatur  = decode (result.getString (34));
					obj = new OFTPObjectv2 (result.getLong (1),
						result.getString (2),
				    result.getString (3),
						wfcID,
						workflowID, 
						result.getLong (5),
						result.getString (6),
						tempLPC,
						result.getString (8),
						result.getString (9),
				    new Date (result.getTimestamp (10).getTime ()),
						result.getInt (11),
						result.getString (12),
						result.getString (13),
						result.getString (14),
						result.getString (15),
						result.getString (16),
						result.getInt (17),
						result.getLong (18),
						result.getLong (19),
						result.getString (20),
						convertDelimiter (result.getString (21)),
					  result.getInt (22),
					  result.getTimestamp (23),
						result.getTimestamp (24),
					  result.getTimestamp (25),
						result.getLong (26),
						result.getString(27),
						result.getString(28),
						result.getString (29),
						result.getString (30),
						result.getString (31), 
						result.getString (32), 
				    hash,
				    signatur);
					// Columns 36 and 37 are optional. The lock status is read only when the query
					// returned more than 35 columns, so narrower SELECTs still map.
					ResultSetMetaData rsmd = result.getMetaData();
					int numberOfColumns = rsmd.getColumnCount();
					if ((obj != null) && (numberOfColumns > 35))
					{
						String lockVal = result.getString (36);
						if(lockVal != null)
						{
							// "U" maps to 0 and "L" maps to 1. Any other non-null value maps to
							// -1, and null leaves the status unset.
							if(lockVal.equals("U"))
								obj.setLastLockStatus(0);
							else if(lockVal.equals("L"))
								obj.setLastLockStatus(1);
							else
								obj.setLastLockStatus(-1);
						}
						if(numberOfColumns > 36)
						{
							String sfnaDesc = result.getString (37);
							if(sfnaDesc != null)
								obj.setSfnadesc(sfnaDesc);
						}							
					}					
				}
				else 
				{
					obj = new OFTPObject (result.getLong (1),
						result.getString (2),
				    result.getString (3),
						wfcID,
						workflowID, 
						result.getLong (5),
						result.getString (6),
						tempLPC,
						result.getString (8),
						result.getString (9),
				    new Date(result.getTimestamp(10).getTime()),
						result.getInt(11),
						result.getString (12),
						result.getString (13),
						result.getString (14),
						result.getString (15),
						result.getString(16),
						result.getInt (17),
						result.getLong (18),
						result.getLong (19),
						result.getString (20),
						convertDelimiter (result.getString (21)),
					  result.getInt (22),
					  result.getTimestamp (23),
						result.getTimestamp (24),
					  result.getTimestamp (25)
					 );
					ResultSetMetaData rsmd = result.getMetaData();
					int numberOfColumns = rsmd.getColumnCount();
					// For v1 rows the lock flag is read from column 26, but the description check
					// still tests for more than 36 columns and reads column 37.
					if ((obj != null) && (numberOfColumns > 25))
					{
						String lockVal = result.getString (26);
						if(lockVal != null)
						{
							if(lockVal.equals("U"))
								obj.setLastLockStatus(0);
							else if(lockVal.equals("L"))
								obj.setLastLockStatus(1);
							else
								obj.setLastLockStatus(-1);
						}
							
						if(numberOfColumns > 36)
						{
							String sfnaDesc = result.getString (37);
							if(sfnaDesc != null)
								obj.setSfnadesc(sfnaDesc);
						}							
					}					
				}
			}
		}		
		return obj;
	}
	private static long getAutoKey (com.obbenor.woodstock.common.audit.IAudit logger, String groupID, Connection con, PreparedStatement pstmt)
	{
		String METHOD="getAutoKey";
		long eventID = -1;
		boolean isDebug = fDebugProxy && logger.isDebug (groupID);
		ResultSet rs = null;
		try
		{
			DatabaseMetaData dbmd = null;
			dbmd = con.getMetaData ();
			// Generated keys are tried first. If the driver lacks the method (AbstractMethodError)
			// or throws, or no row comes back, eventID stays -1 and the DBMS-specific query below
			// is used instead.
			if (dbmd.supportsGetGeneratedKeys ()) 
			{
			    rs = pstmt.getGeneratedKeys (); 
			    if (rs.next ())
			  	    eventID = rs.getInt (1);
			    if (isDebug)
			    {
			       logger.log (groupID, 64, METHOD +
			       	  ": Retrieved the EventID " + eventID + " using getGeneratedKeys method.", null);
			    }
			 }
		}
		catch (SQLException e)
		{
			eventID = -1;
			if (isDebug)
				logger.log (groupID, 64, METHOD +
					": the getGeneratedKeys method seems not to be implemented in this database!", null);
		}
		catch (AbstractMethodError e)
		{
			eventID = -1;
			if (isDebug)
				logger.log (groupID, 64, METHOD +
					": the getGeneratedKeys method seems not to be implemented in this database!", null);
		}
		finally
		{
			try
			{
				if(rs != null)
					rs.close ();
			}
			catch (SQLException e)
			{}
		}	  	    	
		if (eventID == -1)
		{
			if (isDebug)
				logger.log (groupID, 64, METHOD +
					": Retrieving EventID using DBMS specific method.", null);
			PreparedStatement pstmt1 = null;
			rs=null;
			try
			{
				pstmt1 = con.prepareStatement (getAutoKey);
			  	rs = pstmt1.executeQuery ();
			  	if (rs.next ())
			  	    eventID = rs.getLong (1);
			}
			catch (SQLException e)
			{
				eventID = -1;
				if (isDebug)
					logger.log (groupID, 64, "Retrieving EventID using DBMS specific method failed. Reason: " + e.toString(), null);
			}
			finally
			{
				try
				{
					if(rs != null)
						rs.close ();
				}
				catch (SQLException e)
				{}
				try
				{
					if(pstmt1 != null)
						pstmt1.close ();
				}
				catch (SQLException e)
				{}				
			}
		}
		// Failure is reported through the return value, never by throwing. Any result below 1,
		// including the -1 sentinel, is logged as an error and returned as is.
		if (eventID < 1)
			logger.log (groupID, 2, "Error retrieving EventID from last Insert.", null);
		else if (isDebug)
			logger.log (groupID, 64, "Retrieved EventID = " + eventID, null);
		return eventID;
	} //getAutoKey
	private static String[] convertDelimiter (String delimiter)
	{
		if (delimiter == null)
			return null;
		String[] ret = new String[2];
		// The stored delimiter holds two three-character parts, so it must be at least 6
		// characters long or substring throws. For example, "013010" becomes {"013", "010"}.
		ret[0] = delimiter.substring (0, 3);
		ret[1] = delimiter.substring (3, 6);
		return ret;
	} //convertDelimiter
	private static DecimalFormat formatpos;
	
	private static DecimalFormat formatneg;
	
	/**
	 * This builds the six-character form that the reader above splits back into two parts. It
	 * therefore relies on formatpos and formatneg each producing exactly three characters.
	 */
	private static String convertDelimiter (int delimiter1, int delimiter2)
	{
		StringBuffer ret = new StringBuffer (2);
		ret.append (delimiter1 < 0 ? formatneg.format (delimiter1) : formatpos.format (delimiter1));
		ret.append (delimiter2 < 0 ? formatneg.format (delimiter2) : formatpos.format (delimiter2));
		return ret.toString ();
	} //convertDelimiter
	//decode uuencoded strings
	private static byte[] decode(String src) throws IOException
	{
  if (src == null)
  {
    return null;
  }
  UUDecoder decoder = new UUDecoder(); 
  byte[] result = decoder.decodeBuffer(src);
  return result; 
	}
	
	//uuencode byte array
	private static String encode(byte[] src)
	{
  if (src == null)
  {
    return null;
  }
  UUEncoder decoder = new UUEncoder(); 
  String result = decoder.encodeBuffer(src);
  return result; 
	}
	
public static String getCorrelationObjectID(com.obbenor.woodstock.common.audit.IAudit logger, String groupID, String documentId) throws DataAccessException {
		String METHOD = "getCorrelationObjectID";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;
		String objectID = null;
		
		try {
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(getCorelationObjectId);
			pstmt.setString(1, documentId);
			if (isDebug) {
				stbld = new SQLStatementBuilder(getCorelationObjectId);
				stbld.setString(1, documentId);				
				Object[] replaces = new Object[] { stbld };
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, replaces);
			} 
			result = pstmt.executeQuery();
			// Only the first matching row is used. When nothing matches, the method returns null.
			if (result.next())
				objectID = result.getString(1);	
			result.close();
			result = null;
			pstmt.close();
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(
					"Exception while getting DOC ID", getInstance(),
					METHOD, sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			if (result != null) {
				// The result set is closed before cleanupJDBCResources closes the statement and
				// releases the connection.
				try {								// first close the result set
					result.close();
				} catch (SQLException e) {
					logger.log(groupID, 2, e, getInstance(), METHOD);
				}
			}
			cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
		}
		return objectID;
	}
	
	/**
	 * Method getPPCsForOldestFiles.
	 * @param logger
	 * @param groupID
	 * @return List
	 * @throws DataAccessException
	 */
	public static List<String>  getPPCsForOldestFiles (IAudit logger, String groupID)
		throws DataAccessException
	{
		String  METHOD = "getPPCsForOldestFiles";
		boolean isDebug = fDebugProxy && logger.isDebug (groupID);
		// The list starts empty, so a query with no rows returns an empty list rather than null.
		List<String>  ppcList       = new ArrayList<String>(); 

		Connection        con    = null;
		PreparedStatement pstmt  = null;
		ResultSet         rs     = null;
		boolean           error  = false;
		SQLStatementBuilder 	stbld 					= null;
		if (isDebug)
		{
			logger.log (groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
				new Object[]
				{
					METHOD
				});
		}
		try
		{
			con = JDBCService.getConnection (DB_POOL);
			pstmt = con.prepareStatement (getPPCsForOldestFiles);
			if (isDebug)
			{
				stbld = new SQLStatementBuilder (getPPCsForOldestFiles);
				logger.log (groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement,
					new Object[]
					{
						stbld
					});
			}
			rs = pstmt.executeQuery ();
			// lets read the results
			while (rs.next())
			{
				ppcList.add (rs.getString(1));
			}

			if (isDebug)
			{
				logger.log (groupID, 64, FsmMessages.OFTPProxy_MethodResult,
					new Object[]
					{
						METHOD,
						"Number of PPC is " + ppcList.size()
					});
			}
		}
		catch (SQLException sqe)
		{
			logger.log (groupID, 2, sqe, getInstance (), METHOD);
			DataAccessException ex = new DataAccessException (FsmMessages.SFIDProxy_ExceptionGetObserveEnties,
				getInstance (), METHOD, sqe);
			error = true;
			ex.setStackTrace (sqe.getStackTrace ());
			throw ex;
		}
		finally
		{
			if(rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					logger.log (
						groupID,
						2,
						e,
						getInstance (),
						METHOD);
				}
			}
			cleanupJDBCResources (logger, groupID, pstmt, con, false, error);
		}
	    return ppcList;    		
	}

}
