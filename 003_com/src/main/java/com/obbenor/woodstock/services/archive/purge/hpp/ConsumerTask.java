/*
 * Drains purge candidates from a shared LinkedBlockingQueue and deletes their rows table by table
 * through JDBC batches. At class load, table lists are read from the archivethread properties, one
 * DELETE per table is built from named SQL templates, and each table's type and key column are
 * recorded in shared maps. Each running instance prepares those statements on its own pooled
 * connection for every drain. task binds a candidate's workflow id or archive timestamp to the
 * tables its group selects, after group 2 candidates have their document files listed or handed
 * for deletion. commitBatch executes the collected batches in table-list order with retries and
 * commits, and the statements and connection are released when the queue is empty.
 */
package com.obbenor.woodstock.services.archive.purge.hpp;

import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 *    The ConsumerTask deletes records from the database for the
 * purge candidates (WF_ID, Time Stamp and Group ID) taken from the
 * purge queue.  The delete statements are built from named SQL
 * templates and the table lists found in the properties file, and
 * are executed in batches.
 */
public class ConsumerTask implements Runnable {
    /**
     * Table types, stored as decimal strings in flattenedTableTypes; buildQuery picks a SQL
     * template by them, and task uses them to pick which tables a group touches and whether
     * parameter 1 is a timestamp or a workflow id.
     */
    private static final int NON_WF_TABLE = 1;
    private static final int NON_WF_DMI_TABLE = 2;
    private static final int DMI_SESSION_TABLE = 3;
    private static final int DMI_TABLE_DATAFLOW = 4;
    private static final int ARCHIVE_INFO = 5;
    private static final int OTHER = 6;
    /**
     * Base of the retry back-off in commitBatch, multiplied there by the number of retries already
     * made.
     */
    private static final int RETRY_DELAY_INCREMENT = 250;
    private static final String DOCUMENT_REFERENCE_TABLES[] = {
	"DOCUMENT", "DOCUMENT_EXTENSION", "DOUCMENT_CLONE",
	"CORRELATION_SET", "TRANS_DATA", "DATA_TABLE"
    };
    
    /**
     * Placeholders in the named SQL templates; buildQuery replaces the table and column tokens.
     */
    protected static final String ROW_CHUNK_TOKEN = "@ROW_CHUNK@";
    protected static final String ORACLE_DATE_TOKEN = "@ORACLE_DATE@";
    protected static final String TABLE_NAME_TOKEN = "@TABLE_NAME@";
    protected static final String COLUMN_NAME_TOKEN = "@COLUMN_NAME@";
    
    /**
     * Names used when reading document rows: DOC_DATA_GUID is the blob column fetched in
     * writeDataOnDiskInfo, DOC_INFO_FNAME the key of the file name inside that blob's map, and
     * DOC_DOC_ID the column logged when no file name is found.
     */
    protected static final String DOC_TBL_NAME = "DOCUMENT";
    protected static final String DOC_STORAGE_FLAG = "STORAGE_TYPE";
    protected static final String DOC_DATA_GUID = "BODY";
    protected static final String DOC_INFO_FNAME = "filename";
    protected static final String DOC_DOC_ID = "DOC_ID";
    protected static final String ARCHIVE_FLAG = "FLAG";

    /**
     * getConnection and freeConnection compare dbPool with this constant by reference, and while
     * it is still this object they replace it with the Manager dbPool property.
     */
    protected static final String DEFAULT_DB_POOL = "dbPool";
    
    /**
     * Set and read through setQueue and getQueue; run and taskLooper read purgeQueue instead.
     */
    private static BlockingQueue<PurgeCandidate> queue = null;
    /**
     * Filled from properties by getTableList. fullTableList joins the five lists in the order wf,
     * non-wf, DMI session, DMI data flow, DMI non-id, and commitBatch runs batches in that order.
     */
    private static ArrayList<String> wfTables;
    private static ArrayList<String> nonWfTables;
    private static ArrayList<String> dmiSessionTables;
    private static ArrayList<String> dmiDataFlowTables;
    private static ArrayList<String> dmiNonIdTables;
    private static ArrayList<String> fullTableList;
    /**
     * Document tables. task limits group 2 candidates to these tables and removes them for group
     * 1.
     */
    private static ArrayList<String> docTableList;
    private static Logger log;
    private static boolean initialized = false;
    /**
     * Per-instance connection, borrowed at the start of each taskLooper drain and returned and
     * nulled in its finally block.
     */
    private Connection conn = null;
    /**
     * Number of candidates per commit in taskLooper, also the cap on chained exceptions logged by
     * handleSQLException; shared by every instance.
     */
    private static int batchSize = 100;  // default
    private static int numDeleteThreads = 20;   // default
    private static boolean taskMode = false;
    private static boolean batchMode = false;
    /**
     * When true, commitBatch commits after each table's batch, so tables already committed stay
     * deleted if a later table fails; when false, one commit after ARCHIVE_INFO covers the whole
     * batch.
     */
    private static boolean shortTransactions = true; // default
    private static boolean debugMode = false;
    /**
     * Value of the jdbcService document_dir property, or null; when null, writeDataOnDiskInfo
     * neither lists nor deletes any file.
     */
    private static String doc_dir = null; 
    private PrintWriter dod_out = null;
    /**
     * Shared maps built once at class load and only read afterwards: table name to DELETE SQL,
     * name to document select SQL, table to key column, and table to type string.
     */
    private static HashMap<String,String> flattenedQueries = new HashMap<String,String>();
    private static HashMap<String,String> flattenedDodQueries = new HashMap<String,String>();
    private static HashMap<String,String> flattenedColumnNames = new HashMap<String,String>();
    private static HashMap<String,String> flattenedTableTypes = new HashMap<String,String>();
    /**
     * Connection borrowed by each buildQuery call and freed before that call returns.
     */
    private static Connection sconn = null;
    /**
     * Shared monitor, so only one consumer thread at a time hands a file name to deleteThread or
     * to the doc-on-disk list logger.
     */
    private static Integer synchWriteToDisk = new Integer(1);
    private static LinkedBlockingQueue<PurgeCandidate> purgeQueue;
    private static Properties tableListProps;
    private static Properties jdbcProps;
    /**
     * Used only as a monitor in the constructor; no permit is acquired anywhere in this class.
     */
    private static Semaphore lock = new Semaphore(1);
    protected static String dbPool = DEFAULT_DB_POOL;
    /**
     * The suffix is formatted once at class load as yyyyMMdd, so the default list name keeps the
     * load day however long the process runs.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    private static String dateSuffix = formatter.format(new Date(System.currentTimeMillis()));
    protected static String mDoDFileName = "./purge_dod_list.txt."+dateSuffix;
   
    /**
     * Compared by equals(PurgeCandidate) only when the static taskMode flag is set.
     */
    private PurgeCandidate taskModePurgeCandidate = null;
    private boolean keepRunning = true;
    /**
     * Per-instance statements prepared on conn for each drain: one DELETE per flattenedQueries
     * key, and the two document selects.
     */
    private HashMap<String,PreparedStatement> flattenedPreparedStatement = new HashMap<String,PreparedStatement>();
    private HashMap<String,PreparedStatement> flattenedDodPreparedStatement = new HashMap<String,PreparedStatement>();
    /**
     * Candidates in the batch being committed; commitBatch uses it for its delete rate.
     */
    private int batchCount = 0;
    private Timestamp currentTime;
    /**
     * mGenerateDocOnDiskListFlag is only stored and returned here. In writeDataOnDiskInfo,
     * mPurgeDocOnDiskFlag decides whether a matching file goes to deleteThread or to the
     * doc-on-disk list.
     */
    private static boolean mGenerateDocOnDiskListFlag = false;
    private static boolean mPurgeDocOnDiskFlag = false;
    private static AsyncDodFileDelete deleteThread;
    /**
     * Canonical form of doc_dir, null when doc_dir is null; a document file qualifies when its
     * name starts with either form.
     */
    private static String fullDoDPath = "";

    static {
        // Order matters: the framework and logger must exist before init logs anything. Both
        // property sets must be loaded before init, because getTableList reads tableListProps and
        // getDocumentsDir reads jdbcProps.
        Manager.doStaticInit();
        LogService.initialize();
        log = LogService.getLogger("hppurgelogger");
        tableListProps = Manager.getPropertiesFromDisk("archivethread", true);
        jdbcProps = Manager.getProperties("jdbcService");
        init();
        initialized = true;
        // The archivethread property purge_dbPool selects the pool; a missing or blank value keeps
        // the default constant, which is resolved later through the Manager dbPool property.
        dbPool = getPurgePool();
        if (dbPool == null || dbPool.trim().equals("")){
            dbPool = DEFAULT_DB_POOL;
        }
    }

    public ConsumerTask() { 
   		
   		// taskMode and batchMode are static, so constructing any instance sets them for every
   		// instance.
   		taskMode = false;
   		batchMode = true;
        // The static block has already run init and set initialized before any constructor runs;
        // the check inside the Semaphore's monitor guards against a second init.
        if (!initialized){
        	synchronized(lock){
        		if (!initialized){
        			init();
        			initialized = true;
        		}
        	}
        }
    }
    public boolean ismGenerateDocOnDiskListFlag() {
	return mGenerateDocOnDiskListFlag;
    }
    public static void setmGenerateDocOnDiskListFlag(boolean mGenerateDocOnDiskListFlag) {
	ConsumerTask.mGenerateDocOnDiskListFlag = mGenerateDocOnDiskListFlag;
    }
    public boolean isPurgeDocOnDiskFlag() {
	return mPurgeDocOnDiskFlag;
    }
    public static void setPurgeDocOnDiskFlag(boolean purgeDocOnDiskFlag) {
	ConsumerTask.mPurgeDocOnDiskFlag = purgeDocOnDiskFlag;
    }

    public String getmDoDFileName() {
		return mDoDFileName;
	}
	public static void setDoDFileName(String doDFileName) {
		mDoDFileName = doDFileName;
	}
	/**
	 * task matches these names exactly against table names taken from the properties.
	 */
	private static void initDocTableList() {
	docTableList = new ArrayList<String>();
	docTableList.add("DOCUMENT");
	docTableList.add("DOCUMENT_EXTENSION");
	docTableList.add("DOCUMENT_CLONE");
	docTableList.add("CORRELATION_SET");
	docTableList.add("TRANS_DATA");
	docTableList.add("DATA_TABLE");
    }
    /**
     * Fills the table lists, then the document list and every query map, then resolves the
     * documents directory and creates deleteThread with numDeleteThreads.
     */
    private static void init(){
		wfTables = getTableList("PURGE_TABLE_LIST");
		nonWfTables = getTableList("PURGE_NON_WF_TABLE_LIST");
		dmiSessionTables = getTableList("PURGE_DMI_SESSION");
		dmiDataFlowTables = getTableList("PURGE_DMI_DATAFLOW");
		dmiNonIdTables = getTableList("PURGE_DMI_NON_WF");
		initDocTableList();
		initFlattenedTables();
		initFlattenedDodQueries();
		doc_dir = getDocumentsDir();
		fullDoDPath = getCanonicalPath(doc_dir);
		deleteThread = new AsyncDodFileDelete(numDeleteThreads);
    }

    /**
     * this initializes prepared statement and parameters
     * @throws SQLException
     */
    private void initPreparedStatements() throws SQLException{
        if (log.debug) log.logDebug("[ConsumerTask] - initializing Prepared Statements using connection: " + conn);
        // Prepares one statement per entry of the shared query map on this instance's connection.
        // This runs at the start of every drain because cleanupPreparedStatements closes them all
        // at its end.
        Iterator<String> tableName = flattenedQueries.keySet().iterator();
        int count = 0;
        while(tableName.hasNext()){
			String t = tableName.next();
			flattenedPreparedStatement.put(t, conn.prepareStatement(flattenedQueries.get(t)));
			count++;
        }
        if (log.debug) log.logDebug("[ConsumerTask] - init completed.  " + count + " statements prepared");
    }

    /**
     * this clears out the set of prepared statements used in the current run
     */
    private void clearPreparedStatementParms() throws SQLException{
	// Only warnings and parameters are cleared on the DELETE statements, so the batch entries
	// added by task keep accumulating until commitBatch executes them.
	Iterator<String> tableName = flattenedPreparedStatement.keySet().iterator();
	PreparedStatement p;
	while(tableName.hasNext()){
	    try{
		p = flattenedPreparedStatement.get(tableName.next());
		if(p != null){
		    p.clearWarnings();
		    p.clearParameters();
		}
	    } catch(SQLException e){
		// The failure is logged with the current batch report and rethrown, which ends the drain
		// in taskLooper's SQLException handler.
		log.log("Exception Caught trying to clear prepared statement");
		handleSQLException(e);
		throw e;
	    }
	}
	// The document selects are run as queries, not batched, so their batches are cleared too.
	tableName = flattenedDodPreparedStatement.keySet().iterator();
	while(tableName.hasNext()){
	    try{
		p = flattenedDodPreparedStatement.get(tableName.next());
		if(p != null){
		    p.clearWarnings();
		    p.clearParameters();
		    p.clearBatch();
		}
	    } catch(SQLException e){
		log.log("Exception Caught trying to clear prepared statement");
		handleSQLException(e);
		throw e;
	    }
	}
    }
    
    /**
     * this cleans up the prepared statements created for the
     * current run
     */
    private void cleanupPreparedStatements(){
		// Each statement is cleared and closed, and its key is removed through the iterator so the
		// map is empty for the next drain. A failure on one statement is logged and the loop moves
		// on, leaving that key in the map.
		Iterator<String> tableName = flattenedPreparedStatement.keySet().iterator();
        PreparedStatement p;
        while (tableName.hasNext()){
            try{
            	p = flattenedPreparedStatement.get(tableName.next());
            	if (p != null){
	        	p.clearWarnings();
	    		p.clearParameters();
	    		p.clearBatch();
            	    p.close();
            	}
            	tableName.remove();
            }catch (SQLException e){
                log.log("Exception Caught trying to close prepared statement");
            }
        }
		tableName = flattenedDodPreparedStatement.keySet().iterator();
        while (tableName.hasNext()){
            try{
            	p = flattenedDodPreparedStatement.get(tableName.next());
            	if (p != null){
	        	p.clearWarnings();
	    		p.clearParameters();
	    		p.clearBatch();
            	    p.close();
            	}
            	tableName.remove();
            }catch (SQLException e){
                log.log("Exception Caught trying to close prepared statement");
            }
        }
    }

    /**
     * loads the named SQL used to look up documents on disk
     */
    private static void initFlattenedDodQueries() {
	try {
	    // Borrows a connection only to read the two named SQL texts; a connection failure is only
	    // logged.
	    Connection conn = JDBCService.getConnection();
	    String genericSelect = 
		JDBCService.getNamedSQL(conn, "purge_genericDocumentSelect");
	    String genericSelect2 = 
		JDBCService.getNamedSQL(conn, "purge_genericDocumentSelect2");
	    flattenedDodQueries.put("purge_genericDocumentSelect", genericSelect);
	    flattenedDodQueries.put("purge_genericDocumentSelect2", genericSelect2);
	    JDBCService.freeConnection(conn);
	} catch (JDBCConnectionException e) {
	    log.logException("Exception caught trying to flatten Docs on Disk Queries", e);
	}
    }
    /**
     * prepares the documents on disk statements on the current connection
     */
    private void initDodPreparedStatements() {
	// Prepares the two document selects on the current conn; a failure is logged, and any
	// statement not prepared stays out of the map.
	try{
	    flattenedDodPreparedStatement.put("purge_genericDocumentSelect", 
					      conn.prepareStatement(flattenedDodQueries.get("purge_genericDocumentSelect")));
	    flattenedDodPreparedStatement.put("purge_genericDocumentSelect2", 
					      conn.prepareStatement(flattenedDodQueries.get("purge_genericDocumentSelect2")));
	}catch(SQLException e){
	    // may mean that the prepared statements were not initialized
	    log.logException("Exception caught trying to prepare statments for Docs on Disk Queries", e);
	}
	    
    }
    /**
     * this builds queries for (most) tables of group 1-3.  by default the query
     * uses @TABLE_NAME@ and @COLUMN_NAME@ identifiers in a template. Some tables
     * require more than a simple generic delete.  in the case of archive_info, an
     * explicit SQL statement using prepared statement parameters is used
     */
    private static void initFlattenedTables(){
                // Column names set here override the per-list defaults below. For example,
                // DATA_TABLE in PURGE_TABLE_LIST is deleted by WF_ID, while a wf table with no
                // entry here falls back to WORKFLOW_ID.
                String[] WF_ID_Tables = new String[] {"ARCHIVE_INFO", "DATA_TABLE",
                            "TRANS_DATA", "CORRELATION_SET", "EDI_COMPLIANCE_RPT",
                            "EDIINTDOC", "EDI_DOCUMENT_STATE", "MSGMDNDUP",
                            "DOCUMENT_EXTENSION", "MSGMDNCORRELATION"};
                String[] WF_INSTANCE_ID_Tables = new String[] {"WORKFLOW_DATA"};
                String[] SESSION_ARCHIVE_ID_Tables = new String[] {"ACT_SESSION", "ACT_AUTHENTICATE",
                            "ACT_AUTHORIZE", "ACT_XFER", "ACT_NON_XFER"};
                String[] DATA_FLOW_ID_Tables = new String[] {"DATA_FLOW", "DMI_ROUTE", "DMI_ROUTE_FACT"};

                // specify the actual column name for each record
                for(int i = 0; i < WF_ID_Tables.length; i++){
                   flattenedColumnNames.put(WF_ID_Tables[i], "WF_ID");
                }
                for(int i = 0; i < WF_INSTANCE_ID_Tables.length; i++){
                    flattenedColumnNames.put(WF_INSTANCE_ID_Tables[i], "WF_INSTANCE_ID");
                }
                for(int i = 0; i < SESSION_ARCHIVE_ID_Tables.length; i++){
                    flattenedColumnNames.put(SESSION_ARCHIVE_ID_Tables[i], "SESSION_ARCHIVE_ID");
                }
                for(int i = 0; i < DATA_FLOW_ID_Tables.length; i++){
                    flattenedColumnNames.put(DATA_FLOW_ID_Tables[i], "DATA_FLOW_ID");
                }

		// The lists are read again here, so this method depends only on tableListProps.
		wfTables = getTableList("PURGE_TABLE_LIST");
		nonWfTables = getTableList("PURGE_NON_WF_TABLE_LIST");
		dmiSessionTables = getTableList("PURGE_DMI_SESSION");
		dmiDataFlowTables = getTableList("PURGE_DMI_DATAFLOW");
		dmiNonIdTables = getTableList("PURGE_DMI_NON_WF");
		fullTableList = new ArrayList<String>();
		fullTableList.addAll(wfTables);
		fullTableList.addAll(nonWfTables);
		fullTableList.addAll(dmiSessionTables);
		fullTableList.addAll(dmiDataFlowTables);
		fullTableList.addAll(dmiNonIdTables);

		// Each list gives its tables a type, a key column and a DELETE built by buildQuery. A
		// table named in more than one list ends with the type and query of the last loop that
		// names it, because the maps are overwritten in this order.
		for(int i = 0; i < wfTables.size(); i++){
                   flattenedTableTypes.put(wfTables.get(i), "" + OTHER);

                  String columnName = flattenedColumnNames.get(wfTables.get(i));
                  if (columnName == null || columnName.trim().equals("")) {
                     columnName = "WORKFLOW_ID";
                  }
                  flattenedQueries.put(wfTables.get(i), buildQuery(wfTables.get(i), columnName, OTHER));
                }

                for(int i = 0; i < nonWfTables.size(); i++){
                    flattenedTableTypes.put(nonWfTables.get(i), ""+NON_WF_TABLE);

                  String columnName = flattenedColumnNames.get(nonWfTables.get(i));
                  if (columnName == null || columnName.trim().equals("")) {
                     columnName = "ARCHIVE_DATE";
                  }
                  flattenedQueries.put(nonWfTables.get(i), buildQuery(nonWfTables.get(i),columnName, NON_WF_TABLE));
                }

                for(int i = 0; i < dmiSessionTables.size(); i++){
                    flattenedTableTypes.put(dmiSessionTables.get(i), ""+DMI_SESSION_TABLE);

                  String columnName = flattenedColumnNames.get(dmiSessionTables.get(i));
                  if (columnName == null || columnName.trim().equals("")) {
                     columnName = "SESSION_ARCHIVE_ID";
                  }
                 flattenedQueries.put(dmiSessionTables.get(i), buildQuery(dmiSessionTables.get(i), columnName, DMI_SESSION_TABLE));
                }

                for(int i = 0; i < dmiDataFlowTables.size(); i++){
                    flattenedTableTypes.put(dmiDataFlowTables.get(i), ""+DMI_TABLE_DATAFLOW);

                  String columnName = flattenedColumnNames.get(dmiDataFlowTables.get(i));
                  if (columnName == null || columnName.trim().equals("")) {
                     columnName = "DATA_FLOW_ID";
                  }
                  flattenedQueries.put(dmiDataFlowTables.get(i), buildQuery(dmiDataFlowTables.get(i), columnName, DMI_TABLE_DATAFLOW));
                }
                for(int i = 0; i < dmiNonIdTables.size(); i++){
                    flattenedTableTypes.put(dmiNonIdTables.get(i), ""+NON_WF_DMI_TABLE);

                  String columnName = flattenedColumnNames.get(dmiNonIdTables.get(i));
                  if (columnName == null || columnName.trim().equals("")) {
                     columnName = "WORKFLOW_ID";
                  } 
                  flattenedQueries.put(dmiNonIdTables.get(i), buildQuery(dmiNonIdTables.get(i), columnName, NON_WF_DMI_TABLE));
                }
		// Set after the loops, so even if ARCHIVE_INFO appears in a list, its query is this
		// two-parameter delete by WF_ID and GROUP_ID, which task binds for every candidate.
		flattenedQueries.put("ARCHIVE_INFO", "DELETE FROM ARCHIVE_INFO WHERE WF_ID = ? and GROUP_ID = ?");

    }

	public PurgeCandidate getTaskModePurgeCandidate() {
		return taskModePurgeCandidate;
	}

	public void setTaskModePurgeCandidate(PurgeCandidate taskModePurgeCandidate) {
		this.taskModePurgeCandidate = taskModePurgeCandidate;
	}

	protected void writeDataOnDiskInfo(PurgeCandidate pcand) throws Exception{
		// The first select is bound to the numeric workflow id. For each row whose third or fourth
		// column is set, the second select counts that key's clones that block deletion, and a
		// count above zero keeps the file. Otherwise the BODY blob is read as a map, and its
		// filename, when it lies under doc_dir, goes to deleteThread or to the list logger
		// depending on mPurgeDocOnDiskFlag.
		PerformanceLogger.startLogging("Purge.writeDataOnDiskInfo");
 		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
	
		ResultSet rs1 = null;
		ResultSet rs2 = null;
	
		HashMap m = null;
		String fname = null;
	
		// On every call the list logger's debug flag is set to match this class's logger.
		DocOnDiskDeleteLogger dodListLogger = DocOnDiskDeleteLogger.getDocOnDiskDeleteLogger();
		dodListLogger.setDebug(log.debug);
	
		boolean ok = true;
		int numDodFiles = 0;
		try {
			pstmt1 = flattenedDodPreparedStatement.get("purge_genericDocumentSelect");
			// getId must hold a decimal integer; otherwise the NumberFormatException is logged and
			// rethrown like any other failure.
			pstmt1.setInt(1, Integer.parseInt(pcand.getId()));
			if (log.debug) log.logDebug("[ConsumerTask] writeDataOnDiskInfo - SQL = '" + flattenedDodQueries.get("purge_genericDocumentSelect2") + "' for wf id "+ pcand.getId());
			pstmt2 = flattenedDodPreparedStatement.get("purge_genericDocumentSelect2");
			PerformanceLogger.startLogging("Purge.writeDataOnDiskInfo.genericDocumentSelect");
			rs1 = JDBCService.executeQuery(conn, pstmt1);
			PerformanceLogger.stopLogging("Purge.writeDataOnDiskInfo.genericDocumentSelect");
			PerformanceLogger.startLogging("Purge.writeDataOnDiskInfo.walkingDocumentSelectResults");
	
			// a file referenced by clones that are not eligible for deletion is kept
			boolean isClone;
			int countNotEligibleClones=0;
			while (rs1.next()) {
			    isClone = false;
				boolean deleteFile = true;
			    
			    // without a doc id or st id there is no clone to check for
			    if(rs1.getString(3) != null || rs1.getString(4) != null){
					pstmt2.clearParameters();
					pstmt2.setString(1, rs1.getString(3) != null ? rs1.getString(3) : rs1.getString(4));
					pstmt2.setInt(2, Integer.parseInt(pcand.getId()));
					rs2 = JDBCService.executeQuery(conn, pstmt2);
					// The count query is expected to return one row, whose first column is the
					// number of clones that block deletion.
					rs2.next();
					countNotEligibleClones = rs2.getInt(1);
				    if (countNotEligibleClones > 0) {
				    	isClone = true;
				    }else{
				    	isClone = false;
				    }
				    rs2.close();
					if (log.debug)log.logDebug("[ConsumerTask] Clones: "+ isClone);
			    }
			    if (isClone) deleteFile = false;
	
			    if (deleteFile) {
			    	if (log.debug)log.logDebug("[ConsumerTask] entering deleteFile");
					m = (HashMap)JDBCService.getBlobObject(conn, rs1, DOC_DATA_GUID, JDBCBlobTable.TRANSACTIONAL_DATA);
				    if (m != null){
				    	fname = (String) m.get(DOC_INFO_FNAME);
						if (log.debug)log.logDebug("[ConsumerTask] DeleteFileInfo: FileName is " + fname +" doc_dir is "+ doc_dir+" for WFID:"+pcand.getId());
				    	if (fname != null){
					    	// Serialised across consumer threads through the shared monitor.
					    	synchronized (synchWriteToDisk){
					    		if (doc_dir != null) {
							    	// Both the canonical and the configured directory are accepted
							    	// as prefix, so a name stored under the resolved absolute path
							    	// of a relative doc_dir still matches through fullDoDPath,
							    	// which is non-null here because doc_dir is.
							    	if (fname.startsWith(fullDoDPath)||fname.startsWith(doc_dir)) {
							    		if (mPurgeDocOnDiskFlag) {
							    			if (log.debug)log.logDebug("[ConsumerTask] Deleting file " + fname);
						        			deleteThread.deferredDeleteFile(fname);
						        		}else {
							    			if (log.debug)log.logDebug("[ConsumerTask] dodListLogger add");
						        			// Blank names and the literal text null are not
						        			// listed.
						        			if (!fname.trim().equals("") && !fname.trim().toLowerCase().equals("null"))
							    				dodListLogger.addToDocOnDiskDeleteList(fname);
							    		}
					    			}else{
							    		if (log.debug)log.logDebug("[ConsumerTask] FileName did not match doc_dir name");
					    			}
					    		}
					    	}
				    	}else {
				    		// A row without a file name in its blob map, or without a blob map at
				    		// all, is logged by DOC_ID and skipped, and the remaining rows are
				    		// still processed.
				    		String doc_id = rs1.getString(DOC_DOC_ID);
					    	log.logError("[ConsumerTask] Unable to get Document On Disk file name from Database for DOC_ID = " + doc_id);
				    	}
				    }else{
			    		String doc_id = rs1.getString(DOC_DOC_ID);
				    	log.logError("[ConsumerTask] Unable to get Document On Disk file name from Database for DOC_ID = " + doc_id);
				    }
				    numDodFiles++;
			    }
			}
			PerformanceLogger.stopLogging("Purge.writeDataOnDiskInfo.walkingDocumentSelectResults");
		    } catch (Exception e) {
			// Any failure is logged and rethrown, so taskLooper stops draining; this candidate has
			// already left the queue and none of its deletes are batched.
			ok = false;
			log.logException("[ConsumerTask] PURGE ERROR While generating Document On Disk List", e);
			throw(e);
		    } finally {
			// Only the result sets are closed here; the statements stay open for the rest of the
			// drain and are closed by cleanupPreparedStatements.
			if (rs1 != null) {
			    try { rs1.close(); } catch (SQLException sqle) {log.logException("PURGE ERROR While Closing ResultSet for generating Document on Disk List", sqle);}
			}
			if (rs2 != null) {
			    try { rs2.close(); } catch (SQLException sqle) {log.logException("PURGE ERROR While Closing ResultSet for generating Document on Disk List", sqle);}
			}
	    }
	    PerformanceLogger.stopLogging("Purge.writeDataOnDiskInfo");

	}

	private static String getCanonicalPath(String fileDir){
		// Null passes through. If the path cannot be resolved, the configured string is returned
		// unchanged, and both prefix checks then test the same value.
		if (fileDir == null) return null;
		// take path info from a File object
		String returnPath = "";
		try {
			File f = new File(fileDir);
			returnPath = f.getCanonicalPath();
		}
		catch(IOException ioe){
			log.logException("[ConsumerTask] getCanonicalPath error while getting path",ioe);
			returnPath = fileDir;
		}
		if (log.debug)log.logDebug("[ConsumerTask] getCanonicalPath returning "+ returnPath);
		return returnPath;
	}
    /**
     * used for task mode.  checks this object's purge candidate
     * against the parameter
     * @param pc
     * @return
     */
    public boolean equals(PurgeCandidate pc){
        // An overload, not an override of Object.equals, so collections still compare by identity;
        // it returns true only when the static taskMode flag is set and the stored candidate
        // equals pc.
        if (taskMode){
            if (taskModePurgeCandidate.equals(pc)) return true;
        }
        return false;
    }

    /**
     * this builds queries for (most) tables of group 1-3.  by default the query
     * uses @TABLE_NAME@ and @COLUMN_NAME@ identifiers in a template. Some tables
     * require more than a simple generic delete.
     * @param table
     * @return
     */
    private static String buildQuery(String table, String columnName, int tableType){
        // Reads the template for the table type from named SQL on a borrowed connection and
        // substitutes the table and column tokens. An unknown type yields an empty string; on any
        // exception the error is logged and the SQL built so far is returned.
        String sql = "";
        try{
	    sconn = JDBCService.getConnection() ;

            switch(tableType){
	    case NON_WF_TABLE:
		sql = JDBCService.getNamedSQL( sconn, "purge_purgeGeneric" );
		sql = BaseUtil.replaceString(sql, TABLE_NAME_TOKEN, table);
		sql = BaseUtil.replaceString(sql, COLUMN_NAME_TOKEN, columnName);
		
		break;
	    case NON_WF_DMI_TABLE:
		sql = JDBCService.getNamedSQL( sconn, "purge_purgeGenericDMI" );
		sql = BaseUtil.replaceString(sql, TABLE_NAME_TOKEN, table);
		sql = BaseUtil.replaceString(sql, COLUMN_NAME_TOKEN, columnName);
		
		break;

	    // DMI session and data flow tables share one template. For example, ACT_SESSION with
	    // column SESSION_ARCHIVE_ID has both tokens in the purge_purgeGenericWfDMI text replaced
	    // by those two names.
	    case DMI_SESSION_TABLE:
		sql = JDBCService.getNamedSQL( sconn, "purge_purgeGenericWfDMI" );
		sql = BaseUtil.replaceString(sql, TABLE_NAME_TOKEN, table);
		sql = BaseUtil.replaceString(sql, COLUMN_NAME_TOKEN, columnName);
		
		break;

	    case DMI_TABLE_DATAFLOW:
		sql = JDBCService.getNamedSQL( sconn, "purge_purgeGenericWfDMI" );
		sql = BaseUtil.replaceString(sql, TABLE_NAME_TOKEN, table);
		sql = BaseUtil.replaceString(sql, COLUMN_NAME_TOKEN, columnName);
		
		break;

	    case ARCHIVE_INFO:
        sql = JDBCService.getNamedSQL( sconn, "purge_deleteFromSysTable" );
	    sql = BaseUtil.replaceString(sql, TABLE_NAME_TOKEN, table);
	    sql = BaseUtil.replaceString(sql, COLUMN_NAME_TOKEN, columnName);
		// For this type the purge_purgeSuffixDelete text is appended after a single space.
		String sqlSuffix = JDBCService.getNamedSQL( sconn, "purge_purgeSuffixDelete" );
		sql = sql + " "+ sqlSuffix;
		break;

	    case OTHER:
		sql = JDBCService.getNamedSQL( sconn, "purge_deleteFromSysTable" );
		sql = BaseUtil.replaceString(sql, TABLE_NAME_TOKEN, table);
		sql = BaseUtil.replaceString(sql, COLUMN_NAME_TOKEN, columnName);
		break;
	    default:
		sql = "";
		break;
            }
            JDBCService.freeConnection(sconn);
        }catch(Exception e){
        	JDBCService.freeConnection(sconn);
        	log.logError("An error occurred building the query: " + e);
        	log.logException(e);
        }
        return sql;
    }

    /**
     * set the current time
     * @param current
     */
    protected void setCurrentTime(Timestamp current) {
        this.currentTime = current;
    }

    /**
     * retreive current time
     * @return
     */
    protected Timestamp getCurrentTime() {
        return currentTime;
    }
    /**
     * retreive Purge DB Pool from Properties
     * @return
     */
    protected static String getPurgePool() {
		// Returns null when the archivethread properties were not loaded or have no purge_dbPool
		// key; the static block then falls back to the default pool.
		Set keySet = null;
		String retVal = null;
		if (tableListProps != null){
			keySet = tableListProps.keySet();
			if (keySet.contains("purge_dbPool")) {
				retVal = tableListProps.getProperty("purge_dbPool");
			}
		}
		return retVal;
	}
    /**
     * retreive the document directory from Properties
     * @return
     */
    protected static String getDocumentsDir() {
		// Returns null when the jdbcService properties are absent or lack document_dir, which
		// turns off the file handling in writeDataOnDiskInfo.
		Set keySet = null;
		String retVal = null;
		if (jdbcProps != null){
			keySet = jdbcProps.keySet();
			if (keySet.contains("document_dir")) {
				retVal = jdbcProps.getProperty("document_dir");
			}
		}
		return retVal;
	}
 
    /**
     * collects the '|' separated table names of the property and
     * of all properties starting with its name followed by '.'
     * @param propertyName
     * @return
     */
    private static ArrayList getTableList(String propertyName){
		// Scans every property name, so one list may span several keys: PURGE_TABLE_LIST=A|B
		// together with PURGE_TABLE_LIST.2=C yields A, B and C, in the unspecified order of the
		// Properties enumeration. Empty segments between bars are dropped by StringTokenizer, and
		// duplicates are kept.
		String tableString = null;
		ArrayList<String> al = new ArrayList<String>();
	
		Enumeration<String> keys = null;
		String key = null;
	
		if(tableListProps != null){
	
		    keys = (Enumeration<String>) tableListProps.propertyNames();
		    while(keys.hasMoreElements()){
		    	key = keys.nextElement();
				if(key.equals(propertyName) || key.startsWith(propertyName + ".")){
				    tableString = (String) tableListProps.get(key);
				}
		
				if(tableString != null){
				    try{
				    	StringTokenizer strtok = new StringTokenizer(tableString, "|", false);
				    	while(strtok.hasMoreTokens()){
				    		al.add(strtok.nextToken());
				    	}
				    }catch(Exception e){
				    	log.logException("Error occurred getting Purge Table List: ",e);
	
				    }
				}
				// Reset so that a following key that does not match cannot reuse the previous
				// match's value.
				tableString = null;
			    }
		}else{
			// Without properties every list is empty, so the only DELETE built is the ARCHIVE_INFO
			// one.
			if (log.debug) log.logDebug("Purge table lookup failed");
		}
	
		return al;
    }

    /**
     * processes the purge queue until told to stop
     */
    public void run() {
        // Polls purgeQueue instead of blocking on it: a non-empty queue is drained by taskLooper,
        // otherwise the thread sleeps 500 ms. Any Throwable is logged and the loop goes on, so
        // only setKeepRunning(false) ends it, and that flag is checked only between drains.
        while(isKeepRunning()){
		    try{
		        if (purgeQueue != null && purgeQueue.size() > 0){
		            taskLooper();
		        }else{
		        	// sleep if there's nothing immediately available
		        	try{
		        		Thread.sleep(500);
		        	}catch(InterruptedException e){
		        		//no-op
		        	}
		    	}
            }catch(Throwable t){
                log.logError("The following error occurred: \n" + t.getMessage() + "\n" + t.getCause());
                log.logError("Attempting to recover");
                log.logException("Exception occurred", t);
                
            }
        }
    }

    /**
     * set the queue (blocking) to service. make
     * sure you use the same queue
     * @param purgeQueue
     */
    protected static void setPurgeQueue(LinkedBlockingQueue<PurgeCandidate> purgeQueue) {
        // Shared by every instance; while it is null, run treats the queue as empty and only
        // sleeps.
        ConsumerTask.purgeQueue = purgeQueue;
    }

    
    /**
     * retreive the current service queue
     * @return the purgeQueue
     */
    protected static LinkedBlockingQueue<PurgeCandidate> getPurgeQueue() {
        return purgeQueue;
    }

    
    /**
     * set batch size
     * @param batchSize the batchSize to set
     */
    public static void setBatchSize(int batchSize) {
        // Applies to every instance at its next count check. A value of 1 or less commits after
        // each candidate, because the count is at least 1 when checked.
        ConsumerTask.batchSize = batchSize;
    }

    
    /**
     * return the current batch size
     * @return the batchSize
     */
    public static int getBatchSize() {
        return batchSize;
    }

    /**
     * drains the purge queue, committing every batchSize candidates
     */
    private void taskLooper() {
        
        // One drain: borrow a connection with auto-commit off and prepare every statement, then
        // remove candidates until the queue is empty. A commit runs after every batchSize
        // candidates and once more for the remainder, and the finally block closes all statements
        // and returns the connection.
        try {
            // allocate a connection
            if (conn == null){
                conn = getConnection();
            }
            // With auto-commit off, deletes become durable only through the commits in
            // commitBatch.
            conn.setAutoCommit(false);
            initPreparedStatements();
            initDodPreparedStatements();
            
            reportData = new StringBuffer();
            reportData.append("Batch Info for Thread: " + Thread.currentThread().getName() + "\n");
            reportData.append("Current Batch: \n");
            
            int count = 0;
            String pcandString = null;
            Set<String> commitTableList = new HashSet<String>();
            Set<String> commitTableList2 = new HashSet<String>();

            while(purgeQueue.size() > 0){
                try{
					PurgeCandidate pc = purgeQueue.remove();
                // For a group 2 candidate, writeDataOnDiskInfo must run before commitBatch
                // executes the document deletes, because it reads the document rows by workflow
                // id.
                if (pc.getGroupId() == 2) {
                	if (log.debug) log.logDebug("Group ID 2 calling writeDataOnDiskInfo for pc "+pc.toString());
                	writeDataOnDiskInfo(pc);
                	task(pc, commitTableList2);
                }else{
                	task(pc, commitTableList);
                }
			    
		pcandString = "WF_ID: " + pc.getId() + " Group ID: " + pc.getGroupId() + "]\n";
		reportData.append(pcandString);
                count++;
                
                // With batchSize 100, for example, the 100th candidate triggers a commit of every
                // table named by those 100 tasks, then both table sets and the count are reset.
                if (count >= batchSize){
                 	batchCount = count;
                	commitTableList.addAll(commitTableList2);
                	commitBatch(commitTableList);
                	commitTableList = new HashSet<String>();
                	commitTableList2 = new HashSet<String>();
                	count = 0;
                }
                }catch(NoSuchElementException e){
                    log.log("No such element... another thread may have grabbed the last candidate");
                    break;  // exit the batch execution
                }
                // Clears parameters after every candidate; delete batch entries already added are
                // kept.
                clearPreparedStatementParms();
            }
            if (log.debug) log.logDebug(this.toString());
            // Commits the final partial batch; for example, 250 candidates with batchSize 100 give
            // commits of 100, 100 and 50.
            if (count > 0){
                batchCount = count;
		commitTableList.addAll(commitTableList2);
                commitBatch(commitTableList);
            }
						
        } catch (SQLException e) {
            // A SQLException from clearing or committing ends this drain. Uncommitted entries are
            // not retried here, and the finally block still releases the statements and the
            // connection.
            log.logError("Exception occurred during batch processing ...\n");
            log.logException(e);
            e.printStackTrace();
        }catch(Throwable t){
            log.logError("The following error occurred: \n" + t.getMessage() + "\n" + t.getCause());
            log.logError("Attempting to recover");
            log.logException(t);
            
        }finally {
        	cleanupPreparedStatements();
        	freeConnection(conn);
           	conn = null;
        }
    }

    /**
    * commit the built up batch
    * @throws SQLException 
    */
    private void commitBatch(Set<String> tableList) throws SQLException{
    	// Passes noList as false, so a null list is not replaced by the set of all statements.
    	commitBatch(tableList,false);
    }
    
    /**
     * Aggregates the count for the batch execution. Note that this function will throw
     * a BatchUpdateException if at least one of the returned code indicates a failure.
     * 
     * @param count		Returned value for the batch execution
     * @return			Total number of rows deleted from the batch execution
     * @throws BatchUpdateException	Thrown if at least one statement in the batch failed to execute
     */
    private int aggregateCount(int[] count) throws BatchUpdateException {
    	// Sums the per-statement counts; for example, {3, 0, 2} gives 5. An EXECUTE_FAILED entry
    	// throws with the whole count array attached, and commitBatch handles that like any
    	// SQLException, including its retries.
    	int aggregate = 0;
    	
    	for (int i=0; i<count.length; i++){
	    	if (count[i] == Statement.EXECUTE_FAILED) {
	    		throw new BatchUpdateException("There was an error executing a statement in the batch", count);
	    	}
	    	aggregate += count[i];
    	}
    	
    	return aggregate;
    }
    
    /**
     * this commits the built up batch of purge candidates
     * @param noList
     * @throws SQLException 
     */
    private void commitBatch(Set<String> tableList, boolean noList) throws SQLException{
		// Runs the batch of each table named in tableList, in fullTableList order, then the
		// ARCHIVE_INFO batch, then commits. With shortTransactions each table is also committed
		// right after its batch runs. A null list with noList true selects every prepared
		// statement.
		long _start = 0;
		long _end = 0;

		// The retry counters are set once per call, so the limit of three retries is shared by all
		// tables in the same commit.
		boolean retry = false;
		int retryCount = 0;
		int retryDelay = RETRY_DELAY_INCREMENT;
		HashMap<String,Integer> deletedRowsTrack = new HashMap<String,Integer>();
		
		_start = System.currentTimeMillis();
		if (log.debug) log.logDebug("committing batch");
		if (log.debug && tableList == null && !noList) log.logDebug("nothing to commit");
		else if (tableList == null && noList){
			tableList = flattenedPreparedStatement.keySet();
		}
		try {
		    for(int i = 0; i < fullTableList.size(); i++){
				String tableName = fullTableList.get(i);
				if(tableList.contains(tableName)){
				    if (log.debug) log.logDebug("[ConsumerTask] Thread: " + Thread.currentThread().getName() + " Current Table: " + tableName);
				    
				    PreparedStatement pstmt = flattenedPreparedStatement.get(tableName);
				    
				    do {
					    
						try {
						    if(pstmt != null){
							if (log.debug) log.logDebug("[ConsumerTask] - TableName: " + tableName + " Query: " + flattenedQueries.get(tableName));
							int[] deleteCount = pstmt.executeBatch();
				                        if (isShortTransactions()) {
				                            conn.commit();
				                        }
				                        deletedRowsTrack.put(tableName, new Integer(aggregateCount(deleteCount)));
						    }
						    // reset the retry flag
						    retry = false;
						    
						} catch(NullPointerException npe) {
						    log.logError("Nothing to delete in: " + pstmt);
						    log.logException("CommitBatch Exception", npe);
						    
						} catch(SQLException sqle) {
							log.logError("SQL Exception Caught in Thread: " + Thread.currentThread().getName() + " retrying("+retryCount+") on table: " + tableName);
							handleSQLException(sqle);
							if (retryCount >= 3){
								retry = false;
								throw sqle;
							}
							retry = true;
							retryCount++;
							try{
								Thread.sleep(retryDelay);
							}catch(InterruptedException e){
								//no-op
							}
							// The delays after successive failures are 250, 250 and 500 ms; a
							// fourth failure, with retryCount already 3, is rethrown.
							retryDelay = retryCount * RETRY_DELAY_INCREMENT;
						}
				    } while(retry);
				}
		    }
            //commit ARCHIVE_INFO entries
			PreparedStatement pstmt = flattenedPreparedStatement.get("ARCHIVE_INFO");
			// The ARCHIVE_INFO entries run after every listed table and are covered by the commit
			// that follows.
			pstmt.executeBatch();
            
            conn.commit();
            _end = System.currentTimeMillis();
            
			if (log.debug) log.logDebug("batch commit completed.  Batch Size: " + batchCount + " Time: " + (_end - _start) + " msecs.");
            long timeElapsed = _end - _start;
            // Candidates per second; for example, 100 candidates in 400 ms give 250. The division
            // is done in double, so an elapsed time of zero gives Infinity rather than an
            // exception.
            double deleteRate = ((double)batchCount / (double)timeElapsed) * 1000;
            log.log("Delete rate [" + Thread.currentThread().getName() + "]: " + deleteRate + " Purge Candidates/sec");
            if (log.debug) parseDeleteCount(deletedRowsTrack);
        } catch (SQLException sqle){
            
            // Logged with the batch report and rethrown to taskLooper.
            handleSQLException(sqle);
            throw sqle;
        }
    }

    /**
     * keep the stack trace errors down. summarize things.
     * @param sqle
     */
    private void handleSQLException(SQLException sqle){
		// Walks the exception and its chain through SQLException's iteration and logs one line per
		// entry. It stops after batchSize + 1 entries, which is 101 with the default batch size.
		if (sqle == null) return;
		
		log.logError("SQLException:::A SQL exception occurred committing batch: \nSQLException:::" + sqle.toString());
		log.logException(sqle);
		log.logError("SQLException:::Exception while committing this batch: \n" + this.reportData + "\n\n");
		
		int count = 0;
		for(Throwable t : sqle){
		    log.logError("SQLException Batch Loop ID " + count + "::: There was a problem with: " + t.getMessage() + "\n");
		    count++;
			if (count > getBatchSize()){
			    break;
			}
		}
    }
    /**
     * for counting purpose tracking
     * @param deletedRowsTrack
     */
    private void parseDeleteCount(HashMap<String,Integer> deletedRowsTrack) {
    	// Logs one line per executed table with its summed row count; commitBatch calls this only
    	// when debug logging is on.
    	int i = 0;
    	log.log("Deleted: ");	
    	Set<String> deleteCount = deletedRowsTrack.keySet();
    	Iterator<String> tables = deleteCount.iterator();
    	String tableName = null;
    	while(tables.hasNext()){
    		tableName = tables.next();
        	log.log(tableName + " : " + deletedRowsTrack.get(tableName) + " rows ");
    	}
    }

    /**
     * adds the purge candidate to the batches of the tables of its group.
     * This will at least clear the archive info entry for the id.
     * @param pc
     * @param batchTableList 
     */
    private void task(PurgeCandidate pc, Set<String> batchTableList){
        // Starts from every prepared statement name and narrows by group. Below group 3 the DMI
        // session, data flow and non-id DMI tables are dropped; group 1 also drops the document
        // tables, group 2 keeps only those, and group 3 or more keeps all. Each remaining table
        // except ARCHIVE_INFO is added to batchTableList and gets one batch entry.
        if (pc != null){
            try {
				// start with a full list of tables (all are candidates up front)
				Set<String> flatPrepTables = new HashSet<String>(flattenedPreparedStatement.keySet());
				if (pc.getGroupId() < 3){
				    for(String tableName : flattenedTableTypes.keySet()){
						String tableType = flattenedTableTypes.get(tableName);
						if(tableType.equals(""+DMI_SESSION_TABLE) || tableType.equals(""+DMI_TABLE_DATAFLOW) || tableType.equals(""+NON_WF_DMI_TABLE)){

						    flatPrepTables.remove(tableName);
						}
					}
				}
				if (pc.getGroupId() == 1) {
					for(String tableName : flattenedTableTypes.keySet()){
					    if (docTableList.contains(tableName)) flatPrepTables.remove(tableName);
					}
				}
				else if (pc.getGroupId() == 2) {
					for(String tableName : flattenedTableTypes.keySet()){

					    if(!docTableList.contains(tableName)) flatPrepTables.remove(tableName);
					}
				}
				for(String tableName : flatPrepTables){
				    if (tableName.equals("ARCHIVE_INFO")) continue;
                    
                    if (!batchTableList.contains(tableName)) batchTableList.add(tableName);

					PreparedStatement pstmt = flattenedPreparedStatement.get(tableName);
					String tableType = flattenedTableTypes.get(tableName);
					
					// Non-wf tables are deleted by archive timestamp, and all others, including
					// tables with no recorded type, by the numeric workflow id; for example, a
					// candidate with id 42 binds 42 as parameter 1 of DOCUMENT's delete.
					if (tableType != null && (tableType.equals(""+NON_WF_TABLE) || tableType.equals(""+NON_WF_DMI_TABLE))) {
					    pstmt.setTimestamp(1, pc.getDateTimeStamp());
					}else {
					    pstmt.setInt(1, Integer.parseInt(pc.getId()));
					}
					pstmt.addBatch();
				}

				// Every candidate, whatever its group, adds an ARCHIVE_INFO entry bound to its id
				// and group id, for example (42, 2).
				PreparedStatement pstmt1 = flattenedPreparedStatement.get("ARCHIVE_INFO");
				pstmt1.setInt(1, Integer.parseInt(pc.getId()));
				pstmt1.setInt(2, pc.getGroupId());
				pstmt1.addBatch();

			} catch (JDBCConnectionException e) {
				log.logException("A Connection Exception occured. Please review open connections, and connection pool settings", e);
			}catch (Throwable t){
			    // Other failures are logged and conn is rolled back, which undoes work executed
			    // since the last commit; batch entries already added stay on their statements, and
			    // the drain goes on with the next candidate.
			    log.logException("SQL Exception has been caught trying to delete. Failed Purge Candidiate: " + pc, t);
			    log.logError("Last Query: " + lastQuery);
			    try{
			        conn.rollback();
			    }catch(SQLException e){
			        log.logException("Exception Caught trying to roll back ...", e);
			    }
			}
        }
    }
    
    /**
     * Resolves the default pool name through the Manager dbPool property on first use, then
     * borrows from that pool. A failure is logged with the pool name and rethrown to taskLooper.
     */
    private Connection getConnection() throws SQLException {
        Connection con = null;
        
        if (log.debug) log.logDebug("[ConsumerTask]: request a connection");
        if (dbPool == DEFAULT_DB_POOL) {
            dbPool = Manager.getProperty( "dbPool" );
        }
        
        try{
            con = JDBCService.getConnection(dbPool) ;
        } catch (SQLException sqle){
            log.logError("Exception caught freeing connection: \n" + sqle);
            log.log("Please review your connections, make sure you have a valid pool: " + dbPool);
            throw sqle;
        }
        return con;
    }
    
    private void freeConnection(Connection conn){
        // Returns conn to the same resolved pool. Failures are only logged, so taskLooper's
        // finally block always completes.
        if (log.debug) log.logDebug("[ConsumerTask]: free a connection");
        if (dbPool == DEFAULT_DB_POOL) {
            dbPool = Manager.getProperty( "dbPool" );
        }

        try{
            JDBCService.freeConnection(dbPool, conn) ;
        } catch (Exception e){
            log.logError("Exception caught freeing connection: \n" + e);
        }
    }

    /**
     * switches debug logging on or off
     * @param debugMode the debugMode to set
     */
    public static void setDebugMode(boolean debugMode) {
	// Switches the shared logger's debug flag, which gates all debug output here and is copied to
	// the doc-on-disk logger in writeDataOnDiskInfo.
	log.debug = debugMode;
    }

    /**
     * @return the debugMode
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Text for the current drain: taskLooper resets it and adds one line per candidate,
     * handleSQLException writes it into the logs, and toString returns it.
     */
    private StringBuffer reportData = new StringBuffer();
    /**
     * returns a report on current execution.
     * @return
     */
    public String toString() {
        return reportData.toString();
    }
    public static void setQueue(BlockingQueue<PurgeCandidate> queue) {
        ConsumerTask.queue = queue;
    }
    public static BlockingQueue<PurgeCandidate> getQueue() {
        return queue;
    }
    
    /**
     * Logged by task when a candidate fails.
     */
    private String lastQuery = "";

    /**
     * @param keepRunning the keepRunning to set
     */
    public void setKeepRunning(boolean keepRunning) {
        // run reads this only between drains, so a drain already in progress finishes before the
        // thread stops.
        this.keepRunning = keepRunning;
    }

    /**
     * @return the keepRunning
     */
    public boolean isKeepRunning() {
        return keepRunning;
    }

    /**
     * @return the shortTransactions
     */
    public boolean isShortTransactions() {
        return shortTransactions;
    }

    /**
     * @param shortTransactions the shortTransactions to set
     */
    public static void setShortTransactions(boolean shortTransactions) {
        // Applies to every instance from its next executed table batch.
        ConsumerTask.shortTransactions = shortTransactions;
    }
}
