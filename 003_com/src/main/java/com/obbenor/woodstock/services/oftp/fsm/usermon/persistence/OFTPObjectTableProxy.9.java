package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OFTPObjectTableProxy extends BasisProxy {

    /**
     * The DB2 flag chooses between SQL variants and between filtering in SQL or in Java in the
     * timeout and observe queries.
     */
    private static boolean isDb2;

    /**
     * Gets the event ids of all entries for the given LPC name.
     * @param logger the current audit instance
     * @param groupID the current units of work
     * @param lpcName the LPC name
     * @return the event ids of the entries found
     * @exception DataAccessException in case of database failures
     */
    public static Vector<Long> getEntriesForLPC(IAudit logger,String groupID,String lpcName) throws DataAccessException {

        final String METHOD = "getEntriesForLPC";
        final boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        Vector<Long> entries = new Vector<Long>();

        SQLStatementBuilder stbld = null;

        if( isDebug ) {
            logger.log(groupID, 64,FsmMessages.OFTPProxy_MethodParameters,new Object[]{METHOD,"lpcName="+lpcName});
        }             

        try {             
            con = JDBCService.getConnection(DB_POOL);

            pstmt = con.prepareStatement(getAnyTypeEntriesByLPCName, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1,lpcName);
            if( isDebug ) {
                stbld = new SQLStatementBuilder(getAnyTypeEntriesByLPCName);
                stbld.setString(1, lpcName);
                logger.log(groupID, 64,FsmMessages.OFTPProxy_CallSQLStatement,new Object[]{stbld});
            }
            result = pstmt.executeQuery();

            int count = 0;
            while (result.next()) {
                count++;
                Long eventId = Long.valueOf(result.getLong(1));
                entries.add(eventId);
            }
            result.close();
            result = null;
            pstmt.close();

            if( isDebug ) {
                logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult,
                                    new Object[] { METHOD, "Number of entries is " + count });
            }
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(
                                            FsmMessages.SFIDProxy_ExceptionSearchOverLPC,
                                            getInstance(),
                                            METHOD,
                                            sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        }
        finally {
            if (result != null) {
                try {
                    result.close();
                }
                catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            cleanupJDBCResources(logger,groupID,pstmt, con, false, error);
        }

        // Unlike the PPC lookup, this method returns an empty vector when nothing matches, never
        // null.
        return entries;
    }

    /**
     * Gets the PPC names found for the given PPC group.
     * @param logger the current audit instance
     * @param groupID the current units of work
     * @param ppcGroupName the PPC group name
     * @return the PPC names, null if none found
     * @exception DataAccessException in case of database failures
     */
    public static Vector<String> checkPPCGroupForMessages(IAudit logger, String groupID,String ppcGroupName) throws DataAccessException {

        final String METHOD = "checkPPCGroupForMessages";
        final boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        Vector<String> ppcList = null;

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if( isDebug ) {
            logger.log(groupID, 64,FsmMessages.OFTPProxy_MethodParameters,new Object[]{METHOD,"ppcName="+ppcGroupName});
        }
        try {
            con = JDBCService.getConnection(DB_POOL);
            // serialize the query across threads
            synchronized (Mutex) {
                pstmt = con.prepareStatement(checkPPCGroupForMessages, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                pstmt.setString(1, ppcGroupName);
                result = pstmt.executeQuery();
            }

            if( isDebug ) {
                stbld = new SQLStatementBuilder(checkPPCGroupForMessages);
                stbld.setString(1, ppcGroupName);                
                logger.log(groupID, 64,FsmMessages.OFTPProxy_CallSQLStatement,new Object[]{stbld});
            }
            int count = 0;
            while (result.next()) {
                count++;
                // The list is created only when the first row arrives, so callers get null, not an
                // empty vector, when no PPC names match.
                if (ppcList == null)
                    ppcList = new Vector<String>();
                String ppcName = result.getString(1);
                ppcList.add(ppcName);
            }

            result.close();
            result = null;
            pstmt.close();

            if( isDebug ) {
                logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult,
                        new Object[] { METHOD, "Number of entries is " + count });
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionSearchOverPPC, getInstance(),
                    METHOD, sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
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

        return ppcList;
    }


	/**
	 * Gets the entries with the given status that are older than the given
	 * age and marks them as handled by the timeout.
	 * 
	 * @param logger
	 *            the current audit instance
	 * @param groupID
	 *            the current units of work
	 * @param status
	 *            the status
	 * @param ageInMinutes
	 *            the age in minutes
	 * @return OFTPObject[] old entries with the status, null if none found
	 * @exception DataAccessException
	 *                in case of database failures
	 */
	public static OFTPObject[] getEntriesByTimeout(IAudit logger,
			String groupID, String status, long ageInMinutes)
			throws DataAccessException {
		final String METHOD = "getEntriesByTimeout";

		final boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		OFTPObject[] objs = null;

		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtDb2 = null;
		ResultSet result = null;
		boolean error = false;

		SQLStatementBuilder stbld = null;

		long timeNow = System.currentTimeMillis();
		// For example, an age of 30 minutes gives 1,800,000 ms, so only entries older than half an
		// hour before now are selected.
		long timeMillis = ageInMinutes * 60 * 1000;

		// The cut-off is taken from this host's clock, not the database clock.
		Timestamp timeoutDate = new Timestamp(timeNow - timeMillis);
		long ext = 0;
		long extPoint = 0;

		if ( isDebug ) {
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
					new Object[] { METHOD, "status=" + status + "timeout="+ ageInMinutes });
		}

		try {
			con = JDBCService.getConnection(DB_POOL);

			pstmt = con.prepareStatement(getEntriesStatusTimeout_v2,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(1, status);
			pstmt.setTimestamp(2, timeoutDate);
			if( isDebug ) {
				stbld = new SQLStatementBuilder(getEntriesStatusTimeout_v2);
				stbld.setString(1, status);
				stbld.setTimestamp(2, timeoutDate);
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}

			result = pstmt.executeQuery();

			ArrayList<OFTPObject> array = new ArrayList<OFTPObject>();

			if (isDb2) {
				while (result.next()) {
					// Rows whose column 35 has bit 0x1000000 set were already marked by an earlier
					// timeout run and are skipped, so each entry is returned by the timeout at
					// most once.
					ext = result.getLong(35);
					if ((ext & 0x1000000L) == 0) {
						array.add(getObjectFromResult(logger, groupID, con, result));
					}
				}

			}
			else {
				while (result.next()) {
					ext = result.getLong(35);
					if ((ext & 0x1000000L) == 0) {
						array.add(getObjectFromResult(logger, groupID, con,result));
					}
				}
			}

			int size = array.size();
			// The array stays null when nothing matched, and in that case the marking step is
			// skipped.
			if (size > 0) {
				objs = new OFTPObject[size];
				array.toArray(objs);
			}

			result.close();
			result = null;
			pstmt.close();

			if( isDebug ) {
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult,
						new Object[] { METHOD, "Number of entries is " + size });
			}

			if (size > 0) {

				if (isDb2) {

					// On DB2 the mark is written in two steps, one statement to read the flag word
					// and one to write it back, in place of the single update used on other
					// databases.
					pstmt = con.prepareStatement(setNoTimeoutAction1);
					pstmtDb2 = con.prepareStatement(setNoTimeoutAction2);

					for (int i = 0; i < objs.length; i++) {
						// Each matched entry is marked so the next timeout run skips it; an update
						// that touches a number of rows other than one is only logged and does not
						// stop the loop.
						long eventID = objs[i].getEventID();
						pstmt.setLong(1, eventID);
						// This assignment replaces the result that was closed after the select
						// loop; the finally block closes only the last one opened in this loop.
						result = pstmt.executeQuery();
						if (result.next()) {
							extPoint = result.getLong(1);
						}
						// The DB2 path reads the current flag word first and ORs the marker bit in
						// here, keeping the other bits; if the select returned no row, the value
						// from the previous object is reused.
						extPoint |= 0x1000000L;
						pstmtDb2.setLong(1, extPoint);
						pstmtDb2.setLong(2, eventID);
						int rows = pstmtDb2.executeUpdate();
						if (rows != 1) {
							logger.log(groupID,4,FsmMessages.SFIDProxy_UpdateFail_1,
									new Object[] {
											OFTPObjectTableProxy.class.getName(),
											METHOD, "OFTPObject="+ objs[i].toShortString(),Integer.toString(rows) });
						}
					}

				} else {

					pstmt = con.prepareStatement(setNoTimeoutAction);

					for (int i = 0; i < objs.length; i++) {
						long eventID = objs[i].getEventID();
						pstmt.setLong(1, eventID);
						// 16777216 is the same value as 0x1000000, the marker bit the select loop
						// tests; this statement takes the event id twice, around the bit value.
						pstmt.setLong(2, 16777216L);
						pstmt.setLong(3, eventID);
						int rows = pstmt.executeUpdate();
						if (rows != 1) {
							logger.log(groupID,4,FsmMessages.SFIDProxy_UpdateFail_1,
									new Object[] {
											OFTPObjectTableProxy.class.getName(),
											METHOD,"OFTPObject=" + objs[i].toShortString(),Integer.toString(rows)});
						}
					}
				}
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(
					FsmMessages.SFIDProxy_ExceptionSearchOverPPC, getInstance(),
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

    /**
     * Method to select all entries in OFTP_OBJECT; the DOCUMENT_ID column is
     * reported only as "null" or "notNull".
     * @param logger the current audit instance
     * @param groupID the current units of work
     * @return the list of selected entries
     * @exception DataAccessException in case of database failures
     */
    public static List<String[]> getSelectedEntries(IAudit logger, String groupID) throws DataAccessException {
    // select all entries from OFTP_OBJECT and put them in a list
        final String METHOD = "getSelectedEntries";
        final String selFields = "EVENT_ID, TYPE, STATUS, DOCUMENT_ID, LPC, PPC," +
                " SFIDDSN, SFIDDATE_TIME, SFIDTIMEC, SFIDUSER, SFIDDEST, SFIDORIG," +
                " NERPCREA, SFIDFMT, SFIDLRECL, SFIDFSIZ, NERPREAS, DELIMITERS, RETRY_COUNT, OBJECT_LOCK";
        int i = 0;
        // Column 4 in the select list is DOCUMENT_ID; its content is replaced by "null" or
        // "notNull" so the document id is never returned.
        int documentidIndex = 4;
        boolean error = false;
        final boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        List<String[]> al = new ArrayList<String[]>();

        Connection con = null;
        PreparedStatement pstmt = null;
        if( isDebug ) {
            logger.log(groupID, 64,FsmMessages.OFTPProxy_MethodParameters,new Object[]{METHOD,"<none>"});
        }            
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement("Select " + selFields
                    + " from OFTP_OBJECT");
            pstmt.clearParameters();
            ResultSet rs = pstmt.executeQuery();
            // The result set is not closed here; it is left to the statement cleanup in finally.
            if (rs != null) {
                int col = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String row[] = new String[col];
                    for (i = 1; i <= col; i++) {
                        String obj = rs.getString(i);
                        // A SQL NULL and a stored string "null" in any case both come out as
                        // "null", so the two cannot be told apart.
                        if (obj == null)
                            obj = "null";
                        if (i == documentidIndex)
                            row[i - 1] = obj.equalsIgnoreCase("null") ? "null"
                                    : "notNull";
                        else
                            row[i - 1] = obj;
                    }
                    al.add(row);
                    row = null;
                }
                if( isDebug ) {
                    logger.log(groupID, 64,FsmMessages.OFTPProxy_MethodResult,new Object[]{METHOD,"Number of rows is "+al.size()});
                }                 
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_GetAllEntries, getInstance(), METHOD, sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } finally {
            cleanupJDBCResources(logger,groupID,pstmt, con, false, error);
        }

        return al;
    }

    /**
     * Select all entries with the specified statuses
     * 
     * @param logger
     *            the current audit instance
     * @param groupID
     *            the current units of work
     * @param statuses
     *            the array of statuses which must be in the selected entries
     * @param converter
     *            converts each selected row into an object
     * @return the list selected entries
     * @exception DataAccessException in case of database failures
     */
    public static List<Object> getObserveEntries(IAudit logger, String groupID,
        String[] statuses, IRowToObjectConverter converter)
        throws DataAccessException {

        final String METHOD = "getObserveEntries";

        List<Object> al = new ArrayList<Object>();

        final boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean error = false;

        SQLStatementBuilder stbld = null;

        if( isDebug ) {
            logger.log(groupID, 64,FsmMessages.OFTPProxy_MethodParameters,new Object[]{METHOD,statuses});
        }
        
        StringBuffer statement = new StringBuffer();
        StringBuffer statementDb2 = new StringBuffer();
        int i = 0;

        if( isDb2 ) {
            // On DB2 the status terms are appended after a single space with no parentheses, and
            // the flag test happens while reading the rows.
            statementDb2.append(getObserveEntries).append(" ");
            if (statuses.length != 0) {
                for (i = 0; i < statuses.length; i++) {
                    if (i > 0) {
                        statementDb2.append(" OR ");
                    }
                    statementDb2.append("STATUS=?");
                }      
            }
        }else{     
            statement.append(getObserveEntries);
            // With an empty status array no status condition is added, so every row passing the
            // other filters is selected.
            if (statuses.length != 0) {
                statement.append(" AND (");
                for (i = 0; i < statuses.length; i++) {
                    if (i > 0) {
                        statement.append(" OR ");
                    }
                    statement.append("STATUS=?");
                }
                statement.append(")");
            }
        } 
        try {
            con = JDBCService.getConnection(DB_POOL);

            if(isDb2){
                pstmt = con.prepareStatement(statementDb2.toString());         
                for (i = 0; i < statuses.length; i++) {
                    pstmt.setString(i + 1, statuses[i]);
                }                
            }else{
                pstmt = con.prepareStatement(statement.toString());                
                // On other databases the two flag values are bound as the first two parameters, so
                // the status placeholders start at index 3.
                pstmt.setLong(1, 33554432L);
                pstmt.setLong(2, 16777216L);
                for (i = 0; i < statuses.length; i++) {
                    pstmt.setString(3 + i, statuses[i]);
                }        
            }
            if( isDebug ) {
                if(isDb2){
                    stbld = new SQLStatementBuilder(statementDb2.toString());
                    for (i = 0; i < statuses.length; i++) {
                        stbld.setString(i + 1, statuses[i]);
                    }                       
                }else{
                    stbld = new SQLStatementBuilder(statement.toString());
                    stbld.setLong(1, 33554432L);
                    stbld.setLong(2, 16777216L);
                    for (i = 0; i < statuses.length; i++) {
                        stbld.setString(3 + i, statuses[i]);
                    }         
                }
                logger.log(groupID, 64,FsmMessages.OFTPProxy_CallSQLStatement,new Object[]{stbld});
            }
            rs = pstmt.executeQuery();
            long extPoint = 0;
            while (rs.next()) {
                if(isDb2){
                    extPoint = rs.getLong(5);
                    // On DB2 the status filter is applied in SQL but the flag test is done here: a
                    // row is kept only when bit 0x2000000 is set and bit 0x1000000 is clear.
                    if ((extPoint & 0x2000000L) != 0
                            && (extPoint & 0x1000000L) == 0) {
                        Object obj = converter.rowToObject(rs,groupID);
                        al.add(obj);
                    }
                }else{
                    Object obj = converter.rowToObject(rs,groupID);
                    al.add(obj);                
                }
            }
            if( isDebug ) {
                logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult,
                                    new Object[] { METHOD, "Number of rows is " + al.size() });
            }        
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(
                                            FsmMessages.SFIDProxy_ExceptionGetObserveEnties,
                                            getInstance(),
                                            METHOD,
                                            sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            cleanupJDBCResources(logger,groupID,pstmt, con, false, error);
        }
        return al;
    }

    /**
     * Method to delete all entries from OFTP_OBJECT and OFTP_OBJECT_EXT.
     * @param logger the current audit instance
     * @param groupID the current units of work
     * @return how many entries deleted
     * @exception DataAccessException in case of database failures
     */
    public static int deleteAllEntries(IAudit logger, String groupID) throws DataAccessException {
        final String METHOD = "deleteAllEntries";

        final boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        Connection con = null;
        PreparedStatement pstmt = null;        
        int numberOfDeletedRows = 0;
        String deleteAllRows1 = "DELETE FROM OFTP_OBJECT";
        String deleteAllRows2 = "DELETE FROM OFTP_OBJECT_EXT";
        boolean error = false;
        if( isDebug ) {
            logger.log(groupID, 64,FsmMessages.OFTPProxy_MethodParameters,new Object[]{METHOD,"<none>"});
        }         

        try {
            con = JDBCService.getConnection(DB_POOL);
            // Rows in OFTP_OBJECT are deleted before those in OFTP_OBJECT_EXT, and both use the
            // same connection.
            pstmt =con.prepareStatement(deleteAllRows1);
            numberOfDeletedRows=pstmt.executeUpdate();
            pstmt.close();
            
            pstmt =con.prepareStatement(deleteAllRows2);
            // The returned count is the sum of rows removed from both tables, so it is not the
            // number of objects.
            numberOfDeletedRows=numberOfDeletedRows+pstmt.executeUpdate();      
            
            if( isDebug ) {
                logger.log(groupID, 64,FsmMessages.OFTPProxy_MethodResult,new Object[]{METHOD,"Number of deleted rows is "+numberOfDeletedRows});
            }
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(
                                            FsmMessages.SFIDProxy_ExceptionDeleteOldEntries,
                                            getInstance(),
                                            METHOD,
                                            sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        }
        finally{               
            // The true argument is passed only by the delete methods here, while the read methods
            // pass false.
            cleanupJDBCResources(logger,groupID,pstmt, con, true, error);
        }       
        
        return numberOfDeletedRows;
    }

    /**
     * delete one object from DB by event id
     * @param logger the current audit instance
     * @param groupID the current units of work
     * @param eventId the unique id for the object
     * @return the number of deleted rows, -1 if nothing was deleted
     * @exception DataAccessException in case of database failures
     */
	public static int deleteByEventId(IAudit logger, String groupID, long eventId) throws DataAccessException {
		

		final String METHOD = "deleteByEventId";
		final boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;

		int numberOfDeletedRows = -1;
		boolean error = false;

		if (isDebug) {
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] { METHOD, "<none>" });
		}

		try {
			con = JDBCService.getConnection(DB_POOL);
			numberOfDeletedRows = deleteByEventId(logger, groupID, con, eventId);
			
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, getInstance(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionDeleteOldEntries, getInstance(), METHOD, sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			// After a successful call, error is set when at least one row was deleted or the count
			// stayed -1, and cleared only when the count is below zero apart from -1 is
			// impossible; the flag passed to cleanup follows this rule rather than whether an
			// exception occurred.
			if (!error) {
				// A delete count of -1 means the overload removed nothing.
				error = (numberOfDeletedRows >= 0);
			}

			// No statement is handed over for cleanup because the overload called above works on
			// the connection directly.
			cleanupJDBCResources(logger, groupID, null, con, true, error);
		}
		return numberOfDeletedRows;
	}

	private static String getEntriesStatusTimeout_v2;
	private static String getObserveEntries;
	private static String setNoTimeoutAction;
	private static String setNoTimeoutAction1;
	private static String setNoTimeoutAction2;
	private static String checkPPCGroupForMessages;
    private static String getAnyTypeEntriesByLPCName;
	private static boolean fDebugProxy;
	/**
	 * The lock object is an interned string literal, so any other code synchronizing on the same
	 * literal shares this lock.
	 */
	private static String Mutex = "SFIDTableProxy";

}
