package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.cert.utils.CertMessages;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.EERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.queuehandler.AbstractQueueHandler;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Persists OFTP transfer objects into the object table and its extension table, and builds the
 * matching in-memory OFTPObject for the caller.
 */
public class OFTPObjectTableProxy extends BasisProxy
{
  private static String       insertEERP_v2;
  private static String       insertNERP_v2;
  private static String       insertFILE_v2;
  private static String       insertEERP_EXT;
  private static String       insertNERP_EXT;
  private static String       insertFILE_EXT;
  private static String       getAutoKey;
  private static String       checkUniq;

  /**********************************************************************************/
  public static OFTPObject createEntryWithCreateDate(IAudit logger, String groupID, OFTPTransferObjectDescription objDesc, String documentID, String wfcID, long workflowID, long messageID, String lpcName, String ppcName, String initialStatus, java.sql.Timestamp createDate) throws DataAccessException
  { final String METHOD = "createEntryWithCreateDate";
    // Debug output needs both the class-wide switch and the logger's debug level for this group,
    // so the SQL text is only built when it will be logged.
    boolean        isDebug = fDebugProxy && logger.isDebug(groupID);

    Connection       con = null;
    OFTPObject       createdObj = null;
    PreparedStatement pstmt = null;
    long              eventID = 0;
    int               rowCount = 0;
    // Parameter index of the extension flag, which follows the type-specific columns; 12 is used
    // when the object type adds no extra columns before it.
    int               ext_flag_pos = 12;
    boolean           error = false;
    LogicalPartnerContract lpc = null;
    PhysicalPartnerContract ppc = null;
    SQLStatementBuilder stbld = null;
    X509Certificate cert = null;
    // A named logical contract must exist, or the insert stops here before a connection is opened;
    // a null name skips the lookup and leaves lpc null.
    if (lpcName != null)
    { lpc   = PartnerParameter.getLogicalPartnerContractByName(logger, groupID, lpcName);
      if (lpc == null)
        throw new DataAccessException(FsmMessages.OftpObject_LPCNotFound, new Object[] {lpcName});
    }
    // A missing physical contract is not an error; ppc then stays null and the duplicate check
    // below is skipped.
    if (ppcName != null)
      ppc   = PartnerParameter.getPhysicalPartnerContractByName(logger, groupID, ppcName);

    if (isDebug)
      logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "documentID="+documentID+"; workflowID="+workflowID+"; messageID="+messageID+"; lpc="+(lpcName != null ? lpcName : "empty")+"; ppc="+(ppcName != null ? ppcName : "empty")+"; initialStatus="+initialStatus+"; createDate="+createDate+"; objDesc="+objDesc.toString() });
    String DB_POOL2 = null;
    try {
      DB_POOL2   = (String) Manager.getProperties().get("dbNoTransPool");
      con = JDBCService.getConnection(DB_POOL2);
      // Auto-commit is turned off so the object row, the extension row and the certificate mapping
      // are written together; cleanupJDBCResources receives error to decide the outcome.
      con.setAutoCommit(false);
      if (ppc != null)
      { if (isDebug)
          logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "duplicateFileChecking "+ppc.getDuplicateFileCheckingAsString()});
        // The duplicate check runs for every setting other than 41, and before any insert, so a
        // rejected object leaves no row behind.
        if (ppc.getDuplicateFileChecking() != 41)
        { if (isDebug)
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "Checking for duplicates"});
          boolean isUniq = checkUniq(logger, groupID, con, objDesc, ppcName);
          if (!isUniq)
          { DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_RowNotUniq, new Object[] {objDesc.toShortString(), ppcName});
            error = true;
            throw ex;
          }
        }
      }
      String insertString = null;
      // The full type code, including version, picks the base insert; paired codes such as 64 and
      // 65 share one statement, and any code not listed is rejected before a statement is
      // prepared.
      switch (objDesc.getOFTPObjectType()) {
        case 64 :
        case 65 :
          insertString = insertEERP_v2;
          break;
        case 128 :
        case 129 :
          insertString = insertNERP_v2;
          break;
        case 32 :
        case 33 :
        case 256 :
        case 257 :
          insertString = insertFILE_v2;
          break;
        default :
            throw new DataAccessException(FsmMessages.OFTPProxy_UnknownObject, new Object[] {Integer.toString(objDesc.getOFTPObjectType())});
      }

      // Oracle gets a plain prepared statement while other databases ask the driver for generated
      // keys; getAutoKey reads the new event ID from whichever form was prepared here.
      String vendor = JDBCService.getDBType();
      if (vendor.toLowerCase().equals("oracle"))
        pstmt = con.prepareStatement(insertString);
      else
        pstmt = con.prepareStatement(insertString, Statement.RETURN_GENERATED_KEYS);

      // Parameters 1 to 11 are common to every object type; the type-specific columns start at 12.
      pstmt.clearParameters();
      pstmt.setString( 1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
      pstmt.setString( 2, initialStatus);
      pstmt.setString( 3, lpcName);
      if (ppcName != null)
      pstmt.setString( 4, ppcName);
      pstmt.setString( 5, objDesc.getFileName());
      pstmt.setTimestamp( 6, new java.sql.Timestamp(objDesc.getTimeStamp().getTime()));
      pstmt.setInt( 7, objDesc.getTimeCount());
      pstmt.setString( 8, objDesc.getDestination());
      pstmt.setString( 9, objDesc.getOriginator());
      // The same create date fills both timestamp columns 10 and 11 of the new row.
      pstmt.setTimestamp(10, createDate);
      pstmt.setTimestamp(11, createDate);
      // The statement builder mirrors every bind on pstmt only to render readable SQL in the debug
      // log; any change to a bound value must be made in both places.
      if (isDebug)
      { stbld = new SQLStatementBuilder(insertString);
        stbld.setString(1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
        stbld.setString(2, initialStatus);
        if (lpcName != null)
          stbld.setString(3, lpcName);
        if (ppcName != null)
          stbld.setString(4, ppcName);
        stbld.setString(5, objDesc.getFileName());
        stbld.setTimestamp(6, new java.sql.Timestamp(objDesc.getTimeStamp().getTime()));
        stbld.setInt(7, objDesc.getTimeCount());
        stbld.setString(8, objDesc.getDestination());
        stbld.setString(9, objDesc.getOriginator());
        stbld.setTimestamp(10, createDate);
        stbld.setTimestamp(11, createDate);
      }

      // set objectSpecific fields
      if ( objDesc.getOFTPObjectTypeWithoutVersion() == 32 ||
           objDesc.getOFTPObjectTypeWithoutVersion() == 33 ||
           objDesc.getOFTPObjectTypeWithoutVersion() == 256 ||
           objDesc.getOFTPObjectTypeWithoutVersion() == 257)
      { pstmt.setString(12, documentID);
        pstmt.setString(13, wfcID);
        pstmt.setLong(14, messageID);
        // These three file names always store format U, whatever file type the description
        // carries.
        if (objDesc.getFileName().equals("ODETTE_CERTIFICATE_REQUEST") ||
          objDesc.getFileName().equals("ODETTE_CERTIFICATE_DELIVER") ||
          objDesc.getFileName().equals("ODETTE_CERTIFICATE_REPLACE"))
          pstmt.setString(15, "U"); // always used U for these file names
        else
            pstmt.setString(15, Character.toString(((FileDescription) (Object) objDesc).getFileType()));
        pstmt.setInt(16, ((FileDescription) (Object) objDesc).getRecordLength());
        pstmt.setLong(17, ((FileDescription) (Object) objDesc).getFileSize());
        String sfidUser = ((FileDescription) (Object) objDesc).getFileUserField();
        pstmt.setString(18, sfidUser);
        pstmt.setString(19, convertDelimiter( ( (FileDescription) (Object) objDesc ).getDelimiter1(), ( (FileDescription) (Object) objDesc).getDelimiter2() ) );
        if (isDebug)
        { stbld.setString(12, documentID);
          stbld.setString(13, wfcID);
          stbld.setLong(14, messageID);
          if (objDesc.getFileName().equals("ODETTE_CERTIFICATE_REQUEST") ||
            objDesc.getFileName().equals("ODETTE_CERTIFICATE_DELIVER") ||
            objDesc.getFileName().equals("ODETTE_CERTIFICATE_REPLACE"))
            stbld.setString(15, "U"); // always used U for these file names
          else
            stbld.setString(15, Character.toString(((FileDescription) (Object) objDesc).getFileType()));
          stbld.setInt(16, ((FileDescription) (Object) objDesc).getRecordLength());
          stbld.setLong(17, ((FileDescription) (Object) objDesc).getFileSize());
          stbld.setString(18, ((FileDescription) (Object) objDesc).getFileUserField());
          stbld.setString(19, convertDelimiter( ( (FileDescription) (Object) objDesc ).getDelimiter1(), ( (FileDescription) (Object) objDesc).getDelimiter2() ) );
        }
        ext_flag_pos = 20;
      }
      else if (objDesc.getOFTPObjectTypeWithoutVersion() == 128 || objDesc.getOFTPObjectTypeWithoutVersion() == 129)
        { pstmt.setString(12, ((NERPDescription) objDesc).getReasonCode());
        pstmt.setString(13, ((NERPDescription) objDesc).getNERPCreator());
        if (isDebug)
        { stbld.setString(12, ((NERPDescription) objDesc).getReasonCode());
          stbld.setString(13, ((NERPDescription) objDesc).getNERPCreator());
        }
        ext_flag_pos = 14;
      }
      // flag bits: OFTP 2.0 object, timeouts configured on the logical partner contract
      long extFlag = objDesc.isOFTPObjectVersionEQ20() ? 0x10000000L : 0x00000000L;
      if (lpc != null && (lpc.getEERPTimeout() != 0 || lpc.getFileScheduleTimeout() != 0))
        extFlag |= 0x02000000;
      pstmt.setLong(ext_flag_pos, extFlag);
      if (isDebug)
        stbld.setLong(ext_flag_pos, extFlag);

      // The adapter instance name always takes the position right after the extension flag.
      pstmt.setString(ext_flag_pos+1, objDesc.getAdapterInstanceName());
      if (isDebug)
        logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
      rowCount = pstmt.executeUpdate();
      if (isDebug)
        logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] {METHOD, "Row count for OFTP_OBJECT is "+rowCount});
      // Exactly one row must be inserted; any other count raises an error and marks the work as
      // failed.
      if (rowCount != 1)
      { logger.log(groupID, 2, FsmMessages.SFIDProxy_InsertFail_1, new Object[] {OFTPObjectTableProxy.class.getName(), METHOD});
        DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_InsertFail_2);
        error = true;
        throw ex;
      }
      // The event ID must be read from this statement before it is closed, since it becomes the
      // key of the extension row and the certificate mapping.
      eventID = getAutoKey(logger, groupID, con, pstmt);
      // A 2.0 description produces an OFTPObjectv2 so the extension fields can be set on it below;
      // the cast there depends on this choice.
      if (objDesc.isOFTPObjectVersionEQ20())
        createdObj = new OFTPObjectv2(eventID, objDesc.getOFTPObjectTypeAsString(), initialStatus, wfcID, workflowID, messageID, documentID, lpc, ppcName, objDesc.getFileName(), objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), null, objDesc.getDestination(), objDesc.getOriginator(), null, null, 0, 0L, 0L, null, null, 0);
      else
        createdObj = new OFTPObject( eventID, objDesc.getOFTPObjectTypeAsString(), initialStatus, wfcID, workflowID, messageID, documentID, lpc, ppcName, objDesc.getFileName(), objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), null, objDesc.getDestination(), objDesc.getOriginator(), null, null, 0, 0L, 0L, null, null, 0);
      // now complete the objectSpecific fields
      if ( objDesc.getOFTPObjectTypeWithoutVersion() == 32 ||
           objDesc.getOFTPObjectTypeWithoutVersion() == 33 ||
           objDesc.getOFTPObjectTypeWithoutVersion() == 256 ||
           objDesc.getOFTPObjectTypeWithoutVersion() == 257)
      {
        // Types 256 and 257 always store format U in the in-memory object, whatever file type the
        // description carries.
        if (objDesc.getOFTPObjectTypeWithoutVersion() == 256 || 
          objDesc.getOFTPObjectTypeWithoutVersion() == 257)
          createdObj.setSfidfmt("U"); // always used U for these object types
        else
          createdObj.setSfidfmt(Character.toString(((FileDescription) (Object) objDesc).getFileType()));
        createdObj.setSfidlrecl(((FileDescription) (Object) objDesc).getRecordLength());
        createdObj.setSfidfsize(((FileDescription) (Object) objDesc).getFileSize());
        createdObj.setSfiduser(((FileDescription) (Object) objDesc).getFileUserField());
        createdObj.setDelimiter(convertDelimiter(convertDelimiter( ((FileDescription) (Object) objDesc ).getDelimiter1(), ( (FileDescription) (Object) objDesc).getDelimiter2())));
      } 
      else if (objDesc.getOFTPObjectTypeWithoutVersion() == 128 || objDesc.getOFTPObjectTypeWithoutVersion() == 129)
      {
        createdObj.setNerpcrea(((NERPDescription) objDesc).getNERPCreator());
        createdObj.setNerpreas(((NERPDescription) objDesc).getReasonCode());
      }
      // The base statement is closed here because pstmt is reused for the extension insert; the
      // finally block only cleans up the last one assigned.
      pstmt.close();

      // Only a SCHEDULED object of type 256 or 257 reads its document as an X.509 certificate and
      // records a certificate mapping on the same connection, so the mapping shares the unit of
      // work of the object row.
      if (initialStatus.equals("SCHEDULED") && (objDesc.getOFTPObjectTypeWithoutVersion() == 256 || 
        objDesc.getOFTPObjectTypeWithoutVersion() == 257))
      { CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

        cert = (X509Certificate)certFactory.generateCertificate(new Document(documentID).getInputStream());
        KeyManager.getInstance().insertCERTMapping(logger, groupID, cert, lpc, eventID, "SCHEDULED", con);
      }

      // lets check if there is an extension which needs to be filled
      if ( objDesc.isOFTPObjectVersionEQ20() )
      { OFTPObjectv2 createdObjv2 = (OFTPObjectv2) createdObj;
        // The versionless type chooses the extension table: 64 means EERP, 128 means NERP, and
        // everything else is treated as a file.
        if (objDesc.getOFTPObjectTypeWithoutVersion() == 64)
          insertString = insertEERP_EXT;
        else if (objDesc.getOFTPObjectTypeWithoutVersion() == 128)
          insertString = insertNERP_EXT;
        else
          insertString = insertFILE_EXT;

        pstmt = con.prepareStatement(insertString);
        pstmt.clearParameters();
        pstmt.setLong( 1, eventID);
        if (isDebug)
        { stbld = new SQLStatementBuilder(insertString);
          stbld.setLong(1, eventID);
        }
        // Version-specific codes 33 and 257 fill the file extension columns; 257 always stores
        // fixed security, cipher, compression, envelope and signing values instead of those from
        // the description.
        if ( objDesc.getOFTPObjectType() == 33 || objDesc.getOFTPObjectType() == 257 )
        { pstmt.setLong( 2, ((FileDescriptionv2) (Object) objDesc).getOrigSize());
          if (objDesc.getOFTPObjectType() == 257)
          { pstmt.setString( 3, "00");
            pstmt.setString( 4, "00");
            pstmt.setString( 5, "0");
            pstmt.setString( 6, "0");
            pstmt.setString( 7, "N");
          }
          else
          { pstmt.setString( 3, ((FileDescriptionv2) (Object) objDesc).getSecurityLevel());
            pstmt.setString( 4, ((FileDescriptionv2) (Object) objDesc).getCipher());
            pstmt.setString( 5, ((FileDescriptionv2) (Object) objDesc).getComp());
            pstmt.setString( 6, ((FileDescriptionv2) (Object) objDesc).getEnvelopingFormat());
            pstmt.setString( 7, ((FileDescriptionv2) (Object) objDesc).isSignedEERP() ? "Y" : "N");
          }
          pstmt.setString( 8, ((FileDescriptionv2) (Object) objDesc).getDesc());
          // Binary hash values go through encode before storage, while the in-memory object keeps
          // the raw values.
          pstmt.setString( 9, encode(((FileDescriptionv2) (Object) objDesc).getFileHash()));
          if (isDebug)
          { stbld.setLong( 2, ((FileDescriptionv2) (Object) objDesc).getOrigSize());
            if (objDesc.getOFTPObjectType() == 257)
            { stbld.setString( 3, "00");
              stbld.setString( 4, "00");
              stbld.setString( 5, "0");
              stbld.setString( 6, "0");
              stbld.setString( 7, "N");
            }
            else
            { stbld.setString( 3, ((FileDescriptionv2) (Object) objDesc).getSecurityLevel());
              stbld.setString( 4, ((FileDescriptionv2) (Object) objDesc).getCipher());
              stbld.setString( 5, ((FileDescriptionv2) (Object) objDesc).getComp());
              stbld.setString( 6, ((FileDescriptionv2) (Object) objDesc).getEnvelopingFormat());
              stbld.setString( 7, ((FileDescriptionv2) (Object) objDesc).isSignedEERP() ? "Y" : "N");
            }
            stbld.setString( 8, ((FileDescriptionv2) (Object) objDesc).getDesc());
            stbld.setString( 9, encode(((FileDescriptionv2) (Object) objDesc).getFileHash()));
          }
          createdObjv2.setSfidosiz(((FileDescriptionv2) (Object) objDesc).getOrigSize());
          if (objDesc.getOFTPObjectType() == 257)
          { createdObjv2.setSfidsec("00");
            createdObjv2.setSfidciph("00");
            createdObjv2.setSfidcomp("0");
            createdObjv2.setSfidenv("0");
            createdObjv2.setSfidsign("N");
          }
          else
          { createdObjv2.setSfidsec( ((FileDescriptionv2) (Object) objDesc).getSecurityLevel());
            createdObjv2.setSfidciph(((FileDescriptionv2) (Object) objDesc).getCipher());
            createdObjv2.setSfidcomp( ((FileDescriptionv2) (Object) objDesc).getComp());
            createdObjv2.setSfidenv(((FileDescriptionv2) (Object) objDesc).getEnvelopingFormat());
            createdObjv2.setSfidsign(((FileDescriptionv2) (Object) objDesc).isSignedEERP() ? "Y" : "N");
          }
          createdObjv2.setDescription(((FileDescriptionv2) (Object) objDesc).getDesc());
        }
        else if (objDesc.getOFTPObjectType() == 65)
        { pstmt.setString( 2, encode(((EERPDescriptionv2) (Object) objDesc).getEERPHash()));
          pstmt.setString( 3, encode(((EERPDescriptionv2) (Object) objDesc).getEERPSignatur()));
          if (isDebug)
          { stbld.setString( 2, encode(((EERPDescriptionv2) (Object) objDesc).getEERPHash()));
            stbld.setString( 3, encode(((EERPDescriptionv2) (Object) objDesc).getEERPSignatur()));
          }
          createdObjv2.setXerphsh(((EERPDescriptionv2) (Object) objDesc).getEERPHash());
          createdObjv2.setXerpsig(((EERPDescriptionv2) (Object) objDesc).getEERPSignatur());
        } 
        else // NERP
        { pstmt.setString( 2, ((NERPDescriptionv2) (Object) objDesc).getReasonText());
          pstmt.setString( 3, encode(((NERPDescriptionv2) (Object) objDesc).getNERPHash()));
          pstmt.setString( 4, encode(((NERPDescriptionv2) (Object) objDesc).getNERPSignatur()));
          pstmt.setString( 5, ((NERPDescriptionv2) (Object) objDesc).isSignedNerpNeeded() ? "Y" : "N");
          if (isDebug)
          { stbld.setString( 2, ((NERPDescriptionv2) (Object) objDesc).getReasonText());
            stbld.setString( 3, encode(((NERPDescriptionv2) (Object) objDesc).getNERPHash()));
            stbld.setString( 4, encode(((NERPDescriptionv2) (Object) objDesc).getNERPSignatur()));
            stbld.setString( 5, ((NERPDescriptionv2) (Object) objDesc).isSignedNerpNeeded() ? "Y" : "N");
          }
          createdObjv2.setDescription(((NERPDescriptionv2) (Object) objDesc).getReasonText());
          createdObjv2.setXerphsh(((NERPDescriptionv2) (Object) objDesc).getNERPHash());
          createdObjv2.setXerpsig(((NERPDescriptionv2) (Object) objDesc).getNERPSignatur());
          createdObjv2.setSfidsign( (((NERPDescriptionv2) (Object) objDesc).isSignedNerpNeeded() ? "Y" : "N"));
        }

        rowCount = 0;
        if (isDebug)
          logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
        rowCount = pstmt.executeUpdate();
        if (isDebug)
          logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] {METHOD, "Row count is for OFTP_OBJECT_EXT "+rowCount});
       
        // The extension insert must also affect exactly one row, or the whole unit of work is
        // marked as failed.
        if (rowCount != 1)
        { logger.log(groupID, 2, FsmMessages.SFIDProxy_InsertFail_1, new Object[] {OFTPObjectTableProxy.class.getName(), METHOD});
          DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_InsertFail_2);
          error = true;
          throw ex;
        }
      }
      // Listeners hear about the new status only after every insert succeeded; an exception
      // anywhere above skips this notification.
      if (changeStatusObserver != null)
        changeStatusObserver.changedStatusNotify(eventID, lpcName, OFTPObjectStatus.resolveAsStatus(initialStatus), createDate.getTime());
    } 
    catch (java.sql.SQLException sqe)
    {
      logger.log(groupID, 2, sqe, getInstance(), METHOD);
      DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_InsertFail_2, getInstance(), METHOD, sqe);
      error = true;
      ex.setStackTrace(sqe.getStackTrace());
      throw ex;
    }
    catch (java.security.cert.CertificateException ce)
    {
      logger.log(groupID, 2, ce, com.obbenor.woodstock.services.oftp.queuehandler.AbstractQueueHandler.class.getName(), METHOD);
      DataAccessException ex = new DataAccessException(CertMessages.CERT_Generate, getInstance(), METHOD);
      error = true;
      ex.setStackTrace(ce.getStackTrace());
      throw ex;
    }
    catch (com.obbenor.woodstock.workflow.DocumentNotFoundException e)
    {
      logger.log(groupID, 2, e, com.obbenor.woodstock.services.oftp.queuehandler.AbstractQueueHandler.class.getName(), METHOD);
      DataAccessException ex = new DataAccessException(CertMessages.CERT_DOCnotfound, new Object[] {documentID}, getInstance(), METHOD, e);
      error = true;
      ex.setStackTrace(e.getStackTrace());
      throw ex;
    }
    catch (java.io.IOException e)
    {
      logger.log(groupID, 2, e, getInstance(), METHOD);
      DataAccessException ex = new DataAccessException(CertMessages.CERT_CRL_DECODE, new Object[] {cert}, getInstance(), METHOD);
      error = true;
      ex.setStackTrace(e.getStackTrace());
      throw ex;
    }
    catch (DataAccessException e)
    {
      logger.log(groupID, 2, e, getInstance(), METHOD);
      DataAccessException ex = new DataAccessException("GOT DataAccessException "+e.getMessage(), new Object[] {cert}, getInstance(), METHOD);
      error = true;
      ex.setStackTrace(e.getStackTrace());
      throw ex;
    }
    finally
    {
      // Runs on success and failure alike; error tells the cleanup whether the work succeeded.
      cleanupJDBCResources(logger, groupID, pstmt, con, DB_POOL2, true, error);
    }
    return createdObj;
  }

  private static boolean fDebugProxy;
  private static IChangeStatusListener changeStatusObserver;

}
