/*
 * Runs as a workflow service that collects document ids and body references through named queries,
 * then applies a fixed series of named update statements to them in transactional batches, binding
 * the running workflow's id. processData sets the order: setup reads parameters and prepares a
 * pooled connection with auto-commit off; getDocsWithDocLifespan builds the DocInfo list; each
 * slice of that list passes through executeUpdate once per statement and is committed or rolled
 * back as a unit; cleanup restores and frees the connection; and reportResults publishes the
 * status. setError records failures in fields that reportResults reads later. A shutdown flag from
 * SERVICEGlobals is checked before, inside and after each statement, and a batch is rolled back
 * instead of committed when shutdown is seen before its commit.
 */
package com.obbenor.woodstock.services.assocBP2Doc;

import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.SERVICEGlobals;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Connection, counters and the status report live on the instance and are never reset, so a second
 * processData call on the same object adds to the first call's totals and report text. The wait
 * setting, oldSql and default_commit are static and so are shared by all instances.
 */
public class AssociateBPsToDoc implements IService {

	/**
	 * Key passed to Manager.getProperty to look up the name of the connection pool; the constant
	 * is the key, not the pool name.
	 */
	static final String DB_POOL = "dbNoTransPool";
	/**
	 * Auto-commit setting the pooled connection had when setup took it, so cleanup can put it
	 * back; being static, it holds whatever the last setup to run captured.
	 */
	private static boolean default_commit = true;
	/**
	 * Isolation level captured from the connection in setup and restored in cleanup; it stays
	 * TRANSACTION_NONE until a connection has been obtained.
	 */
	private int isolationLevel = Connection.TRANSACTION_NONE;
	
    /**
     * Keys given to JDBCService.getNamedSQL for the document query and for the per-document
     * extension query that getDocsWithDocLifespan runs.
     */
    static final String SELECT_DOCS_WITH_DOC_LIFESPAN_SQL = "getUnassociatedDocsWithDocLifespan";
    static final String SELECT_DOCS_EXTS_OBJECTS_SQL = "getUnassociatedDocExtenions";

    /**
     * Wait time in the form "amount.unit" (second, minute, hour or day). When it is null
     * (docWithWFID_1WaitTime not set in jdbcService) the select query is run without a timestamp.
     */
    static String docWithWFID_1Wait = "2.day";
    /**
     * True when the jdbcService properties have no docWithWFID_1WaitTime entry; the document query
     * then runs with no timestamp bound.
     */
    static boolean oldSql = false;
    
    /**
     * Default and accepted range for max2process, which caps the rows read from the document query
     * rather than the number of list entries.
     */
    static final int DEFAULT_MAX_2_PROCESS = 1000;
    static final int LOWER_MAX_2_PROCESS = 1;
    static final int UPPER_MAX_2_PROCESS = 50000;
    /**
     * Default and accepted range for batchsize, the number of DocInfo entries handled per commit.
     */
    static final int DEFAULT_BATCH_SIZE = 50;
    static final int MIN_BATCH_SIZE = 1;
    static final int MAX_BATCH_SIZE = 500;

    static final String LOG_NAME = "archivelogger";
    private static final String LOG_PREFIX = "[AssocBpsToDoc] ";
    
    static final String ERROR_SETUP_FAILED = "Error setting up required resources";
    static final String UPDATE_DOC_CLONE_SQL = "UPDATE DOCUMENT_CLONE SET WORKFLOW_ID = ? WHERE DOC_ID = ? AND WORKFLOW_ID = -1";
    static final String ERROR_UPDATE_FAILED = "Error occured updating tables";
    static final String ERROR_RETREIVING_DOCS = "Error retreiving list of documents to process";

    /**
     * Workflow parameter names read in setup; a max2processOverride value wins over max2process
     * when both are given.
     */
    static final String MAX_2_PROCESS_PARAM = "max2process";
    static final String MAX_2_PROCESS_PARAM_OVERRIDE = "max2processOverride"; 
    static final String BATCH_SIZE_PARAM = "batchsize";
    
    //
    // Instance Variables
    //
    private Connection conn;
    private Logger logger;
    private String advancedStatus;
    private String dbPool;
    private String selectDocsSql;
    private String selectDocsExtsSql;
    private String serviceName;
	/**
	 * Collects error lines from setError and then the closing summary; reportResults publishes it
	 * as Status_Report.
	 */
	private StringBuffer statusReport = new StringBuffer();
	private WorkFlowContext wfc;
    /**
     * Set only by setError; reportResults uses it to choose between error and success status.
     */
    private boolean processingError;
    private int batchSize = DEFAULT_BATCH_SIZE;
    //
    // Summary Counters
    //
    private int correlSetUpdateCnt;
    /**
     * Running per-table totals, increased only after a batch commits.
     */
    private int dataTableUpdateCnt;
    private int transDataUpdateCnt;
    private int docExtUpdateCnt;
    private int docLifespanUpdateCnt;
    private int docCloneUpdateCnt;
    private int docUpdateCnt;
    /**
     * Incremented once per committed batch; reportResults shows it as the documents-found figure
     * when per-table counts are suppressed.
     */
    private int docUpdateNonBatchCnt;
    
    private int max2Process = DEFAULT_MAX_2_PROCESS;
    /**
     * Taken when the object is created; only dumpParams uses it, to log the run time.
     */
    private long currentTimeMillis = System.currentTimeMillis();
    /**
     * Workflow id taken from the context and bound as the first parameter of every update that is
     * not run with deleteFlag.
     */
    private long wfid;
    
	/**
	 * Validates the context, runs setup, then updates the documents slice by slice. cleanup,
	 * reportResults and unregisterThread run whether or not setup succeeded, and the same context
	 * is returned with its status set.
	 */
	public WorkFlowContext processData(WorkFlowContext wfc)
			throws WorkFlowException {
		//
        // Validate Parameters
        //
        if (wfc == null) {
            throw new IllegalArgumentException("WorkFlowContext is NULL");
        }

   		// Register the thread with the harness
   		wfc.harnessRegister();
        // Stored before setup because setup and the query method read workflow parameters through
        // this field.
        this.wfc = wfc;
        //
        // Prepare Resources
        //
        if (setup()) {
           //
           // Get Listing of Docs to Process
           //
           List docList = getDocsWithDocLifespan();
            //
            // Process Docs and Update Database
            //
            List subList = null;
            int listSize = docList.size();
            // Slice count rounded up: 120 entries with batchSize 50 gives ceil(2.4) = 3 batches
            // covering 0-49, 50-99 and 100-119. An empty list gives 0, so the loop never runs.
            int numBatches = (int) Math.ceil((double) listSize / (double) batchSize);
            int fromElement = 0;
            int toElement = batchSize;
            // Per-batch counts, kept apart from the same-named fields so that a rolled-back batch
            // adds nothing to the totals.
            int  docUpdateCnt = 0, docExtUpdateCnt = 0, docLifespanUpdateCnt = 0, docCloneUpdateCnt = 0;
            int correlSetUpdateCnt = 0, dataTableUpdateCnt = 0, transDataUpdateCnt = 0;
            // The correlation-set update runs only when the reflection property
            // package.b2b_foundation.enabled is exactly "true".
            boolean b2b_enabled = false;
            Properties reflectionProps = Manager.getProperties("reflection");
            if (reflectionProps != null) {
            	String b2bString = reflectionProps.getProperty("package.b2b_foundation.enabled");
            	if (b2bString != null && b2bString.equals("true")) {
            		b2b_enabled = true;
            	}
            }
            if (logger.debug) {
                logger.logDebug(LOG_PREFIX + "Total Number of Documents to Process: " + listSize);
            }
            // Stops before the next slice once a shutdown is signalled; slices already committed
            // remain.
            for (int i=0; i < numBatches && !SERVICEGlobals.isShuttingDown(); i++) {
                // The last slice ends at listSize, so a shorter remainder is read without going
                // past the end of the list.
                if (i == (numBatches - 1)) {
                    toElement = listSize;
                }
                if (logger.debug) {
                    String msg = LOG_PREFIX + "Processing Batch " + (i+1) + " of " + numBatches
                                 + "\n\tFrom Element:\t" + fromElement + "\n\tTo Element:\t" + (toElement - 1);
                    logger.logDebug(msg);
                }
                // Slice bounds ignore document boundaries, so entries sharing one document id can
                // fall into two adjacent slices and be committed separately.
                subList = docList.subList(fromElement, toElement);
                try {
                	// All statements run in this order on one uncommitted transaction. The
                	// document, extension, lifespan, clone and correlation updates bind document
                	// ids, and the lifespan update binds only the id (deleteFlag). The data-table
                	// and trans-data updates bind body references.
                	docUpdateCnt = executeUpdate(subList, JDBCService.getNamedSQL(conn, "UPDATE_DOCUMENT_SQL"), false);
                	docExtUpdateCnt = executeUpdate(subList, JDBCService.getNamedSQL(conn, "UPDATE_DOC_EXT_SQL"), false);
                	docLifespanUpdateCnt = executeUpdate(subList, JDBCService.getNamedSQL(conn, "UPDATE_DOC_LIFESPAN_SQL"), false, true);
                	docCloneUpdateCnt = executeUpdate(subList, JDBCService.getNamedSQL(conn, "UPDATE_DOC_CLONE_SQL"), false);
                	if (b2b_enabled) {
                		correlSetUpdateCnt = executeUpdate(subList, JDBCService.getNamedSQL(conn, "UPDATE_CORRELATION_SET_SQL"), false);
                	}
                	dataTableUpdateCnt = executeUpdate(subList, JDBCService.getNamedSQL(conn, "UPDATE_DATA_TABLE_SQL"), true);
                	transDataUpdateCnt = executeUpdate(subList, JDBCService.getNamedSQL(conn, "UPDATE_TRANS_DATA_SQL"), true);
                    // Checked again before committing, because executeUpdate returns early during
                    // shutdown, and a commit then could store only part of the batch.
                    if (!SERVICEGlobals.isShuttingDown()) {
                	    conn.commit();
                        docUpdateNonBatchCnt += 1;
                        this.docUpdateCnt += docUpdateCnt;
                        this.docExtUpdateCnt += docExtUpdateCnt;
                        this.docLifespanUpdateCnt += docLifespanUpdateCnt;
                        this.docCloneUpdateCnt += docCloneUpdateCnt;
                        this.correlSetUpdateCnt += correlSetUpdateCnt;
                        this.dataTableUpdateCnt += dataTableUpdateCnt;
                        this.transDataUpdateCnt += transDataUpdateCnt;
                    } else {
                        conn.rollback();
                    }
                } catch(Exception ex) {
                    try {
                        conn.rollback();
                        logger.logDebug(LOG_PREFIX + "Caught SQLException, rolling back transaction");
                    } catch (SQLException rbe) {
                        logger.logException(LOG_PREFIX + 
                        		"Caught SQLException", rbe);
                    }
                	ex.printStackTrace();
                	setError("Error Processing batch " + (i+1) + " of " + numBatches, ERROR_UPDATE_FAILED); 
                	break;
                }
                // Next slice starts where this one ended; the final adjustment at the top of the
                // loop trims the last one.
                fromElement = toElement;
                toElement += batchSize;
            }
        }
        //
        // Cleanup
        //
        cleanup();
        //
        // Report Results
        //
        reportResults();

   		// Unregister the thread
   		wfc.unregisterThread();
        return wfc;
	}
	
	@Override
	public String toString() { return serviceName + " Service"; }

   /**
    * Method getDocsWithDocLifespan.
    *  
    * @return List
    */
   private List getDocsWithDocLifespan() {
       // Builds a flat list of DocInfo entries. Each row of the document query gives one entry for
       // column 2, one more for each non-null column 3 and 4, and one for each row of the
       // extension query, all with that row's document id. On SQLException the list is emptied and
       // an error recorded, so processData updates nothing.
       DocInfo docInfo = null;
       PreparedStatement pstmt = null;                             // stmt to retrieve list of documents with doc lifespan
       PreparedStatement pstmt2 = null;                             // stmt to retrieve the extensions of a document
       int docCnt = 0;                                             // number of documents returned from query
       ResultSet rs = null;
       ResultSet rs2 = null;
       List docList = new ArrayList();
       
       if (logger.debug) {
           logger.logDebug(LOG_PREFIX + "Getting Documents with DOCUMENT_LIFESPAN...");
       }
       try {
           pstmt = conn.prepareStatement(selectDocsSql);
           // With oldSql the query has no parameter, so the wait calculation below is skipped
           // entirely.
           if (!oldSql) {
               // A WAIT_TIME workflow parameter replaces the configured wait. Because the field is
               // static, the replacement remains for later runs until setup reloads it from the
               // jdbcService properties.
               String waitTimeParm = wfc.getParm("WAIT_TIME");
               if(waitTimeParm != null) {
                   docWithWFID_1Wait = waitTimeParm;
               }
               
               // The setting is split at dots into an amount and a unit; anything other than
               // exactly two parts, such as "1.5.day", keeps the starting values 2*1000 and day,
               // which is two days.
               StringTokenizer st = new StringTokenizer(docWithWFID_1Wait, ".");
               long waitTime = 2*1000;
               String type = "day";
               if (st.countTokens()==2) {
                   try {
                       // Amount converted to milliseconds of the unit, e.g. "3.hour" gives 3000
                       // here; a non-numeric amount becomes -1 to force the fallback.
                       waitTime = new Long(st.nextToken()).longValue()*1000;
                   } catch (NumberFormatException nfe) {
                       waitTime = -1;
                   }
                   type = st.nextToken();
               }
               // A non-numeric or negative amount, or an unknown unit, falls back to two days,
               // 172,800,000 ms.
               if (waitTime < 0 ||
                       (!type.equals("second") && !type.equals("minute") && !type.equals("hour") && !type.equals("day"))) {
                   waitTime = 2*1000*3600*24;
               } else {
                   if (type.equals("day")) {
                       // Scales the per-unit milliseconds; "3.hour" becomes 3000*60*60 =
                       // 10,800,000 ms.
                       waitTime=waitTime*24*60*60;
                   } else if (type.equals("hour")) {
                       waitTime=waitTime*60*60;
                   } else if (type.equals("minute")) {
                       waitTime=waitTime*60;
                   } else if (type.equals("second")) {
                       ;
                   } else {
                       waitTime = 2*1000*3600*24;
                   }
               }
               if (logger.debug) {
                   logger.logDebug(LOG_PREFIX + "waittime " + waitTime + " in ms ");
               }
               
               // Turns the span into a cutoff instant, now minus the wait, bound as the query's
               // single parameter.
               waitTime = System.currentTimeMillis() -  waitTime;
               pstmt.setTimestamp(1, new java.sql.Timestamp( waitTime ));
           }
           rs = pstmt.executeQuery();
           // Prepared once and reused for every document, with clearParameters before each new id.
           pstmt2 = conn.prepareStatement(selectDocsExtsSql);
           while( rs!=null && rs.next() )  {
               docCnt++;
               docInfo = new DocInfo();
               String docId = rs.getString(1);
               docInfo.docId = docId;
               docInfo.bodyRef = rs.getString(2);
               docList.add(docInfo);
               // Columns 3 and 4 are optional extra body references; a null column adds no entry.
               if (rs.getString(3)!=null) {
                   docInfo = new DocInfo();
                   docInfo.docId = docId;
                   docInfo.bodyRef = rs.getString(3);
                   docList.add(docInfo);
               }
               if (rs.getString(4)!=null) {
                   docInfo = new DocInfo();
                   docInfo.docId = docId;
                   docInfo.bodyRef = rs.getString(4);
                   docList.add(docInfo);
               }
               pstmt2.clearParameters();
               pstmt2.setString(1, docId);
               rs2 = pstmt2.executeQuery();
               while (rs2 != null && rs2.next()) {
                   docInfo = new DocInfo();
                   docInfo.docId = docId;
                   docInfo.bodyRef = rs2.getString(1);
                   docList.add(docInfo);
               }
               if (rs2 != null)  rs2.close();
               rs2 = null;
               // The cap counts rows of the first query, not list entries, so the list can exceed
               // max2Process; with a cap of 1000 and two body references per row it can hold 2000
               // entries or more.
               if (docCnt >= max2Process) {
            	   break;
               }
           }
       } catch(SQLException sqle) {
           logger.logException(sqle);
           sqle.printStackTrace();
           docList.clear();
           setError(ERROR_RETREIVING_DOCS, ERROR_RETREIVING_DOCS);
       } finally {
           // rs2 can still be open here if an exception struck while the extension rows were being
           // read; resources close in the reverse order of opening.
           if (rs2 != null) {
               try {
                   rs2.close();
               } catch (SQLException sqle) {
                   logger.logException(sqle);
               }
           }
           if (rs != null) {
               try {
                   rs.close();
               } catch (SQLException sqle) {
                   logger.logException(sqle);
               }
           }
           if (pstmt2 != null) {
               try {
                   pstmt2.close();
               } catch (SQLException sqle) {
                   logger.logException(sqle);
               }
           }
           if(pstmt != null) {
               try {
                   pstmt.close();
               } catch (SQLException sqle) {
                   logger.logException(sqle);
               }
           }
       }
       return docList;
   }

   /**
    * Method setError.
    *  
    * @param String
    * @param String
    */
   private void setError(String msg, String advMsg) {
      // Rejects nulls, then appends msg as one report line. advancedStatus keeps only the latest
      // advMsg, and the flag makes reportResults mark the workflow as failed.
      if (msg == null) {
         throw new IllegalArgumentException("msg is null");
      }
      if (advMsg == null) {
         throw new IllegalArgumentException("advMsg is null");
      }
      advancedStatus = advMsg;
      statusReport.append(msg);
      statusReport.append("\n");
      processingError = true;
   }

   /**
    * Method calcBatchTotal.
    * 
    * @param int[]
    * @return int
    */
   private int calcBatchTotal(int[] counts) {
      // Adds only non-negative entries, so JDBC markers such as Statement.SUCCESS_NO_INFO (-2) and
      // EXECUTE_FAILED (-3) add nothing; {1, -2, 3} gives 4. A null array, as when the batch was
      // skipped for shutdown, gives 0.
      int batchCount = 0;
      int count = 0;
      
      if (counts == null) {
         return batchCount;
      }
      for (int i=0; i < counts.length; i++) {
         count = counts[i];
         if(count >= 0) {
            batchCount += count;
         }
      }
      return batchCount;
   }

    /**
     * Method cleanup.
     */
    private void cleanup() {
        // Runs even when setup failed; conn is null only when no connection was obtained.
        if (logger.debug) {
            logger.logDebug(LOG_PREFIX + "*** Performing Cleanup ***");
        }
        if (conn != null) {
            try {
            	// Restores the auto-commit and isolation values captured in setup before the
            	// connection goes back to the pool.
            	if (conn.getAutoCommit()!=default_commit) {
            		conn.setAutoCommit( default_commit );
            	}
            	if (conn.getTransactionIsolation() != isolationLevel) {
            		conn.setTransactionIsolation( isolationLevel );
            	}
                // Re-reads both settings to confirm the restore; a mismatch is only printed to
                // standard output, and the connection is still freed.
                if (conn.getAutoCommit()!=default_commit) {
                	System.out.println("[AssocateBpToDocs] failed Unable to set commit level back ");
                }
                if (conn.getTransactionIsolation() != isolationLevel) {
            		System.out.println("[AssocateBpToDocs] failed Unable to set isolation level back ");
                }
            } catch( Exception e ) {
            	logger.logException( e );
            }
            // Nulled after being freed so no later call on this instance uses the returned
            // connection.
            JDBCService.freeConnection(conn);
            conn = null;
        }
    }

    /**
     * Method dumpParams.
     */
    private void dumpParams() {
        // Called from setup's finally block, so fields not yet set when setup stopped early are
        // logged at their defaults.
        if (logger.debug) {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("Dumping AssociateBPsToDoc Configuration...");
            sBuffer.append("\nService Name: \t\t\t\t");
            sBuffer.append(serviceName);
            sBuffer.append("\nParent Workflow ID: \t\t\t");
            sBuffer.append(wfid);
            sBuffer.append("\nDatabase Pool Name: \t\t\t");
            sBuffer.append(dbPool);
            sBuffer.append("\nMaximum Number of Documents to Process: \t");
            sBuffer.append(max2Process);
            sBuffer.append("\nMaximum SQL Batch Size: \t\t\t");
            sBuffer.append(batchSize);
            sBuffer.append("\nRun Time: \t\t\t\t");
            sBuffer.append(new Date(currentTimeMillis));
            sBuffer.append("\n\n");
            logger.logDebug(sBuffer.toString());
        }
    }
    
    /**
     * Method executeUpdate.
     * 
     * @param List
     * @param String
     * @param boolean
     * 
     * @return int
     * @throws BatchUpdateException
     */
    private int executeUpdate(List docList, String sql, boolean useBody) throws BatchUpdateException {
       // Three-argument form: binds the workflow id first and the document id or body reference
       // second.
       return executeUpdate(docList, sql, useBody, false);
    }
    
	/**
	 * With deleteFlag only the document or body id is bound; otherwise the workflow id is bound first.
	 * useBody selects the body reference instead of the document id.
	 * @param docList
	 * @param sql
	 * @param useBody
	 * @param deleteFlag
	 * @return
	 * @throws BatchUpdateException
	 */
   private int executeUpdate(List docList, String sql, boolean useBody, boolean deleteFlag) throws BatchUpdateException {
      // Binds one row per DocInfo into a single JDBC batch, executes it through JDBCService and
      // returns the sum of the reported counts.
      PreparedStatement pstmt = null;
      int[] counts = null;
      Iterator iterator = null;
      DocInfo docInfo = null;
      
      if (docList == null) {
         throw new IllegalArgumentException("docList is NULL");
      }
      if (sql == null) {
          throw new IllegalArgumentException("sql is null");
      }
      // Shutdown or an empty slice returns 0 without preparing a statement.
      if (SERVICEGlobals.isShuttingDown() || docList.size() == 0) {
         return 0;
      }
      
      if (logger.debug) {
         StringBuffer logMsg = new StringBuffer();
         logMsg.append(LOG_PREFIX);
         logMsg.append("Executing Method executeUpdate(...)");
         logMsg.append("\n\tDumping Params...");
         logMsg.append("\n\tsql: ");
         logMsg.append(sql);
         logMsg.append("\n\tuseBody: ");
         logMsg.append(useBody);
         logger.logDebug(logMsg.toString());
      }
      try {
              pstmt = conn.prepareStatement(sql);
              iterator = docList.listIterator();
              // A shutdown during binding stops the loop, and the partly built batch is then never
              // executed.
              while(iterator.hasNext() && !SERVICEGlobals.isShuttingDown()) {
                  docInfo = (DocInfo)iterator.next();
                  // With deleteFlag the id is parameter 1; otherwise parameter 1 is the workflow
                  // id and the id is parameter 2.
                  if (deleteFlag) {
                	  if (useBody) {
                          pstmt.setString(1, docInfo.bodyRef);
                	  } else {
                          pstmt.setString(1, docInfo.docId);
                	  }
                  } else {
                      pstmt.setLong(1, wfid);
                      if (useBody) {
                          pstmt.setString(2, docInfo.bodyRef);
                      } else {
                          pstmt.setString(2, docInfo.docId);
                      }
                  }
                  pstmt.addBatch();
              }
              // When shutdown is signalled, counts stays null and the method returns 0.
              if (!SERVICEGlobals.isShuttingDown()) {
                counts = JDBCService.executeBatch(conn, pstmt);
              }
              // Nulled after a normal close so the finally block does not close it a second time.
              pstmt.close();
              pstmt = null;
      } catch(BatchUpdateException bue) {
        logger.logException(bue);
        throw bue;
      } catch(SQLException sqle) {
          logger.logException(sqle);
          // Other SQL errors are rethrown as BatchUpdateException with no update counts and the
          // original as cause, so callers handle one checked type.
          BatchUpdateException wrapped = new BatchUpdateException(sqle.getMessage(), sqle.getSQLState(), sqle.getErrorCode(), null);
          wrapped.initCause(sqle);
          throw wrapped;
      } finally {
          if (pstmt != null) {
              try {
                  pstmt.close();
              } catch (SQLException sqle) {
                  logger.logException(sqle);
              }
          }
      }
      return (calcBatchTotal(counts));
   }

   /**
    * Method reportResults.
    */
   private void reportResults() {
      // The vendor code from the pool's properties decides which summary form follows.
      JDBCProps props = JDBCService.getProps(dbPool);
      int vendor = props.getDbVendor();
      
      statusReport.append("\n" + serviceName + " Service Completed ");
      // Error status also publishes the last advanced message recorded by setError.
      if (processingError) {
         statusReport.append("with Errors.");
         wfc.setAdvancedStatus(advancedStatus);
         wfc.setBasicStatusError();
      } else {
         statusReport.append("Successfully.");
         wfc.setBasicStatusSuccess();
      }
      
      // These vendors do not report batch update counts
      if ((vendor != 3) && (vendor != 7)
          && (vendor != 10) && (vendor != 6)
          && (vendor != 9) && (vendor != 8) ) {

         statusReport.append("\n\nSUMMARY INFORMATION");
         statusReport.append("\n========================================");
         statusReport.append("\n\nTable Update Counts:");
         statusReport.append("\n\n   CORRELATION_SET:  ");
         statusReport.append(correlSetUpdateCnt);
         statusReport.append("\n        DATA_TABLE:  ");
         statusReport.append(dataTableUpdateCnt);
         statusReport.append("\n        TRANS_DATA:  ");
         statusReport.append(transDataUpdateCnt);
         statusReport.append("\n          DOCUMENT:  ");
         statusReport.append(docUpdateCnt);
         statusReport.append("\nDOCUMENT_EXTENSION:  ");
         statusReport.append(docExtUpdateCnt);
         statusReport.append("\n DOCUMENT_LIFESPAN:  ");
         statusReport.append(docLifespanUpdateCnt);
         statusReport.append("\n DOCUMENT_CLONE   :  ");
         statusReport.append(docCloneUpdateCnt);
      } else {
         if (logger.debug) {
            logger.logDebug(LOG_PREFIX + "Database does not support batch counts, supressing Summary Information...");
         }
         statusReport.append("\n\nSUMMARY INFORMATION");
         statusReport.append("\n========================================");
         statusReport.append("\n\nDocuments found: " + docUpdateNonBatchCnt);
      } 
      // Published under the Status_Report key whether the run succeeded or failed.
      wfc.setWFStatusRpt("Status_Report", statusReport.toString());
   }

    /**
     * Method setup.
     *  
     * @return boolean
     */
    private boolean setup() {
        // Parameters are read before the logger exists; the override value replaces max2process
        // when present.
        String max2ProcessBuffer = wfc.getParm(MAX_2_PROCESS_PARAM);
        String max2ProcessBufferOverride = wfc.getParm(MAX_2_PROCESS_PARAM_OVERRIDE);
        if (max2ProcessBufferOverride != null) {
        	max2ProcessBuffer = max2ProcessBufferOverride;
        }
        String batchSizeBuffer = wfc.getParm(BATCH_SIZE_PARAM);
        
        try {
            //
            // Setup Logger
            //
            logger = LogService.getLogger(LOG_NAME);
            // Falls back to LogService.out when the named logger is unavailable, so logger is
            // never null after this block.
            if (logger == null) {
        	   	if (LogService.out.debug) {
        		   LogService.out.logDebug(LOG_PREFIX + "Setup() Failed, unable to setup logger: " + LOG_NAME + "...");
         	   	}
        	   	logger = LogService.out;
            } else {
                 if (logger.debug) {
                     logger.logDebug(LOG_PREFIX + "*** Initializing Service ***");
                 }
            }
            //
            // Set Normal Vars
            //
            if (logger.debug) {
                logger.logDebug(LOG_PREFIX + "Looking Up the Database Pool...");
            }
            dbPool = Manager.getProperty(DB_POOL);
            if (logger.debug) {
                logger.logDebug(LOG_PREFIX + "Looking Up the Workflow ID...");
            }
            wfid = wfc.getWorkFlowId();
            if (logger.debug) {
                logger.logDebug(LOG_PREFIX + "Looking Up the Service Name");
            }
            serviceName = wfc.getServiceName();
            if(logger.debug) {
                logger.logDebug(LOG_PREFIX + "Setting Maximum Number of Documents to Process...");
            }
            // A non-numeric value leaves max2Process unchanged before the range check; values
            // outside 1..50000, such as 0 or 60000, revert to 1000.
            if (max2ProcessBuffer != null) {
               try {
                   max2Process = Integer.parseInt(max2ProcessBuffer);
               } catch (NumberFormatException nfe) {
                   if(logger.debug) {
                      logger.logDebug(LOG_PREFIX + MAX_2_PROCESS_PARAM + " Parameter Is Not a Valid Int, Using Default Value of " + DEFAULT_MAX_2_PROCESS); 
                   }
               }
               if (max2Process < LOWER_MAX_2_PROCESS || max2Process > UPPER_MAX_2_PROCESS) {
                  if (logger.debug) {
                     logger.logDebug(LOG_PREFIX + MAX_2_PROCESS_PARAM + " Parameter of " + max2Process
                                     + " Is Not in the Valid Range, Using Default Value of " + DEFAULT_MAX_2_PROCESS); 
                  }
                  max2Process = DEFAULT_MAX_2_PROCESS;
               }
            }
            if (logger.debug) {
               logger.logDebug(LOG_PREFIX + "Setting Maximum SQL Batch Size...");
            }
            // Same handling for batchsize: values outside 1..500 revert to 50.
            if (batchSizeBuffer != null) {
               try {
                  batchSize = Integer.parseInt(batchSizeBuffer);
               } catch (NumberFormatException nfe) {
                  if (logger.debug) {
                     logger.logDebug(LOG_PREFIX + BATCH_SIZE_PARAM + " Parameter Is Not a Valid Int, Using Default Value of " + DEFAULT_BATCH_SIZE);
                  }
               }
               if (batchSize < MIN_BATCH_SIZE || batchSize > MAX_BATCH_SIZE) {
                  if (logger.debug) {
                     logger.logDebug(LOG_PREFIX + BATCH_SIZE_PARAM + " Parameter of " + batchSize
                                     + " Is Not in the Valid Range, Using Default Value of " + DEFAULT_BATCH_SIZE);
                  }
                  batchSize = DEFAULT_BATCH_SIZE;
               }
            }
            if (logger.debug) {
                logger.logDebug(LOG_PREFIX + "Getting JDBC Connection from Pool...");
            }
            try {
                conn = JDBCService.getConnection(dbPool);
                // Captured before auto-commit is switched off so cleanup can restore the pool's
                // setting.
                default_commit = conn.getAutoCommit();
                if (logger.debug) {
                    logger.logDebug(LOG_PREFIX + "Setting AutoCommit Transactions to False...");
                }
                conn.setAutoCommit(false);
                // Commits right after disabling auto-commit so the first batch starts at a fresh
                // transaction boundary.
                conn.commit();
                // Set the isolation level to TRANSACTION_READ_UNCOMMITTED only if it is supported
                isolationLevel  = conn.getTransactionIsolation();
                DatabaseMetaData dbmd = conn.getMetaData();
                if (dbmd.supportsTransactionIsolationLevel( Connection.TRANSACTION_READ_UNCOMMITTED )) {
                	conn.setTransactionIsolation( Connection.TRANSACTION_READ_UNCOMMITTED );
                }
            } catch(JDBCConnectionException jce) {
                logger.logException(LOG_PREFIX + "setup() Failed, Unable to Get JDBC Connection.",jce);
               setError("Unable to Get a JDBC Connection", ERROR_SETUP_FAILED);
               return false;
            } catch (SQLException sqle) {
                logger.logException(LOG_PREFIX + "setup() Failed, Unable to Set AutoCommit Transaction to False.",sqle);
                setError("Unable to Set AutoCommit Transaction", ERROR_SETUP_FAILED);
                return false;
            }
            if (logger.debug) {
                logger.logDebug(LOG_PREFIX + "Loading Query " + SELECT_DOCS_WITH_DOC_LIFESPAN_SQL + " From jdbc.properties...");
            }
            
            // Named queries resolved through the connection; either may come back null, which is
            // checked after logging.
            selectDocsSql = JDBCService.getNamedSQL(conn, SELECT_DOCS_WITH_DOC_LIFESPAN_SQL);
            selectDocsExtsSql = JDBCService.getNamedSQL(conn, SELECT_DOCS_EXTS_OBJECTS_SQL);
            // When the jdbcService properties exist, the wait setting and oldSql are reloaded from
            // them on every setup; otherwise the static values from earlier runs stay.
            Properties prop = Manager.getProperties("jdbcService");
            if(prop!=null) {
                docWithWFID_1Wait = (String)prop.get("docWithWFID_1WaitTime");
                if (docWithWFID_1Wait == null) {
                    oldSql = true;
                } else {
                    oldSql = false;
                }
    		}
                
            if (logger.debug) {
                logger.logDebug(LOG_PREFIX + "Loaded Query " + SELECT_DOCS_WITH_DOC_LIFESPAN_SQL + "\n\tsql: " + selectDocsSql);
                logger.logDebug(LOG_PREFIX + "Loaded Query " + SELECT_DOCS_EXTS_OBJECTS_SQL + "\n\tsql: " + selectDocsExtsSql);
            }
            // Both queries are required; without either one setup fails and processData skips
            // straight to cleanup.
            if ((selectDocsSql == null) || (selectDocsExtsSql == null)) {
               String msg = "Unable to load SQL Query " + SELECT_DOCS_WITH_DOC_LIFESPAN_SQL + " from jdbc.properties.";
                setError(msg, ERROR_SETUP_FAILED);
                return false;
            }
        } finally {
            // Runs on every exit from setup, including the early false returns.
            dumpParams();
        }
        return true;
    }
}
