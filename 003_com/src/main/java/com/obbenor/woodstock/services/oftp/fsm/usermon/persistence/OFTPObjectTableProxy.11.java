package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

public class OFTPObjectTableProxy extends BasisProxy {
    private static boolean       fDebugProxy;
    private static String searchEntriesByLpcBegin;
    private static String searchEntriesByLpcEnd;
    private static String searchEntriesByLpBegin;
    private static String searchEntriesByLpEnd;


    private static String countSearchEntriesByLpc;
    private static String countSearchEntriesByLp;

//Select stmts to support NERP Handling in FSM
    private static String selectNERP;

    private static String selectNERPV2;
    private static String getOFTPObjectBySFIDParam;

    private static String updateSFIDREST;

    public static int countSearchEntries(IAudit logger, String groupID, String lpc, String fromlp, String tolp,
                                         String ppc, String type, String filenamepattern, Date startDate, Date endDate,
                                         ArrayList<String> status) throws DataAccessException {
        final String METHOD                     = "searchEntries";
        boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        int count = 0;
        Connection con = null;
        ResultSet result = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        try {
            String statusCriteria = "";
            if (status != null && status.size() > 0) {
                StringBuffer buff = new StringBuffer();
                buff.append(" AND STATUS IN(");
                // status values are embedded as SQL literals, so single quotes are doubled
                for (String s : status)
                    buff.append("'" + String.valueOf(s).replace("'", "''") + "',");
                // Trims the trailing comma and closes the list. Three statuses a, b and c give "
                // AND STATUS IN('a','b','c')". This line runs only when the list has at least one
                // entry, so the substring always has a comma to remove.
                statusCriteria = buff.toString().substring(0, buff.toString().length() - 1) + ")";
            }

            // The status clause is appended after the stored count query. That query must
            // therefore end in a WHERE condition that can be followed by " AND ...". An empty or
            // null status list adds no status filter at all, so every status is counted.
            String searchEntriesByLPC = countSearchEntriesByLpc + " " + statusCriteria + " ";
            String searchEntriesByLP = countSearchEntriesByLp + " " + statusCriteria + " ";
            con = JDBCService.getConnection(DB_POOL);
            // A non-null lpc selects the LPC query, and fromlp, tolp and ppc are then ignored.
            // When lpc is null, fromlp, tolp and ppc must all be non-null, because equals is
            // called on each of them. type and filenamepattern must be non-null on both paths.
            if (lpc != null) {
                logger.log(groupID + METHOD, 64, "Start Searching based on LPC..");
                pstmt = con.prepareStatement(searchEntriesByLPC, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // "ALL" becomes the SQL wildcard "%". This only matches everything if the stored
                // query compares this parameter with LIKE.
                pstmt.setString(1, lpc.equals("ALL") ? "%" : lpc);
                pstmt.setString(2, type.equals("ALL") ? "%" : type);
                // An empty pattern matches any name. Otherwise "*" becomes "%" and the pattern is
                // wrapped in "%" on both sides. For example, "ab*.txt" becomes "%ab%.txt%", which
                // matches any name containing that sequence.
                pstmt.setString(3, filenamepattern.equals("") ? "%" : "%" + filenamepattern.replace('*','%') + "%");
                pstmt.setTimestamp(4, new Timestamp(startDate.getTime()));
                pstmt.setTimestamp(5, new Timestamp(endDate.getTime()));
            } else {
                logger.log(groupID + METHOD, 64, "Start Searching based on LP and PPC..");
                pstmt = con.prepareStatement(searchEntriesByLP, ResultSet.TYPE_SCROLL_INSENSITIVE,
                                             ResultSet.CONCUR_READ_ONLY);
                pstmt.setString(1, fromlp.equals("ALL") ? "%" : fromlp);
                pstmt.setString(2, tolp.equals("ALL") ? "%" : tolp);
                pstmt.setString(3, ppc.equals("ALL") ? "%" : ppc);
                pstmt.setString(4, type.equals("ALL") ? "%" : type);
                pstmt.setString(5, filenamepattern.equals("") ? "%" : "%" + filenamepattern.replace('*','%') + "%");
                pstmt.setTimestamp(6, new Timestamp(startDate.getTime()));
                pstmt.setTimestamp(7, new Timestamp(endDate.getTime()));
            }
            result = pstmt.executeQuery();
            // A count query returns one row; if it ever returned more, the last row's value would
            // win. With no rows, the method returns 0.
            while (result.next()) {
                count = result.getInt(1);
            }

            result.close();
            result = null;
            pstmt.close();
        } catch (SQLException sqe) {
            logger.log(groupID + METHOD, 2,
                       FsmMessages.SFIDProxy_ExceptionSearchOverPPC);
            DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSearchOverPPC,
                       getInstance(), METHOD, sqe);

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
        return count;
    }

    public static ArrayList<OFTPObject> searchEntries(IAudit logger, String groupID, String lpc, String fromlp, String tolp,
                                                      String ppc, String type, String filenamepattern, Date startDate, Date endDate,
                                                      ArrayList<String> status) throws DataAccessException {
        final String METHOD = "searchEntries";
        boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        ArrayList<OFTPObject> entries = new ArrayList<OFTPObject>();
        Connection con = null;
        ResultSet result = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        Properties odetteFTPProperties = Manager.getProperties("OdetteFTP") ;
        int MAX_COUNT = 10000 ;
        // The configured limit replaces the default of 10000 only when the property is present. A
        // value that is not an integer makes parseInt throw NumberFormatException before the try
        // block runs, so no connection has been taken yet.
        MAX_COUNT =  odetteFTPProperties.getProperty("OFTP.Global.ResultDisplayLimit") != null ? Integer.parseInt(odetteFTPProperties.getProperty("OFTP.Global.ResultDisplayLimit")) : MAX_COUNT ;
        try {
            String statusCriteria = "";
            if (status != null && status.size() > 0) {
                StringBuffer buff = new StringBuffer();
                buff.append(" AND STATUS IN(");
                // status values are embedded as SQL literals, so single quotes are doubled
                for (String s : status)
                    buff.append("'" + String.valueOf(s).replace("'", "''") + "',");
                statusCriteria = buff.toString().substring(0, buff.toString().length() - 1) + ")";
            }

            // The status clause goes between the begin and end parts of each search query. The
            // begin part must finish inside the WHERE clause, so the status condition comes before
            // whatever the end part adds.
            String searchEntriesByLPC = searchEntriesByLpcBegin + " " + statusCriteria + " " + searchEntriesByLpcEnd;
            String searchEntriesByLP = searchEntriesByLpBegin + " " + statusCriteria + " " + searchEntriesByLpEnd;
            con = JDBCService.getConnection(DB_POOL);
            if (lpc != null) {
                logger.log(groupID + METHOD, 64, "Start Searching based on LPC..");
                pstmt = con.prepareStatement(searchEntriesByLPC, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // Caps the rows the driver returns at MAX_COUNT, so the result list never holds
                // more than that. countSearchEntries applies no such cap, so its count can be
                // larger than the list returned here.
                pstmt.setMaxRows(MAX_COUNT);
                pstmt.setString(1, lpc.equals("ALL") ? "%" : lpc);
                pstmt.setString(2, type.equals("ALL") ? "%" : type);
                pstmt.setString(3, filenamepattern.equals("") ? "%" : "%" + filenamepattern.replace('*','%') + "%");
                pstmt.setTimestamp(4, new Timestamp(startDate.getTime()));
                pstmt.setTimestamp(5, new Timestamp(endDate.getTime()));
            } else {
                logger.log(groupID + METHOD, 64,
                           "Start Searching based on LP and PPC..");
                pstmt =
                        con.prepareStatement(searchEntriesByLP, ResultSet.TYPE_SCROLL_INSENSITIVE,
                                             ResultSet.CONCUR_READ_ONLY);
                pstmt.setMaxRows(MAX_COUNT);
                pstmt.setString(1, fromlp.equals("ALL") ? "%" : fromlp);
                pstmt.setString(2, tolp.equals("ALL") ? "%" : tolp);
               pstmt.setString(3, ppc.equals("ALL") ? "%" : ppc);
                pstmt.setString(4, type.equals("ALL") ? "%" : type);
                pstmt.setString(5, filenamepattern.equals("") ? "%" : "%" + filenamepattern.replace('*','%') + "%");
                pstmt.setTimestamp(6, new Timestamp(startDate.getTime()));
                pstmt.setTimestamp(7, new Timestamp(endDate.getTime()));
            }
            result = pstmt.executeQuery();
            while (result.next()) {
                OFTPObject obj =
                        new OFTPObject(result.getLong(1), result.getString(2), result.getString(3),
                                       result.getString(4), result.getString(5), result.getString(6),
                                       result.getLong(7), new Date(result.getTimestamp(8).getTime()),
                                       result.getLong(9));
                // obj is never null at this point, because it was just built with new. Every row
                // is therefore added.
                if (obj != null)
                    entries.add(obj);
            }

            result.close();
            result = null;
            pstmt.close();
        } catch (SQLException sqe) {
            logger.log(groupID + METHOD, 2,
                       FsmMessages.SFIDProxy_ExceptionSearchOverPPC);
            DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_ExceptionSearchOverPPC,
                       getInstance(), METHOD, sqe);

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
        return entries;
    }

    /**
     * Returns true when at least one OFTP_OBJECT_EXT row exists for the event ID. Only whether a
     * row exists is read, not its contents.
     */
    public static boolean CheckTypeforEventId(IAudit logger, String groupID, long eventID) throws DataAccessException {

        final String METHOD                     = "CheckTypeforEventId";
        boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        OFTPObjectv2 obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
       if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
                       new Object[] { METHOD, "eventID=" + eventID });
        }
        boolean typeV2;
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement("SELECT * FROM OFTP_OBJECT_EXT WHERE EVENT_ID = ?");
            pstmt.setLong(1, eventID);
            if (isDebug) {
                stbld = new SQLStatementBuilder("SELECT * FROM OFTP_OBJECT_EXT WHERE EVENT_ID = ?");
                stbld.setLong(1, eventID);
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement,
                           new Object[] { stbld });
            }
            result = pstmt.executeQuery();
            typeV2 = result.next();
            result.close();
            result = null;
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex =
                new DataAccessException(FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID, getInstance(),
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
        return typeV2;
    }

    /**
     * A timecount of -1 selects selectNERP, which binds four parameters. Any other value selects
     * selectNERPV2, which binds a fifth parameter and reads a description from column 4. Both
     * queries must keep this parameter order.
     */
    public static OFTPObjectv2 getNERPObject(IAudit logger, String groupID, String destination, String origin, String filename, Date sfidDate, int timecount) throws DataAccessException{

        final String METHOD = "getNERPObject";
        boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        OFTPObjectv2 obj =  null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
                       new Object[] {
                       METHOD,
                       "Originator=" + origin + ";Destination=" + destination + "; timeCount=" +
                       timecount + "; filename=" + filename + ";sfidDate=" + sfidDate });
        }
        try {
            con  = JDBCService.getConnection(DB_POOL);
            String statement;
            if(timecount == -1)
             statement = selectNERP;
            else
             statement = selectNERPV2;
            pstmt = con.prepareStatement(statement);
            pstmt.clearParameters();
            pstmt.setTimestamp(1,new Timestamp(sfidDate.getTime()));
            pstmt.setString(2, destination);
            pstmt.setString(3, origin);
            pstmt.setString(4, filename);
            if(timecount != -1)
                pstmt.setInt(5,timecount);
            if(isDebug){
            stbld= new SQLStatementBuilder(statement);
            stbld.setTimestamp(1,new Timestamp(sfidDate.getTime()));
            stbld.setString(2, destination);
            stbld.setString(3, origin);
            stbld.setString(4, filename);
            if(timecount != -1)
                stbld.setInt(5,timecount);
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement,
                           new Object[] { stbld });
            }
            result = pstmt.executeQuery();

            // Each row overwrites obj, so when several rows match, the last one returned is used.
            // With no rows, the method returns null.
            while (result.next()) {

                obj =
 new OFTPObjectv2(result.getLong(1), "NERP", "RECEIVED", null, 0L, 0L, null, null, null,
                                   null, null, 0, null, null, null, result.getString(2), null, 0, 0L, 0L,
                                   result.getString(3), null, 0);
 if(timecount != -1)
                   obj.setDescription(result.getString(4));
            }
            result.close();
            result = null;
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex =
                new DataAccessException(FsmMessages.SFIDProxy_ExceptionFindSentFile, getInstance(),
                                        METHOD, sqe);
            error = true;
            throw ex;
        } finally {
            // A failure to close the result set is turned into a DataAccessException thrown from
            // finally. That exception replaces any exception already on its way out of the try
            // block. It also skips cleanupJDBCResources, so the statement and connection are not
            // released on that path.
            DataAccessException ex = null;
            if (result !=  null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                    ex = new DataAccessException(FsmMessages.SFIDProxy_SetLockFail);
                    error = true;
                    throw ex;
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
       return obj;
    }

    /**
     * Looks up the object whose SFID fields and PPC name match. Only the first matching row is
     * used, and the method returns null if none matches. The IOException handler covers failures
     * in getObjectFromResult.
     */
    public static OFTPObject getOFTPObjectBySFIDParam(IAudit logger, String groupID, FileDescription file, String ppcName) throws DataAccessException {
        final String METHOD                     = "getOFTPObjectBySFIDParam";
        boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        PreparedStatement pstmt             = null;
        SQLStatementBuilder stbld           = null;
        ResultSet rs                        = null;
        boolean error                       = false;
        Connection con = null;
        OFTPObject obj = null;
        if (isDebug) {
            logger.log(groupID,
                       64,
                       FsmMessages.OFTPProxy_MethodParameters,
                       new Object[] { METHOD,
                       "SFIDDSN=" + file.getFileName() +
                       "; SFIDDEST=" + file.getDestination() +
                       "; SFIDORIG=" + file.getOriginator() +
                       "; OFTPObjType=" + file.getOFTPObjectTypeWithoutVesionAsString() +
                       "; SFIDDATA_TIME=" + new Timestamp(file.getTimeStamp().getTime()) +
                       "; SFIDTIMEC=" + file.getTimeCount() +
                       "; PPCNAME=" + ppcName });
        }
        try{
        con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(getOFTPObjectBySFIDParam);
            pstmt.clearParameters();
            pstmt.setString(1, file.getFileName());
            pstmt.setString(2, file.getDestination());
            pstmt.setString(3, file.getOriginator());
            pstmt.setString(4, file.getOFTPObjectTypeWithoutVesionAsString());
            pstmt.setTimestamp(5, new Timestamp(file.getTimeStamp().getTime()));
            pstmt.setInt(6, file.getTimeCount());
            pstmt.setString(7, ppcName);
            // The builder receives the same parameters as the prepared statement, so the debug log
            // shows the SQL that was actually run. Any change to the binding above must be made
            // here too.
            if (isDebug) {
 stbld = new SQLStatementBuilder(getOFTPObjectBySFIDParam);
 stbld.setString(1, file.getFileName());
                stbld.setString(2, file.getDestination());
                stbld.setString(3, file.getOriginator());
                stbld.setString(4, file.getOFTPObjectTypeWithoutVesionAsString());
                stbld.setTimestamp(5, new Timestamp(file.getTimeStamp().getTime()));
                stbld.setInt(6, file.getTimeCount());
              stbld.setString(7, ppcName);
                logger.log(groupID,
                           64,
                           FsmMessages.OFTPProxy_CallSQLStatement,
                           new Object[] { stbld });
            }
            rs = pstmt.executeQuery();
            if (rs.next()) {
                // The open connection is passed to getObjectFromResult so that any follow-up reads
                // use the same connection before it is released in finally.
                obj = getObjectFromResult(logger, groupID, con, rs);
            }
        }catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex =
                new DataAccessException(FsmMessages.SFIDProxy_GetEventID, getInstance(), METHOD, sqe);
            error = true;
            throw ex;
        } catch (IOException e) {
            logger.log(groupID, 2, e, getInstance(), METHOD);

            DataAccessException ex =
                new DataAccessException(FsmMessages.SFIDProxy_ExceptionFindSentFile, getInstance(),
                                        METHOD, e);
            ex.setStackTrace(e.getStackTrace());
            error = true;
            throw ex;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            // The statement was already closed just above, so only the connection is handed to the
            // cleanup call.
            cleanupJDBCResources(logger, groupID, null, con, false, error);
        }
        return obj;
    }

    /**
     * Sets the restart position and a current timestamp on the row for eventID. Exactly one row
     * must change. If zero or several rows change, the update is treated as a failure and error is
     * set before the exception is thrown.
     */
    public static void updateSFIDREST(IAudit logger, String groupID, long eventID, Document doc, long restartPos) throws DataAccessException {

        final String METHOD = "updateSFIDREST";
        boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
                       new Object[] { METHOD, "EventID=" + eventID });
        }
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(updateSFIDREST);
            pstmt.clearParameters();
            pstmt.setLong(1, restartPos);
            pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            pstmt.setLong(3, eventID);

            int rowCount = pstmt.executeUpdate();
            // The DataAccessException thrown here is not a SQLException, so the catch block below
            // does not intercept it. It passes straight to finally, with error already set to
            // true.
            if (rowCount != 1) {
                logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1,
                           new Object[] { new OFTPObjectTableProxy(), METHOD, "EventID" + eventID, Integer.toString(rowCount) });
                DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { "EventID=" + eventID });
                error = true;
                throw ex;
            }
        } catch (SQLException sqe) {
              logger.log(groupID, 64, sqe, getInstance(), METHOD);
              DataAccessException ex =
                  new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2,
                                          new Object[] { "EventID=" + eventID }, getInstance(),
                                          sqe);
              ex.setStackTrace(sqe.getStackTrace());
              error = true;
               throw ex;
        } finally {
            // This is the only call in the class that passes true in the fifth argument; all the
            // read methods pass false. The flag relates to this single write, and error tells the
            // cleanup whether it failed.
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }

}
