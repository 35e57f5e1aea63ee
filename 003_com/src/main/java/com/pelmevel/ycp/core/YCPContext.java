/*
 * Holds the state for one unit of database work: the connection holder, user and program identity,
 * locale, caches, API templates, audits, JMS sessions and listener lists that service code reads
 * and writes. Connections come from connHolder, optionally steered by its pool resolver through a
 * pushed partition and a fact for a table or table type. commit flushes pending batch statements,
 * commits the database and then the JMS sessions, refreshes caches and notifies listeners;
 * rollback and close discard the same pending state instead. When transaction logic is enabled,
 * both commit and rollback end the current external transaction and join a new one. clearCache,
 * through reset, returns most per-call settings to their defaults, and access from a thread other
 * than the creator is logged when thread monitoring is on.
 */
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.cache.CacheHandlerStruct;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.interop.client.ClientInfo;
import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.interop.client.InteropTemplateContainer;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.client.VersionSupport;
import com.pelmevel.interop.util.TransactionHelper;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YCPBCDataArea;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.cache.YCPTransactionCacheManager;
import com.pelmevel.ycp.core.lock.Lockable;
import com.pelmevel.ycp.japi.util.YCPInternalContext;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.BatchUpdateHelper;
import com.pelmevel.yfc.dblayer.YFCContext;
import com.pelmevel.yfc.dblayer.YFCDBContextListener;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCPostCommitListener;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCAuditor;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSConnectionHolder;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.QueueSession;

import org.omg.CORBA.LongHolder;
import org.w3c.dom.Document;

public class YCPContext extends YFCContext implements YFSContext,
		VersionSupport, YFSEnvironment, YFSConnectionHolder,
		YCPInternalContext, SystemEnv, PLTErrorCodes, PLTLiterals,
		PLTConstants, ClientVersionSupport, IYFSApplicationSecurityContextAware, 
		ClientInfo, InteropTemplateContainer {

	/**
	 * Forced initialization is on when the YFS_FORCE_INITIALIZATION system property is "true" or
	 * "y" in any letter case; every constructor then calls YFSInitializer.initialize.
	 */
	private static final boolean needsInit = "true".equalsIgnoreCase(System.getProperty("YFS_FORCE_INITIALIZATION")) || "y".equalsIgnoreCase(System.getProperty("YFS_FORCE_INITIALIZATION"));
	/**
	 * The default value "true" keeps transaction logic disabled unless SCI_DISABLE_CTX_TXN is set
	 * to something other than true. While disabled, transactionObj stays null and commit, rollback
	 * and close skip ending and joining transactions.
	 */
	private static final boolean disableTransaction = "true".equalsIgnoreCase(System.getProperty("SCI_DISABLE_CTX_TXN", "true"));
	/**
	 * Handle returned by TransactionWrapper.joinTransaction; commit and rollback end it and store
	 * a freshly joined one, so later work on this context runs in a new transaction.
	 */
	private Object transactionObj;
	/**
	 * Id of the constructing thread; checkThreadId compares the calling thread against it.
	 */
	private final long transactionThreadId;

	public static boolean isTxnLogicDisabled() {
		return disableTransaction;
	}

	/**
	 * Property to override the log file directory for deadlock logs.
	 */
	private String sDeadlockLogDir = System.getProperty("DLOCK_LOG_DIR");

	/**
	 * A YCPMultiConnHolder or a YCPConnHolder, depending on the constructor used; connections,
	 * commit, rollback, DB time and isolation level all delegate to it.
	 */
	private final IYCPConnHolder connHolder;
	protected String userID; 
	protected String progID;
	private String tokenID;
	protected String applicationId;
	private boolean isSystemCall;
	private boolean isUserTokenIgnored;
	private String adapterName;
    private String systemName;
	private boolean rollbackOnly = false;
	private boolean rollbackSafe = true;
	private boolean bTranAuditRequired = true;
	private String cursorSharing;
	private int queryTimeout = 0;

	// Cache of API templates, keyed by API name.
	private transient Map _map = new HashMap();
	/**
	 * Named user objects from setUserObject(String, Object); reset empties it.
	 */
	private Map aMap = new HashMap();
	private String version = null;
	private Map _keyBuf = null;
	/**
	 * clearUEParams and reset both clear this manager's map along with ueParams.
	 */
	private YCPUserExitManager oUEManager = new YCPUserExitManager();
	private YCPBCDataArea oBCDataArea;
	private Map _refBuf = null;

	private Lockable oLock = null;

	/**
	 * Created lazily by getMapForBatchUpdate; maps a key to a map of SQL text to
	 * BatchUpdateHelper, and commit executes and closes every prepared statement in it.
	 */
	private Map batchUpdateMap = null;
	private String displayLocalizedFieldInLocale = null;

	/**
	 * Bound to this context on each getTransactionCache call and unbound again in clearCache.
	 */
	private YCPTransactionCacheManager oTranCacheMgr = new YCPTransactionCacheManager();

	private boolean isTransactional = false;
	/**
	 * Pre-commit listeners, created on the first addListener; commit calls beforeCommit on each in
	 * registration order, after the BEFORE_COMMIT extension point.
	 */
	private List<YFCDBContextListener> listeners = null;

	private HashMap clientProperties;

	public boolean isTransactional() {
		return isTransactional;
	}

	public void setTransactional(boolean isTransactional) {
		this.isTransactional = isTransactional;
	}



	public Connection getConnection() {
		// The check only logs; the connection is returned even when called from another thread.
		checkThreadId();
		return connHolder.getConnection();
	}

	// The pool resolver picks the connection for the table.
	public Connection getConnectionForTable(String tableCode) {
		checkThreadId();
		// The partition is pushed before the fact is added and popped in finally, so the
		// resolver's partition is restored even when getConnection throws.
		String partitionId = getPoolResolver().pushPartition(tableCode);
		try {
			getPoolResolver().addFact("TableName", tableCode);
			return connHolder.getConnection();
		} finally {
			getPoolResolver().popPartition(partitionId);
		}
	}

	public Connection getConnectionForTableType(String tableType) {
		checkThreadId();
		
		String partitionId = getPoolResolver().pushPartition(tableType);
		try {
			// Same steps as getConnectionForTable, but the fact is recorded under TableType
			// instead of TableName.
			getPoolResolver().addFact("TableType", tableType);

			return connHolder.getConnection();
		} finally {
			getPoolResolver().popPartition(partitionId);
		}

	}

	public void flagDBUpdate() {
		connHolder.flagDBUpdate();
	}

	private boolean dataAccessFilter = false;

	public boolean getDataAccessFilter() {
		return dataAccessFilter;
	}

	public void setDataAccessFilter(boolean newValue) {
		dataAccessFilter = newValue;
	}

	private String sOrgCode = null;

	public String getOrganizationCode() {
		return sOrgCode;
	}

	public void setOrganizationCode(String orgCode) {
		sOrgCode = orgCode;
	}

	private String sShipNode = null;

	public String getShipNode() {
		return sShipNode;
	}

	public void setShipNode(String shipNode) {
		sShipNode = shipNode;
	}

	public void setQueryTimeout(int tmOut) {
		queryTimeout = tmOut;
	}

	public int getQueryTimeout() {
		return queryTimeout;
	}

	public Connection getDBConnection() {
		checkThreadId();
		return connHolder.getDBConnection();
	}

	public void setConnection(Connection connection) {
		connHolder.setConnection(connection);
	}

	public void setAllowConnectionClose(boolean b) {
		connHolder.setAllowConnectionClose(b);
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getProgID() {
		return progID;
	}

	public void setProgID(String progID) {
		this.progID = progID;
	}

	/**
	 * Shared by all instances; besides logging it times each constructor through beginTimer and
	 * endTimer.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPContext.class);
	private static String appPath;
	private YFSEnvironment yfsEnvironment = null;
	private static String sContextId;

	/**
	 * YCPContext Performs application initialization and context initialization.
	 * Initializes a global connection.
	 */
	public YCPContext(String aUserID, String aProgID) throws Exception {
		// Delegates with a null locale code, so getYFCLocale returns null until a locale is set.
		this(aUserID, aProgID, null);

	}

	/**
	 * YCPContext Performs application initialization and context initialization.
	 * Initializes a global connection.
	 */
	public YCPContext(String aUserID, String aProgID, String localeCode) throws Exception {
		cat.beginTimer("YCPContext");
		try {
			// The thread id is recorded in the same constructor, so checkThreadId treats the
			// constructing thread as the owner.
			transactionObj = disableTransaction ? null : TransactionWrapper.joinTransaction();
			transactionThreadId = Thread.currentThread().getId();
			// The multi-connection holder receives the locale, and localeCode is also kept on this
			// context for getYFCLocale.
			connHolder = new YCPMultiConnHolder(this,localeCode);
			userID = aUserID;
			progID = aProgID;
			this.localeCode = localeCode;
			cat.debug("App Path is " + appPath);
			if (needsInit) {
				YFSInitializer.initialize();
			}
			// Leak tracking turns on unless yfs.app.traceleaks is set to something other than Y.
			checkTraceLeaks();
		} finally {
			cat.endTimer("YCPContext");
		}

	}

	/**
	 * YCPContext Initializes the context with given values. Creates one
	 * connection.
	 */
	public YCPContext(Connection aConn, String aUserID, String aProgID,
			int aDBType) throws Exception {
		this(aConn, aUserID, aProgID, aDBType, null);
	}

	/**
	 * YCPContext Initializes the context with given values. Creates one
	 * connection.
	 */
	public YCPContext(Connection aConn, String aUserID, String aProgID,
			int aDBType, String sSchemaName) throws Exception {
		this(aConn, aUserID, aProgID, aDBType, sSchemaName, false);
	}

	/**
	 * Initializes the context on the given connection.
	 */
	public YCPContext(Connection aConn, String aUserID, String aProgID,
			int aDBType, String sSchemaName, boolean skipAutoCommitLogic)
			throws Exception {
		cat.beginTimer("YCPContext");
		try {
			transactionObj = disableTransaction ? null : TransactionWrapper.joinTransaction();
			transactionThreadId = Thread.currentThread().getId();
			userID = aUserID;
			progID = aProgID;
			// Wraps the caller's connection; the database type, schema name and
			// skipAutoCommitLogic flag go straight to YCPConnHolder.
			connHolder = new YCPConnHolder(this,aConn, aDBType, sSchemaName, 
					skipAutoCommitLogic);
			if (needsInit) {
				YFSInitializer.initialize();
			}
			checkTraceLeaks();
		} finally {
			cat.endTimer("YCPContext");
		}
	}

	/**
	 * close -- Performs clean up routines, specially closing connections.
	 */
	public void close() {

		try {
			// Cleared first so finalize does not report a leak for a context that reached close,
			// even if a later step throws.
			traceLeaks = false;
			checkThreadId();
			setDataSecurityContext(null);
			setApplicationSecurityContext(null);
			// clearCache also runs reset, so templates, key map, user exit parameters and audits
			// are dropped here as well.
			clearCache();
			clearDirtyCacheSet();
			connHolder.close();
			appContextInfoMap.clear();
			_postCommitListenerList.clear();
			// Pending JMS sessions are rolled back on close, never committed; the values are
			// copied to a list and the map cleared before the rollback call.
			if (_jmsSessionMap != null) {
				List<QueueSession> sessionList = new LinkedList<QueueSession>(_jmsSessionMap.values());
                _jmsSessionMap.clear();
                TransactionHelper.rollback(sessionList, false);
			}
			clearJMSSessionObjects();
			bTranAuditRequired = false;
			rollbackOnly = false;
		} catch (SQLException ex) {
			System.err.println(ex.toString());
			ex.printStackTrace(System.err);
		} finally {
			if (_customTxnMap != null) {
				_customTxnMap.clear();
				_customTxnMap = null;
			}
			// The transaction handle is ended whatever happened above, as long as transaction
			// logic is enabled.
			if (!disableTransaction) {
				TransactionWrapper.endTransaction(transactionObj);
			}
		}
	}

	/**
	 * Closes the connection of the context. It should never be called from a
	 * services
	 */
	public void closeContextConnection() throws SQLException {
		cat.debug("YCPContext.closeContextConnection() Closing DBConnection. CurrentThreadName:ID="
				+ Thread.currentThread().getName()
				+ ":"
				+ Thread.currentThread().getId()
				+ ", TransactionThreadID="
				+ transactionThreadId);
		// Closes only the holder; caches, listeners, JMS sessions and the transaction handle stay
		// as they are, unlike close.
		connHolder.close();
	}

	/**
	 * Used for international users.
	 * 
	 * @param aLocaleCode
	 *            java.lang.String
	 */
	public void setLocaleCode(String aLocaleCode) {
		cat.beginTimer("setLocaleCode");
		this.localeCode = aLocaleCode;
		cat.endTimer("setLocaleCode");
	}

	/**
	 * This method is used by services to set the current database time. Caution
	 * -- Must be executed within a transaction. Arguments -- aDate - date to be
	 * set.
	 */
	public void setDBTime(YFCDate aDate) {
		connHolder.setDBTime(aDate);
	}

	/**
	 * getDBTime - returns the database system date/time.
	 * 
	 * @return Date
	 */
	public Date getDBTime() throws SQLException {
		return connHolder.getDBTime();
	}

	/**
	 * getDBDate -- returns the database system date/time. This is different
	 * from getDBTime() as this always gets the DB SysDate/Time rather than
	 * picking up the date set in the Context.
	 */
	public YTimestamp getDBDate() {
		return connHolder.getDBDate();
	}

	/**
	 * getDBType This returns the database type of the context's connection.
	 **/
	public int getDBType() {
		return connHolder.getDBType();
	}

	public void setDBType(int dbtype) {
        }

	public String getAppPath() {
		return appPath;
	}

	public String getContextId() {
		return sContextId;
	}

	/**
	 * getSysdateLiteral -- Function used by services for getting the literal to
	 * be used for sysdate in SQL.
	 */
	public String getSysdateLiteral() {
		// A type outside the mapped values gets an empty string back.
		int dbType = getDBType();

		// 1 Oracle, 2 SQL Server, 3 and 6 DB2, 4 MySQL, 5 Informix
		if (2 == dbType)
			return "getdate()";
		else if ((3 == dbType)||(6 == dbType)) 
			return "CURRENT TIMESTAMP";			
		else if (4 == dbType)
			return "NOW()";
		else if (1 == dbType)
			return "SYSDATE";
		else if (5 == dbType)
			return "CURRENT YEAR TO SECOND";
		return "";

	}

	private boolean configTransaction = false;

	public void setConfigTransaction(boolean b) {
		configTransaction = b;
	}

	public boolean isConfigTransaction() {
		return configTransaction;
	}

	@Override
	public long getNextDBSeqNo(String seqName) {
		
		// Kept because seqName may be replaced by SEQ_KEY below; the MySQL branch still routes its
		// statements by the caller's original name.
		String sequenceDefinedName = seqName;
		String sDBSeqNoQry = null;

		int dbType = getDBType();

		// Names not listed in sequencesImplementedAsTable fall back to SEQ_KEY before being
		// embedded in the procedure call; the batch's final select returns the generated number.
		if (2 == dbType) {
			// If the sequence passed is not there in the sequencesImplementedAsTable map, pick up the default sequence name SEQ_KEY
			if (!YFSInitializer.sequencesImplementedAsTable.containsKey(seqName)) {
				seqName = "SEQ_KEY";
			}
			// Calls the procedure yfs_sp_getseqno directly
			sDBSeqNoQry = "DECLARE @seqname CHARACTER(30),@generatedno INT;" + 
			" set @seqname='" +  seqName + "';" +
			" exec yfs_sp_getseqno @seqname,@generatedno OUTPUT;" + 
			" select @generatedno";
		} 
		else if ((3 == dbType)  || (6 == dbType)){
			sDBSeqNoQry = "SELECT NEXTVAL FOR " + seqName + " FROM SYSIBM.SYSDUMMY1";
		} 
		// MySql: the sequence is the generated key of an insert into the sequence table
		else if (4 == dbType) {
			try {
				// If the sequence passed is not there in the sequencesImplementedAsTable map, pick up the default sequence name SEQ_KEY
				if (!YFSInitializer.sequencesImplementedAsTable.containsKey(seqName)) {
					seqName = "SEQ_KEY";
				}
				String insertString = "INSERT INTO YFS_" + seqName + " ( FIELD1 ) values ( '1' )";

				Statement insertStmt = createStatementForSequence(sequenceDefinedName);

				insertStmt.executeUpdate(insertString, Statement.RETURN_GENERATED_KEYS);

				ResultSet rs = insertStmt.getGeneratedKeys();
				String seqNo = "";
				if (rs!=null){
					// If several keys come back, the last one wins; seqNo stays empty when the
					// result set is null or has no rows, in which case Long.parseLong throws
					// NumberFormatException.
					while (rs.next())
					{
						seqNo = rs.getString(1);
					}
				}
				
		        insertStmt.close();
		        rs.close();

				long retVal = Long.parseLong(seqNo);

				String deleteString = "DELETE FROM YFS_" + seqName + " WHERE SEQ_NO = ? ";
				
				PreparedStatement deleteStmt = createPreparedStatementForSequence(sequenceDefinedName,deleteString);

				deleteStmt.setString(1, seqNo);
		        deleteStmt.execute();
		        deleteStmt.close();
		        return retVal;	
			}
			catch (SQLException ex) {
				// The SQLException is wrapped as it stands, without the statement text that
				// getDBSeqNo attaches.
				YFCDBException dex = new YFCDBException(ex);
				throw dex;
			}
		}
		else if ( 5 == dbType) {
			sDBSeqNoQry = "SELECT "+ seqName + ".NEXTVAL from systables WHERE tabid = 1";
		} else {
			sDBSeqNoQry = "SELECT  /* YANTRA */  " + seqName + ".NEXTVAL FROM DUAL";
		}
		
		// Every branch except MySQL ends here; the statement is routed by seqName, which for SQL
		// Server may already be SEQ_KEY.
		return getDBSeqNo(seqName, sDBSeqNoQry);
		
	}

	public long getNextDBSeqNo(String seqName, int digits) {
		// Example: with digits 4, a value of 42 is returned as is because "42" has two characters,
		// and 1234567 becomes 4567 from its last four characters.
		long value = getNextDBSeqNo(seqName);
		String str = new Long(value).toString();
		if (str.length() <= digits)
			return value;

		String s = str.substring(str.length() - digits);
		long x = new Long(s).longValue();
		// A suffix of all zeros, such as 120000 with digits 4, gives 0, so a fresh number is drawn
		// by recursion until the suffix is non-zero.
		if (x != 0)
			return x;
		return getNextDBSeqNo(seqName, digits);
	}

	private Statement createStatementForSequence(String serviceName) throws SQLException {
		
		// ColonyConfig picks the table type for this sequence name given the resolver's current
		// type; the statement is then created on that type's connection.
		String baseTableType = getPoolResolver().getTableType();
		String tableType = ColonyConfig.getInstance().getTableTypeForSequence(serviceName,baseTableType);
		return getConnectionForTableType(tableType).createStatement();
	}
	
	private PreparedStatement createPreparedStatementForSequence(String serviceName,String sql) throws SQLException {
		
		// Same routing as createStatementForSequence, but prepares the given SQL.
		String baseTableType = getPoolResolver().getTableType();
		String tableType = ColonyConfig.getInstance().getTableTypeForSequence(serviceName,baseTableType);
		return getConnectionForTableType(tableType).prepareStatement(sql);
	}
	
	/**
	 * getDBSeqNo Function runs the given sequence query and returns the next
	 * sequence number.
	 */
	private long getDBSeqNo(String serviceName, String sSQLStmnt) 
	{
		cat.beginTimer("getDBSeqNo");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + sSQLStmnt);

		try {


			Statement stmt = createStatementForSequence(serviceName);

			ResultSet oRecSet = null;
			// On SQL Server, when useGeneratedKeysForSqlServer is true, the batch is run with
			// execute and the number read from the generated keys; otherwise the first column of
			// executeQuery's first row is used.
			if (getDBType() == 2 && useGeneratedKeysForSqlServer()) {
				stmt.execute(sSQLStmnt);
				oRecSet = stmt.getGeneratedKeys();
			}
			else oRecSet = stmt.executeQuery(sSQLStmnt);
			// An empty result closes the result set and statement, then throws YFCException
			// YFS10000 with the query text appended.
			if (!oRecSet.next()) {
				oRecSet.close();
				stmt.close();
				throw new YFCException("YFS10000", "No records found" + sSQLStmnt);
			}
			long value = oRecSet.getLong(1);
			oRecSet.close();
			stmt.close();
			return value;
		} catch (SQLException ex) {
			// The SQLException is translated through YFCEntityDBHome.getYFCException, and the
			// statement is attached to the result for diagnostics.
			YFCDBException dbex=YFCEntityDBHome.getYFCException(this, ex, getDBType(), "YFS_LOCALE");
			dbex.setSqlStatement(sSQLStmnt);
			throw dbex;
		}
	}

	public void GetNextDBSeqNo(YFSContext oEnv, LongHolder lSeqNo,
			String sSeqName) {
		// Uses oEnv rather than this context to draw the number, and stores it in the holder's
		// value field.
		lSeqNo.value = oEnv.getNextDBSeqNo(sSeqName);
	}

	/**
	 * Dumps error into the dump file.
	 * 
	 */
	public void dumpError(String sErrString) {

		YFSSystem.log("YCPContext.dumpError", sErrString);
	}

	/**
	 * getUserExit Gets the user exit registered under the given property name.
	 */
	public Object getUserExit(String userExitPropName) {
		// Passes this context to the manager so it can resolve the exit for this call.
		return oUEManager.getUserExit(this, userExitPropName);
	}

	public Object getUserExit(String userExitPropName, boolean isRequired) {
		return oUEManager.getUserExit(this, userExitPropName, isRequired);
	}

	public void setEnvironment(YFSEnvironment yfsEnv) {

		yfsEnvironment = yfsEnv;
	}

	public YFSEnvironment getEnvironment() {
		// Returns this context itself; the object stored by setEnvironment is not what comes back.
		return this;
	}

	/**
	 * getYFCLocale Function gets YFC locale object associated with the context.
	 */
	public YFCLocale getYFCLocale() {

		// A null or empty locale code yields null rather than a default locale.
		if (YFCUtils.isVoid(localeCode)) {
			return null;
		}
		return (YFCLocale.getYFCLocale(localeCode));
	}

	public void setYFCLocale(YFCLocale ayfclocale) {

		// A null argument is ignored and the current locale code stays.
		if (ayfclocale != null) {
			localeCode = ayfclocale.getLocaleCode();
		}
	}

	YFCAuditor auditor = null;

	public YFCAuditor getAuditor() {
		return auditor;
	}

	public void startAudits() {
		// Audits are only collected after startAudits; until then cutAudits and getAudits return
		// null and pasteAudits does nothing, and reset sets the auditor back to null.
		auditor = new YFCAuditor();
	}

	/**
	 * This Method returns the audits and cleans up its own audit list. Used to
	 * "cut" and transfer the audits to other source context.
	 */

	public Collection cutAudits() {
		if (auditor == null)
			return null;
		return auditor.cutAudits();
	}

	/**
	 * This Method sets the audits and cleans up its own audit list. Used to
	 * "paste" the audits.
	 * 
	 * @param audits
	 */

	public void pasteAudits(Collection audits) {
		if (auditor == null)
			return;
		auditor.pasteAudits(audits);
	}

	public Collection getAudits() {
		if (auditor == null)
			return null;
		return auditor.getAudits();
	}

	public String getDateTimeStrForEmbedSQLs(String sDateInAppFmt) {
		String sRet = "";

		if (getDBType() == 2) {
			// MS SQL server expects data in 'YYYYMMDD hh:mm:ss' format
			// Assuming sDateInAppFmt will be in YYYYMMDDhhmmss format
			String sDatePart = sDateInAppFmt.substring(0, 8);
			String sHour = sDateInAppFmt.substring(8, 10);
			String sMinute = sDateInAppFmt.substring(10, 12);
			String sSecond = sDateInAppFmt.substring(12, 14);
			sRet = sDatePart + " " + sHour + ":" + sMinute + ":" + sSecond;
		} else {
			// For everything else return as is.
			sRet = sDateInAppFmt;
		}

		return sRet;
	}

	public String getDateTimeStrForEmbedSQLs(YFCDate sDateInAppFmt) {

		if (sDateInAppFmt == null) {
			return null;
		}

		// A null date gives null; otherwise the YFCDate's toString text goes through the String
		// overload, which on SQL Server expects the 14-character layout.
		String sRet = sDateInAppFmt.toString();
		return getDateTimeStrForEmbedSQLs(sRet);
	}

	Map ueParams = new HashMap();

	public void setUEParam(String paramName, String paramValue) {
		ueParams.put(paramName, paramValue);

	}

	public String getUEParam(String paramName) {
		return (String) ueParams.get(paramName);
	}

	public void clearUEParams() {
		ueParams.clear();
		oUEManager.clearUEMap();
	}

	public Map getUEParamMap() {
		return ueParams;
	}

	/**
	 * Returns the program ID of the context.
	 */
	public String getProgId() {
		return getProgID();
	}

	/**
	 * Returns the user ID of the context.
	 */
	public String getUserId() {
		return getUserID();
	}

	/**
	 * Returns the locale code of the context's locale.
	 */

	public String getLocaleCode() {

		// Goes through getYFCLocale, so a void localeCode yields null here too.
		YFCLocale locale = getYFCLocale();
		return (locale == null) ? null : locale.getLocaleCode();

	}

	String localeCode = null;

	String resourceId = null;

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceId() {
		return resourceId;
	}

    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    public String getAdapterName() {
        return adapterName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

	/*
	 * Sets and returns the key map of the context.
	 */
	public void setKeyMap(Map map) {
		_keyBuf = map;
	}

	public Map getKeyMap() {
		return _keyBuf;
	}

	public void setExceptionRefMap(Map map) {
		_refBuf = map;
	}

	public Map getExceptionRefMap() {
		return _refBuf;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getCursorSharing() {
		return cursorSharing;
	}

	public void setCursorSharing(String cursorSharing) {
		this.cursorSharing = cursorSharing;
	}

	public void clearApiTemplate(String apiName) {
		if (_map.containsKey(apiName)) {
			_map.remove(apiName);
		}
	}

	public void clearApiTemplates() {
		_map.clear();
	}

	/**
	 * Sets templates. There can only be one template for a given api.
	 */
	public void setApiTemplate(String apiName, Document templateDocument) {
		// Documents and file names share one map, so a later call for the same API replaces
		// whatever either overload stored before.
		_map.put(apiName, templateDocument);
	}

	public void setApiTemplate(String apiName, String templateFileName) {
		_map.put(apiName, templateFileName);
	}

	public Object getApiTemplate(String apiName) {

		if (_map.containsKey(apiName)) {
			return _map.get(apiName);
		}
		return null;
	}

	public Map<String, ?> getApiTemplates() {
		return _map;
	}

	/*
	 * Business Components Specific Data Transferred accross different context
	 * like For e.g. Entity Context and YCP Context. This is also used to
	 * retreive tables & services being used by it.
	 */
	public YCPBCDataArea getBCDataArea() 
	{
		// Created on first request, so callers get a non-null area even if none was set.
		if (oBCDataArea == null) 
		{
			oBCDataArea = new YCPBCDataArea();
		}
		return oBCDataArea;
	}

	public void setBCDataArea(YCPBCDataArea oBCDataArea) 
	{
		if (oBCDataArea == null) 
		{
			this.oBCDataArea = oBCDataArea;
		}
	}

	public Object getTransactionCache(String module) {

		// Rebinds the manager to this context on every call, because clearCache unbinds it.
		oTranCacheMgr.setContext(this);
		return oTranCacheMgr.getTransactionCache(module);
	}

	/*****************************************************************************
	 ** Closing Context Related Settings i.e Setting them to their default value.
	 ****************************************************************************/
	@Override
	public void clearCache() {
		// Order: the superclass cache, then the transaction caches, then the BC data area cleared
		// in place, and finally reset for the remaining per-call settings.
		super.clearCache();
		oTranCacheMgr.clear();
		oTranCacheMgr.setContext(null);

		if(oBCDataArea!=null){
			oBCDataArea.clear();
		}

		
		reset();
	}
	

	/**
	 * Leaves the user and program IDs, locale, rollback flags, transaction list and JMS sessions
	 * untouched; only the per-call settings below return to their defaults.
	 */
	private void reset() 
	{
		//--> Reset Keys
		if (_keyBuf != null) {
			// setKeyMap keeps the caller's map itself, so this clear empties that same map object,
			// while the exception map below is merely dropped.
			_keyBuf.clear();
		}

		// -->Release the API templates
		if (_map != null) {
			_map.clear();
		}

		// --> Clear Exceptions Buffer
		_refBuf = null;

		// Clear the user exit parameters
		if (ueParams != null) {
			ueParams.clear();
		}
		auditor = null;

		cursorSharing = null;
		dataAccessFilter = false;
		sOrgCode = null;
		sShipNode = null;

		// Both the single user object and the named ones in aMap are discarded.
		setUserObject(null);
		oUEManager.clearUEMap();
		configTransaction = false;
		oLock = null;

		aMap.clear();
		setApplicationSecurityContext(null);
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return this.version;
	}

	Object aUserObject = null;

	public Object getUserObject() {
		return this.aUserObject;
	}

	public void setUserObject(Object aUserObject) {
		this.aUserObject = aUserObject;
	}

	private List _transactionList = null;

	public List getTransactionList() {
		return _transactionList;
	}

	public void addTransactionList(List l) {
		if (_transactionList == null) {
			// A synchronized list, created even when the argument below is null.
			_transactionList = Collections.synchronizedList(new ArrayList());
		}
		if (l == null) {
			return;
		}

		Iterator i = l.iterator();
		while (i.hasNext()) {
			addTransaction(i.next());
		}

	}

	public void clearTransactionList() {
		if (_transactionList != null)
			_transactionList.clear();
	}

	public void addTransaction(Object o) {
		if (_transactionList == null) {
			_transactionList = Collections.synchronizedList(new ArrayList());
		}
		// Enlisted with TransactionWrapper before being added, so an object whose enlistment
		// throws is left out of the list.
		TransactionWrapper.enlistResource(o);
		_transactionList.add(o);
	}

	public boolean isConnectionInitialized() {
		return connHolder.isConnectionInitialized();
	}

	String txnID = "";
	int incrementingNumber = 0;

	public String getTxnID() {
		return txnID;
	}

	public String getNextTxnID() {

		// Counts 0 up to 100000: after "100000" is returned the counter is 100001, so the next
		// call resets it and returns "0".
		if (incrementingNumber > 100000)
			incrementingNumber = 0;

		return (String.valueOf(incrementingNumber++));
	}

	public void setTxnID(String ID) {
		txnID = ID;
	}

	private void clearConnInfo() {
		// Sets the call type, call name and view id back to null.
		setCallType(null);
		setCallName(null);
		setViewId(null);
	}

	private Map _customTxnMap = null;

	public Map getTxnObjectMap() {
		return _customTxnMap;
	}

	public void setTxnObject(String id, Object txnObj) {
		if (_customTxnMap == null) {
			_customTxnMap = new HashMap();
		}
		_customTxnMap.put(id, txnObj);
	}

	public Object getTxnObject(String id) {
		if (_customTxnMap != null) {
			return _customTxnMap.get(id);
		}
		return null;
	}

	public Map getJmsSessionMap() {
		return _jmsSessionMap;
	}

	private Map _jmsSessionMap = null;

	/**
	 * The map is created lazily; commit and rollback later commit or roll back every session
	 * stored here.
	 */
	public void setJMSSessionObject(Object id, Object o) {
		if (_jmsSessionMap == null) {
			_jmsSessionMap = new HashMap();
		}
		_jmsSessionMap.put(id, o);
	}

	public Object getJMSSessionObject(Object id) {
		if (_jmsSessionMap == null) {
			return null;
		}
		return _jmsSessionMap.get(id);
	}

	public void clearJMSSessionObjects() {
		if (_jmsSessionMap != null) {
			// Set to null, not just emptied, so getJmsSessionMap returns null afterwards and
			// commit and rollback skip the JMS step.
			_jmsSessionMap.clear();
			_jmsSessionMap = null;
		}
	}

	private Map mAuditTxn = new HashMap();

	/**
	 * Function to be called by DBInterface when the Audit information is about
	 * to get written to Buffer
	 * 
	 */
	public void setAuditWritten() {
		// If no transaction id is assigned yet, one is drawn from getNextTxnID; the current id is
		// then marked "Y".
		String sId = getTxnID();
		if (YFCCommon.isVoid(sId)) {
			setTxnID(getNextTxnID());
		}
		mAuditTxn.put(getTxnID(), "Y");

	}

	/**
	 * Function to be called by Form Utility, to check if transaction Id is
	 * generated or not.
	 */

	public boolean hasAuditWritten() {
		// Only the current txnID is looked up, so after setTxnID changes it the answer refers to
		// the new id.
		if (YFCCommon.equals("Y", (String) mAuditTxn.get(getTxnID()))) {
			return true;
		}

		return false;
	}

	public void setLock(Lockable oLock) {
		this.oLock = oLock;
	}

	public Lockable getLock() {
		return oLock;
	}

	private void notifyCacheClear(Set<String> dirtyCache, boolean isBeforeClear)
	{
		// Does nothing unless an extension is registered for the chosen point; dirty class names
		// are mapped through the "Database" cache group, and entries that are not YFCEntityDBHome
		// instances contribute no table name.
		String ep = isBeforeClear ? "YFSContext.BEFORE_DBCACHE_CLEAR" : "YFSContext.AFTER_DBCACHE_CLEAR";
		if (YFCExtensionPointRegistry.getInstance().isImplemented(ep))
		{
			Set<String> dirtyTables = new HashSet<String>();
			for (String className : dirtyCache)
			{
				Object o = YFCCacheManager.getInstance().getCachedForGroup("Database").get(className);
				if (o instanceof YFCEntityDBHome)
				{
					dirtyTables.add(((YFCEntityDBHome)o).getTableName());
				}
			}
			YFCExtensionPointRegistry.getInstance().invokeExtensions(this, ep, dirtyTables);
		}		
	}

	
	

	/**
	 * 1. flushing the batch update data 2. if rollbackOnly, do a rollback 3.
	 * otherwise do a commit 4. post commit refresh cache 5. notify post-commit
	 * listeners and clear the cache
	 */
	public void commit() throws SQLException 
	{
	
		// Flush all the entities that were added to the batch update
		Map batchUpdatemap = getMapForBatchUpdate();
		// Each pending prepared statement is executed as a batch and closed, and each inner map is
		// emptied; the outer map cannot be null here because getMapForBatchUpdate creates it.
		if (!YFCCommon.isVoid(batchUpdatemap)) 
		{
			java.util.Set set = batchUpdatemap.keySet();
			Iterator itr = set.iterator();
			while (itr.hasNext()) 
			{
				String key = (String) itr.next();
				Map entityMap = (Map) batchUpdatemap.get(key);

				if (!YFCCommon.isVoid(entityMap)) 
				{
					java.util.Set keyset = entityMap.keySet();
					Iterator iterator = keyset.iterator();
					while (iterator.hasNext()) 
					{
						String stmt = (String) iterator.next();
						BatchUpdateHelper helper = (BatchUpdateHelper) entityMap.get(stmt);
						PreparedStatement pstmt = helper.getPreparedStatement();
						// A helper without a prepared statement is skipped.
						if (!YFCCommon.isVoid(pstmt)) 
						{
							pstmt.executeBatch();
							pstmt.close();
						}
					}
				}
				entityMap.clear();
			}
		}	
		batchUpdatemap.clear();

		// Checked after the flush, so the batched statements have already been sent when rollback
		// runs.
		if (isRollbackOnly())
		{
			
			cat.verbose("Rolling back instead of committing because rollbackOnly is true");
			rollback();
			return;
		}
		
		YFCExtensionPointRegistry.getInstance().invokeExtensions(this,
				"YFSContext.BEFORE_COMMIT", null);
		
		if (listeners != null) 
		{
			for (YFCDBContextListener listener : listeners) 
			{
				cat.verbose( "Invoking pre-commit listener");
				listener.beforeCommit(this);
			}
		}
		boolean insideTxnMgr = false;
		boolean commitSuccess = true;
		boolean invokePostCommitListener = false;
		try {
			// A copy of the dirty-cache set goes to YCPCacheSync, so later clearing of the
			// context's own set does not change what gets refreshed.
			YCPCacheSync cacheSync = new YCPCacheSync(new HashSet<String>(getDirtyCache()), cacheHandlerList);
			// True when a transaction manager will run the synchronization; the cache refresh
			// below, and clearing the cache when transaction logic is disabled, are then left to
			// it.
			insideTxnMgr = TransactionWrapper
					.registerSynchronization(cacheSync, true);
			// Set before the commit, so post-commit listeners run, with commitSuccess false on a
			// SQLException, once registration has succeeded.
			invokePostCommitListener = true;
			
			connHolder.commit();
			
			// JMS sessions are committed only after the database commit succeeds; the values are
			// copied and the map cleared first.
			if (_jmsSessionMap != null) 
			{
				List<QueueSession> sessionList = new LinkedList<QueueSession>(_jmsSessionMap.values());
				_jmsSessionMap.clear();
				TransactionHelper.commit(sessionList, false);
			}
			
			if (!insideTxnMgr) {
				cacheSync.refreshCache();
			}
		} 
		catch (SQLException e) 
		{
			// A SQLException flags failure and propagates; any other exception, including one from
			// the JMS commit or the cache refresh, is logged and swallowed, so commit returns
			// normally.
			commitSuccess = false;
			throw e;
		} 
		
		catch (Exception e) 
		{
			cat.error(
					"Exception during post-commit refresh [ignoring]",
					e);
		} 
		
		finally
		{
			if (invokePostCommitListener) 
			{
				// Each listener receives commitSuccess; an exception from one is logged and the
				// remaining listeners still run.
				for (YFCPostCommitListener listener : _postCommitListenerList) 
				{
					try 
					{
						listener.afterCommit(this, commitSuccess);
					} 
					catch (Exception ex) 
					{
						cat.error("Exception during post-commit listener[ignoring]", ex);
					}
				}
			}
			
			
			// With transaction logic enabled the handle is ended, a new one joined and the cache
			// cleared, even inside a transaction manager; otherwise the cache is cleared here only
			// outside one.
			if (!disableTransaction && transactionObj != null) {
				TransactionWrapper.endTransaction(transactionObj);
				transactionObj = TransactionWrapper.joinTransaction();
				clearCache();
			} 
			else if (!insideTxnMgr) 
			{
				clearCache();
			}
		}
	}
	
	/**
	 * rollback currently active transaction.
	 */
	public void rollback() throws SQLException {

		try {
			// Caches and the dirty set are cleared before the database rollback, so they are
			// discarded even if connHolder.rollback throws.
			clearCache();
			clearDirtyCacheSet();
			connHolder.rollback();
			if (_jmsSessionMap != null) {
				List<QueueSession> sessionList = new LinkedList<QueueSession>(_jmsSessionMap.values());
                _jmsSessionMap.clear();
                TransactionHelper.rollback(sessionList, false);
				}
			
		} finally {
			if (!disableTransaction && transactionObj != null) {
				// Marked rollback-only before being ended, then a new handle is joined for later
				// work.
				TransactionWrapper.setRollbackOnly(transactionObj);
				TransactionWrapper.endTransaction(transactionObj);
				transactionObj = TransactionWrapper.joinTransaction();
		}
	}
	}

	public void setRollbackOnly(boolean isRollbackOnly) {
		// commit checks this flag and rolls back instead; close sets it back to false.
		rollbackOnly = isRollbackOnly;
	}

	public boolean isRollbackOnly() {
		return rollbackOnly;
	}

	public void setTranAuditRequired(boolean flag) {
		bTranAuditRequired = flag;
	}

	public boolean isTranAuditRequired() {
		return bTranAuditRequired;
	}

	public Object getUserObject(String id) {
		return aMap.get(id);
	}

	public void setUserObject(String id, Object aUserObject) {
		aMap.put(id, aUserObject);
	}

	public void removeUserObject(String id) {
		aMap.remove(id);
	}

	public boolean isRollbackSafe() {
		return rollbackSafe;
	}

	public void setRollbackSafe(boolean b) {
		// Logs only when the value actually changes.
		if (rollbackSafe != b)
			cat.verbose("Setting isRollbackSafe to " + b);
		rollbackSafe = b;
	}

	public void setTokenID(String token) {
		tokenID = token;
	}

	public String getTokenID() {
		return tokenID;
	}

	public void setSystemCall(boolean b) {
		isSystemCall = b;
	}

	public boolean isSystemCall() {
		return isSystemCall;
	}

	public boolean isUserTokenIgnored() {
		return isUserTokenIgnored;
	}

	public void setUserTokenIgnored(boolean b) {
		isUserTokenIgnored = b;
	}

	public void addListener(YFCDBContextListener listener) {
		if (listeners == null)
			listeners = new ArrayList<YFCDBContextListener>();

		listeners.add(listener);	
	}

	public Map getMapForBatchUpdate() {
		if (batchUpdateMap == null)
			batchUpdateMap = new HashMap();
		return batchUpdateMap;
	}

	public void setMapForBatchUpdate(Map batchUpdateMap) {
		this.batchUpdateMap = batchUpdateMap;
	}
	Object _dataSecurityContext = null;

	public Object getDataSecurityContext() {
		return _dataSecurityContext;
	}

	public void setDataSecurityContext(Object obj) {
		_dataSecurityContext = obj;
	}

	private Serializable _appSecurityContext = null;

	public Serializable getApplicationSecurityContext() {
		return _appSecurityContext;
	}
	
	public void setApplicationID(String application)
	{
		this.applicationId = application;
	}
	public String getApplicationID() {
		return this.applicationId;
	}
	
	public void setApplicationSecurityContext(Serializable obj) {
		_appSecurityContext = obj;
	}

	/**
	 * Returns the client properties.
	 */
	public HashMap getClientProperties(){
		return clientProperties;
	}
	
	public void setClientProperties(HashMap properties){
		clientProperties=properties;
	}
	
	protected boolean _isDataSecurityExtensionDisabled = false;

	public boolean isDataSecurityExtensionDisabled() {
	    return _isDataSecurityExtensionDisabled;
	}

	public void setDataSecurityExtensionDisabled(boolean disabled) {
	    _isDataSecurityExtensionDisabled = disabled;
	}

    /**
     * The holder's resolver, used for table-routed connections and for choosing the connection for
     * sequence statements.
     */
    public PoolNameResolver getPoolResolver() 
    {
        return connHolder.getResolver();
    }
    
    public String getDisplayLocalizedFieldInLocale() {
	return displayLocalizedFieldInLocale;
	}

	public void setDisplayLocalizedFieldInLocale(
	    String displayLocalizedFieldInLocale) {
	this.displayLocalizedFieldInLocale = displayLocalizedFieldInLocale;
	}
	
	private String hostIPAddress = null;
	/**
	 * Assigned in the static block from ctx.monitor.thread.id, which defaults to true.
	 */
	private static final boolean monitorThreadIds;
	private String sCreateStack;

	public String getHostIPAddress() {
		return hostIPAddress;
	}

	public void setHostIPAddress(String hostIPAddress) {
		this.hostIPAddress = hostIPAddress;
	}
	
	private void checkThreadId()
	{
		if (monitorThreadIds)
		{
			// Only logs an error with a stack trace; the calling method carries on regardless.
			if (transactionThreadId != Thread.currentThread().getId())
			{
				cat.error("Accessing context outside creating thread. CurrentThreadName:ID=" +
						Thread.currentThread().getName()+":"+Thread.currentThread().getId()+
						", TransactionThreadID="+transactionThreadId,
						new RuntimeException("ContextTracking"));
			}
		}
	}
	public void setTransactionIsolation(int level)
	{
		connHolder.setIsolationLevel(level);
	}
	
	public int getTransactionIsolation()
	{
		return connHolder.getIsolationLevel();		
	}
	
	private final void checkTraceLeaks()
	{
		String sTrack2 = YFSSystem.getProperty("yfs.app.traceleaks");
		// An unset or empty property counts as enabled, the same as Y.
		if (YFCCommon.isVoid(sTrack2) || "Y".equalsIgnoreCase(sTrack2))
		{
			trackLifeCycle();
		}
	}	
	
	private boolean traceLeaks = false;
	
	// Records the creation stack so a context that is never closed can be reported on finalization
	private void trackLifeCycle()
	{
		traceLeaks = true;
		// This exception is never thrown; only its stack trace text is kept as the creation stack.
		YFCException ex = new YFCException("Connection Leak", "For Context tracking only");
		StringWriter s = new StringWriter(1000);
		ex.printStackTrace(new PrintWriter(s));
		sCreateStack = s.toString();
	}
	
	@Override
	protected void finalize() throws Throwable{
		
		// traceLeaks stays true only if close was never reached, so only such contexts log their
		// creation stack here.
		if (traceLeaks)
		{
			YFSSystem.log("Connection leak", sCreateStack);
		}
		super.finalize();
	}
	
	private List<CacheHandlerStruct> cacheHandlerList = new ArrayList <CacheHandlerStruct>();
	
	public void addToCacheHandlerList(CacheHandlerStruct struct) {
		// The whole list is handed to every YCPCacheSync built in commit.
		cacheHandlerList.add(struct);
	}
	
	/**
	 * Final map, emptied by close rather than replaced.
	 */
	private final Map<String,String> appContextInfoMap = new HashMap<String,String>();

	public Map<String,String> getAppContextInfoMap()
	{
		return this.appContextInfoMap;
	}	
	
	/**
	 * Called with the commit outcome in commit's finally block; close empties it, commit does not.
	 */
	private final List<YFCPostCommitListener> _postCommitListenerList = new ArrayList<YFCPostCommitListener>();

    static 
    {
        appPath = null;
        sContextId = new String();
        monitorThreadIds = YFCConfigurator.getInstance().getBooleanProperty("ctx.monitor.thread.id", true);

        appPath = YFSSystem.getProperty("yfs.app.path");
        // Server name property plus the current time in milliseconds, computed once per class
        // load, so every context in the JVM reports the same id.
        sContextId = YFSSystem.getProperty("yfs.app.servername")
            + String.valueOf(System.currentTimeMillis());
    }

    public void addPostCommitListener(YFCPostCommitListener listener) 
    {
    	this._postCommitListenerList.add(listener);
    }

}
