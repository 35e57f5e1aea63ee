/*
 * Polls the database every sleepTime milliseconds for workflows due for purge and offers each one
 * as a PurgeCandidate onto the blocking queue given to the constructor. Each cycle first deletes
 * WF_ID -1 rows for groups 1 and 2 from ARCHIVE_INFO. It then runs one non-DMI gather and two DMI
 * gathers, for group values 3 and 4. Each gather reads its query, its parameter list and its row
 * limit as named SQL, fills tokens in the query and binds placeholders in the listed order. The
 * gather connection is kept in a field between cycles, while the cleanup step opens and frees its
 * own connection every time.
 */
package com.obbenor.woodstock.services.archive.purge.hpp;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PurgeScavenger implements Runnable {
	/**
	 * Placeholders in the named scavenge query; before the statement is prepared, they are
	 * replaced by the row limit and by a TO_DATE literal built from database time.
	 */
	protected static final String ROW_CHUNK_TOKEN = "@ROW_CHUNK@";
	protected static final String ORACLE_DATE_TOKEN = "@ORACLE_DATE@";
	protected static final String TABLE_NAME_TOKEN = "@TABLE_NAME@";
	protected static final String COLUMN_NAME_TOKEN = "@COLUMN_NAME@";
	protected static final String DOC_TBL_NAME="DOCUMENT";
	protected static final String DOC_STORAGE_FLAG="STORAGE_TYPE";
	protected static final String DOC_DATA_GUID="BODY";
	protected static final String DOC_INFO_FNAME="filename";
	protected static final String DOC_DOC_ID="DOC_ID";
	protected static final String ARCHIVE_FLAG="FLAG";
	protected BlockingQueue<PurgeCandidate> queue;
	private static boolean default_commit = true;
	private static Logger log;
	private static String dbPool = null;
	private static int dbVendor = -1;
	static {
		Manager.doStaticInit();
		LogService.initialize();
		log = LogService.getLogger("hppurgelogger");
		// The vendor and the pool name both come from the dbNoTransPool property, once, when the
		// class loads; the vendor is only written to debug logs.
		dbVendor = JDBCService.getProps(Manager.getProperty("dbNoTransPool")).getDbVendor();
		dbPool = Manager.getProperty("dbNoTransPool");
	}
	/**
	 * Milliseconds between cycles; 60000 is one minute.
	 */
	protected int sleepTime = 60000;	
	/**
	 * Used both as the skip threshold (gathering is skipped once the queue holds more than
	 * queueSize/4 items) and as the SQL row limit; it does not bound the queue itself.
	 */
	protected int queueSize = 2000;
	/**
	 * Reused by every gather call across cycles; it is cleared only when a gather hits an
	 * SQLException.
	 */
	private Connection conn = null;
	private volatile boolean debugMode = false;
	/**
	 * Nothing in the class changes this, so the row limit is always queueSize and the named
	 * purge_scavengeRowLimit value is overridden.
	 */
	private boolean useQueueSize = true;
	private QueueController qc = null;

	@Override
	public void run() {
		
		int lastQueueSize = 0;
		int currentQueueSize = 0;
		
		// The loop has no exit; an SQLException is logged and the cycle still sleeps, but any
		// other runtime exception ends the thread.
		while (true) {
			
			try {
				if (log.debug)
					log.logDebug("[PurgeScavenger] - Current Queue Size: "
						+ queue.size());
				// Eliminate any -1 records in the archive_info table.
				archiveInfoPreCleanup();
				// Call the normal non-DMI version of the gatherPurgeIDs routine
				gatherPurgeIDs();				
				// DMI Session purge candidates
				gatherPurgeIDsDMISession();				
				// DMI Data Flow purge candidates
				gatherPurgeIDsDMIDataFlow();				

				// The queue size is compared with the previous cycle's size, so only net growth is
				// logged: with 300 before and 450 now, it logs "Gathered: 150". A shrink or no
				// change logs nothing but still updates lastQueueSize.
				currentQueueSize = queue.size();
				if (currentQueueSize > 0 && (currentQueueSize - lastQueueSize) > 0) {
					
					log.log("[PurgeScavenger] - Gathered: " +
							(currentQueueSize - lastQueueSize) + " IDs");
					lastQueueSize = currentQueueSize;
				} else {
					
					lastQueueSize = currentQueueSize;
				}
			} catch (SQLException e) {
				log.logError("An Exception occured while gathering purge IDs");
				log.logException(e);
			}
			try {
				// An interrupt is swallowed, so interrupting the thread only cuts one sleep short.
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) { Util.noop(); }
		}
	}
	public static void main(String[] args) throws Exception {
		
		Manager.doStaticInit();
		
		LinkedBlockingQueue<PurgeCandidate> queue = new LinkedBlockingQueue<PurgeCandidate>();
		// The queue from the one-argument constructor is unbounded, so offer always succeeds here.
		PurgeScavenger psc = new PurgeScavenger(queue);
		
		Thread t = new Thread(psc);
		
		t.start();
	}
	
	/**
	 *Public contructor for PurgeScavenger.
	 *	@param queue - BlockingQueue - The Blocking	Queue to be used for storing 
	 *			PurgeCandidate objects <BR>
	 *	@param qc - QueueController for the queue
	 */
	public PurgeScavenger(BlockingQueue<PurgeCandidate> queue, QueueController qc) {
		
		this.queue = queue;
		this.qc = qc;
	}
	
	/**
	 * @param queue - The Blocking Queue to be used for storing PurgeCandidate objects
	 */
	
	public PurgeScavenger(BlockingQueue<PurgeCandidate> queue) {
		this.queue = queue;
	}
	
	public void setScavengerSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}
	public int getQueueSize() {
		return queueSize;
	}
	/**
	 * @param queueSize the queueSize to set
	 */
	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}
    /**
     * Timestamp.toString always has a fractional part after a dot, so cutting at the last dot
     * leaves seconds precision to match the TO_DATE mask. A null ts throws NullPointerException.
     */
    public String setOracleDate(Timestamp ts) {
    	
    	    String x = ts.toString();
    	    String t = x.substring(0, x.lastIndexOf("."));
    	    return " TO_DATE('"+t+"', 'YYYY-MM-DD HH24:MI:SS') ";	    
    }
	
	private void gatherPurgeIDs() throws SQLException{		
		gatherPurgeIDs(false, 0);
	}
	private void gatherPurgeIDs(boolean DMI, int groupValue) throws SQLException{		
		String sql = null;
		String parms = null;
		String wfid = null;
		String rowLimit;
		Timestamp archiveDate;
		ResultSet candidateList = null;
		PreparedStatement pstmt = null;
		Timestamp currentTime = null;
		int groupid;
		StringTokenizer toks;
		
		if(log.debug) {
			log.logDebug("[PurgeScavenger] Current queue has: " + queue.size() + " items. DMI flag=" + DMI + " groupValue="+ groupValue);
		}
		//if the queue is more than 1/4 full skip this round of ID gathering
		//  this should keep the queue from overloading
		if(queue.size() > queueSize/4) {
			if(log.debug)
				log.logDebug("[PurgeScavenger] Current queue has: " + queue.size() 
						+ " items. Skipping this round of gatherID's.");
			return;
		}
		try {
			// The connection is opened once and kept for reuse; it is freed and replaced only
			// after a database error.
			if(conn == null) {
				conn = getConnection();
			}
			//Get Current Date and Time from DataBase..
			String selectDateTime = 
					JDBCService.getNamedSQL(conn, "purge_selectDateTime");
			
			if(log.debug) {
				log.logDebug("[PurgeScavenger] - dbVendor: " + dbVendor);
				log.logDebug("[PurgeScavenger] - purge_selectDateTime " + 
					selectDateTime);
			}
			
			// Database time, not JVM time, is used for both the TO_DATE literal and the DATE
			// parameters, so the cutoff follows the database clock.
			PreparedStatement psDateTime = conn.prepareStatement(selectDateTime);
			ResultSet rsTime = JDBCService.executeQuery(conn, psDateTime);
			rsTime.next();
			currentTime = rsTime.getTimestamp(1);
			rsTime.close();
			psDateTime.close();
			
			if (DMI)
				sql = JDBCService.getNamedSQL(conn, "purge_scavengeDMI");			
			else			
				sql = JDBCService.getNamedSQL(conn, "purge_scavenge");
			
			if (DMI)
				parms = JDBCService.getNamedSQL(conn, "purge_scavengeParmsDMI");
			else
				parms = JDBCService.getNamedSQL(conn, "purge_scavengeParms");
			
			if(log.debug)
				log.logDebug("[PurgeScavenger] - scavenge Parameters: " + parms);
			
			rowLimit = JDBCService.getNamedSQL(conn, "purge_scavengeRowLimit");
			if(useQueueSize) {
				rowLimit = queueSize + "";
			}
			
			if(log.debug)
				log.logDebug("[PurgeScavenger] - purge_scavengeRowLimit: " 
							+ rowLimit);
			// StringTokenizer drops empty tokens, so "DATE||GROUP_ID" binds currentTime to
			// placeholder 1 and groupValue to 2. An unrecognised token still advances place and
			// leaves its placeholder unbound.
			toks = new StringTokenizer(parms, "|", false);
			
			sql = BaseUtil.replaceString(sql, ROW_CHUNK_TOKEN, rowLimit);
			sql = BaseUtil.replaceString(sql, ORACLE_DATE_TOKEN, 
					setOracleDate(currentTime));
			
			if(log.debug)
				log.logDebug("[PurgeScavenger] - purge_scavengeQuery: " + 
						sql);
			
			pstmt = conn.prepareStatement(sql);			
			String tok;
			int place = 1;
			// walk through this and set the appropriate parms
			while (toks.hasMoreTokens()) {
				tok = toks.nextToken();
				if (tok.equals("DATE"))
					pstmt.setTimestamp(place, currentTime);
				else if (tok.equals("ROW"))
					pstmt.setLong(place, Long.parseLong(rowLimit));
				else if (tok.equals("GROUP_ID"))
					pstmt.setInt(place, groupValue);
				
				place++;
			}
			
			candidateList  = JDBCService.executeQuery(conn, pstmt);
			
			while(candidateList.next()) {
				try {
					wfid = candidateList.getString("WF_ID");
					archiveDate = candidateList.getTimestamp("ARCHIVE_DATE");
					// A null or non-numeric GROUP_ID or WF_ID throws NumberFormatException, which
					// escapes the row loop to the outer catch and abandons every remaining row; an
					// SQLException only skips its own row.
					groupid = Integer.parseInt(candidateList.getString("GROUP_ID"));
					if (Integer.parseInt(wfid)<=0) {
						log.logError("A row returned from ARCHIVE_INFO <= 0 and is problematic: WF_ID: " + wfid + " ARCHIVE_DATE: " + archiveDate.toString() +
							" GROUP_ID: " + groupid);
						continue;
					}
					PurgeCandidate queueItem = new PurgeCandidate(wfid, archiveDate,groupid);
					if(log.debug)
						log.logDebug("[PurgeScavenger] -  " + queueItem + 
									" added to the queue");
					// offer never blocks; if a bounded queue is full, false is returned and the
					// candidate is not queued.
					queue.offer(queueItem);				
				} catch (SQLException sqle) {
					log.logError("A row returned from ARCHIVE_INFO is problematic: WF_ID: " + candidateList.getString("WF_ID"));
					log.logError(sqle.getMessage());
					log.logException(sqle.getMessage(), sqle);
					continue;
				}
			}
		} catch (NumberFormatException e) {
			log.logException("An error occurred while parsing candidate list: ", e);
		} catch (SQLException e) {
			log.logException("An error occurred while parsing candidate list: ", e);
			// After a database error the pooled connection is handed back and the field is
			// cleared, so the next cycle requests a fresh one.
			if (conn != null) {
				try {
					freeConnection(conn);
				} catch (SQLException fe) {
					log.logException(fe);
				}
				conn = null;
			}
		} finally {
			// These close calls can throw SQLException, which propagates to run's catch.
			if(candidateList != null) {
				candidateList.close();
			}
			if(pstmt != null) {
				pstmt.close();
			}
		}
	}
	/*
	 * DMI only (flag=true) and groupValue=3 (DMI Session)
	 */
	private void gatherPurgeIDsDMISession() throws SQLException{
		gatherPurgeIDs(true, 3);
	}
	/*
	 * DMI only (flag=true) and groupValue=4 (DMI Data Flow)
	 */
	private void gatherPurgeIDsDMIDataFlow() throws SQLException{	
		gatherPurgeIDs(true, 4);
	}
	private Connection getConnection() throws SQLException {
		
		Connection con = null;
		if(log.debug)
			log.logDebug("[PurgeScavenger]: request a connection");
		
		con = JDBCService.getConnection(dbPool);
		// The previous autocommit value is stored in a shared static, and autocommit is then
		// forced on, so each statement here, including the cleanup delete, commits on its own.
		default_commit = con.getAutoCommit();
        con.setAutoCommit(true);
		return con;
	}
	private void freeConnection(Connection conn) throws SQLException {
		
		if(log.debug)
			log.logDebug("[ConsumerTask]: free a connection");
		
        // The connection returns to the same dbPool that getConnection drew from.
        JDBCService.freeConnection(dbPool, conn);
	}
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
	public boolean isDebugMode() {
		return debugMode;
	}
	
	/**
	 * Uses a local connection and never touches the conn field. Every SQLException is logged
	 * through LogService.out and swallowed, so run always goes on to the gathers.
	 */
	private void archiveInfoPreCleanup() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		String deleteSQL = null;
		int count;
		
		try {
			conn = getConnection();
			
			//Delete all rows with WF_ID -1 for groups 1 and 2
			deleteSQL = "DELETE FROM ARCHIVE_INFO WHERE WF_ID = -1 AND GROUP_ID IN (1,2)";
			pstmt = conn.prepareStatement(deleteSQL);
			
			log.logDebug("PurgeScavenger.archiveInfoPreCleanup.archiveInfoDelete - Start Delete");
			count = JDBCService.executeUpdate(conn,pstmt);
			log.logDebug("PurgeScavenger.archiveInfoPreCleanup.archiveInfoDelete - Finish Delete");
			if (count > 0) {
				// Rows that were deleted are logged at error level so they stand out; zero
				// deletions log nothing.
				log.logError("Deleted " + count + " rows from ARCHIVE_INFO with WF_ID = -1.");
			}			
		} catch (SQLException sqle) {
			LogService.out.logException(sqle);			
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException sqle) {
					LogService.out.logException(sqle);
				}
			}
			if (conn != null) {
				try {
					freeConnection(conn);
				} catch (SQLException sqle) {
					LogService.out.logException(sqle);
				}
			}
		}
	}
}
