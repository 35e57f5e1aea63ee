/*
 * Reads and writes rows of the OFTP object table, its extension table for version-2 objects, and
 * an ESID info table, using named SQL statements resolved once when the class loads. Insert paths
 * choose a statement by object type, bind the shared columns and then the type-specific ones,
 * fetch the generated event ID through getAutoKey and build a matching OFTPObject or OFTPObjectv2.
 * Read paths map rows back through getObjectFromResult, which relies on fixed column positions.
 * Most update methods demand exactly one affected row and then tell the single registered
 * IChangeStatusListener about the new status. Methods that must not race for the same partner or
 * originator take a LockManager resource in a retry loop and release it in finally. Most public
 * methods take their own pooled connection and end in cleanupJDBCResources with an error flag.
 */
package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.woodstock.common.ServiceFrameworkException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.cert.utils.CertMessages;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.EERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FieldFormatException;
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
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import com.obbenor.woodstock.common.util.UUDecoder;
import com.obbenor.woodstock.common.util.UUEncoder;

/**
 * Singleton proxy for OFTP object rows: flag constants, cached SQL statement
 * strings loaded from named queries, debug and database-type flags, and the
 * entry points that create OFTP object rows.
 * <p>
 * Implements the DB functionality to abstract the interactions with the database components.
 * <p>
 * Persists OFTP transfer objects into the object table and its extension table, and builds the
 * matching in-memory OFTPObject for the caller.
 * <p>
 * Proxy for the OFTP object table. Each public method takes its own pooled connection, runs its
 * updates in one unit of work and hands the connection to cleanupJDBCResources, which commits or
 * rolls back.
 * <p>
 * Static data access helpers for the OFTP object table. Every update requires exactly one affected
 * row, and a registered change-status listener is notified after a successful update.
 * <p>
 * Proxy for managing OFTP objects.
 * <p>
 * Static-only data-access helpers for the OFTP object table and the ESID info table. Each method
 * takes its own pooled connection and hands it back through cleanupJDBCResources, with the error
 * flag telling that call whether the work failed.
 */
public class OFTPObjectTableProxy extends BasisProxy
{
  /**
   * Bit values for the extension-flag column. The insert and timeout methods below write the same
   * bits as literals (268435456L and 0x10000000L equal EXT_FLAG_OFTP20, 0x2000000L equals
   * EXT_FLAG_ForTimeoutHandling, 16777216L and 0x1000000L equal EXT_FLAG_NoTimeoutAction), so
   * changing a value here does not change what those methods write.
   */
  private static final int EXT_FLAG_NOFLAGS = 0;
  private static final int EXT_FLAG_OFTP20 = 0x10000000; // mark object, if OFTP2.0
  private static final int EXT_FLAG_NoTimeoutAction = 0x01000000;
  private static final int EXT_FLAG_ForTimeoutHandling = 0x02000000;

  /**
   * Monitor for checkUniq and checkPPCGroupForMessages, which prepare and run their query while
   * holding it. Because the value is an interned string literal, the monitor is shared by every
   * piece of code in the JVM that synchronizes on the same literal.
   */
  private static String Mutex = "SFIDTableProxy";

  /**
   * Created lazily by getInstance; the instance carries no state of its own and is passed to
   * logger and exception calls as the source object.
   */
  private static OFTPObjectTableProxy proxyInstance = null;
  /**
   * The single status listener. Each successful insert or status update calls changedStatusNotify
   * with the event ID, the LPC name, the status and a time in milliseconds; when this is null no
   * notification is sent.
   */
  private static IChangeStatusListener changeStatusObserver = null;

	/**************************************************
	 * Define static variables
	 **************************************************/
	/** Parameters for lockEDISpecial */
  private static String resource      = "OFTP:getNext:partnerName";
  /**
   * resource is the fixed lock name used by setLockByEventID and setLockExactInternal, so those
   * two serialize across all partners. setLock, getEventIDByOFTPOBject, existsEntry and
   * getNextEntry declare a local variable of the same name holding a per-partner or per-originator
   * lock name instead. user is the owner passed to every lockEDISpecial and unlockEDISpecial call.
   */
  private static String user          = "OFTPuser";

  /**
   * All statement strings are resolved from the pool's named SQL when the class loads.
   * deleteOldEntries treats a null deleteRows2_v2 as absent, so a name may resolve to null rather
   * than fail here.
   */
  private static String insertEERP_v2 = JDBCService.getNamedSQL(DB_POOL, "insertEERP_v2");
  private static String insertNERP_v2 = JDBCService.getNamedSQL(DB_POOL, "insertNERP_v2");
  private static String insertFILE_v2 = JDBCService.getNamedSQL(DB_POOL, "insertFILE_v2");
  /**
   * Extension-row inserts, written only for version-2 objects after the main row, keyed by the new
   * event ID as parameter 1.
   */
  private static String insertEERP_EXT = JDBCService.getNamedSQL(DB_POOL, "insertEERP_EXT");
  private static String insertNERP_EXT = JDBCService.getNamedSQL(DB_POOL, "insertNERP_EXT");
  private static String insertFILE_EXT = JDBCService.getNamedSQL(DB_POOL, "insertFILE_EXT");
    /*** SQL queries ***/
  private static String updateOFTPObject = JDBCService.getNamedSQL(DB_POOL, "updateOFTPObject");
  /**
   * updateOFTPObject and updateStatusOFTPObject locate the row by the seven identifying fields
   * (file name, destination, originator, type, date, time count, PPC); the ByEventID variants
   * locate it by its generated key.
   */
  private static String updateOFTPObjectByEventID = JDBCService.getNamedSQL(DB_POOL, "updateOFTPObjectByEventID");
	/** SQL-statements */
  private static String updateStatusOFTPObject = JDBCService.getNamedSQL(DB_POOL, "updateStatusOFTPObject");
  /**
   * Bound with status, last-change time and event ID, in that order, by updateStatusByEventID.
   */
  private static String updateStatusOFTPObjectByEventID = JDBCService.getNamedSQL(DB_POOL, "updateStatusOFTPObjectByEventID");
  private static String updateSFNADescByEventID = JDBCService.getNamedSQL(DB_POOL, "updateSFNADescByEventID");
  /**
   * updateAfterSent and updateForRetry are picked by the retry flag in updateAfterSending; the
   * retry form takes three more parameters (a second timestamp, the retry count and the restart
   * position) before the key fields.
   */
  private static String updateAfterSent = JDBCService.getNamedSQL(DB_POOL, "updateAfterSent");
  private static String updateForRetry = JDBCService.getNamedSQL(DB_POOL, "updateForRetry");
  private static String updateAfterSentByEventID = JDBCService.getNamedSQL(DB_POOL, "updateAfterSentByEventID");
  private static String updateForRetryByEventID = JDBCService.getNamedSQL(DB_POOL, "updateForRetryByEventID");
  /**
   * Despite its name, updateMessageID binds the document ID as the row selector and the message ID
   * as the new value.
   */
  private static String updateOFTPObjectByMessageID = JDBCService.getNamedSQL(DB_POOL, "updateOFTPObjectByMessageID");
  private static String setWorkflowID = JDBCService.getNamedSQL(DB_POOL, "setWorkflowID");
  private static String setWorkflowIDByEventID     = JDBCService.getNamedSQL(DB_POOL, "setWorkflowIDByEventID");
  /**
   * findSentFile uses findSentFile_v2 when the time count is compared (six parameters) and
   * findSentFile21 otherwise (five parameters).
   */
  private static String findSentFile_v2 = JDBCService.getNamedSQL(DB_POOL, "findSentFile_v2");
  private static String findSentFile21 = JDBCService.getNamedSQL(DB_POOL, "findSentFile21");
  /**
   * existsEntry uses SFID_DSN_ADDR_DATE for mode 63 (six parameters including date and time count)
   * and SFID_DSN_ADDR for mode 72 (four parameters).
   */
  private static String SFID_DSN_ADDR = JDBCService.getNamedSQL(DB_POOL, "SFID_DSN_ADDR");
  private static String SFID_DSN_ADDR_DATE = JDBCService.getNamedSQL(DB_POOL, "SFID_DSN_ADDR_DATE");
  /**
   * setLockExact writes L or U by the identifying fields; getLockExact reads the current lock by
   * the same fields but without the lock value, so its parameters start one position earlier.
   */
  private static String setLockExact = JDBCService.getNamedSQL(DB_POOL, "setLockExact");
  private static String getLockExact = JDBCService.getNamedSQL(DB_POOL, "getLockExact");
  private static String setLocksByPPC = JDBCService.getNamedSQL(DB_POOL, "setLocksByPPC");
  private static String setLockByEventID = JDBCService.getNamedSQL(DB_POOL, "setLockByEventID");
  /**
   * getNextEntry picks one of these by canSendFiles; both take the PPC name as their only
   * parameter.
   */
  private static String getNextEntry_v2 = JDBCService.getNamedSQL(DB_POOL, "getNextEntry_v2");
  private static String getNextEntry_notFile_v2 = JDBCService.getNamedSQL(DB_POOL, "getNextEntry_not_file_v2");
  private static String getEntryByDocumentID = JDBCService.getNamedSQL(DB_POOL, "getEntryByDocumentID");
  private static String getEntryByMessageID  = JDBCService.getNamedSQL(DB_POOL, "getEntryByMessageID");
  private static String getSendEntryByPPC_v2 = JDBCService.getNamedSQL(DB_POOL, "getSendEntryByPPC_v2");
  private static String checkPPCGroupForMessages = JDBCService.getNamedSQL(DB_POOL, "checkPPCGroupForMessages");
  /**
   * deleteOldEntries runs deleteRows_v2 and then, if present, deleteRows2_v2, both bound with the
   * LPC name and a cut-off timestamp.
   */
  private static String deleteRows_v2 = JDBCService.getNamedSQL(DB_POOL, "deleteRows_v2");
  private static String deleteRows2_v2 = JDBCService.getNamedSQL(DB_POOL, "deleteRows2_v2");
  private static String waitingObjects = JDBCService.getNamedSQL(DB_POOL, "waitingObjects");
  private static String unlockAllWaitingObjects = JDBCService.getNamedSQL(DB_POOL, "unlockAllWaitingObjects");
  /**
   * deleteRowsForRoolback and deleteTransfers are the two statements run by the private
   * deleteByEventId, each bound with the event ID only.
   */
  private static String deleteRowsForRoolback = JDBCService.getNamedSQL(DB_POOL, "deleteRowsForRoolback");
  private static String deleteTransfers = JDBCService.getNamedSQL(DB_POOL, "deleteTransfers");
  private static String selectByEventID = JDBCService.getNamedSQL(DB_POOL, "selectByEventID");
  /**
   * Database-specific fallback used by getAutoKey when JDBC generated keys return nothing; its
   * first column is read as the new event ID.
   */
  private static String getAutoKey = JDBCService.getNamedSQL(DB_POOL, "getAutoKey");
  /**
   * Bound with a status and a cut-off timestamp in getEntriesByTimeout; getObjectFromResult then
   * reads its rows, so it must return the full column layout including column 35.
   */
  private static String getEntriesStatusTimeout_v2 = JDBCService.getNamedSQL(DB_POOL, "getEntriesStatusTimeout_v2");
  private static String getObserveEntries = JDBCService.getNamedSQL(DB_POOL, "getObserveEntries");
  /**
   * setNoTimeoutAction sets the no-timeout bit in a single statement; on DB2 the same change is
   * done in two steps, setNoTimeoutAction1 reading the flag column and setNoTimeoutAction2 writing
   * the combined value back.
   */
  private static String setNoTimeoutAction = JDBCService.getNamedSQL(DB_POOL, "setNoTimeoutAction");
  private static String setNoTimeoutAction1 = JDBCService.getNamedSQL(DB_POOL, "setNoTimeoutAction1");
  private static String setNoTimeoutAction2 = JDBCService.getNamedSQL(DB_POOL, "setNoTimeoutAction2");
  private static String getEventIDByOFTPObject = JDBCService.getNamedSQL(DB_POOL, "getEventIDByOFTPObject");
  private static String setStatusChangeAction = JDBCService.getNamedSQL(DB_POOL, "setStatusChangeAction");
  private static String checkUniq = JDBCService.getNamedSQL(DB_POOL, "checkUniq");
  private static String updateRetry = JDBCService.getNamedSQL(DB_POOL, "updateRetry");
  /**
   * Looked up by document ID in getCorrelationObjectID; only the first column of the first row is
   * used.
   */
  private static String getCorelationObjectId = JDBCService.getNamedSQL(DB_POOL, "getCorelationObjectId");
  private static String selectByEventIDOFTPv2 = JDBCService.getNamedSQL(DB_POOL, "selectByEventIDOFTPv2");
//Select stmts to support NERP Handling in FSM
  private static String selectNERP = JDBCService.getNamedSQL(DB_POOL, "selectNERP");
  /**
   * getNERPObject uses selectNERP when the time count is -1 and selectNERPV2 otherwise; only the
   * V2 form is read for a fourth column.
   */
  private static String selectNERPV2 = JDBCService.getNamedSQL(DB_POOL, "selectNERPV2");

  /**
   * Bound with the seven identifying fields taken from a FileDescription; the row is mapped
   * through getObjectFromResult.
   */
  private static String getOFTPObjectBySFIDParam = JDBCService.getNamedSQL(DB_POOL, "getOFTPObjectBySFIDParam");
  /**
   * Bound with an adapter instance name; updateFileStuckEntries reads columns 1, 3, 7, 8, 19 and
   * 22 of each row.
   */
  private static String checkFileStuckEntries = JDBCService.getNamedSQL(DB_POOL, "checkFileStuckEntries");
  private static String updateSFIDREST = JDBCService.getNamedSQL(DB_POOL, "updateSFIDREST");
  /**
   * The ESID statements all take the PPC name as the first parameter; persistESID_Info also takes
   * the reason code as a decimal string.
   */
  private static String persistESID_Info = JDBCService.getNamedSQL(DB_POOL, "persistESID_Info");
  private static String deleteESID_Info = JDBCService.getNamedSQL(DB_POOL, "deleteESID_Info");
  private static String checkPPC_existsin_ESIDInfoTable = JDBCService.getNamedSQL(DB_POOL, "checkPPC_existsin_ESIDInfoTable");
  private static String getEsidReasonCode_ESIDInfoTable = JDBCService.getNamedSQL(DB_POOL, "getEsidReasonCode_ESIDInfoTable");
  private static String updateSFIDDSNByEventId = JDBCService.getNamedSQL(DB_POOL, "updateSFIDDSNByEventId");

	/** Flags specifying if debugging should be used and which database is in use */
  private static boolean fDebugProxy = false;
  /**
   * Only used by getEntriesForLPC, which reads column 1 of each row as a long event ID.
   */
  private static String getAnyTypeEntriesByLPCName = JDBCService.getNamedSQL(DB_POOL, "getAnyTypeEntriesByLPCName");

  /**
   * Set once in the static block from JDBCService.getDBType(); both stay false for any other
   * database, which takes the generic branches.
   */
  private static boolean isDb2 = false;
  private static boolean isOracle = false;
  private static String getPPCsForOldestFiles = JDBCService.getNamedSQL(DB_POOL, "getPPCsForOldestFiles");
  /**
   * searchEntries places the status filter between a Begin and an End fragment; the count variants
   * have no End part and the filter is appended at the end instead.
   */
  private static String searchEntriesByLpcBegin = JDBCService.getNamedSQL(DB_POOL, "searchEntriesByLpcBegin");
  private static String searchEntriesByLpcEnd = JDBCService.getNamedSQL(DB_POOL, "searchEntriesByLpcEnd");
  private static String searchEntriesByLpBegin = JDBCService.getNamedSQL(DB_POOL, "searchEntriesByLpBegin");
  private static String searchEntriesByLpEnd = JDBCService.getNamedSQL(DB_POOL, "searchEntriesByLpEnd");
  private static String countSearchEntriesByLp = JDBCService.getNamedSQL(DB_POOL, "countSearchEntriesByLp");
  private static String countSearchEntriesByLpc = JDBCService.getNamedSQL(DB_POOL, "countSearchEntriesByLpc");

  /**
   * Used only by convertDelimiter(int, int) to give every delimiter a fixed three-character form.
   */
  private static DecimalFormat formatpos;
  private static DecimalFormat formatneg;


  static {
    // The type is compared case-insensitively. The createEntry methods call getDBType again for
    // their Oracle check instead of reading isOracle.
    isDb2 = JDBCService.getDBType().toLowerCase().equals("db2"); //$NON-NLS-1$
    isOracle = JDBCService.getDBType().toLowerCase().equals("oracle"); //$NON-NLS-1$
    try {
      // Debug output needs both this flag and logger.isDebug(groupID) in each method; when the
      // level cannot be read, the flag is switched on rather than left off.
      fDebugProxy = ServiceFrameworkManager.isDebugLevel("OdetteFTP", "OFTPObjectTableProxy");
    }
    catch (ServiceFrameworkException ex){
      // debug level unavailable: turn on debug
      fDebugProxy = true;
    }
    // "000" pads non-negative values to three digits (7 becomes "007") and "00" renders negatives
    // with a sign (-1 becomes "-01"), so values from -99 to 999 each take exactly three
    // characters, which convertDelimiter(String) needs when it splits at offsets 3 and 6.
    formatpos = new DecimalFormat("000");
    formatneg = new DecimalFormat("00");
  }

  /**
   * Outside code cannot create instances; getInstance hands out the shared one, while several
   * error paths in this class create a fresh instance only to pass it to the logger.
   */
  private OFTPObjectTableProxy() {}

  /**
   * Return this singleton object
   */
  public static synchronized OFTPObjectTableProxy getInstance (){
    // Lazy creation inside a synchronized method, so concurrent first calls still produce one
    // instance.
    if (proxyInstance == null)
      proxyInstance = new OFTPObjectTableProxy ();
    return proxyInstance;
  }

  /**
   * Replaces any earlier listener; there is room for exactly one.
   */
  public static void setChangeStatusListener(IChangeStatusListener listener){
    changeStatusObserver = listener;
  }

  /**
   * After this, inserts and updates no longer notify anyone.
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
    // Stamps the creation with the current time and delegates, so creation and last-change time
    // are equal on the new row.
    Timestamp createDate = new Timestamp(System.currentTimeMillis());
    return createEntryWithCreateDate(logger, groupID,
        objDesc, documentID, wfcID, workflowID, messageID,
        lpc, ppc, initialStatus, createDate);
  }

	/**
	 * Creates instance of OFTP Object and sets the creation and last modified time on the Object
	 * 
	 */
	public static OFTPObject createEntryWithCreateDate(IAudit logger, String groupID,
			OFTPTransferObjectDescription objDesc, String documentID,
			String wfcID, long workflowID, long messageID,
			LogicalPartnerContract lpc, PhysicalPartnerContract ppc,
			String initialStatus, Timestamp createDate) throws DataAccessException {

		// Writes the main row and, for version-2 objects, the extension row on the same DB_POOL
		// connection: the first try block keeps the connection open on success, and the second try
		// block always hands it to cleanupJDBCResources.
		final String METHOD = "createEntryWithCreateDate";

		// Computed once so the many debug branches below agree for the whole call.
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		Connection con = null;
		OFTPObject createdObj = null;

		PreparedStatement pstmt = null;

		long eventID = 0;
		int rowCount = 0;
		// Position of the extension-flag parameter; 12 applies to the EERP types, which bind no
		// type-specific columns, while file types move it to 20 and NERP types to 14. The adapter
		// instance name always goes one position after it.
		int ext_flag_pos = 12;
		// Passed to cleanupJDBCResources; set on every failure path so the shared connection is
		// treated as failed.
		boolean error = false;

		SQLStatementBuilder stbld = null;
		String sfidUser;
		// ppc and lpc must both be non-null here; only the contract name may be null, and a null
		// PPC name is bound as SQL NULL below.
		String physicalPartnerContract = ppc.getPPContractName();
		String lpcName = lpc.getLogicalPartnerContractName();

		// - log messages
		if(isDebug) {
			// Logs all inputs before any database work, so a later failure can be matched to its
			// arguments.
			logger.log(
					groupID,
					64,
					FsmMessages.OFTPProxy_MethodParameters,
					new Object[] {
							METHOD,
							"documentID="
									+ documentID
									+ "; workflowID="
									+ workflowID
									+ "; messageID="
									+ messageID
									+ "; lpc="
									+ (lpcName != null ? lpcName : "empty")
									+ "; ppc="
									+ (physicalPartnerContract != null ? physicalPartnerContract
											: "empty") + "; initialStatus="
									+ initialStatus + "; createDate="
									+ createDate + "; objDesc="
									+ objDesc.toString() });
		}

		String insertString = null;

		try {
			// The connection is not released at the end of the first try block when it succeeds,
			// because the extension insert in the second block reuses it.
			con = JDBCService.getConnection(DB_POOL);

			// check if entry already exist
			boolean isUniq = checkUniq(logger, groupID, con, objDesc, physicalPartnerContract);

			// checkUniq found a row with the same seven identifying fields, so the insert is
			// refused before any statement is prepared.
			if(!isUniq) {
				DataAccessException ex = new DataAccessException(
						FsmMessages.SFIDProxy_RowNotUniq, new Object[] {
								objDesc.toShortString(), physicalPartnerContract });
				error = true;
				throw ex;
			}

			// The switch uses the full type, version included, and maps each pair of codes to one
			// insert statement; any other code is rejected, which also keeps the casts below from
			// seeing an unexpected descriptor.
			switch(objDesc.getOFTPObjectType()) {
			case 64:
			case 65:
				insertString = insertEERP_v2;
				break;

			case 128:
			case 129:
				insertString = insertNERP_v2;
				break;

			case 32:
			case 33:
				insertString = insertFILE_v2;
				break;

			default:
				error = true;
				throw new DataAccessException(
						FsmMessages.OFTPProxy_UnknownObject,
						new Object[] { Integer.toString(objDesc.getOFTPObjectType()) });
			}

			// On Oracle the statement is prepared without asking for generated keys, so getAutoKey
			// has to find the key through its fallback query when the driver yields none.
			String vendor = JDBCService.getDBType();
			if(vendor.toLowerCase().equals("oracle")) {
				pstmt = con.prepareStatement(insertString);
			} else {
				pstmt = con.prepareStatement(insertString, Statement.RETURN_GENERATED_KEYS);
			}

			// Parameters 1 to 11 are shared by every type: type without version, status, LPC, PPC,
			// file name, object timestamp, time count, destination, originator, then the creation
			// date twice.
			pstmt.clearParameters();
			pstmt.setString(1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
			pstmt.setString(2, initialStatus);
			pstmt.setString(3, lpcName);
			if(physicalPartnerContract != null)
				pstmt.setString(4, physicalPartnerContract);
			else
				pstmt.setNull(4, java.sql.Types.VARCHAR);
			pstmt.setString(5, objDesc.getFileName());

			// Converts to a java.sql.Timestamp; getTimeStamp() must not be null.
			pstmt.setTimestamp(6, new Timestamp(objDesc.getTimeStamp().getTime()));
			pstmt.setInt(7, objDesc.getTimeCount());
			pstmt.setString(8, objDesc.getDestination());
			pstmt.setString(9, objDesc.getOriginator());

			// The same value fills both parameters 10 and 11, so the new row starts with equal
			// creation and last-change times.
			pstmt.setTimestamp(10, createDate);
			pstmt.setTimestamp(11, createDate);

			// The builder mirrors the bindings only to log readable SQL; it skips a null LPC or
			// PPC, where the real statement binds them as given.
			if(isDebug) {
				stbld = new SQLStatementBuilder(insertString);
				stbld.setString(1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
				stbld.setString(2, initialStatus);
				if(lpcName != null) {
					stbld.setString(3, lpcName);
				}
				if(physicalPartnerContract != null) {
					stbld.setString(4, physicalPartnerContract);
				}
				stbld.setString(5, objDesc.getFileName());
				stbld.setTimestamp(6, new Timestamp(objDesc.getTimeStamp().getTime()));
				stbld.setInt(7, objDesc.getTimeCount());
				stbld.setString(8, objDesc.getDestination());
				stbld.setString(9, objDesc.getOriginator());

				stbld.setTimestamp(10, createDate);
				stbld.setTimestamp(11, createDate);
			}

			// File types bind document ID, workflow context ID, message ID, format, record length,
			// file size, user field and the packed delimiters into 12 to 19; for example
			// delimiters 5 and -1 are stored as "005-01".
			if(objDesc.getOFTPObjectTypeWithoutVersion() == 32
					|| objDesc.getOFTPObjectTypeWithoutVersion() == 33) {
				pstmt.setString(12, documentID);
				pstmt.setString(13, wfcID);
				pstmt.setLong(14, messageID);
				pstmt.setString(15,
						Character.toString(((FileDescription) objDesc).getFileType()));
				pstmt.setInt(16, ((FileDescription) objDesc).getRecordLength());
				pstmt.setLong(17, ((FileDescription) objDesc).getFileSize());
				sfidUser = ((FileDescription) objDesc).getFileUserField();
				pstmt.setString(18, sfidUser);
				pstmt.setString(
						19,
						convertDelimiter(((FileDescription) objDesc).getDelimiter1(),
								((FileDescription) objDesc).getDelimiter2()));

				if(isDebug) {
					stbld.setString(12, documentID);
					stbld.setString(13, wfcID);
					stbld.setLong(14, messageID);
					stbld.setString(15, Character.toString(((FileDescription) objDesc)
							.getFileType()));
					stbld.setInt(16, ((FileDescription) objDesc).getRecordLength());
					stbld.setLong(17, ((FileDescription) objDesc).getFileSize());
					stbld.setString(18, ((FileDescription) objDesc).getFileUserField());
					stbld.setString(
							19,
							convertDelimiter(((FileDescription) objDesc).getDelimiter1(),
									((FileDescription) objDesc).getDelimiter2()));
				}

				// With eight file columns bound, the flag goes to 20 and the adapter instance name
				// to 21.
				ext_flag_pos = 20;
			} else if(objDesc.getOFTPObjectTypeWithoutVersion() == 128
					|| objDesc.getOFTPObjectTypeWithoutVersion() == 129) {
				// NERP rows add the reason code and creator as 12 and 13, so the flag moves to 14
				// and the adapter name to 15.
				pstmt.setString(12, ((NERPDescription) objDesc).getReasonCode());
				pstmt.setString(13, ((NERPDescription) objDesc).getNERPCreator());

				if(isDebug) {
					stbld.setString(12, ((NERPDescription) objDesc).getReasonCode());
					stbld.setString(13, ((NERPDescription) objDesc).getNERPCreator());
				}

				// Same shift as for files, two columns instead of eight.
				ext_flag_pos = 14;
			}

			// 268435456L is 0x10000000, the EXT_FLAG_OFTP20 value; objects not at version 2.0
			// start from zero.
			long extFlag = objDesc.isOFTPObjectVersionEQ20() ? 268435456L : 0;

			// mark the entry for EERP/NERP scheduling when the contract defines a timeout
			if(lpc.getEERPTimeout() != 0 || lpc.getFileScheduleTimeout() != 0) {
				// Either contract timeout being non-zero sets the EXT_FLAG_ForTimeoutHandling bit;
				// a version-2 object with an EERP timeout of 30 gets 0x10000000 | 0x02000000 =
				// 0x12000000, which is 301989888.
				extFlag = extFlag | 0x2000000L;
			}

			// Bound at the position chosen above, so the type-specific branches decide where the
			// flag lands.
			pstmt.setLong(ext_flag_pos, extFlag);
			if(isDebug) {
				stbld.setLong(ext_flag_pos, extFlag);
			}

			// Each insert string needs exactly ext_flag_pos + 1 parameters; a statement with
			// another count fails at execution.
			pstmt.setString(ext_flag_pos + 1, objDesc.getAdapterInstanceName());

			if(isDebug) {
				logger.log(groupID, 64,
						FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}

			// A single-row insert; anything but one row is treated as failure below.
			rowCount = pstmt.executeUpdate();
			if(isDebug) {
				logger.log(groupID, 64,
						FsmMessages.OFTPProxy_MethodResult, new Object[] {
								METHOD, "Row count for OFTP_OBJECT is " + rowCount });
			}

			// check if row is inserted
			if(rowCount != 1) {
				// Logged at error level before throwing, since the caller only sees the generic
				// insert-failed message.
				logger.log(groupID, 2, FsmMessages.SFIDProxy_InsertFail_1,
						new Object[] { OFTPObjectTableProxy.class.getName(), METHOD });
				DataAccessException ex = new DataAccessException(
						FsmMessages.SFIDProxy_InsertFail_2);
				error = true;
				throw ex;
			}
			// get the auto-generated Key
			eventID = getAutoKey(logger, groupID, con, pstmt);

			// - build the in-memory object
			if(objDesc.isOFTPObjectVersionEQ20()) {
				// The in-memory object is built from the descriptor, not reread from the table,
				// with null or zero for every column the insert did not set; eventID is whatever
				// getAutoKey returned, which is -1 or 0 when it could not read a key.
				createdObj = new OFTPObjectv2(eventID, objDesc.getOFTPObjectTypeAsString(),
						initialStatus, wfcID, workflowID, messageID, documentID, lpc,
						physicalPartnerContract, objDesc.getFileName(),
						objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), null,
						objDesc.getDestination(), objDesc.getOriginator(), null, null, 0,
						0L, 0L, null, null, 0);
			} else {
				createdObj = new OFTPObject(eventID, objDesc.getOFTPObjectTypeAsString(),
						initialStatus, wfcID, workflowID, messageID, documentID, lpc,
						physicalPartnerContract, objDesc.getFileName(),
						objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), null,
						objDesc.getDestination(), objDesc.getOriginator(), null, null, 0,
						0L, 0L, null, null, 0);
			}

			// Copies the file-only fields onto the new object; the nested convertDelimiter calls
			// first pack the two integers into six characters and then split that into the two
			// three-character strings that getObjectFromResult also produces.
			if(objDesc.getOFTPObjectTypeWithoutVersion() == 32
					|| objDesc.getOFTPObjectTypeWithoutVersion() == 33) {
				createdObj.setSfidfmt(Character.toString(((FileDescription) objDesc)
						.getFileType()));
				createdObj.setSfidlrecl(((FileDescription) objDesc).getRecordLength());
				createdObj.setSfidfsize(((FileDescription) objDesc).getFileSize());
				createdObj.setSfiduser(((FileDescription) objDesc).getFileUserField());
				createdObj
						.setDelimiter(convertDelimiter(convertDelimiter(
								((FileDescription) objDesc).getDelimiter1(),
								((FileDescription) objDesc).getDelimiter2())));
			} else if(objDesc.getOFTPObjectTypeWithoutVersion() == 128
					|| objDesc.getOFTPObjectTypeWithoutVersion() == 129) {
				// NERP objects carry creator and reason code, matching parameters 12 and 13 of the
				// insert.
				createdObj.setNerpcrea(((NERPDescription) objDesc).getNERPCreator());
				createdObj.setNerpreas(((NERPDescription) objDesc).getReasonCode());
			}

			// The listener hears of the new event ID here, before the extension row is written.
			if(changeStatusObserver != null) {
				changeStatusObserver.changedStatusNotify(eventID, lpcName,
						OFTPObjectStatus.resolveAsStatus(initialStatus),
						createDate.getTime());
			}

		} catch(SQLException sqe) {
			// Wraps the driver exception and sets error so the finally block cleans up the
			// connection as failed.
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(),
					METHOD);
			DataAccessException ex = new DataAccessException(
					FsmMessages.SFIDProxy_InsertFail_2, OFTPObjectTableProxy.getInstance(),
					METHOD, sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			// On failure the connection is cleaned up here; on success only the statement is
			// closed so the connection survives into the extension insert.
			if(error) {
				cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
			} else {
				// just close pstmt
				try {
					// Close errors are ignored, since the insert has already run.
					if(pstmt != null) {
						pstmt.close();
					}
				} catch(SQLException sqe) {
					// always ignore that
				}
			}
		}

		// Runs only after the first block succeeded; for objects below version 2.0 it does nothing
		// except the final cleanup.
		try {

			if(objDesc.isOFTPObjectVersionEQ20()) {
				OFTPObjectv2 createdObjv2 = (OFTPObjectv2) createdObj;

				// The extension statement is chosen by type without version: 64 selects the EERP
				// statement, 128 the NERP one, and every other type the file one.
				if(objDesc.getOFTPObjectTypeWithoutVersion() == 64) {
					insertString = insertEERP_EXT;
				} else if(objDesc.getOFTPObjectTypeWithoutVersion() == 128) {
					insertString = insertNERP_EXT;
				} else {
					insertString = insertFILE_EXT;
				}

				// Reuses the open connection; the previous statement was already closed.
				pstmt = con.prepareStatement(insertString);
				pstmt.clearParameters();

				pstmt.setLong(1, eventID);
				if(isDebug) {
					stbld = new SQLStatementBuilder(insertString);
					stbld.setLong(1, eventID);
				}

				// Type 33 is read as a FileDescriptionv2; original size, security level, cipher,
				// compression, enveloping format, signed-EERP flag as Y or N, description and
				// uuencoded file hash fill parameters 2 to 9.
				if(objDesc.getOFTPObjectType() == 33) {
					pstmt.setLong(2, ((FileDescriptionv2) objDesc).getOrigSize());
					pstmt.setString(3, ((FileDescriptionv2) objDesc).getSecurityLevel());
					pstmt.setString(4, ((FileDescriptionv2) objDesc).getCipher());
					pstmt.setString(5, ((FileDescriptionv2) objDesc).getComp());
					pstmt.setString(6,
							((FileDescriptionv2) objDesc).getEnvelopingFormat());
					pstmt.setString(7, ((FileDescriptionv2) objDesc).isSignedEERP() ? "Y"
							: "N");
					pstmt.setString(8, ((FileDescriptionv2) objDesc).getDesc());
					// encode returns null for a null hash, so a missing hash is stored as NULL.
					pstmt.setString(9, encode(((FileDescriptionv2) objDesc).getFileHash()));
					if(isDebug) {
						stbld.setLong(2, ((FileDescriptionv2) objDesc).getOrigSize());
						stbld.setString(3, ((FileDescriptionv2) objDesc).getSecurityLevel());
						stbld.setString(4, ((FileDescriptionv2) objDesc).getCipher());
						stbld.setString(5, ((FileDescriptionv2) objDesc).getComp());
						stbld.setString(6,
								((FileDescriptionv2) objDesc).getEnvelopingFormat());
						stbld.setString(7, ((FileDescriptionv2) objDesc).isSignedEERP() ? "Y"
								: "N");
						stbld.setString(8, ((FileDescriptionv2) objDesc).getDesc());
						stbld.setString(9, encode(((FileDescriptionv2) objDesc).getFileHash()));
					}
					// The in-memory object gets the same values, but the file hash is not copied
					// onto it here.
					createdObjv2.setSfidosiz(((FileDescriptionv2) objDesc).getOrigSize());
					createdObjv2.setSfidsec(((FileDescriptionv2) objDesc).getSecurityLevel());
					createdObjv2.setSfidciph(((FileDescriptionv2) objDesc).getCipher());
					createdObjv2.setSfidcomp(((FileDescriptionv2) objDesc).getComp());
					createdObjv2.setSfidenv(((FileDescriptionv2) objDesc)
							.getEnvelopingFormat());
					createdObjv2.setSfidsign(((FileDescriptionv2) objDesc).isSignedEERP() ? "Y"
							: "N");
					createdObjv2.setDescription(((FileDescriptionv2) objDesc).getDesc());
				} else if(objDesc.getOFTPObjectType() == 65) {
					pstmt.setString(2, encode(((EERPDescriptionv2) objDesc).getEERPHash()));
					pstmt.setString(3,
							encode(((EERPDescriptionv2) objDesc).getEERPSignatur()));

					if(isDebug) {
						stbld.setString(2, encode(((EERPDescriptionv2) objDesc).getEERPHash()));
						stbld.setString(3,
								encode(((EERPDescriptionv2) objDesc).getEERPSignatur()));
					}
					createdObjv2.setXerphsh(((EERPDescriptionv2) objDesc).getEERPHash());
					createdObjv2.setXerpsig(((EERPDescriptionv2) objDesc).getEERPSignatur());
				} else {
					// Any other version-2 type reaches this branch and is read as a
					// NERPDescriptionv2: reason text, uuencoded hash and signature, and the
					// signed-NERP flag as Y or N.
					pstmt.setString(2, ((NERPDescriptionv2) objDesc).getReasonText());
					pstmt.setString(3, encode(((NERPDescriptionv2) objDesc).getNERPHash()));
					pstmt.setString(4,
							encode(((NERPDescriptionv2) objDesc).getNERPSignatur()));
					pstmt.setString(5, ((NERPDescriptionv2) objDesc).isSignedNerpNeeded() ? "Y"
							: "N");

					if(isDebug) {
						stbld.setString(2, ((NERPDescriptionv2) objDesc).getReasonText());
						stbld.setString(3, encode(((NERPDescriptionv2) objDesc).getNERPHash()));
						stbld.setString(4,
								encode(((NERPDescriptionv2) objDesc).getNERPSignatur()));
						stbld.setString(5,
								((NERPDescriptionv2) objDesc).isSignedNerpNeeded() ? "Y"
										: "N");
					}

					createdObjv2.setDescription(((NERPDescriptionv2) objDesc)
							.getReasonText());
					createdObjv2.setXerphsh(((NERPDescriptionv2) objDesc).getNERPHash());
					createdObjv2.setXerpsig(((NERPDescriptionv2) objDesc).getNERPSignatur());
					createdObjv2.setSfidsign(((NERPDescriptionv2) objDesc).isSignedNerpNeeded() ? "Y"
							: "N");
				}

				// Reset so the row count of the main insert cannot be mistaken for that of the
				// extension insert.
				rowCount = 0;

				if(isDebug) {
					logger.log(groupID, 64,
							FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
				}
				rowCount = pstmt.executeUpdate();
				if(isDebug) {
					logger.log(
							groupID,
							64,
							FsmMessages.OFTPProxy_MethodResult,
							new Object[] { METHOD,
									"Row count is for OFTP_OBJECT_EXT " + rowCount });
				}
				// check if row is inserted
				if(rowCount != 1) {
					logger.log(groupID, 2,
							FsmMessages.SFIDProxy_InsertFail_1,
							new Object[] { OFTPObjectTableProxy.class.getName(), METHOD });
					DataAccessException ex = new DataAccessException(
							FsmMessages.SFIDProxy_InsertFail_2);
					error = true;
					throw ex;
				}

			}
		} catch(SQLException sqe) {
			// Same wrapping as for the main insert.
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(),
					METHOD);
			DataAccessException ex = new DataAccessException(
					FsmMessages.SFIDProxy_InsertFail_2, OFTPObjectTableProxy.getInstance(),
					METHOD, sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			// The connection from the first block is released here on every path of the second
			// block.
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}

		// Returns the object built before the extension insert, completed with its extension
		// fields.
		return createdObj;
	}

	/**
	 * Creates instance of OFTP Object with the current time as creation date
	 * 
	 */
	public static OFTPObject createEntry(IAudit logger, String groupID,
			OFTPTransferObjectDescription objDesc, String documentID,
			String wfcID, long workflowID, long messageID,
			String lpcName, String physicalPartnerContract,
			String initialStatus) throws DataAccessException {

		// Stamps the creation with the current time and delegates to the name-based variant, which
		// resolves the contracts itself.
		Timestamp createDate = new Timestamp(System.currentTimeMillis());
		return createEntryWithCreateDate(logger, groupID, objDesc, documentID, wfcID,
				workflowID, messageID, lpcName, physicalPartnerContract, initialStatus, createDate);
	}

  /**********************************************************************************/
  public static OFTPObject createEntryWithCreateDate(IAudit logger, String groupID, OFTPTransferObjectDescription objDesc, String documentID, String wfcID, long workflowID, long messageID, String lpcName, String ppcName, String initialStatus, java.sql.Timestamp createDate) throws DataAccessException
  { final String METHOD = "createEntryWithCreateDate";
    // Name-based variant: looks up the partner contracts, uses a connection from the pool named by
    // the dbNoTransPool property with auto-commit off, and also registers certificates for
    // certificate object types.
    boolean        isDebug = fDebugProxy && logger.isDebug(groupID);

    Connection       con = null;
    OFTPObject       createdObj = null;
    PreparedStatement pstmt = null;
    long              eventID = 0;
    int               rowCount = 0;
    int               ext_flag_pos = 12;
    boolean           error = false;
    LogicalPartnerContract lpc = null;
    PhysicalPartnerContract ppc = null;
    SQLStatementBuilder stbld = null;
    X509Certificate cert = null;
    // A null lpcName leaves lpc null, which later skips the timeout flag; a name that does not
    // resolve stops the call before any connection is taken.
    if (lpcName != null)
    { lpc   = PartnerParameter.getLogicalPartnerContractByName(logger, groupID, lpcName);
      // Thrown outside the try, so no connection exists yet and nothing needs cleanup.
      if (lpc == null)
        throw new DataAccessException(FsmMessages.OftpObject_LPCNotFound, new Object[] {lpcName});
    }
    // The PPC lookup result is not checked; a null contract simply skips the duplicate check.
    if (ppcName != null)
      ppc   = PartnerParameter.getPhysicalPartnerContractByName(logger, groupID, ppcName);

    if (isDebug)
      logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "documentID="+documentID+"; workflowID="+workflowID+"; messageID="+messageID+"; lpc="+(lpcName != null ? lpcName : "empty")+"; ppc="+(ppcName != null ? ppcName : "empty")+"; initialStatus="+initialStatus+"; createDate="+createDate+"; objDesc="+objDesc.toString() });
    // Declared outside the try so the finally block can pass the same pool name to
    // cleanupJDBCResources.
    String DB_POOL2 = null;
    try {
      // Reads the pool name from the framework properties each call; auto-commit is switched off
      // so the main row, the certificate mapping and the extension row are written through one
      // transaction.
      DB_POOL2   = (String) Manager.getProperties().get("dbNoTransPool");
      con = JDBCService.getConnection(DB_POOL2);
      con.setAutoCommit(false);
      if (ppc != null)
      { if (isDebug)
          logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "duplicateFileChecking "+ppc.getDuplicateFileCheckingAsString()});
        // Duplicate checking runs unless the PPC's duplicate-file-checking mode is 41.
        if (ppc.getDuplicateFileChecking() != 41)
        { if (isDebug)
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] {METHOD, "Checking for duplicates"});
          boolean isUniq = checkUniq(logger, groupID, con, objDesc, ppcName);
          if (!isUniq)
          { DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_RowNotUniq, new Object[] {objDesc.toShortString(), ppcName});
            // This exception, like the unknown-type one below, is caught by the
            // DataAccessException handler further down, which rethrows it with a new message.
            error = true;
            throw ex;
          }
        }
      }
      String insertString = null;
      // Same type mapping as the object-based variant, with 256 and 257 added to the file insert.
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

      // Same Oracle distinction as in the object-based variant; getAutoKey falls back to its named
      // query when no generated key comes back.
      String vendor = JDBCService.getDBType();
      if (vendor.toLowerCase().equals("oracle"))
        pstmt = con.prepareStatement(insertString);
      else
        pstmt = con.prepareStatement(insertString, Statement.RETURN_GENERATED_KEYS);

      pstmt.clearParameters();
      // Parameters 1 to 11 follow the same order as in the object-based variant, with the PPC name
      // bound as given or as SQL NULL.
      pstmt.setString( 1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
      pstmt.setString( 2, initialStatus);
      pstmt.setString( 3, lpcName);
      if (ppcName != null)
      pstmt.setString( 4, ppcName);
      else
      pstmt.setNull( 4, java.sql.Types.VARCHAR);
      pstmt.setString( 5, objDesc.getFileName());
      pstmt.setTimestamp( 6, new java.sql.Timestamp(objDesc.getTimeStamp().getTime()));
      pstmt.setInt( 7, objDesc.getTimeCount());
      pstmt.setString( 8, objDesc.getDestination());
      pstmt.setString( 9, objDesc.getOriginator());
      pstmt.setTimestamp(10, createDate);
      pstmt.setTimestamp(11, createDate);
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
        // The file branch here also accepts types 256 and 257, which are cast to FileDescription
        // like the others.
        pstmt.setString(13, wfcID);
        pstmt.setLong(14, messageID);
        // For these three file names the stored format is U whatever the descriptor's file type
        // says.
        if (objDesc.getFileName().equals("ODETTE_CERTIFICATE_REQUEST") ||
          objDesc.getFileName().equals("ODETTE_CERTIFICATE_DELIVER") ||
          objDesc.getFileName().equals("ODETTE_CERTIFICATE_REPLACE"))
          pstmt.setString(15, "U"); // always used U for these file names
        else
            pstmt.setString(15, Character.toString(((FileDescription) (Object) objDesc).getFileType()));
        // Record length, file size, user field and packed delimiters fill 16 to 19 as in the
        // object-based variant.
        pstmt.setInt(16, ((FileDescription) (Object) objDesc).getRecordLength());
        pstmt.setLong(17, ((FileDescription) (Object) objDesc).getFileSize());
        String sfidUser = ((FileDescription) (Object) objDesc).getFileUserField();
        pstmt.setString(18, sfidUser);
        pstmt.setString(19, convertDelimiter( ( (FileDescription) (Object) objDesc ).getDelimiter1(), ( (FileDescription) (Object) objDesc).getDelimiter2() ) );
        if (isDebug)
        { stbld.setString(12, documentID);
          // The debug builder repeats the same special case so the logged SQL matches what is
          // bound.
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
        // Eight file columns bound, so the flag goes to 20 and the adapter name to 21.
        ext_flag_pos = 20;
      }
      else if (objDesc.getOFTPObjectTypeWithoutVersion() == 128 || objDesc.getOFTPObjectTypeWithoutVersion() == 129)
        { pstmt.setString(12, ((NERPDescription) objDesc).getReasonCode());
        // NERP reason code and creator as 12 and 13, flag at 14.
        pstmt.setString(13, ((NERPDescription) objDesc).getNERPCreator());
        if (isDebug)
        { stbld.setString(12, ((NERPDescription) objDesc).getReasonCode());
          stbld.setString(13, ((NERPDescription) objDesc).getNERPCreator());
        }
        ext_flag_pos = 14;
      }
      // flag bits: OFTP 2.0 object, timeouts configured on the logical partner contract
      long extFlag = objDesc.isOFTPObjectVersionEQ20() ? 0x10000000L : 0x00000000L;
      // Unlike the object-based variant, lpc may be null here, and then the timeout bit 0x02000000
      // is never set.
      if (lpc != null && (lpc.getEERPTimeout() != 0 || lpc.getFileScheduleTimeout() != 0))
        extFlag |= 0x02000000;
      pstmt.setLong(ext_flag_pos, extFlag);
      if (isDebug)
        stbld.setLong(ext_flag_pos, extFlag);

      // The adapter instance name takes the position right after the flag.
      pstmt.setString(ext_flag_pos+1, objDesc.getAdapterInstanceName());
      if (isDebug)
        logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
      // A single-row insert; anything else fails below.
      rowCount = pstmt.executeUpdate();
      if (isDebug)
        logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] {METHOD, "Row count for OFTP_OBJECT is "+rowCount});
      // The error flag makes cleanup treat the transaction as failed.
      if (rowCount != 1)
      { logger.log(groupID, 2, FsmMessages.SFIDProxy_InsertFail_1, new Object[] {OFTPObjectTableProxy.class.getName(), METHOD});
        DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_InsertFail_2);
        error = true;
        throw ex;
      }
      // Reads the key on the same connection right after the insert, as getAutoKey's fallback
      // query needs.
      eventID = getAutoKey(logger, groupID, con, pstmt);
      // Built from the descriptor with the PPC name string; null and zero fill the fields the
      // insert did not set.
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
        // Here the in-memory format is forced to U by object type 256 or 257 rather than by file
        // name.
        if (objDesc.getOFTPObjectTypeWithoutVersion() == 256 || 
          objDesc.getOFTPObjectTypeWithoutVersion() == 257)
          createdObj.setSfidfmt("U"); // always used U for these object types
        else
          createdObj.setSfidfmt(Character.toString(((FileDescription) (Object) objDesc).getFileType()));
        createdObj.setSfidlrecl(((FileDescription) (Object) objDesc).getRecordLength());
        createdObj.setSfidfsize(((FileDescription) (Object) objDesc).getFileSize());
        createdObj.setSfiduser(((FileDescription) (Object) objDesc).getFileUserField());
        // Packs and then splits the delimiters into the two three-character strings used
        // elsewhere.
        createdObj.setDelimiter(convertDelimiter(convertDelimiter( ((FileDescription) (Object) objDesc ).getDelimiter1(), ( (FileDescription) (Object) objDesc).getDelimiter2())));
      } 
      else if (objDesc.getOFTPObjectTypeWithoutVersion() == 128 || objDesc.getOFTPObjectTypeWithoutVersion() == 129)
      {
        // NERP objects carry creator and reason code as in the object-based variant.
        createdObj.setNerpcrea(((NERPDescription) objDesc).getNERPCreator());
        createdObj.setNerpreas(((NERPDescription) objDesc).getReasonCode());
      }
      // Closed before the variable is reused for the extension insert.
      pstmt.close();

      // Only scheduled objects of types 256 and 257 get a certificate mapping; initialStatus must
      // not be null here.
      if (initialStatus.equals("SCHEDULED") && (objDesc.getOFTPObjectTypeWithoutVersion() == 256 || 
        objDesc.getOFTPObjectTypeWithoutVersion() == 257))
      { CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

        // The document content must parse as an X.509 certificate; parse errors go to the
        // CertificateException handler and a missing document to the DocumentNotFoundException
        // handler.
        cert = (X509Certificate)certFactory.generateCertificate(new Document(documentID).getInputStream());
        // The mapping is written on this connection with status SCHEDULED, so it belongs to the
        // same unit of work as the inserts.
        KeyManager.getInstance().insertCERTMapping(logger, groupID, cert, lpc, eventID, "SCHEDULED", con);
      }

      // lets check if there is an extension which needs to be filled
      if ( objDesc.isOFTPObjectVersionEQ20() )
      { OFTPObjectv2 createdObjv2 = (OFTPObjectv2) createdObj;
        // Extension statement chosen by type without version: 64 EERP, 128 NERP, anything else
        // file.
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
        // Types 33 and 257 both bind the file extension columns; 257 uses fixed values for
        // security level, cipher, compression, enveloping format and signing instead of the
        // descriptor's.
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
          // Description and uuencoded file hash are read from the descriptor for both 33 and 257.
          pstmt.setString( 8, ((FileDescriptionv2) (Object) objDesc).getDesc());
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
          // The in-memory object receives the same fixed values for type 257, so it matches the
          // stored row.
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
          // Any other version-2 type is read as a NERPDescriptionv2 here.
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

        // Reset before the extension insert so its count is checked on its own.
        rowCount = 0;
        if (isDebug)
          logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
        rowCount = pstmt.executeUpdate();
        if (isDebug)
          logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] {METHOD, "Row count is for OFTP_OBJECT_EXT "+rowCount});
       
        // The extension row must be exactly one, or the whole transaction is marked failed.
        if (rowCount != 1)
        { logger.log(groupID, 2, FsmMessages.SFIDProxy_InsertFail_1, new Object[] {OFTPObjectTableProxy.class.getName(), METHOD});
          DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_InsertFail_2);
          error = true;
          throw ex;
        }
      }
      // Here the listener is notified after both inserts and the certificate mapping have
      // succeeded.
      if (changeStatusObserver != null)
        changeStatusObserver.changedStatusNotify(eventID, lpcName, OFTPObjectStatus.resolveAsStatus(initialStatus), createDate.getTime());
    } 
    catch (java.sql.SQLException sqe)
    {
      // Wraps the driver exception and marks the transaction failed.
      logger.log(groupID, 2, sqe, getInstance(), METHOD);
      DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_InsertFail_2, getInstance(), METHOD, sqe);
      error = true;
      ex.setStackTrace(sqe.getStackTrace());
      throw ex;
    }
    catch (java.security.cert.CertificateException ce)
    {
      // Certificate parsing errors become CERT_Generate failures; the class name of
      // AbstractQueueHandler is passed as the log source.
      logger.log(groupID, 2, ce, com.obbenor.woodstock.services.oftp.queuehandler.AbstractQueueHandler.class.getName(), METHOD);
      DataAccessException ex = new DataAccessException(CertMessages.CERT_Generate, getInstance(), METHOD);
      error = true;
      ex.setStackTrace(ce.getStackTrace());
      throw ex;
    }
    catch (com.obbenor.woodstock.workflow.DocumentNotFoundException e)
    {
      // The document ID is put into the message so the missing document can be identified.
      logger.log(groupID, 2, e, com.obbenor.woodstock.services.oftp.queuehandler.AbstractQueueHandler.class.getName(), METHOD);
      DataAccessException ex = new DataAccessException(CertMessages.CERT_DOCnotfound, new Object[] {documentID}, getInstance(), METHOD, e);
      error = true;
      ex.setStackTrace(e.getStackTrace());
      throw ex;
    }
    catch (java.io.IOException e)
    {
      // Reading the document stream failed; cert is passed as a message argument and may still be
      // null at this point.
      logger.log(groupID, 2, e, getInstance(), METHOD);
      DataAccessException ex = new DataAccessException(CertMessages.CERT_CRL_DECODE, new Object[] {cert}, getInstance(), METHOD);
      error = true;
      ex.setStackTrace(e.getStackTrace());
      throw ex;
    }
    catch (DataAccessException e)
    {
      // Catches the exceptions thrown above in this method and those from checkUniq and the
      // certificate mapping, and rethrows them with the original message prefixed.
      logger.log(groupID, 2, e, getInstance(), METHOD);
      DataAccessException ex = new DataAccessException("GOT DataAccessException "+e.getMessage(), new Object[] {cert}, getInstance(), METHOD);
      error = true;
      ex.setStackTrace(e.getStackTrace());
      throw ex;
    }
    finally
    {
      // Uses the cleanup overload that also receives the pool name, since this connection came
      // from dbNoTransPool rather than DB_POOL.
      cleanupJDBCResources(logger, groupID, pstmt, con, DB_POOL2, true, error);
    }
    return createdObj;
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
        // Parameters 1 to 4 are the new status, change time, NERP reason and file size; the
        // remaining seven are the identifying fields that also locate the row in checkUniq.
        final String METHOD = "update()";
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
            // One timestamp serves as the stored change time and as the time passed to the
            // listener.
            Timestamp date = new Timestamp(System.currentTimeMillis());

            pstmt.setString(1, obj.status.stringValue());
            pstmt.setTimestamp(2, date);
            pstmt.setString(3, obj.getNerpreas());
            pstmt.setLong(4, obj.getSfidfsize());
            // The identifying fields are read straight from the object's fields; obj.sfiddate must
            // not be null.
            pstmt.setString(5, obj.sfiddsn);
            pstmt.setString(6, obj.sfiddest);
            pstmt.setString(7, obj.sfidorig);
            pstmt.setString(8, obj.getTypeWithoutVersion());
            pstmt.setTimestamp(9, new Timestamp(obj.sfiddate.getTime()));
            pstmt.setInt(10, obj.sfidtimec);
            pstmt.setString(11, obj.getPpcName());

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
            // Zero rows means the key matched nothing; more than one means the key is not unique.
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
                // Only looks for an event ID when a listener is registered.
                if (changeStatusObserver != null) {
                    long eventID = obj.getEventID();
                    // Objects created from a descriptor may carry no event ID, so it is looked up
                    // by the identifying fields on the same connection.
                    if (eventID <= 0) {
                        try {
                            eventID = getEventIDByOFTPOBject(logger, groupID, con, obj.getSfiddsn(),
                                                obj.getSfiddest(), obj.getSfidorig(), obj.getType(),
                                                obj.getSfiddate(), obj.getSfidtimec(),
                                                        obj.getPpcName());
                        } catch (DataAccessException e1) {
                            // A failed lookup is dropped; the event ID stays unset and the warning
                            // below is logged instead.
                            e1 = null;
                        }
                    }
                    // The listener needs a positive event ID; obj.getLpc() must not be null here.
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
            // The message reuses the insert-failed text; error is set so cleanup treats the call
            // as failed.
            logger.log(groupID, 2, sqe,
                    OFTPObjectTableProxy.getInstance(), METHOD);
            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_InsertFail_2,
                    new Object[] { obj.toShortString() },
                    OFTPObjectTableProxy.getInstance(), METHOD, sqe);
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
        // Updates status, change time, NERP reason and file size by event ID; for OFTPObjectv2
        // instances with a hash it also rewrites the hash in the extension table on the same
        // connection.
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
            pstmt = con.prepareStatement(updateOFTPObjectByEventID);
            pstmt.clearParameters();
            Timestamp date = new Timestamp(System.currentTimeMillis());

            // Parameter 5 is the event ID; an object without a stored event ID matches no row and
            // fails.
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
            // Closed right away because the variable may be reused for the extension update.
            pstmt.close();
            if (isDebug) {
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD,
                                "Number of updated objects is " + rowCount });
            }

            // Exactly one row must match the event ID.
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
				// Only version-2 objects that carry a hash touch the extension table.
				OFTPObjectv2 objv2 = (OFTPObjectv2) obj;
				if(objv2.getXerphsh() != null) {
					int rowCount1 = 0;
					// Literal SQL rather than a named statement; the hash is stored uuencoded like
					// at insert time.
					pstmt = con.prepareStatement(
							"UPDATE OFTP_OBJECT_EXT SET XERPHSH=? WHERE EVENT_ID=?"
							);
					pstmt.clearParameters();
	                pstmt.setString (1, encode(objv2.getXerphsh()));
					pstmt.setLong(2, obj.getEventID());

					rowCount1 = pstmt.executeUpdate();
      
					// A version-2 object without an extension row fails here even though the main
					// row was already updated on this connection.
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
			
			// Notified after both updates with the status now stored.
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
            // The statement passed here is the extension one when it was created, since the first
            // was closed earlier.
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
        // Changes only status and change time, locating the row by the seven identifying fields of
        // the object.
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
            pstmt = con.prepareStatement(updateStatusOFTPObject);
            pstmt.clearParameters();
            Timestamp date = new Timestamp(System.currentTimeMillis());

            // Parameters 1 and 2 are the new values; 3 to 9 the key fields in the same order as in
            // update().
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
            // A row count other than one is reported with the object's full text.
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
                // Same event-ID recovery as in update(): a missing ID is looked up by key, a
                // failed lookup is ignored, and an unresolved ID only produces a warning.
                if (changeStatusObserver != null) {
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
        	// Wrapped with the update-failed message and the short object text.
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
        // Sets the SFNA description of one row found by event ID; no listener is notified because
        // the status does not change.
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
            pstmt = con.prepareStatement(updateSFNADescByEventID);
            pstmt.clearParameters();
            
            // Parameter order is description first, event ID second.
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

            // Exactly one row must match the event ID.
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
        // Status and change time by event ID; the event ID must be set on the object.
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
            pstmt = con.prepareStatement(updateStatusOFTPObjectByEventID);
            pstmt.clearParameters();
            Timestamp date = new Timestamp(System.currentTimeMillis());

            // Three parameters: new status, change time, event ID.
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
            // Zero rows means the event ID is unknown.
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
                // The event ID is already known here, so the listener is called without a lookup.
                if (changeStatusObserver != null) {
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

	public static void updateMessageID(IAudit logger, String groupID, long msgID, OFTPObject obj) throws DataAccessException {
		// Stores msgID as the message ID on the row selected by the object's document ID; exactly
		// one row must carry that document ID.
		final String METHOD = "updateMessageID";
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

			pstmt.clearParameters();
			// Not bound to the statement; only used as the notification time.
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

			if (rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] { new OFTPObjectTableProxy(), obj.toShortString(), Integer.toString(rowCount) });
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { obj.toShortString() });
				error = true;
				throw ex;
			}

			// The listener is told the object's current status although only the message ID
			// changed.
			if (changeStatusObserver != null) {
				changeStatusObserver.changedStatusNotify(obj.getEventID(), obj.getLpc().getLogicalPartnerContractName(), obj.getStatus(), date.getTime());
			}

		} catch (SQLException sqe) {
			logger.log(groupID, 64, sqe, new OFTPObjectTableProxy(), METHOD);
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { "OFTPObject=" + obj.toShortString() }, new OFTPObjectTableProxy(), METHOD, sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}
	}

	/** Updates the status of the given object. */
	public static void updateStatus(IAudit logger, String groupID, OFTPTransferObjectDescription objDesc, String ppc, String lpc, String newStatus) throws DataAccessException {
		// Sets a new status on the row identified by the descriptor's fields and the PPC name; the
		// LPC name is only passed to the listener.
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
			// The type is bound with its version here, while the event-ID lookup below uses the
			// type without version.
			pstmt.setString(6, objDesc.getOFTPObjectTypeAsString());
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

			// Exactly one row must match.
			if (rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] { new OFTPObjectTableProxy(), METHOD, objDesc.toString(), Integer.toString(rowCount) });
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { objDesc.toString() });
				error = true;
				throw ex;
			}

			if (changeStatusObserver != null) {
				long eventID = 0;
				// The event ID is recovered by key on the same connection; a failed lookup counts
				// as not found.
				try {
					eventID = getEventIDByOFTPOBject(logger, groupID, con, objDesc.getFileName(), objDesc.getDestination(), objDesc.getOriginator(), objDesc.getOFTPObjectTypeWithoutVesionAsString(), objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), ppc);
				} catch (DataAccessException e) {
					eventID = 0;
				}
				if (eventID > 0) {
					// The listener gets the status resolved from the given string.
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
		// Writes the status after a send attempt; with retry set it uses updateForRetry and also
		// stores a second timestamp, the retry count and the restart position, otherwise
		// updateAfterSent stores only status, time and reason code.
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
			// The retry flag decides both the statement and the parameter layout below; retryCount
			// and restart are ignored when retry is false.
			String statement = retry ? updateForRetry : updateAfterSent;
			pstmt = con.prepareStatement(statement);

			pstmt.clearParameters();
			Timestamp date = new Timestamp(System.currentTimeMillis());

			if (isDebug) {
				stbld = new SQLStatementBuilder(statement);
				stbld.setString(1, newStatus);
				stbld.setTimestamp(2, date);
			}

			// Parameters 1 and 2 are shared by both statements.
			pstmt.setString(1, newStatus);
			pstmt.setTimestamp(2, date);

			// Non-retry layout: reason code at 3, the seven identifying fields at 4 to 10.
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
				// Retry layout: time again at 3, retry count 4, reason 5, restart position 6,
				// identifying fields 7 to 13.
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

			// Exactly one row must match the identifying fields.
			if (rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] { new OFTPObjectTableProxy(), METHOD, objDesc.toString(), Integer.toString(rowCount) });
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { objDesc.toString() });
				error = true;
				throw ex;
			}

			// Event ID recovered by key for the listener, as in updateStatus.
			if (changeStatusObserver != null) {
				long eventID = 0;
				try {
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
		// Same two statement layouts as updateAfterSending, but the row is found by event ID, so
		// the listener needs no lookup.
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
			// Non-retry takes four parameters, retry takes seven, the event ID last in both.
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

			// Reason code at 3 and event ID at 4.
			if (!retry) {
				pstmt.setString(3, reasonCode);
				pstmt.setLong(4, eventID);

				if (isDebug) {
					stbld.setString(3, reasonCode);
					stbld.setLong(4, eventID);
					logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
				}
			} else {
				// Second timestamp, retry count, reason, restart position, then event ID.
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

			// Exactly one row must carry this event ID.
			if (rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_UpdateFail_1, new Object[] { new OFTPObjectTableProxy(), "updateAfterSendingByEventID", "EventID" + eventID, Integer.toString(rowCount) });
				DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { "EventID=" + eventID });
				error = true;
				throw ex;
			}

			// The LPC name comes from the caller, not from the row.
			if (changeStatusObserver != null) {
				changeStatusObserver.changedStatusNotify(eventID, lpc, OFTPObjectStatus.resolveAsStatus(newStatus), date.getTime());
			}

		} catch (SQLException sqe) {
			logger.log(groupID, 64, sqe, getInstance(), "updateAfterSendingByEventID");
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[] { "EventID=" + eventID }, getInstance(), sqe);
			error = true;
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
		// Unpacks the descriptor: the type with version and the timestamp converted to
		// java.util.Date.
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
		// Reads the current lock under a per-PPC resource, requires exactly one matching row,
		// releases that resource and then writes the new lock through setLockExactInternal on the
		// same connection.
		final String METHOD = "setLock";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		boolean oldLock = false;
		String resource = null;
		boolean locked = false;
		boolean error = false;
		SQLStatementBuilder stbld = null;

		if (isDebug)
			logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[] { METHOD, "lock=" + lock + "; type=" + type + "; virt. file name=" + vfn + "; dest=" + destination + "; orig=" + originator + "; date=" + date + "; timecount=" + timecount + "; ppc=" + ppc });

		try {
			if (isDebug) {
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

			// Local name that hides the static resource field: one lock per PPC, for example
			// OFTP:setLock:P1 for PPC P1.
			resource = "OFTP:setLock:" + ppc;
			// The loop has no limit or pause of its own; it repeats until lockEDISpecial grants
			// the resource.
			while (LockManager.lockEDISpecial(resource, user, 60 * 1000L, 60 * 15 * 1000L, false, true) == false)
				if (isDebug)
					logger.log(groupID, 64, "METHOD: setLock(), Couldn't get the lock with resource " + resource + ". So trying again.....");
			// Set only after the resource is held, so the finally block releases only what was
			// taken.
			locked = true;

			// getLockExact takes the originator before the destination, unlike the update
			// statements.
			pstmt.setString(1, type);
			pstmt.setString(2, vfn);
			pstmt.setString(3, originator);
			pstmt.setString(4, destination);
			pstmt.setTimestamp(5, new Timestamp(date.getTime()));
			pstmt.setInt(6, timecount);
			pstmt.setString(7, ppc);

			result = pstmt.executeQuery();

			// No matching row is an error, not an unlocked result.
			if (result.next() == false) {
				DataAccessException e = new DataAccessException(FsmMessages.SFIDProxy_NoEntries, new Object[] { type, vfn, destination, originator, date, Integer.toString(timecount) });
				throw e;
			}

			// The first character of column 1 decides: L counts as locked, any other value as
			// unlocked; a null or empty value fails here.
			oldLock = result.getString(1).charAt(0) == 'L';

			if (isDebug)
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] { METHOD, "old lock=" + oldLock });

			// A second matching row means the key is not unique.
			if (result.next()) {
				DataAccessException e = new DataAccessException(FsmMessages.SFIDProxy_ToManyEntries, new Object[] { type, vfn, destination, originator, date, Integer.toString(timecount) });
				throw e;
			}

			// Released before the write so the lock taken inside setLockExactInternal is requested
			// without holding the per-PPC one.
			pstmt.close();

			LockManager.unlockEDISpecial(resource, user);
			locked = false;

			// setLockExactInternal returns false on success and throws on failure, so error stays
			// false unless an exception leaves.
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
			// Releases the per-PPC resource only if an exception left before the explicit release.
			if (locked)
				LockManager.unlockEDISpecial(resource, user);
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

		// Returns the state read before the write, not the new one.
		return oldLock;
	}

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
		// Writes L or U and the instance name to one row by event ID on the caller's connection,
		// holding the static resource for the update.
		String METHOD = "setLockByEventID";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		PreparedStatement pstmt = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;
				
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "lock=" + lock + "; eventID=" + eventID + ";"});
		// The caller owns the connection; only the statement is closed here.
		try{
			// prepare database
			pstmt = con.prepareStatement(setLockByEventID);
			
			// lock table, retrying until the lock is granted
			while (!LockManager.lockEDISpecial(resource,user,60*1000,15*60*1000,false,true)) {
				// The static resource name is shared by all partners, so calls for different event
				// IDs wait on each other.
				if (isDebug) logger.log(groupID, 64, "METHOD : "+METHOD+"(), Couldn't get the lock with resource "+resource+". So trying again.....");
			}
			
			// set the parameters for the update statement
			pstmt.setString(1, lock? "L":"U");
			// Three parameters: lock value, instance name, event ID.
			pstmt.setString(2, instanceName);
			pstmt.setLong(3, eventID);

			// update the lock status
			int res = pstmt.executeUpdate();
			
			// unlock table
			LockManager.unlockEDISpecial(resource,user);
			
			// Exactly one row must carry this event ID.
			if(res != 1){
				// no single row was updated
				DataAccessException e = new DataAccessException(FsmMessages.SFIDProxy_LockSettingFail2, new Object[]{java.lang.Long.toString(eventID)}, getInstance(), "setLockByEventID");
				throw e;
			}
			
			if(isDebug){
				// log the concrete SQLStatement
				stbld = new SQLStatementBuilder(setLockByEventID);
				// The SQL is logged only after a successful update.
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
			
			// Released here as well, which covers exits by exception after the lock was taken.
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
		// error is never set in this method, so a normal return yields false; failures leave by
		// exception.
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
		// Public wrapper that supplies a DB_POOL connection and releases it through
		// cleanupJDBCResources.
		String METHOD = "setLockByEventID";
		// prepare database variables
		Connection con = null;
		boolean error = false;
		
		try{
			con = JDBCService.getConnection(DB_POOL);
			// JDBCConnectionException from getConnection is translated to the set-lock failure
			// message.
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
		// Public wrapper that supplies a DB_POOL connection to setLockExactInternal.
		String METHOD = "setLockExact";
		// prepare database variables
		Connection con = null;
		boolean error = false;
		
		try{
			con = JDBCService.getConnection(DB_POOL);
			// Any SQLException caught below can only come from getConnection here, since
			// setLockExactInternal wraps its own.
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
		// Writes L or U to the row matching the seven identifying fields while holding the static
		// resource.
		String METHOD = "setLockExactInternal";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		
		// prepare database variables
		PreparedStatement pstmt = null;
		boolean error = false;
		SQLStatementBuilder stbld = null;
				
		// The builder is filled before the update, so the SQL is logged even when the update
		// fails.
		if (isDebug) logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters, new Object[]{METHOD, "lock=" + lock + "; type=" + type + "; virt. file name=" + vfn + "; dest=" + destination + "; orig=" + originator + "; date=" + date + "; timecount=" + timecount + "; ppc=" + ppc});
		try{
			if(isDebug){
				stbld = new SQLStatementBuilder(setLockExact);
				stbld.setString(1, lock? "L":"U");
				stbld.setString(2, type);
				stbld.setString(3, vfn);
				stbld.setString(4, originator);
				stbld.setString(5, destination);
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
				// Spins until the static resource is granted.
				if (isDebug) logger.log(groupID, 64, "Method: "+METHOD+"(), Couldn't get the lock with resource "+resource+". So trying again.....");
			}		
			
			// set the parameters for the update statement
			pstmt.setString(1, lock? "L":"U");
			// The originator comes before the destination, matching getLockExact.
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
				

			// Zero rows, or more than one, both fail with the key values in the message.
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
			// Released on every exit; the explicit release above makes this a second call on the
			// success path.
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
		// Stores the object's workflow ID on the row found by its seven identifying fields.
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
			// Parameters: workflow ID first, then file name, destination, originator, type without
			// version, date, time count and PPC.
			pstmt = con.prepareStatement(setWorkflowID);
			
			pstmt.clearParameters();

			pstmt.setLong(1,obj.getWorkflowID());

			pstmt.setString(2, obj.sfiddsn);
			pstmt.setString(3, obj.sfiddest);
			pstmt.setString(4, obj.sfidorig);
			
			pstmt.setString(5, obj.getTypeWithoutVersion());

			pstmt.setTimestamp(6, new Timestamp(obj.sfiddate.getTime()));
			pstmt.setInt(7, obj.sfidtimec);
			pstmt.setString(8, obj.getPpcName());
			
			// log the concrete SQLStatement
			if(isDebug){
				// The debug text is built from updateStatusOFTPObject with its own parameter
				// positions, so it does not show the statement that runs.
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
			// Exactly one row must match.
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
			// Wrapped without a stack-trace copy; the driver exception is passed as the cause.
			DataAccessException ex = new DataAccessException(FsmMessages.SFIDProxy_UpdateFail_2, new Object[]{obj.toString()}, getInstance(), sqe);
			error = true;
			throw ex;
		}finally{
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
		// Stores the workflow ID on the row found by event ID.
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
			// Parameters: workflow ID, then event ID.
			pstmt = con.prepareStatement(setWorkflowIDByEventID);
			
			pstmt.clearParameters();
			
			pstmt.setLong(1,obj.getWorkflowID());
			pstmt.setLong(2,obj.getEventID());
			
			if(isDebug){
				// The debug text is built from updateStatusOFTPObjectByEventID, not from the
				// statement that runs.
				stbld = new SQLStatementBuilder(updateStatusOFTPObjectByEventID);
				stbld.setLong(1, obj.getWorkflowID());
				stbld.setLong(2, obj.getEventID());
				
				// log the concrete SQLStatement
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[]{stbld});
			}
			
			// update the workflow ID
			int rowCount = 0;
			// Exactly one row must match the event ID.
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
		// Runs unlockAllWaitingObjects without parameters; any row count, including zero, counts
		// as success.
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
			// The statement decides which rows count as waiting; this method only executes it.
			pstmt = con.prepareStatement(unlockAllWaitingObjects);
			
			// update the lock status
			int count = pstmt.executeUpdate();
			// The count is only logged.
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
		// Sets the no-timeout bit for one row by event ID, with a database-specific statement
		// shape.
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
			// Oracle form: event ID, the flag value twice (16777216L is 0x1000000, the
			// EXT_FLAG_NoTimeoutAction value) and event ID again.
			if(isOracle){
				pstmt = con.prepareStatement(setNoTimeoutAction);				
				pstmt.setLong(1, eventID);
				pstmt.setLong(2, 16777216L);
				pstmt.setLong(3, 16777216L);
				pstmt.setLong(4, eventID);
			}else if(isDb2) {
				// read the current value, set the flag and write it back
				PreparedStatement pstmt1 = null;
				// DB2 form: read the current flag value, OR the bit in Java and write the result
				// back in a second statement.
				pstmt1 = con.prepareStatement(setNoTimeoutAction1);
				pstmt1.setLong(1,eventID);
				result = pstmt1.executeQuery();
				if(result.next()){
					// When no row comes back, extPoint stays 0 and only the bit itself is written;
					// that update then matches nothing and is reported below.
					extPoint = result.getLong(1);
				}
				// Example: a stored value of 0x12000000 becomes 0x13000000.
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
				// Any other database: event ID, flag value, event ID.
				pstmt = con.prepareStatement(setNoTimeoutAction);	
				pstmt.setLong(1, eventID);
				pstmt.setLong(2, 16777216L);
				pstmt.setLong(3, eventID);
			}
			// The builder repeats the branch so the logged SQL matches the chosen form; for DB2
			// both the read and the write are logged.
			if(isDebug){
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
			// A row count other than one is logged as a warning but does not fail the call.
			if(rows != 1){
				// log the failed update
				logger.log(groupID, 4, FsmMessages.SFIDProxy_UpdateFail_1 , new Object[]{OFTPObjectTableProxy.class.getName(), METHOD, "OFTPObject", Integer.toString(rows)});
			}
		}catch(java.sql.SQLException sqe){
			// The message is logged before wrapping, and the driver exception becomes the cause.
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
		// Runs setStatusChangeAction for one event ID.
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
		
			// The event ID is the only parameter.
			pstmt = con.prepareStatement(setStatusChangeAction);	
			pstmt.setLong(1, eventID);
			
			// execute the update
			int rows = pstmt.executeUpdate();
			// As in resetTimeAction, a row count other than one is logged and not thrown.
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
		// Runs updateRetry once per entry of the map for one PPC, all with the same timestamp; for
		// example {RETRY_PENDING=SCHEDULED} turns every RETRY_PENDING row of that PPC into
		// SCHEDULED.
		final String METHOD = "resetRetryPending";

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
			// One timestamp for the whole call, so every updated row gets the same change time.
			Timestamp ts = new Timestamp(System.currentTimeMillis()); 
			Enumeration<String> old = old_new_status.keys();
			while (old.hasMoreElements()) {
				String oldStatus = old.nextElement();
				String newStatus = old_new_status.get(oldStatus);
				// Entries with a null or empty new status are skipped without an update.
				if (newStatus != null && newStatus.length() > 0) {
					// The same prepared statement is reused for each pair after clearing its
					// parameters.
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
					// Any row count, including zero, is accepted; it is only logged.
					int rows = pstmt.executeUpdate();
					if (isDebug) {
						logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult,
									new Object[] { METHOD, "Number of updated objects is "+rows+" for "+oldStatus+"->"+newStatus+" update." });
					}
				}
			}
			
		}catch(SQLException sqe) {
			// The failure is reported with the reset-timeout message, the same one resetTimeAction
			// uses.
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
		// Returns true when no row has the same seven identifying fields; runs on the caller's
		// connection and closes only its own statement and result set.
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
			// Preparing and executing happen while holding Mutex, so checks from different threads
			// run one after another; reading the result happens outside it.
			synchronized (Mutex) {
				pstmt = con.prepareStatement(checkUniq);
				pstmt.clearParameters();
				pstmt.setString(1,desc.getFileName());
				pstmt.setString(2, desc.getDestination());
				pstmt.setString(3, desc.getOriginator());
				// The type is bound without its version, so a version-2 object and its
				// older-version counterpart share one key.
				pstmt.setString(4, desc.getOFTPObjectTypeWithoutVesionAsString());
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

			// One existing row is enough to report the object as not unique.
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
			// A database error is reported as an event-ID failure rather than returning false.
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
		// Wrapper that supplies a DB_POOL connection; an SQLException here can only come from
		// getConnection.
		final String METHOD = "checkUnitq";
		boolean isUniq = false;
		
		Connection con = null;
		
		boolean error = false;
		
		try {
			con = JDBCService.getConnection(DB_POOL);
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
		// Wrapper that supplies a DB_POOL connection; returns 0 when no row matches.
		final String METHOD = "getEventIDByOFTPOBject";
		boolean error = false;
		Connection con = null;
		long eventID = 0;
		
		try {
			con = JDBCService.getConnection(DB_POOL);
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
		// Looks up the event ID by the seven identifying fields on the caller's connection,
		// holding a per-PPC resource while the query runs.
		final String METHOD = "getEventIDByOFTPOBject";
		boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		PreparedStatement pstmt = null;
		SQLStatementBuilder stbld = null;
		ResultSet rs = null;
		long eventID = 0;
		String resource = null;
		boolean locked = false;
		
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

		      // Local name that hides the static field: one resource per PPC name.
		      resource = "OFTP:getEventIDByOFTPOBject:" + ppcName;
		      // retry until the per-partner lock is obtained
		      while (!LockManager.lockEDISpecial(resource, user , 60000L, 900000L, false, true)) {
		        // Spins until the resource is granted.
		        if (isDebug) {
		          logger.log(groupID, 64, "METHOD : getEventIDByOFTPOBject(), Couldn't get the lock with resource " + resource + ". So trying again.....");
		        }
		      }
		      locked = true;
	    	pstmt.setString(1, sfidDSN);
	    	pstmt.setString(2, sfidDest);
	    	pstmt.setString(3, sfidOrig);
	    	pstmt.setString(4, objType);
	    	pstmt.setTimestamp(5, new Timestamp(sfidDataTime.getTime()));
	    	pstmt.setInt(6, sfidTimec);
	    	pstmt.setString(7, ppcName);
	    	
			rs = pstmt.executeQuery();
			// Only the first row is read; 0 means not found, and callers treat anything not above
			// zero that way.
			if (rs.next()){
				eventID = rs.getLong(1);
			}
			// Released as soon as the query has run; the finally block handles exits by exception.
			LockManager.unlockEDISpecial(resource, user);
			locked = false;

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
		    // Releases the per-partner resource locked above if it is still held.
		    if (locked)
		        LockManager.unlockEDISpecial(resource, user);
			// The caller's connection stays open; only the result set and statement are closed.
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
		// Returns the first row with this document ID mapped by getObjectFromResult, or null when
		// none matches.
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
			// A scroll-insensitive, read-only result set; only the first row is used.
			pstmt = con.prepareStatement(getEntryByDocumentID, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(1, documentID);
		    if (isDebug) {
				stbld = new SQLStatementBuilder(getEntryByDocumentID);
				stbld.setString(1, documentID);
				logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}
			result = pstmt.executeQuery();
			// getObjectFromResult can itself return null when the row's LPC does not resolve.
			if (result.next()) {
				obj = getObjectFromResult(logger, groupID, con, result);
			}
			// Closed early and set to null so the finally block does not close it again.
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
		// Reports whether the waitingObjects query returns at least one row for this PPC.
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
			// Only the existence of a first row is checked; the rows are not read.
			ret = (result != null && result.next());
			if (isDebug) {
				logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, 
						   new Object[] { METHOD, "Has waiting objects is "+ret });
			}
		}catch(SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(), METHOD);
			// A database error is reported with the set-lock message.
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
		// Finds the row matching a sent object, optionally comparing the time count. If the first
		// query finds several rows, it is run once more with a status filter.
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
			// The time-count form has six parameters, the other five; both bind file name,
			// originator, destination, PPC and timestamp in that order.
			String statement = compareTimeCount?findSentFile_v2:findSentFile21;
	
			// Two passes at most: the plain query and the status-restricted one.
			final int MAXTRIES = 2;
			for (int loopCount = 0; loopCount < MAXTRIES; ++loopCount) {
				pstmt = con.prepareStatement(statement);
				pstmt.clearParameters();
		    
				pstmt.setString(1, objDesc.getFileName());
				pstmt.setString(2, objDesc.getOriginator());
				pstmt.setString(3, objDesc.getDestination());
				pstmt.setString(4, ppc);
				pstmt.setTimestamp(5, new Timestamp(objDesc.getTimeStamp().getTime()));
				if(compareTimeCount) {
					pstmt.setInt(6, objDesc.getTimeCount());
				}
		    
		    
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
				// Every matching row is mapped, so obj ends as the last row in result order.
				while (result.next()) {
					obj = getObjectFromResult(logger, groupID, con, result);
					++count;
				}
				if (isDebug) {
					logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, 
								   new Object[] { METHOD, "Number of entries found is "+count });
				}
				
				// More than one hit: remember the last row and prepare the restricted query for
				// the next pass.
				if (count > 1) {
					if (isDebug) {
						logger.log(groupID, 4, FsmMessages.SFIDProxy_FindSendFile_TooManyHits, 
								   new Object[] { Integer.toString(count), objDesc.getFileName() });
					}
					objSave = obj;
					// release the first query's resources before the restricted retry
					result.close();
					// The first pass's resources are closed now, because the variables are reused
					// in the next pass.
					result = null;
					pstmt.close();
					pstmt = null;
					StringBuffer extStatement = new StringBuffer();
					extStatement.append(compareTimeCount?findSentFile_v2:findSentFile21);
					// The status column is qualified with t. for findSentFile_v2 and left
					// unqualified for findSentFile21.
					extStatement.append(compareTimeCount?" AND t.STATUS in ('":" AND STATUS in ('");
					// The five accepted statuses are written into the SQL as literals.
					extStatement.append("SENT").append("', '");
					extStatement.append("SENT_WAIT_ERP").append("', '");
					extStatement.append("FORWARDED").append("', '");
					extStatement.append("WAIT_ON_FORWARDING").append("', '");
					extStatement.append("FORWARDED_WAIT_ERP");
					extStatement.append("')");
					statement = extStatement.toString();
				} else 
				if (count == 0) {
					// No hit on the second pass falls back to the row remembered from the first;
					// no hit on the first pass returns null.
					logger.log(groupID, 2, FsmMessages.SFIDProxy_FindSendFile_NoHit, 
							   new Object[] { "No", objDesc.getFileName() });
					if (objSave != null) {
						obj = objSave;
					}
					break;
				} else
				if(count == 1) {
					// One hit ends the search with that row. If the second pass again finds
					// several, the loop ends anyway and the last of them is returned.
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
			
			// A failure to close the result set replaces any exception already leaving the method.
			DataAccessException ex = null;
			if (result != null) {
				try {result.close();} catch (SQLException e) { 
					logger.log(groupID, 2, e, OFTPObjectTableProxy.getInstance(), METHOD);
					ex = new DataAccessException(FsmMessages.SFIDProxy_SetLockFail);
					error = true;
					throw ex;
				}
			}
			cleanupJDBCResources (logger, groupID, pstmt, con, false, error);
		} // end finally
		
		
		return obj;
	}

    public static boolean existsEntry(IAudit logger, String groupID,
            OFTPTransferObjectDescription objDesc, int duplicateFileCheckMode)
            throws DataAccessException {
        // Counts rows matching the object for a duplicate-check mode, while holding a
        // per-originator resource for the query, and reports whether any exist.
        final String METHOD = "existsEntry";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        Connection con = null;
        PreparedStatement pstmt = null;
        String sqlQuery = null;
        ResultSet result = null;
        int count = 0;
        boolean error = false;
        String resource = null;
        boolean locked = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodParameters,
                    new Object[] {
                            METHOD,
                            "duplicateFileCheckMode=" + duplicateFileCheckMode
                                    + "; objDesc=" + objDesc.toString() });

        // Only modes 63 and 72 are supported; any other value is rejected before a connection is
        // taken.
        switch (duplicateFileCheckMode) {
        case 63:
            sqlQuery = SFID_DSN_ADDR_DATE;
            break;
        case 72:
            sqlQuery = SFID_DSN_ADDR;
            break;
        default:
            throw new DataAccessException(
                    FsmMessages.SFIDProxy_UnsupportedCheckMode);
        }

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(sqlQuery);
            pstmt.clearParameters();

            // One resource per originator name, for example OFTP:existsEntry:ORIG1.
            resource = "OFTP:existsEntry:" + objDesc.getOriginator();

            // Spins until the resource is granted.
            while (!(LockManager.lockEDISpecial(resource, user, 60 * 1000,
                    60 * 15 * 1000, false, true))) {
                if (isDebug)
                    logger.log(
                            groupID,
                            64,
                            "METHOD : existsEntry(), Couldn't get the lock with resource "
                                    + resource + ". So trying again.....");
            }
            locked = true;

            // The type is bound without its version.
            pstmt.setString(1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
            pstmt.setString(2, objDesc.getFileName());
            pstmt.setString(3, objDesc.getOriginator());
            pstmt.setString(4, objDesc.getDestination());

            // Mode 63 adds the timestamp and time count as parameters 5 and 6.
            if (duplicateFileCheckMode == 63) {
                pstmt.setTimestamp(5, new Timestamp(objDesc.getTimeStamp()
                        .getTime()));
                pstmt.setInt(6, objDesc.getTimeCount());
            }

            result = pstmt.executeQuery();

            // The resource is released as soon as the query has run, before the rows are counted.
            LockManager.unlockEDISpecial(resource, user);
            locked = false;

            if (isDebug) {// only build SQLString if debugging
                stbld = new SQLStatementBuilder(sqlQuery);
                stbld.setString(1,
                        objDesc.getOFTPObjectTypeAsString());
                stbld.setString(2, objDesc.getFileName());
                stbld.setString(3, objDesc.getOriginator());
                stbld.setString(4, objDesc.getDestination());
                if (duplicateFileCheckMode == 63) {
                    stbld.setTimestamp(5, new Timestamp(objDesc.getTimeStamp()
                            .getTime()));
                    stbld.setInt(6, objDesc.getTimeCount());

                }
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }

            // Every row is stepped through only to count it.
            while (result.next()) {
                count++;
            }

            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, "Number of matching rows is " + count });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_CheckFail, getInstance(), METHOD,
                    sqe);

            error = true;
            ex.setStackTrace(sqe.getStackTrace());
            throw ex;
        } finally {
            // Releases the per-originator resource locked above if it is still held.
            if (locked)
                LockManager.unlockEDISpecial(resource, user);
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);

                    DataAccessException ex = new DataAccessException(
                            FsmMessages.SFIDProxy_SetLockFail, getInstance(),
                            METHOD, e);

                    ex.setStackTrace(e.getStackTrace());
                    throw ex;
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
        // True when at least one matching row exists.
        return count > 0;
    }

    public static OFTPObject getEntryByMessageID(IAudit logger,
            String groupID, String messageID) throws DataAccessException {
        // Returns the first row with this message ID, which is bound as a string, or null.
        final String METHOD = "getEntryByMessageID";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObject obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "MessageID=" + messageID });

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(getEntryByMessageID,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt.setString(1, messageID);
            if (isDebug) {
                stbld = new SQLStatementBuilder(getEntryByMessageID);
                stbld.setString(1, messageID);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            result = pstmt.executeQuery();
            // Only the first row is mapped.
            if (result.next()) {
                obj = getObjectFromResult(logger, groupID, con, result);
            }
            result.close();
            result = null;

            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, obj == null ? "null" : obj.toString() });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID,
                    getInstance(), METHOD, sqe);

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
        return obj;
    }

    public static OFTPObject getEntryByEventID(IAudit logger,
            String groupID, long eventID) throws DataAccessException {
        // Returns the row with this event ID mapped through getObjectFromResult, or null.
        final String METHOD = "getEntryByEventID";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObject obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "eventID=" + eventID });

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(selectByEventID,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt.setLong(1, eventID);
            if (isDebug) {
                stbld = new SQLStatementBuilder(selectByEventID);
                stbld.setLong(1, eventID);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            result = pstmt.executeQuery();
            // The event ID is unique, so at most one row is expected.
            if (result.next()) {
                obj = getObjectFromResult(logger, groupID, con, result);
            }
            result.close();
            result = null;
            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, obj == null ? "null" : obj.toString() });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID,
                    getInstance(), METHOD, sqe);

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
        return obj;
    }

    public static OFTPObjectv2 getEntryByEventIDOFTPv2(
            IAudit logger, String groupID, long eventID)
            throws DataAccessException {
        // Same as getEntryByEventID but with selectByEventIDOFTPv2; the result must map to an
        // OFTPObjectv2, which getObjectFromResult returns only when the row counts as version 2.
        final String METHOD = "getEntryByEventIDOFTPv2";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObjectv2 obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "eventID=" + eventID });

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(selectByEventIDOFTPv2,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt.setLong(1, eventID);
            if (isDebug) {
                stbld = new SQLStatementBuilder(selectByEventIDOFTPv2);
                stbld.setLong(1, eventID);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            result = pstmt.executeQuery();
            if (result.next()) {
                // A row that getObjectFromResult treats as version 1 fails this cast with a
                // ClassCastException.
                obj = (OFTPObjectv2)getObjectFromResult(logger, groupID, con, result);
            }
            result.close();
            result = null;
            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, obj == null ? "null" : obj.toString() });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionNextEntryByDocumentID,
                    getInstance(), METHOD, sqe);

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
        return obj;
    }

    public static OFTPObject getNextEntry(IAudit logger, String groupID,
            String ppcName, boolean canSendFiles, String instanceName)
            throws DataAccessException {
        // Picks the next entry for a PPC and marks it locked for this instance before anyone else
        // can pick it.
        final String METHOD = "getNextEntry";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObject obj = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt2 = null;
        String resource = null;
        boolean locked = false;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "PPC=" + ppcName });

        try {
            con = JDBCService.getConnection(DB_POOL);
            // canSendFiles chooses between the query that includes files and the one that does
            // not.
            pstmt = con.prepareStatement(canSendFiles ? getNextEntry_v2
                    : getNextEntry_notFile_v2,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            // The lock update is prepared before the resource is taken, to keep the time under the
            // lock short.
            pstmt2 = con.prepareStatement(setLockByEventID);

            // One resource per PPC, for example OFTP:getNext:P1, so callers for the same PPC are
            // serialized.
            resource = "OFTP:getNext:" + ppcName;

            // Spins until the resource is granted.
            while (!(LockManager.lockEDISpecial(resource, user, 60 * 1000,
                    60 * 15 * 1000, false, true))) {
                if (isDebug)
                    logger.log(groupID, 64,
                            "Couldn't get the lock with resource " + resource
                                    + ". So trying again.....");
            }

            locked = true;
            pstmt.setString(1, ppcName);

            result = pstmt.executeQuery();
            boolean nextResult = result.next();
            // Only the first row is taken; its EVENT_ID is marked L with this instance name.
            if (nextResult) {
                long eventID = result.getLong("EVENT_ID");
                pstmt2.setString(1, "L");
                pstmt2.setString(2, instanceName);
                pstmt2.setLong(3, eventID);
                int res = pstmt2.executeUpdate();
                pstmt2.close();
                // A lock update that does not hit exactly one row stops the call; the finally
                // block then releases the resource.
                if (res != 1) {
                    DataAccessException e = new DataAccessException(
                            FsmMessages.SFIDProxy_LockSettingFail2,
                            new Object[] { Long.toString(eventID) },
                            getInstance(), METHOD);

                    throw e;
                }
            }
            // Unlocked only after the row has been marked. If the update or query throws, the
            // finally block releases this per-PPC lock.
            LockManager.unlockEDISpecial(resource, user);
            // Released only after the mark is written, so a second caller for the same PPC runs
            // its query after the row is marked.
            locked = false;

            if (isDebug) {
                stbld = new SQLStatementBuilder(canSendFiles ? getNextEntry_v2
                        : getNextEntry_notFile_v2);
                stbld.setString(1, ppcName);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            // The row is mapped after the resource is released; the scroll-insensitive result set
            // still holds it.
            if (nextResult) {
                obj = getObjectFromResult(logger, groupID, con, result);
            }
            result.close();
            result = null;

            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, obj == null ? "null" : obj.toString() });
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionNextEntry, getInstance(),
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
            // Releases the per-PPC resource locked above if it is still held.
            if (locked)
                LockManager.unlockEDISpecial(resource, user);
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            // pstmt2 is closed here as well, since an exception may skip the earlier close.
            if (pstmt2 != null) {
                try {
                    pstmt2.close();
                } catch (SQLException e) {
                    logger.log(groupID, 2, e, getInstance(), METHOD);
                }
            }
            cleanupJDBCResources(logger, groupID, pstmt, con, false, error);
        }
        return obj;
    }

    public static OFTPObject[] getEntriesForSendByPPC(
            IAudit logger, String groupID, String ppcName)
            throws DataAccessException {
        // Returns all send entries for a PPC and then marks them with setLocksByPPC; returns null,
        // not an empty array, when there are none.
        final String METHOD = "getEntriesForSendByPPC";

        boolean isDebug = fDebugProxy && logger.isDebug(groupID);

        OFTPObject[] objs = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;

        if (isDebug)
            logger.log(groupID, 64,
                    FsmMessages.OFTPProxy_MethodParameters, new Object[] {
                            METHOD, "ppcName=" + ppcName });

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(getSendEntryByPPC_v2,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            pstmt.setString(1, ppcName);
            if (isDebug) {
                stbld = new SQLStatementBuilder(getSendEntryByPPC_v2);
                stbld.setString(1, ppcName);

                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_CallSQLStatement,
                        new Object[] { stbld });
            }
            result = pstmt.executeQuery();

            ArrayList<OFTPObject> array = new ArrayList<OFTPObject>();
            // Each row is mapped through getObjectFromResult, so rows whose LPC does not resolve
            // appear as null elements.
            while (result.next()) {
                array.add(getObjectFromResult(logger, groupID, con, result));
            }

            int size = array.size();
            if (size > 0) {
                objs = new OFTPObject[size];
                array.toArray(objs);
            }
            result.close();
            result = null;
            pstmt.close();

            if (isDebug)
                logger.log(groupID, 64,
                        FsmMessages.OFTPProxy_MethodResult, new Object[] {
                                METHOD, "Number of entries is " + size });

            // The lock update runs only when entries were found.
            if (size > 0) {
                pstmt = con.prepareStatement(setLocksByPPC);
                pstmt.setString(1, ppcName);
                int rows = pstmt.executeUpdate();
                // A mismatch between read rows and locked rows is only logged; the read entries
                // are returned anyway.
                if (rows != size) {
                    logger.log(groupID, 2,
                            FsmMessages.SFIDProxy_WrongLockCount, new Object[] {
                                    METHOD, Integer.toString(size),
                                    Integer.toString(rows) });
                }
            }
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, getInstance(), METHOD);

            DataAccessException ex = new DataAccessException(
                    FsmMessages.SFIDProxy_ExceptionSearchOverPPC,
                    getInstance(), METHOD, sqe);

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
     * Gets the event ids of all entries for the given LPC name.
     * @param logger the current audit instance
     * @param groupID the current units of work
     * @param lpcName the LPC name
     * @return the event ids of the entries found
     * @exception DataAccessException in case of database failures
     */
    public static Vector<Long> getEntriesForLPC(IAudit logger,String groupID,String lpcName) throws DataAccessException {

        // Returns the event IDs of all entries for an LPC name; the vector is empty, not null,
        // when there are none.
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
                // Column 1 is read as a long event ID.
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

        // Returns the PPC names the query yields for a PPC group name, or null when it yields
        // none.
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
                // Preparing and executing happen under Mutex, like checkUniq.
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
                // The list is created lazily, which is why the method returns null rather than an
                // empty list.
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
		// Returns entries with a given status older than a given age that do not yet carry the
		// no-timeout bit, and then sets that bit on each of them so a later call skips them.
		final String METHOD = "getEntriesByTimeout";

		final boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		OFTPObject[] objs = null;

		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtDb2 = null;
		ResultSet result = null;
		boolean error = false;

		SQLStatementBuilder stbld = null;

		// Example: an age of 30 minutes gives a cut-off 1 800 000 ms before now.
		long timeNow = System.currentTimeMillis();
		long timeMillis = ageInMinutes * 60 * 1000;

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

			// Both branches keep rows whose column 35 lacks the 0x1000000 bit; the DB2 and non-DB2
			// paths filter identically here.
			if (isDb2) {
				while (result.next()) {
					// Column 35 holds the extension flags, the same column getObjectFromResult
					// reads for the version bit.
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
			// Stays null when nothing qualifies, and the marking step below is skipped.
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

				// DB2 marks each entry by reading its flag value and writing it back with the bit
				// set.
				if (isDb2) {

					pstmt = con.prepareStatement(setNoTimeoutAction1);
					pstmtDb2 = con.prepareStatement(setNoTimeoutAction2);

					for (int i = 0; i < objs.length; i++) {
						long eventID = objs[i].getEventID();
						pstmt.setLong(1, eventID);
						result = pstmt.executeQuery();
						if (result.next()) {
							extPoint = result.getLong(1);
						}
						// Example: a stored value of 0x02000000 becomes 0x03000000.
						extPoint |= 0x1000000L;
						pstmtDb2.setLong(1, extPoint);
						pstmtDb2.setLong(2, eventID);
						int rows = pstmtDb2.executeUpdate();
						// A failed mark is only logged; the entry is still returned.
						if (rows != 1) {
							logger.log(groupID,4,FsmMessages.SFIDProxy_UpdateFail_1,
									new Object[] {
											OFTPObjectTableProxy.class.getName(),
											METHOD, "OFTPObject="+ objs[i].toShortString(),Integer.toString(rows) });
						}
					}

				} else {

					// Other databases mark each entry with one statement: event ID, flag value
					// 16777216L (0x1000000), event ID.
					pstmt = con.prepareStatement(setNoTimeoutAction);

					for (int i = 0; i < objs.length; i++) {
						long eventID = objs[i].getEventID();
						pstmt.setLong(1, eventID);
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
			// The statement passed here is the last one prepared; on DB2 pstmtDb2 is not part of
			// this cleanup.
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
        // Fixed column list in a literal statement; the fourth column, DOCUMENT_ID, is masked in
        // the output.
        final String selFields = "EVENT_ID, TYPE, STATUS, DOCUMENT_ID, LPC, PPC," +
                " SFIDDSN, SFIDDATE_TIME, SFIDTIMEC, SFIDUSER, SFIDDEST, SFIDORIG," +
                " NERPCREA, SFIDFMT, SFIDLRECL, SFIDFSIZ, NERPREAS, DELIMITERS, RETRY_COUNT, OBJECT_LOCK";
        int i = 0;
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
            if (rs != null) {
                // Each row becomes a String array with one slot per selected column.
                int col = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String row[] = new String[col];
                    for (i = 1; i <= col; i++) {
                        String obj = rs.getString(i);
                        // SQL NULL becomes the text "null".
                        if (obj == null)
                            obj = "null";
                        // Only presence of the document ID is reported: "null" when absent and
                        // "notNull" otherwise; a stored value that reads "null" in any case is
                        // also shown as "null".
                        if (i == documentidIndex)
                            row[i - 1] = obj.equalsIgnoreCase("null") ? "null"
                                    : "notNull";
                        else
                            row[i - 1] = obj;
                    }
                    // Rows are added in the order the query returns them; there is no ORDER BY.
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

        // Returns the rows of getObserveEntries whose status is one of the given values, each
        // converted by the caller's converter.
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

        // DB2: the placeholders are appended after a space and joined by OR without parentheses;
        // for example two statuses give " STATUS=? OR STATUS=?".
        if( isDb2 ) {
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
            // Other databases: " AND (STATUS=? OR STATUS=?)" for two statuses; an empty array adds
            // no filter at all.
            statement.append(getObserveEntries);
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
                // Non-DB2 binds two flag values first, 33554432L (0x2000000) and 16777216L
                // (0x1000000), so the statuses start at parameter 3.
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
                // DB2 filters on the flags in Java instead: column 5 must have the 0x2000000 bit
                // set and the 0x1000000 bit clear.
                if(isDb2){
                    extPoint = rs.getLong(5);
                    if ((extPoint & 0x2000000L) != 0
                            && (extPoint & 0x1000000L) == 0) {
                        Object obj = converter.rowToObject(rs,groupID);
                        al.add(obj);
                    }
                }else{
                    // Non-DB2 rows are already filtered by the statement and are all converted.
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
        // Deletes every row of both tables and returns the sum of the two delete counts.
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
            // The main table is emptied first, then the extension table, on the same connection.
            pstmt =con.prepareStatement(deleteAllRows1);
            numberOfDeletedRows=pstmt.executeUpdate();
            pstmt.close();
            
            pstmt =con.prepareStatement(deleteAllRows2);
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
		

		// Deletes the rows of one event ID through the private variant and passes a failure flag
		// to cleanup that follows the count.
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
			// After a successful call, error is set only when the count is below zero; the flag
			// passed to cleanup follows this rule rather than whether an exception occurred.
			if (!error) {
				// After a successful call, error is set only when the count is below zero.
				error = (numberOfDeletedRows < 0);
			}

			cleanupJDBCResources(logger, groupID, null, con, true, error);
		}
		return numberOfDeletedRows;
	}
	                                            
	/**
	 * Runs deleteRowsForRoolback and deleteTransfers for one event ID on the caller's connection
	 * and returns the sum of both counts; zero is a normal result.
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
			// Both statements take the event ID as their only parameter.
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
			// The second count is added to the first, so the result mixes rows from both
			// statements.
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
			// A failure sets the count to -1, though the exception still leaves the method.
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
	 * Deletes an LPC's entries older than the given age with deleteRows_v2 and, when present,
	 * deleteRows2_v2; an age of -1 turns deletion off.
	 */
	public static int deleteOldEntries (IAudit logger, String groupID, int ageInHours, 
		LogicalPartnerContract lpc) throws DataAccessException
	{
		// Returns before any connection is taken.
		if (ageInHours == -1)
			return 0;
		String METHOD = "deleteOldEntries";

		boolean isDebug = fDebugProxy && logger.isDebug (groupID);
		
		Connection        con                 = null;
		PreparedStatement pstmt               = null; 
		int               numberOfDeletedRows = 0;
		long              timeNow             = System.currentTimeMillis();
		// The multiplication is done in long; for example 24 hours gives a cut-off 86 400 000 ms
		// before now.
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
			// lpc must not be null.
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
			
			// deleteRows2_v2 may resolve to null when its named SQL is missing, and then only the
			// first statement runs.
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
				// The returned count is the sum of both deletes.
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
		// Maps the current row by fixed column positions: columns 1 to 25 are shared, 26 to 34 are
		// version-2 fields, 35 holds the flags and 36 and 37 are read when present. It returns
		// null when the result set is null or the row's LPC cannot be resolved.
		OFTPObject obj                = null;
		if (result != null)
		{
			LogicalPartnerContract tempLPC  = null;
			boolean                version;
			try {
				//check for OFTPv2 capabilities
				String lpcName = result.getString (7);
				// Column 7 holds the LPC name; a lookup failure is turned into an SQLException.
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
				// Column 35 carries the extension flags; the 0x10000000 bit marks a version-2 row.
				long longVersion = result.getLong(35);
				//is V2 if bit 2^28 is set
				version = (longVersion & 0x10000000L) == 0x10000000L;
				// A row without the bit still counts as version 2 when the LPC's outbound PPC has
				// Odette revision 3 and column 23's time plus the file schedule timeout in minutes
				// has passed; for example 10:00 with a 15 minute timeout counts from 10:15.
				if (!version && tempLPC!=null && 
			      tempLPC.getOutboundPhysicalPartnerContract ()!=null &&
			      tempLPC.getOutboundPhysicalPartnerContract().getOdetteRevision ()==3 && 
			      result.getTimestamp(23).getTime() + tempLPC.getFileScheduleTimeout() * 60000L <= System.currentTimeMillis())
        {
			    version = true;
			  }
			} catch (SQLException se) { // on failure the row is treated as v1
				// Any SQLException in this block, including a failed LPC lookup, makes the row
				// version 1; tempLPC then stays null, so no object is built.
				version = false;
			}
						
			// Rows whose LPC cannot be resolved produce no object.
			if (tempLPC != null)
			{ 
			  // Column 4 holds the workflow context ID; the workflow ID stays -1 when it is empty
			  // or the lookup fails.
			  String wfcID = result.getString (4);
			  long workflowID = -1;
			  if(wfcID != null && wfcID.length() > 0)
			  {
			  	try
			  	{
			  		// Resolved on the caller's connection; a lookup failure is logged and does not
			  		// stop the mapping.
			  		workflowID = WorkFlowHelperProxy.getWorkflowID(logger, groupID, con, wfcID);
			    }
			    catch(DataAccessException de)
			    {
			    	logger.log (groupID, 2, de);
			    }
			  }				
				if (version)
				{
					// Columns 33 and 34 are stored uuencoded; null stays null, and malformed text
					// throws IOException.
					byte[] hash  = decode (result.getString (33));
				  byte[] signatur  = decode (result.getString (34));
					// Column 10 must not be null, since its time is read directly; column 21 is
					// split into the two three-character delimiters.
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
					// Columns 36 and 37 are optional, so the column count decides whether they are
					// read.
					ResultSetMetaData rsmd = result.getMetaData();
					int numberOfColumns = rsmd.getColumnCount();
					if ((obj != null) && (numberOfColumns > 35))
					{
						String lockVal = result.getString (36);
						if(lockVal != null)
						{
							// U maps to 0, L to 1 and any other value to -1; a null value leaves
							// the lock status as the constructor set it.
							if(lockVal.equals("U"))
								obj.setLastLockStatus(0);
							else if(lockVal.equals("L"))
								obj.setLastLockStatus(1);
							else
								obj.setLastLockStatus(-1);
						}
						// Column 37, when present, becomes the SFNA description.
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
					// Version 1 rows use only columns 1 to 25.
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
					// For version 1 rows the lock value is read from column 26.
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
							
						// Column 37 is read only when more than 36 columns exist, the same rule as
						// for version 2.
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
		// Returns the key of the last insert on pstmt: first from JDBC generated keys, then from
		// the named getAutoKey query on the same connection, and -1 when both fail.
		String METHOD="getAutoKey";
		long eventID = -1;
		boolean isDebug = fDebugProxy && logger.isDebug (groupID);
		ResultSet rs = null;
		try
		{
			DatabaseMetaData dbmd = null;
			dbmd = con.getMetaData ();
			// Generated keys are tried only when the driver's metadata says it supports them.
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
			// Drivers built before the method existed throw AbstractMethodError, which is handled
			// like an unsupported feature.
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
		// The fallback runs only when eventID is still exactly -1.
		if (eventID == -1)
		{
			if (isDebug)
				logger.log (groupID, 64, METHOD +
					": Retrieving EventID using DBMS specific method.", null);
			PreparedStatement pstmt1 = null;
			rs=null;
			try
			{
				// Runs on the same connection, which the fallback query needs to see this insert.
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
		// A key below 1 is logged as an error but still returned; callers receive it unchanged.
		if (eventID < 1)
			logger.log (groupID, 2, "Error retrieving EventID from last Insert.", null);
		else if (isDebug)
			logger.log (groupID, 64, "Retrieved EventID = " + eventID, null);
		return eventID;
	} //getAutoKey
	/**
	 * Splits a six-character stored value into two three-character strings, for example "005-01"
	 * into "005" and "-01"; null gives null, and a string shorter than six characters throws.
	 */
	private static String[] convertDelimiter (String delimiter)
	{
		if (delimiter == null)
			return null;
		String[] ret = new String[2];
		ret[0] = delimiter.substring (0, 3);
		ret[1] = delimiter.substring (3, 6);
		return ret;
	} //convertDelimiter
	
	/**
	 * Packs two delimiters into six characters with the formats set up in the static block; for
	 * example 5 and -1 give "005-01".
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
  // A null column value stays null rather than being decoded.
  if (src == null)
  {
    return null;
  }
  // A new decoder per call, so no decoder state is shared between threads.
  UUDecoder decoder = new UUDecoder(); 
  return decoder.decodeBuffer(src);
	}
	
	//uuencode byte array
	private static String encode(byte[] src)
	{
  // Null bytes are stored as SQL NULL.
  if (src == null)
  {
    return null;
  }
  // A new encoder per call.
  UUEncoder decoder = new UUEncoder(); 
  return decoder.encodeBuffer(src);
	}
	
public static String getCorrelationObjectID(com.obbenor.woodstock.common.audit.IAudit logger, String groupID, String documentId) throws DataAccessException {
		// Returns column 1 of the first row the getCorelationObjectId query yields for a document
		// ID, or null when none matches.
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
		// Returns column 1 of every row of getPPCsForOldestFiles, in the order the query returns
		// them; the list is empty when there are none.
		String  METHOD = "getPPCsForOldestFiles";
		boolean isDebug = fDebugProxy && logger.isDebug (groupID);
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

    public static int countSearchEntries(IAudit logger, String groupID, String lpc, String fromlp, String tolp,
                                         String ppc, String type, String filenamepattern, Date startDate, Date endDate,
                                         ArrayList<String> status) throws DataAccessException {
        // Counts entries for the search screen with the same criteria as searchEntries; only the
        // last row's first column is kept.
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
            // Status values go into the SQL text as quoted literals, with single quotes doubled;
            // for example SENT and FAIL give " AND STATUS IN('SENT','FAIL')".
            if (status != null && status.size() > 0) {
                StringBuffer buff = new StringBuffer();
                buff.append(" AND STATUS IN(");
                // status values are embedded as SQL literals, so single quotes are doubled
                for (String s : status)
                    buff.append("'" + String.valueOf(s).replace("'", "''") + "',");
                // Drops the trailing comma before closing the list.
                statusCriteria = buff.toString().substring(0, buff.toString().length() - 1) + ")";
            }

            // For the count queries the status filter goes at the end of the named statement.
            String searchEntriesByLPC = countSearchEntriesByLpc + " " + statusCriteria + " ";
            String searchEntriesByLP = countSearchEntriesByLp + " " + statusCriteria + " ";
            con = JDBCService.getConnection(DB_POOL);
            // A non-null LPC selects the LPC query; otherwise the from-LP, to-LP and PPC values
            // are used, and they must then be non-null.
            if (lpc != null) {
                logger.log(groupID + METHOD, 64, "Start Searching based on LPC..");
                pstmt = con.prepareStatement(searchEntriesByLPC, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // ALL becomes the SQL wildcard %.
                pstmt.setString(1, lpc.equals("ALL") ? "%" : lpc);
                pstmt.setString(2, type.equals("ALL") ? "%" : type);
                // An empty pattern matches everything; otherwise * becomes % and the pattern is
                // wrapped in %, so INV*01 becomes %INV%01%.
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
            // Each row overwrites count, so a query yielding several rows returns the last one's
            // value.
            while (result.next()) {
                count = result.getInt(1);
            }

            result.close();
            result = null;
            pstmt.close();
        } catch (SQLException sqe) {
            // The group passed to the logger is groupID with the method name appended.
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
        // Searches entries for the search screen with the same criteria as countSearchEntries and
        // maps each row with the short nine-column constructor.
        final String METHOD = "searchEntries";
        boolean isDebug = fDebugProxy && logger.isDebug(groupID);
        ArrayList<OFTPObject> entries = new ArrayList<OFTPObject>();
        Connection con = null;
        ResultSet result = null;
        PreparedStatement pstmt = null;
        boolean error = false;
        SQLStatementBuilder stbld = null;
        Properties odetteFTPProperties = Manager.getProperties("OdetteFTP") ;
        // Default row limit; the property OFTP.Global.ResultDisplayLimit overrides it and must
        // then be a valid integer, or parsing throws NumberFormatException.
        int MAX_COUNT = 10000 ;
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

            // The status filter sits between the Begin and End fragments of each named statement.
            String searchEntriesByLPC = searchEntriesByLpcBegin + " " + statusCriteria + " " + searchEntriesByLpcEnd;
            String searchEntriesByLP = searchEntriesByLpBegin + " " + statusCriteria + " " + searchEntriesByLpEnd;
            con = JDBCService.getConnection(DB_POOL);
            if (lpc != null) {
                logger.log(groupID + METHOD, 64, "Start Searching based on LPC..");
                pstmt = con.prepareStatement(searchEntriesByLPC, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // Rows beyond the limit are not returned, and nothing tells the caller that rows
                // were cut off.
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
                // Columns 1 to 9 in fixed order; column 8 must not be null.
                OFTPObject obj =
                        new OFTPObject(result.getLong(1), result.getString(2), result.getString(3),
                                       result.getString(4), result.getString(5), result.getString(6),
                                       result.getLong(7), new Date(result.getTimestamp(8).getTime()),
                                       result.getLong(9));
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

    public static boolean CheckTypeforEventId(IAudit logger, String groupID, long eventID) throws DataAccessException {

        // Reports whether the extension table has a row for the event ID, which is how a version-2
        // object is recognised here.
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
            // Literal SQL; only the existence of a row matters.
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

    public static OFTPObjectv2 getNERPObject(IAudit logger, String groupID, String destination, String origin, String filename, Date sfidDate, int timecount) throws DataAccessException{

        // Builds a received NERP object from the first columns of the matching row; timecount -1
        // selects the query without time count, and the result is null when nothing matches.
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
            // timecount -1 chooses selectNERP with four parameters; any other value chooses
            // selectNERPV2 with five.
            if(timecount == -1)
             statement = selectNERP;
            else
             statement = selectNERPV2;
            pstmt = con.prepareStatement(statement);
            pstmt.clearParameters();
            // The date comes first, then destination, originator and file name.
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

            while (result.next()) {

                // Each row replaces the previous object, so the last matching row wins; column 1
                // is the event ID, and columns 2 and 3 fill two of the descriptive fields.
                obj =
 new OFTPObjectv2(result.getLong(1), "NERP", "RECEIVED", null, 0L, 0L, null, null, null,
                                   null, null, 0, null, null, null, result.getString(2), null, 0, 0L, 0L,
                                   result.getString(3), null, 0);
 // Only the V2 query is read for column 4, the description.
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

    public static OFTPObject getOFTPObjectBySFIDParam(IAudit logger, String groupID, FileDescription file, String ppcName) throws DataAccessException {
        // Looks up a row by the seven identifying fields of a FileDescription and the PPC name,
        // and maps the first match through getObjectFromResult.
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
            // The type is bound without its version, as in checkUniq.
            pstmt.setString(4, file.getOFTPObjectTypeWithoutVesionAsString());
            pstmt.setTimestamp(5, new Timestamp(file.getTimeStamp().getTime()));
            pstmt.setInt(6, file.getTimeCount());
            pstmt.setString(7, ppcName);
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
            // The statement was already closed above, so only the connection is handed to cleanup.
            cleanupJDBCResources(logger, groupID, null, con, false, error);
        }
        return obj;
    }

    public static void updateSFIDREST(IAudit logger, String groupID, long eventID, Document doc, long restartPos) throws DataAccessException {

        // Stores a restart position and change time on one row by event ID; exactly one row must
        // match.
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
            cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
        }
    }

        /**
         * Finds rows held by an adapter instance and moves each to a failure or retry status
         * through updateAfterSendingByEventID, which commits each row on its own connection while
         * this cursor stays open.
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
            pstmt.clearParameters();
            pstmt.setString(1, instanceName);

            if (isDebug) {
                SQLStatementBuilder stbld = new SQLStatementBuilder(checkFileStuckEntries);
                stbld.setString(1, instanceName);
                logger.log(groupID, 64, FsmMessages.OFTPProxy_CallSQLStatement, new Object[] {stbld});
            }

            rs = pstmt.executeQuery();
            // For each row, column 8 names the PPC and column 7 the LPC; both must resolve,
            // because they are dereferenced below.
            while (rs.next()) {
                PhysicalPartnerContract ppc = PartnerParameter.getPhysicalPartnerContractByName(logger, groupID, rs.getString(8));
                LogicalPartnerContract lpc = PartnerParameter.getLogicalPartnerContractByName(logger, groupID, rs.getString(7));
                                
                
                                // RECEIVING rows become RECEIVE_FAIL with their retry count
                                // unchanged.
                                if (rs.getString(3).equals("RECEIVING")) {
                                        String newStatus = "RECEIVE_FAIL";
                    // The PPC's restart option is passed as the retry flag, so it decides whether
                    // updateForRetryByEventID or updateAfterSentByEventID runs; column 19 is
                    // passed as the restart position.
                    updateAfterSendingByEventID(logger, groupID, rs.getLong(1), newStatus, rs.getInt(22), ppc.isRestartOption(), FsmTools.reasonCodeToString(5), rs.getString(7), rs.getLong(19));  
                                }else{
                                     // Other rows get one more try while the LPC still allows it;
                                     // with 3 allowed retries a count of 1 becomes 2 and
                                     // RETRY_PENDING, while a count of 3 stays 3 and becomes FAIL.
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

            // The result set and statement are closed above, so only the connection goes to
            // cleanup.
            cleanupJDBCResources(logger, groupID, null, con, false, error);
        }
    }
        
        public static void persistESID_INFO(IAudit logger, String groupID, String ppcName, int reasonCode) throws DataAccessException
    {
        // Inserts an ESID entry for a PPC, storing the reason code as a decimal string; the row
        // count is not checked.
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
         * Deletes the ESID entries for a PPC; zero rows is not an error.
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
        
        public static boolean checkPPC_existsin_ESIDINFOTable(IAudit logger, String groupID, String ppcName) throws DataAccessException
    {
        // Reports whether the ESID table has any row for the PPC.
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
            // Returning inside the try still runs the finally block, which closes the result set
            // and the connection.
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
        
        public static int getEsidReasonCode_ESIDINFOTable(IAudit logger, String groupID, String ppcName) throws DataAccessException
    {
        // Returns the reason code of the last matching ESID row, or 0 when there is none.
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
                // The stored text is trimmed and parsed; non-numeric text throws
                // NumberFormatException, which this method does not catch.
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
        
        public static void generateNerp_ESIDCodes(IAudit logger, String groupId, Long event, int reasonCode, LogicalPartnerContract lpc) throws DataAccessException{
                // Creates a scheduled NERP entry for a stored file entry and then marks that entry
                // with FORWARD_FAILURE_AND_CREATED_NERP_AS_OBJ; each step uses its own connection.
                String METHOD = "generateNerp_ESIDCodes";
                
                // Reason code 99 is replaced by 9 before use.
                if(reasonCode == 99)
                    reasonCode = 9;
                        String reasonText = null;

                        boolean version2 = false;
                        
                        // The inbound PPC is required; its Odette revision 3 selects the version-2
                        // path.
                        if (lpc.getInboundPhysicalPartnerContract() != null) {
                    version2 = (lpc.getInboundPhysicalPartnerContract().getOdetteRevision() == 3);
                }else{
                DataAccessException ex = new DataAccessException(FsmMessages.PPCInbound_notFound, getInstance(), METHOD);
                throw ex;
                }
                if (version2){
                    // Reads the stored entry by event ID as a version-2 object; it fails with
                    // ClassCastException if the row maps as version 1.
                    OFTPObjectv2 v2Object = getEntryByEventIDOFTPv2(logger, groupId, event);
                     Document fdoc = null;
                      try {
                          fdoc = new Document(v2Object.getDocID());
                          // Stored delimiters are converted back to integers; when the first is
                          // -1, both are taken from the LPC's record delimiters.
                          int[] delimiters = FsmTools.stringDelimitersToDelimiters(v2Object.getDelimiter());
                          if (delimiters[0] == -1) {
                              delimiters[0] = lpc.getRecordDelimiter1();
                              delimiters[1] = lpc.getRecordDelimiter2();
                          }
                          

                          FileDescriptionv2 file = null;
                          // Rebuilds the file descriptor from the stored fields and the document
                          // body; the stored format, signing flag and document ID must not be
                          // null.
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

            // When the LPC has NERP reason text, the numeric-code constructor is used; otherwise
            // the code is converted to a string and passed with a null reason text.
            if (lpc.hasNerpReasonText()){
                descriptionv = new NERPDescriptionv2(file, creator, reasonCode);
            }else{
                descriptionv = new NERPDescriptionv2(file, creator, FsmTools.reasonCodeToString(reasonCode), reasonText);
            }

                      // Goes through the name-based createEntry, so the NERP row is written
                      // through the dbNoTransPool connection with no document, no workflow
                      // context, and -1 for workflow and message ID.
                      createEntry(logger, groupId, (OFTPTransferObjectDescription) descriptionv, null, null, -1L, -1L,
                          lpc.getLogicalPartnerContractName(), lpc.getInboundPhysicalPartnerContractName(), "SCHEDULED");

                        // The original entry is updated by event ID only after the NERP entry
                        // exists.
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
                // Version-1 path: the stored entry is read with getEntryByEventID and turned into
                // a plain NERPDescription.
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
                                
                      // Created outside the try, so a failure while building the descriptor stops
                      // the call before any row is written.
                      createEntry(logger, groupId, nerp, null, null, -1L, -1L, lpc.getLogicalPartnerContractName(), lpc.getInboundPhysicalPartnerContractName(), "SCHEDULED");
                
                        OFTPObjectStatus status = OFTPObjectStatus.FORWARD_FAILURE_AND_CREATED_NERP_AS_OBJ;
                        obj.setStatus(status);
                        updateStatusByEventID(logger, groupId, obj);
                }                
        }

         public static void updateSFIDDSNByEventId(IAudit logger, String groupID, OFTPObject obj)
                 throws DataAccessException
         {
        // Writes the object's file name to the row with its event ID; exactly one row must match.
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
            pstmt.close();

            if (isDebug) {
                logger.log(groupID, 64, FsmMessages.OFTPProxy_MethodResult, new Object[] {METHOD, "Number of updated objects is " + rowCount});
            }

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
