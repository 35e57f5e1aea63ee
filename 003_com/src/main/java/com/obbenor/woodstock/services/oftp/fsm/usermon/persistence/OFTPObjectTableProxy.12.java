package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FieldFormatException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static-only data-access helpers for the OFTP object table and the ESID info table. Each method
 * takes its own pooled connection and hands it back through cleanupJDBCResources, with the error
 * flag telling that call whether the work failed.
 */
public class OFTPObjectTableProxy extends BasisProxy
{
    private static boolean fDebugProxy;
        private static String persistESID_Info;
        private static String deleteESID_Info;
        private static String checkPPC_existsin_ESIDInfoTable;
        private static String getEsidReasonCode_ESIDInfoTable;
    private static String updateSFIDDSNByEventId;

        private static String checkFileStuckEntries;

        /**
         * Finds every transfer row that the statement reports as stuck for this instance and moves
         * it to a failure or retry state. Each row is written through updateAfterSendingByEventID
         * while this method's result set is still open. All rows are given reason code 5.
         */
        public static void updateFileStuckEntries(IAudit logger, String groupID, String instanceName)
        throws DataAccessException
    {
        String METHOD = "updateFileStuckEntries";
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));
        boolean error = false;

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "INSTANCE NAME = " + instanceName});
        }

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(checkFileStuckEntries);
            // The statement is newly prepared, so clearing it here only makes sure parameter 1 is
            // the sole binding.
            pstmt.clearParameters();
            pstmt.setString(1, instanceName);

            // The builder repeats the same binding only to log a readable form of the SQL. It does
            // not affect what is executed.
            if (isDebug) {
                SQLStatementBuilder stbld = new SQLStatementBuilder(checkFileStuckEntries);
                stbld.setString(1, instanceName);
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] {stbld});
            }

            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Both contracts are looked up by the names in columns 8 and 7 before the status
                // branch. The code dereferences them with no null check, so a row that names a
                // contract which no longer exists ends in an exception rather than an update.
                PhysicalPartnerContract ppc = PartnerParameter.getPhysicalPartnerContractByName(logger, groupID, rs.getString(8));
                LogicalPartnerContract lpc = PartnerParameter.getLogicalPartnerContractByName(logger, groupID, rs.getString(7));
                                
                
                                // Column 3 holds the transfer status. Stuck inbound transfers are
                                // failed outright and never retried, and their retry count is
                                // carried over unchanged from column 22.
                                if (rs.getString(3).equals("RECEIVING")) {
                                        String newStatus = "RECEIVE_FAIL";
                    updateAfterSendingByEventID(logger, groupID, rs.getLong(1), newStatus, rs.getInt(22), ppc.isRestartOption(), FsmTools.reasonCodeToString(5), rs.getString(7), rs.getLong(19));  
                                }else{
                                     // A send that is stuck goes back to RETRY_PENDING, with the
                                     // retry count raised by one, only while the contract's retry
                                     // limit still covers that next try. For example, with a limit
                                     // of 3 and a stored count of 2, it becomes RETRY_PENDING with
                                     // count 3. With a stored count of 3, the count stays 3 and
                                     // the status becomes FAIL.
                                     int retryCount = (lpc.getFileTransmitRetries() >= (rs.getInt(22) + 1)) ? rs.getInt(22) + 1 : rs.getInt(22);
                                     String newStatus = (lpc.getFileTransmitRetries() >= (rs.getInt(22) + 1)) ? "RETRY_PENDING" : "FAIL"; 
                                         updateAfterSendingByEventID(logger, groupID, rs.getLong(1), newStatus, retryCount, ppc.isRestartOption(), FsmTools.reasonCodeToString(5), rs.getString(7), rs.getLong(19));
                                }
            }
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_GetEventID, getInstance(), METHOD, sqe);
            error = true;
            throw ex;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), "updateFileStuckEntries");
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), "updateFileStuckEntries");
                }
            }

            // The statement and result set are closed above, so only the connection is passed
            // here. The commit flag is false; the updates made in the loop go through their own
            // calls.
            cleanupJDBCResources(logger, groupID, null, con, false, error);
        }
    }
        
        /**
         * Inserts an ESID row for the physical partner contract. The reason code is stored as its
         * decimal string, and getEsidReasonCode_ESIDINFOTable parses it back the same way. This is
         * the only ESID write here that passes true for commit to the cleanup call.
         */
        public static void persistESID_INFO(IAudit logger, String groupID, String ppcName, int reasonCode) throws DataAccessException
    {
        String METHOD = "persistESID_INFO";
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));

        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "ppcName=" + ppcName, "Esid Reason code=" + reasonCode});
        }
                
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(persistESID_Info);
            pstmt.setString(1,ppcName);
            pstmt.setString(2, Integer.toString(reasonCode));
            

            if (isDebug) {
                stbld = new SQLStatementBuilder(persistESID_Info);
                stbld.setString(1,ppcName);
                stbld.setString(2,Integer.toString(reasonCode));
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] {stbld});
            }
            pstmt.executeUpdate();
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(FsmMessages.ErrorPersisting_EsidInfo, getInstance(), METHOD, sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        }
        finally {
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }
        
        /**
         * Removes the ESID rows for the given contract name. Matching no rows is not treated as an
         * error.
         */
        public static void deleteESID_INFO(IAudit logger, String groupID, String ppcName) throws DataAccessException
    {
        String METHOD = "deleteESID_INFO";
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));

        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "ppcName=" + ppcName});
        }
                
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(deleteESID_Info);
            pstmt.setString(1,ppcName);
            

            if (isDebug) {
                stbld = new SQLStatementBuilder(deleteESID_Info);
                stbld.setString(1,ppcName);
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] {stbld});
            }
            pstmt.executeUpdate();
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(FsmMessages.ErrorDeleting_EsidInfo, getInstance(), METHOD, sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        }
        finally {
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
    }
        
        /**
         * Returns true when at least one ESID row exists for the contract name. The result set is
         * closed here because cleanupJDBCResources receives only the statement and connection.
         */
        public static boolean checkPPC_existsin_ESIDINFOTable(IAudit logger, String groupID, String ppcName) throws DataAccessException
    {
        String METHOD = "checkPPC_existsin_ESIDINFOTable";
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));

        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        boolean exists = false;
        ResultSet rs = null;
        
        if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "ppcName=" + ppcName});
        }
                
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(checkPPC_existsin_ESIDInfoTable);
            pstmt.setString(1,ppcName);
            

            if (isDebug) {
                stbld = new SQLStatementBuilder(checkPPC_existsin_ESIDInfoTable);
                stbld.setString(1,ppcName);
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] {stbld});
            }
            rs=pstmt.executeQuery();
            exists = (rs.next());
            return exists;
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(FsmMessages.ErrorCheckPPCexists_EsidInfoTable+ ppcName, getInstance(), METHOD, sqe);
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
                    logger.log(groupID, 2, e, getInstance(), "checkPPC_existsin_ESIDINFOTable");
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
    }
        
        /**
         * Returns the ESID_REASON value for the contract as an int, or 0 when no row exists. If
         * there are several rows, the last one read wins. The value is trimmed before parsing, so
         * " 5" yields 5. A non-numeric value throws NumberFormatException, which is not caught by
         * the SQLException handler.
         */
        public static int getEsidReasonCode_ESIDINFOTable(IAudit logger, String groupID, String ppcName) throws DataAccessException
    {
        String METHOD = "getEsidReasonCode_ESIDINFOTable";
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));

        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        boolean exists = false;
        ResultSet rs = null;
        int reasonCode = 0;
        
                
        if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "ppcName=" + ppcName});
        }
                
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(getEsidReasonCode_ESIDInfoTable);
            pstmt.setString(1,ppcName);
            

            if (isDebug) {
                stbld = new SQLStatementBuilder(getEsidReasonCode_ESIDInfoTable);
                stbld.setString(1,ppcName);
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] {stbld});
            }
            rs=pstmt.executeQuery();
            while(rs.next()){
                String reason = rs.getString("ESID_REASON");
                reasonCode = Integer.parseInt(reason.trim());
            }
            return reasonCode;
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(FsmMessages.ErrorFetchingESIDReasonCode, getInstance(), METHOD, sqe);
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
                    logger.log(groupID, 2, e, getInstance(), "getEsidReasonCode_ESIDINFOTable");
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
    }
        
        /**
         * Builds a NERP from the stored transfer with the given event ID and saves it as a new
         * SCHEDULED entry on the same logical and inbound physical contracts. The original object
         * is then marked FORWARD_FAILURE_AND_CREATED_NERP_AS_OBJ. The new entry is created before
         * the status update, so a failed status update still leaves the NERP in place.
         */
        public static void generateNerp_ESIDCodes(IAudit logger, String groupId, Long event, int reasonCode, LogicalPartnerContract lpc) throws DataAccessException{
                String METHOD = "generateNerp_ESIDCodes";
                
                // Reason code 99 is mapped to 9 before it is used in either NERP form.
                if(reasonCode == 99)
                    reasonCode = 9;
                        String reasonText = null;

                        boolean version2 = false;
                        
                        // The NERP format depends on the inbound physical contract's Odette
                        // revision, where revision 3 selects the v2 object and description. A
                        // contract with no inbound physical contract cannot produce a NERP, so
                        // this throws before anything is read or written.
                        if (lpc.getInboundPhysicalPartnerContract() != null) {
                    version2 = (lpc.getInboundPhysicalPartnerContract().getOdetteRevision() == 3);
                }else{
                DataAccessException ex = new DataAccessException(FsmMessages.PPCInbound_notFound, getInstance(), METHOD);
                throw ex;
                }
                if (version2){
                    OFTPObjectv2 v2Object = getEntryByEventIDOFTPv2(logger, groupId, event);
                     Document fdoc = null;
                      try {
                          fdoc = new Document(v2Object.getDocID());
                          // The SFID fields are taken from the stored object. charAt(0) requires a
                          // non-empty format string, and the signed flag is true only for "Y" in
                          // either case.
                          int[] delimiters = FsmTools.stringDelimitersToDelimiters(v2Object.getDelimiter());
                          // A first delimiter of -1 means the object stores no delimiters of its
                          // own, so both record delimiters come from the logical contract.
                          if (delimiters[0] == -1) {
                              delimiters[0] = lpc.getRecordDelimiter1();
                              delimiters[1] = lpc.getRecordDelimiter2();
                          }
                          

                          FileDescriptionv2 file = null;
                          file = new FileDescriptionv2(v2Object.getSfiddsn(),
                                  v2Object.getSfidfmt().charAt(0),
                                  v2Object.getSfiddate(),
                                  v2Object.getSfidtimec(),
                                  v2Object.getSfiddest(),
                                  v2Object.getSfidorig(),
                                  v2Object.getSfidlrecl(),
                                  v2Object.getSfidfsize(),
                                  v2Object.getSfidrest(),
                                  fdoc.getBodyInputStream(),
                                  delimiters[0],
                                  delimiters[1],
                                  v2Object.getSfiduser(),
                                  v2Object.getSfidosiz(),
                                  v2Object.getSfidsec(),
                                  v2Object.getSfidciph(),
                                  v2Object.getSfidcomp(),
                                  v2Object.getSfidenv(),
                                  v2Object.getDescription(),
                                  ((v2Object.getSfidsign()).equalsIgnoreCase("Y"))? true:false,
                                  v2Object.getXerphsh(),
                                  v2Object.getType());

                           String creator = lpc.getInboundPhysicalPartnerContract().getLocalPPInstance().getOFTPUserId();
                           NERPDescription nerp = null;
                           NERPDescriptionv2 descriptionv;

            // When the contract has NERP reason text, only the numeric code is passed. Otherwise
            // the code is given in string form along with reasonText, which is still null at this
            // point.
            if (lpc.hasNerpReasonText()){
                descriptionv = new NERPDescriptionv2(file, creator, reasonCode);
            }else{
                descriptionv = new NERPDescriptionv2(file, creator, FsmTools.reasonCodeToString(reasonCode), reasonText);
            }

                      createEntry(logger, groupId, (OFTPTransferObjectDescription) descriptionv, null, null, -1L, -1L,
                          lpc.getLogicalPartnerContractName(), lpc.getInboundPhysicalPartnerContractName(), "SCHEDULED");

                        OFTPObjectStatus status = OFTPObjectStatus.FORWARD_FAILURE_AND_CREATED_NERP_AS_OBJ;
                        v2Object.setStatus(status);
                        updateStatusByEventID(logger, groupId, v2Object);

                    }
                     catch (SQLException e) {
                    throw new DataAccessException(FsmMessages.OftpObject_DocumentAccessFail, e);
                }
                    catch (DocumentNotFoundException e) {
                        throw new DataAccessException(FsmMessages.OftpObject_DocumentAccessFail, e);
                    }
                     catch (FieldFormatException e) {
                        throw new DataAccessException("FieldFormatException", e);
                    }
                }else{
                // The pre-v2 form carries only the base SFID fields and the reason code string,
                // with no reason text.
                OFTPObject obj = getEntryByEventID(logger, groupId, event);
                NERPDescription nerp = null;
                String creator = lpc.getInboundPhysicalPartnerContract().getLocalPPInstance().getOFTPUserId();
                try {
                    
                     Document fdoc = new Document(obj.getDocID());
                     int[] delimiters = FsmTools.stringDelimitersToDelimiters(obj.getDelimiter());
                     if (delimiters[0] == -1) {
                         delimiters[0] = lpc.getRecordDelimiter1();
                         delimiters[1] = lpc.getRecordDelimiter2();
                                          }


                                           FileDescription file = new FileDescription(obj.getSfiddsn(),
                                                                                 obj.getSfidfmt().charAt(0),
                                                                                 obj.getSfiddate(),
                                                                                 obj.getSfidtimec(),
                                                                                 obj.getSfiddest(),
                                                                                 obj.getSfidorig(),
                                                                                 obj.getSfidlrecl(),
                                                                                 obj.getSfidfsize(),
                                                                                 obj.getSfidrest(),
                                                                                 fdoc.getBodyInputStream(), 
                                                                                 delimiters[0],
                                                                                 delimiters[1],
                                                                                 obj.getSfiduser());
                     nerp = new NERPDescription(file, creator, FsmTools.reasonCodeToString(reasonCode));
                }catch (SQLException e) {
                throw new DataAccessException(FsmMessages.OftpObject_DocumentAccessFail, e);
                }
                catch (DocumentNotFoundException e) {
                    throw new DataAccessException(FsmMessages.OftpObject_DocumentAccessFail, e);
                }
                 catch (FieldFormatException e) {
                    throw new DataAccessException("FieldFormatException", e);
                }
                                
                      // This runs after the try block, so it is reached only when the NERP
                      // description was built. Every failure in building it is rethrown as a
                      // DataAccessException first.
                      createEntry(logger, groupId, nerp, null, null, -1L, -1L, lpc.getLogicalPartnerContractName(), lpc.getInboundPhysicalPartnerContractName(), "SCHEDULED");
                
                        OFTPObjectStatus status = OFTPObjectStatus.FORWARD_FAILURE_AND_CREATED_NERP_AS_OBJ;
                        obj.setStatus(status);
                        updateStatusByEventID(logger, groupId, obj);
                }                
        }

         /**
          * Sets SFIDDSN for the row with the object's event ID, and requires exactly one row to
          * change. A count of 0 or more than 1 is logged and thrown as a failure, and error is set
          * so that cleanup passes the failure on with the commit flag.
          */
         public static void updateSFIDDSNByEventId(IAudit logger, String groupID, OFTPObject obj)
                 throws DataAccessException
         {
        String METHOD = "updateSFIDDSNByEventId";
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));

        Connection con = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug) {
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "OFTPObject=" + obj.toShortString()});
        }

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(updateSFIDDSNByEventId);
            pstmt.clearParameters();
            pstmt.setString(1, obj.getSfiddsn());
            pstmt.setLong(2, obj.getEventID());

            if (isDebug) {
                stbld = new SQLStatementBuilder(updateSFIDDSNByEventId);
                stbld.setString(1, obj.getSfiddsn());
                stbld.setLong(2, obj.getEventID());
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] {stbld});
            }
            int rowCount = 0;
            rowCount = pstmt.executeUpdate();
            // The statement is closed as soon as the update returns. The same pstmt is still
            // passed to cleanup later, so it is closed a second time there.
            pstmt.close();

            if (isDebug) {
                logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] {METHOD, "Number of updated objects is " + rowCount});
            }

            // Exactly one row has to match the event ID. Any other count means the wrong number of
            // objects changed.
            if (rowCount != 1) {
                logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] {OFTPObjectTableProxy.class.getName(), METHOD, "OFTPObject=" + obj.toShortString(), Integer.toString(rowCount)});

                DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] {"OFTPObject=" + obj.toShortString()});
                error = true;
                throw ex;
            }
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] {obj.toShortString()}, getInstance(), METHOD, sqe);
            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        }
        finally {
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }
         
}
