package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.woodstock.common.ServiceFrameworkException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import java.sql.Timestamp;
import java.text.DecimalFormat;

/**
 * Singleton proxy for OFTP object rows: flag constants, cached SQL statement
 * strings loaded from named queries, debug and database-type flags, and the
 * entry points that create OFTP object rows.
 */
public class OFTPObjectTableProxy extends BasisProxy
{
  private static final int EXT_FLAG_NOFLAGS = 0;
  /**
   * Extension flags sit in the high bits so they can be ORed into one int without overlapping;
   * EXT_FLAG_NOFLAGS (0) means no extension flag is set.
   */
  private static final int EXT_FLAG_OFTP20 = 0x10000000; // mark object, if OFTP2.0
  /**
   * Kept separate from EXT_FLAG_ForTimeoutHandling (0x02000000) so both flags can be set together
   * or tested one at a time.
   */
  private static final int EXT_FLAG_NoTimeoutAction = 0x01000000;
  private static final int EXT_FLAG_ForTimeoutHandling = 0x02000000;

  /**
   * The lock name string is shared through this static field.
   */
  private static String Mutex = "SFIDTableProxy";

  private static OFTPObjectTableProxy proxyInstance = null;
  private static IChangeStatusListener changeStatusObserver = null;

  /**
   * Fixed resource and user names, set once at class load.
   */
  private static String resource      = "OFTP:getNext:partnerName";
  private static String user          = "OFTPuser";

  /**
   * Each SQL text is looked up by name in the DB_POOL query set once, at class load, and cached in
   * a static field; a changed named query is not picked up until the class is reloaded.
   */
  private static String insertEERP_v2 = JDBCService.getNamedSQL(DB_POOL, "insertEERP_v2");
  private static String insertNERP_v2 = JDBCService.getNamedSQL(DB_POOL, "insertNERP_v2");
  private static String insertFILE_v2 = JDBCService.getNamedSQL(DB_POOL, "insertFILE_v2");
  private static String insertEERP_EXT = JDBCService.getNamedSQL(DB_POOL, "insertEERP_EXT");
  private static String insertNERP_EXT = JDBCService.getNamedSQL(DB_POOL, "insertNERP_EXT");
  private static String insertFILE_EXT = JDBCService.getNamedSQL(DB_POOL, "insertFILE_EXT");
  private static String updateOFTPObject = JDBCService.getNamedSQL(DB_POOL, "updateOFTPObject");
  private static String updateOFTPObjectByEventID = JDBCService.getNamedSQL(DB_POOL, "updateOFTPObjectByEventID");
  private static String updateStatusOFTPObject = JDBCService.getNamedSQL(DB_POOL, "updateStatusOFTPObject");
  private static String updateStatusOFTPObjectByEventID = JDBCService.getNamedSQL(DB_POOL, "updateStatusOFTPObjectByEventID");
  private static String updateSFNADescByEventID = JDBCService.getNamedSQL(DB_POOL, "updateSFNADescByEventID");
  private static String updateAfterSent = JDBCService.getNamedSQL(DB_POOL, "updateAfterSent");
  private static String updateForRetry = JDBCService.getNamedSQL(DB_POOL, "updateForRetry");
  private static String updateAfterSentByEventID = JDBCService.getNamedSQL(DB_POOL, "updateAfterSentByEventID");
  private static String updateForRetryByEventID = JDBCService.getNamedSQL(DB_POOL, "updateForRetryByEventID");
  private static String updateOFTPObjectByMessageID = JDBCService.getNamedSQL(DB_POOL, "updateOFTPObjectByMessageID");
  private static String setWorkflowID = JDBCService.getNamedSQL(DB_POOL, "setWorkflowID");
  private static String setWorkflowIDByEventID     = JDBCService.getNamedSQL(DB_POOL, "setWorkflowIDByEventID");
  private static String findSentFile_v2 = JDBCService.getNamedSQL(DB_POOL, "findSentFile_v2");
  private static String findSentFile21 = JDBCService.getNamedSQL(DB_POOL, "findSentFile21");
  private static String SFID_DSN_ADDR = JDBCService.getNamedSQL(DB_POOL, "SFID_DSN_ADDR");
  private static String SFID_DSN_ADDR_DATE = JDBCService.getNamedSQL(DB_POOL, "SFID_DSN_ADDR_DATE");
  private static String setLockExact = JDBCService.getNamedSQL(DB_POOL, "setLockExact");
  private static String getLockExact = JDBCService.getNamedSQL(DB_POOL, "getLockExact");
  private static String setLocksByPPC = JDBCService.getNamedSQL(DB_POOL, "setLocksByPPC");
  private static String setLockByEventID = JDBCService.getNamedSQL(DB_POOL, "setLockByEventID");
  private static String getNextEntry_v2 = JDBCService.getNamedSQL(DB_POOL, "getNextEntry_v2");
  private static String getNextEntry_notFile_v2 = JDBCService.getNamedSQL(DB_POOL, "getNextEntry_not_file_v2");
  private static String getEntryByDocumentID = JDBCService.getNamedSQL(DB_POOL, "getEntryByDocumentID");
  private static String getEntryByMessageID  = JDBCService.getNamedSQL(DB_POOL, "getEntryByMessageID");
  private static String getSendEntryByPPC_v2 = JDBCService.getNamedSQL(DB_POOL, "getSendEntryByPPC_v2");
  private static String checkPPCGroupForMessages = JDBCService.getNamedSQL(DB_POOL, "checkPPCGroupForMessages");
  private static String deleteRows_v2 = JDBCService.getNamedSQL(DB_POOL, "deleteRows_v2");
  private static String deleteRows2_v2 = JDBCService.getNamedSQL(DB_POOL, "deleteRows2_v2");
  private static String waitingObjects = JDBCService.getNamedSQL(DB_POOL, "waitingObjects");
  private static String unlockAllWaitingObjects = JDBCService.getNamedSQL(DB_POOL, "unlockAllWaitingObjects");
  private static String deleteRowsForRoolback = JDBCService.getNamedSQL(DB_POOL, "deleteRowsForRoolback");
  private static String deleteTransfers = JDBCService.getNamedSQL(DB_POOL, "deleteTransfers");
  private static String selectByEventID = JDBCService.getNamedSQL(DB_POOL, "selectByEventID");
  private static String getAutoKey = JDBCService.getNamedSQL(DB_POOL, "getAutoKey");
  private static String getEntriesStatusTimeout_v2 = JDBCService.getNamedSQL(DB_POOL, "getEntriesStatusTimeout_v2");
  private static String getObserveEntries = JDBCService.getNamedSQL(DB_POOL, "getObserveEntries");
  private static String setNoTimeoutAction = JDBCService.getNamedSQL(DB_POOL, "setNoTimeoutAction");
  private static String setNoTimeoutAction1 = JDBCService.getNamedSQL(DB_POOL, "setNoTimeoutAction1");
  private static String setNoTimeoutAction2 = JDBCService.getNamedSQL(DB_POOL, "setNoTimeoutAction2");
  private static String getEventIDByOFTPObject = JDBCService.getNamedSQL(DB_POOL, "getEventIDByOFTPObject");
  private static String setStatusChangeAction = JDBCService.getNamedSQL(DB_POOL, "setStatusChangeAction");
  private static String checkUniq = JDBCService.getNamedSQL(DB_POOL, "checkUniq");
  private static String updateRetry = JDBCService.getNamedSQL(DB_POOL, "updateRetry");
  private static String getCorelationObjectId = JDBCService.getNamedSQL(DB_POOL, "getCorelationObjectId");
  private static String selectByEventIDOFTPv2 = JDBCService.getNamedSQL(DB_POOL, "selectByEventIDOFTPv2");
  private static String selectNERP = JDBCService.getNamedSQL(DB_POOL, "selectNERP");
  private static String selectNERPV2 = JDBCService.getNamedSQL(DB_POOL, "selectNERPV2");

  private static String getOFTPObjectBySFIDParam = JDBCService.getNamedSQL(DB_POOL, "getOFTPObjectBySFIDParam");
  private static String checkFileStuckEntries = JDBCService.getNamedSQL(DB_POOL, "checkFileStuckEntries");
  private static String updateSFIDREST = JDBCService.getNamedSQL(DB_POOL, "updateSFIDREST");
  private static String persistESID_Info = JDBCService.getNamedSQL(DB_POOL, "persistESID_Info");
  private static String deleteESID_Info = JDBCService.getNamedSQL(DB_POOL, "deleteESID_Info");
  private static String checkPPC_existsin_ESIDInfoTable = JDBCService.getNamedSQL(DB_POOL, "checkPPC_existsin_ESIDInfoTable");
  private static String getEsidReasonCode_ESIDInfoTable = JDBCService.getNamedSQL(DB_POOL, "getEsidReasonCode_ESIDInfoTable");
  private static String updateSFIDDSNByEventId = JDBCService.getNamedSQL(DB_POOL, "updateSFIDDSNByEventId");

  /**
   * Written only by the static initializer; false until the class has finished initialising.
   */
  private static boolean fDebugProxy = false;
  private static String getAnyTypeEntriesByLPCName = JDBCService.getNamedSQL(DB_POOL, "getAnyTypeEntriesByLPCName");

  private static boolean isDb2 = false;
  private static boolean isOracle = false;
  /**
   * Like the statements above, loaded by name at class load; the order of these static fields does
   * not matter, since each lookup only reads DB_POOL.
   */
  private static String getPPCsForOldestFiles = JDBCService.getNamedSQL(DB_POOL, "getPPCsForOldestFiles");
  private static String searchEntriesByLpcBegin = JDBCService.getNamedSQL(DB_POOL, "searchEntriesByLpcBegin");
  private static String searchEntriesByLpcEnd = JDBCService.getNamedSQL(DB_POOL, "searchEntriesByLpcEnd");
  private static String searchEntriesByLpBegin = JDBCService.getNamedSQL(DB_POOL, "searchEntriesByLpBegin");
  private static String searchEntriesByLpEnd = JDBCService.getNamedSQL(DB_POOL, "searchEntriesByLpEnd");
  private static String countSearchEntriesByLp = JDBCService.getNamedSQL(DB_POOL, "countSearchEntriesByLp");
  private static String countSearchEntriesByLpc = JDBCService.getNamedSQL(DB_POOL, "countSearchEntriesByLpc");

  private static DecimalFormat formatpos;
  private static DecimalFormat formatneg;


  static {
    // Matches the lower-cased database type exactly, so at most one of isDb2 and isOracle is set;
    // any other database leaves both false.
    isDb2 = JDBCService.getDBType().toLowerCase().equals("db2"); //$NON-NLS-1$
    isOracle = JDBCService.getDBType().toLowerCase().equals("oracle"); //$NON-NLS-1$
    try {
      // Debug output for this proxy is switched by the "OdetteFTP" / "OFTPObjectTableProxy" debug
      // setting and is read only once, when the class loads.
      fDebugProxy = ServiceFrameworkManager.isDebugLevel("OdetteFTP", "OFTPObjectTableProxy");
    }
    catch (ServiceFrameworkException ex){
      // debug level unavailable: turn on debug
      fDebugProxy = true;
    }
    // formatpos pads to at least three digits (7 gives "007") and formatneg to at least two (7
    // gives "07"); values with more digits are printed in full.
    formatpos = new DecimalFormat("000");
    formatneg = new DecimalFormat("00");
  }

  /**
   * Private so that instances come only from getInstance().
   */
  private OFTPObjectTableProxy() {}

  /**
   * Return this singleton object
   */
  public static synchronized OFTPObjectTableProxy getInstance (){
    // Lazily created under the class lock, so concurrent first calls get the same instance.
    if (proxyInstance == null)
      proxyInstance = new OFTPObjectTableProxy ();
    return proxyInstance;
  }

  /**
   * Only one listener is kept; a new call replaces the previous one, and passing null has the same
   * effect as resetChangeStatusListener().
   */
  public static void setChangeStatusListener(IChangeStatusListener listener){
    // The field is neither volatile nor synchronized, so other threads may not see a change at
    // once.
    changeStatusObserver = listener;
  }

  /**
   * Clears the listener, leaving changeStatusObserver null.
   */
  public static void resetChangeStatusListener(){
    changeStatusObserver = null;
  }

  /**
   * Creates an entry stamped with the current time.
   */
  public static OFTPObject createEntry(IAudit logger, String groupID,
          OFTPTransferObjectDescription objDesc,
          String documentID,
          String wfcID,
          long workflowID,
          long messageID,
          LogicalPartnerContract lpc,
          PhysicalPartnerContract ppc,
          String initialStatus ) throws DataAccessException
  {
    // The creation time is taken from the local clock when this method is called; use
    // createEntryWithCreateDate to supply another time.
    Timestamp createDate = new Timestamp(System.currentTimeMillis());
    // All arguments are passed through unchanged, so null handling and the DataAccessException
    // come from createEntryWithCreateDate.
    return createEntryWithCreateDate(logger, groupID,
        objDesc, documentID, wfcID, workflowID, messageID,
        lpc, ppc, initialStatus, createDate);
  }
}
