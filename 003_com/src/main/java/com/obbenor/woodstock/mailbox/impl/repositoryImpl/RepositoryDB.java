/*
 * Stores mailboxes, messages, extract rules and hold locks in relational tables through JDBC, and
 * serves create, read, search, update and delete requests against them. A message is written as an
 * MBX_MESSAGE row plus an extract row, and every message select adds a numeric EXTRACT_TYPE (0
 * count, 1 flag, 2 until-date) so the row builders know which extractability object to rebuild.
 * SQL text is assembled from fragments while values travel in PreparedStatementHelper lists whose
 * order must match the order of the placeholders. Static settings loaded at class initialisation
 * steer delete batching, the shared/linked mailbox rules and parent last-modification updates.
 * Whole mailbox subtrees are removed by an inner DatabaseOperation that can also run as a dry run
 * that never commits.
 */
package com.obbenor.woodstock.mailbox.impl.repositoryImpl;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.dmi.visibility.record.ComSessionRecord;
import com.obbenor.woodstock.dmi.visibility.record.FileTransferRecord;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxFactory;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.db.PreparedStatementHelper;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterDBFactory;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterImpl;
import com.obbenor.woodstock.mailbox.repository.DeleteReport;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.ExtractableUntil;
import com.obbenor.woodstock.mailbox.repository.InsufficientMailboxPermissionException;
import com.obbenor.woodstock.mailbox.repository.InvalidMailboxException;
import com.obbenor.woodstock.mailbox.repository.InvalidParameterException;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxExtractStateException;
import com.obbenor.woodstock.mailbox.repository.MailboxQuery;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryMessageNotExtractableException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryUploadException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageNotFoundException;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.mailbox.repository.VirtualRoot;
import com.obbenor.woodstock.mailbox.router.IRouter;
import com.obbenor.woodstock.mailbox.router.MailboxRouterException;
import com.obbenor.woodstock.mailbox.router.Rule;
import com.obbenor.woodstock.mailbox.ui.MailboxUtil;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.userexit.services.mailbox.MailboxUserExitHandler;
import com.obbenor.woodstock.userexit.services.mailbox.MailboxUserExitReturnObject;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.UIDWrapper;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * JDBC-backed mailbox repository. A message is one MBX_MESSAGE row plus one row in one extract
 * table. Tunables are read from the "mailbox" properties at class load.
 * <p>
 * Mailbox repository backed by the MBX_MAILBOX table. Writes run inside
 * DatabaseOperation.runInTransaction, so a thrown exception undoes every statement on that
 * connection. Reads use DatabaseOperation.run.
 * <p>
 * Reads mailbox rows from MBX_MAILBOX. A null MAILBOX_TYPE is reported as 'R', and a null
 * LAST_MODIFICATION is replaced by the first bound parameter.
 * <p>
 * Database access for the mailbox repository.
 * <p>
 * Mailbox repository queries and the checks that decide whether a mailbox may be REGULAR, SHARED
 * or LINKED, plus deletion of whole mailbox subtrees.
 */
public class RepositoryDB implements IRepositoryDB
{
   /**
    * Entity names handed to getUniqueIDFromDB, which splices them into MBX_<entity>_GUID table and
    * column names, so their spelling must match the schema exactly; "MAILBOX" yields
    * MBX_MAILBOX_GUID and NEXT_MAILBOX_ID.
    */
   static final String MAILBOX = "MAILBOX"; 
   static final String MESSAGE = "MESSAGE"; 
   static final String EMPTY = ""; 
   private static final String MAILBOX_GLOBAL_QUERY = "MailboxGlobalQuery"; 

   /**
    * Permission checks in this class pass numeric rights to this manager: 16 when listing messages
    * or mailboxes for a user, 8 when deleting messages and 4 when starting an extract.
    */
   private IPermissionManager  permissionMgr = MailboxImplFactory.getPermissionManager();
/** Logger handler. */
   private static final Logger LOG = MailboxImplFactory.getLogger();
   /**
    * Router shared by all instances; the subtree delete uses it to find, fetch and delete routing
    * rules, while addMessage asks the factory for a router on each call instead.
    */
   private static final IRouter ROUTER = MailboxFactory.getRouter();
   private static final String CLASS_NAME = "RepositoryDB";

   /**
    * Extract type codes that every message select writes into its EXTRACT_TYPE column; readMessage
    * and both buildMessage methods switch on them, and buildSelectMessages and
    * buildExtractabilityWhereClause use the same numbers for their cases, so renumbering one place
    * breaks the others.
    */
   public static final int EXTRACTABLE_COUNT = 0;
   public static final int EXTRACTABLE = 1;
   public static final int EXTRACTABLE_UNTIL = 2;
   
   public static final int BATCH_SIZE_LIMIT = 1000;
   
   /**
    * Upper bound for rows fetched by each select pass in deleteMessages(MessageQuery...);
    * loadMailboxProperties replaces the working copy below with the configured value.
    */
   public static final int MESSAGE_DELETE_BATCH_SIZE_LIMIT = 1000;
   /**
    * Working batch size. A value above zero also makes each batch delete run in its own new
    * transaction; zero passes setMaxRows(0), which JDBC treats as no limit, and deletes inside the
    * caller's transaction.
    */
   public static int messageDeleteBatchSize = MESSAGE_DELETE_BATCH_SIZE_LIMIT;

   /**
    * Default cap on the total number of message ids one deleteMessages(MessageQuery...) call
    * collects; when reached the scan stops and only those ids are returned.
    */
   public static final int MESSAGE_DELETE_SIZE_LIMIT = 10000;
   /**
    * Working copy of the total delete cap, reset by each loadMailboxProperties call.
    */
   public static int messageDeleteSize = MESSAGE_DELETE_SIZE_LIMIT;
   
    /**
     * If false (default), the SHARED and LINKED mailbox checks are skipped when deleting a mailbox.
     */
    // Shared and Linked mailboxes flags
   public static boolean enableSharedLinkedMailboxes = false;
   
    /* Indicate if the Parent mailbox LAST-MODIFICATION should be updated during the child Mailbox operation */
   public static boolean updateMailboxLastModification = true;
   /**
    * Either "current" or a timestamp string taken from the mailbox properties;
    * loadMailboxProperties turns a parseable, non-negative string into defaultLastModification and
    * otherwise falls back to "current".
    */
   public static String mailboxLastModificationTimestamp = "current";
   /**
    * Starts as the class-load instant and is replaced by loadMailboxProperties when a fixed
    * timestamp is configured.
    */
   public static Timestamp defaultLastModification = new Timestamp(System.currentTimeMillis());
   
   /**
    * Pool name read from the "dbPool" property; used for vendor detection, named SQL lookups and
    * the direct connection taken in getMessageName.
    */
   private static final String DB_POOL = Manager.getProperty("dbPool");
/** The type of db being used. */
   private static int DB_VENDOR = JDBCService.getProps(DB_POOL).getDbVendor();
   
   /**
    * Keys of named SQL fragments for the per-user mailbox listing; that method builds the same
    * names from literals and may append "Recursive" to each.
    */
   private static final String SELECT_MAILBOX_COLUMN_FOR_USER_BEGIN = "selectMailboxColumnForUser_begin";
   private static final String SELECT_MAILBOX_COLUMN_FOR_USER_END = "selectMailboxColumnForUser_end";
   private static final String SELECT_MAILBOX_COLUMN_FOR_SUPER_USER = "selectMailboxColumnForSuperUser";
   
   /**
    * Limit on group names written into one IN list of the per-user mailbox query; the loop there
    * tests groupCnt <= INLIST_SIZE, so further groups go into the next pass.
    */
   private static final int INLIST_SIZE = 250;
   private static final long MBX_ID = 1;
/**
 * The tables from which a message's rows are deleted.
 */
    // tables cleared message by message when a mailbox is deleted
   private static final String[] MESSAGE_DELETE_TABLES = {
      "MBX_MESSAGE_HOLD",
      "MBX_MESSAGE", 
      "MBX_NEEDS_ROUTING", 
      "MBX_EXTRACT_COUNT", 
      "MBX_EXTRACTABLE", 
      "MBX_EXTRACT_TIL",
   };
   
   /**
    * Zero-length typed array handed to toArray so results come back as Mailbox[]; because it is
    * empty, toArray always allocates a new array of the right size and this shared instance is
    * never written.
    */
   private static final Mailbox[] MAILBOX_ARRAY = new Mailbox[0];
   
   /**
    * Character budget for mailbox paths in one getMessages chunk; the test runs before each path
    * is added, so a chunk can overshoot by the length of its last path.
    */
   private static final int MAX_MAILBOX_PATH_LENGTH_IN_STATEMENT = 512000;

   /**
    * Per-instance hook consulted before a message add, mailbox create, mailbox update and subtree
    * delete; a false vote makes the calling body throw, which aborts its transaction. Replaceable
    * through setUserExitHandler.
    */
   private MailboxUserExitHandler userExitHandler = new MailboxUserExitHandler("MailboxRepository", MailboxImplFactory
                                                                               .getMailboxUserExitStoreManager());

   /**
    * Count limit for paths in one getMessages chunk; together with the character budget it bounds
    * the OR list that buildConditionWhereClause writes.
    */
   private static final int MAX_MAILBOXES_IN_STATEMENT = 512;

   // declared before the static block so that the vendor specific values set there are kept
   private static String defaultDateString = "{d '1900-01-01'}";
   /**
    * Column text used by extractabilitySwitch for the EXTRACTABLE_UNTIL slot in readMessage's
    * count and flag branches, so all three UNION branches share one column type; the static block
    * replaces it with the vendor form.
    */
   private static String extractableUntilString = "{d '1900-01-01'} AS EXTRACTABLE_UNTIL";

   /**
    * Order matters: properties load first, then the two date literals are chosen from
    * RouterDBFactory's vendor tests; running this before the field initialisers above would let
    * those initialisers overwrite the vendor values.
    */
   static
   {
      loadMailboxProperties();
      setDefaultDateString();
      setExtractableUntilString();
   }
   
   /**
    * Public and static so the settings can be reread at run time; each field it handles is reset
    * on every call, with missing, blank or non-numeric values falling back to defaults. Example:
    * messageDeleteBatchSize=" 500 " trims to 500, while "abc" logs a warning and yields 1000.
    */
   public static void loadMailboxProperties()
   {
      Properties mailboxProps = Manager.getProperties( "mailbox" );
      
      String msgDeleteBatchSize = mailboxProps.getProperty("messageDeleteBatchSize");
      // Integer.parseInt accepts zero and negative numbers, so those pass through unchanged; zero
      // makes deleteMessages fetch without a row limit and delete inside the current transaction.
      if (msgDeleteBatchSize != null && msgDeleteBatchSize.trim().length() > 0)
      {
         try
         {
            messageDeleteBatchSize = Integer.parseInt(msgDeleteBatchSize.trim());
            LOG.log("RepositoryDB messageDeleteBatchSize set to " + messageDeleteBatchSize);
         }
         catch (NumberFormatException nfe)
         {
            messageDeleteBatchSize = MESSAGE_DELETE_BATCH_SIZE_LIMIT;
            LOG.logWarn("RepositoryDB messageDeleteBatchSize set to default 1000");
         }
      }
      else
      {
         messageDeleteBatchSize = MESSAGE_DELETE_BATCH_SIZE_LIMIT;
         LOG.log("RepositoryDB messageDeleteBatchSize set to default 1000");
      }

      // Same parse-or-default rule as the batch size, applied to the total cap on ids collected
      // per delete call.
      String msgDeleteSize = mailboxProps.getProperty("messageDeleteSize");
      if (msgDeleteSize != null && msgDeleteSize.trim().length() > 0)
      {
         try
         {
            messageDeleteSize = Integer.parseInt(msgDeleteSize.trim());
            LOG.log("RepositoryDB messageDeleteSize set to " + messageDeleteSize);
         }
         catch (NumberFormatException nfe)
         {
            messageDeleteSize = MESSAGE_DELETE_SIZE_LIMIT;
            LOG.logWarn("RepositoryDB messageDeleteSize set to default 10000");
         }
      }
      else
      {
         messageDeleteSize = MESSAGE_DELETE_SIZE_LIMIT;
         LOG.log("RepositoryDB messageDeleteSize set to default 10000");
      }
      
      // Only "true" or "yes", trimmed and in any case, turn shared and linked mailboxes on; any
      // other value, or no value, turns them off.
      String enableSLMailboxes = mailboxProps.getProperty("enableSharedLinkedMailboxes");
      if (enableSLMailboxes != null) {
         if (enableSLMailboxes.trim().equalsIgnoreCase("true") || (enableSLMailboxes.trim().equalsIgnoreCase("yes"))) {
            enableSharedLinkedMailboxes = true;            
         } else {
            enableSharedLinkedMailboxes = false;
         }
      } else {
         enableSharedLinkedMailboxes = false;         
      }
      
      // The reverse default: only "false" or "no" in any case switch parent timestamp updates off;
      // this value is compared untrimmed, so " no " leaves updates on.
      String updatelm = mailboxProps.getProperty("updateMailboxLastModification");
      if (updatelm != null) {
         if ( (updatelm.equalsIgnoreCase("false")) || (updatelm.equalsIgnoreCase("no")) )
            updateMailboxLastModification = false;
         else
            updateMailboxLastModification = true;
      } else {
         updateMailboxLastModification = true;
      }
      
      // The timestamp settings are only read while updates are on; with updates off both fields
      // keep whatever values they already hold.
      if ( updateMailboxLastModification ) {
         mailboxLastModificationTimestamp = mailboxProps.getProperty("mailboxLastModificationTimestamp");
         // Timestamp.valueOf expects the JDBC escape form yyyy-mm-dd hh:mm:ss[.fffffffff];
         // "2001-02-03 04:05:06" parses, while "2001/02/03" throws and resets to "current" and the
         // present time.
         if (mailboxLastModificationTimestamp != null && !mailboxLastModificationTimestamp.equalsIgnoreCase("current") ) {
            try {
               defaultLastModification = java.sql.Timestamp.valueOf(mailboxLastModificationTimestamp);
               long ts = defaultLastModification.getTime();
               // A parsed instant before 1970 has negative milliseconds; for example "1960-01-01
               // 00:00:00" is replaced by epoch zero and logged.
               if ( ts < 0 ) {
                  LOG.logError("Invalid mailbox.mailboxLastModificationTimestamp property: " + mailboxLastModificationTimestamp + 
                              " defaults to  1970-01-01 00:00:00.0 GMT");
                  defaultLastModification = new Timestamp(0L);
               }
               
            } catch (Exception e) {
               LOG.logError("Invalid mailbox.mailboxLastModificationTimestamp property: " + mailboxLastModificationTimestamp + 
                     ". " + e.getLocalizedMessage() + ", it defaults to current");
               mailboxLastModificationTimestamp = "current";
               defaultLastModification = new Timestamp(System.currentTimeMillis());
            }
         } else {
            mailboxLastModificationTimestamp = "current";
            defaultLastModification = new Timestamp(System.currentTimeMillis());
         }
      }
   }
   
   /**
    * Picks the vendor spelling of the 1900-01-01 literal that fills the EXTRACTABLE_UNTIL column
    * in the count and flag branches of buildSelectMessages; "{d '...'}" is the JDBC date escape
    * used when neither vendor test matches.
    */
   private static void setDefaultDateString()
   {
      if(RouterDBFactory.isDB2())
         defaultDateString = "TIMESTAMP('1900-01-01', '0.00.00')";
      else if(RouterDBFactory.isInformix())
         defaultDateString = "DATETIME (1900-1-1 00:00:00.000) YEAR TO FRACTION";
      else
         defaultDateString = "{d '1900-01-01'}";
   }
   
   /**
    * Same vendor choice as setDefaultDateString but with the column alias attached, because
    * extractabilitySwitch drops this text straight into the column list.
    */
   private static void setExtractableUntilString()
   {
      if(RouterDBFactory.isDB2())
         extractableUntilString = "TIMESTAMP('1900-01-01', '0.00.00') AS EXTRACTABLE_UNTIL";
      else if(RouterDBFactory.isInformix())
         extractableUntilString = "DATETIME (1900-1-1 00:00:00.000) YEAR TO FRACTION AS EXTRACTABLE_UNTIL";
      else
         extractableUntilString = "{d '1900-01-01'} AS EXTRACTABLE_UNTIL";
   }

   /**
    * deleteMessages(MessageQuery...) reads both sizes once into final locals, so a reload of the
    * properties during a long delete does not change that call's limits.
    */
   public int getMessageDeleteBatchSize() {
     return messageDeleteBatchSize;
   }

   public int getMessageDeleteSize() {
     return messageDeleteSize;
   }
   /**
    * Note that the {@link Message#getMessageId()} is not expected to be set, and
    * will be set on the return object. The 
    * {@link Message#getCreateDateTime()} will be ignored and set to current date and time.
    */
   public Message addMessage(final Message msg, final String userToken)
   throws MailboxRepositoryException
   {
      // A null message is rejected before an id is drawn; every later step runs in one
      // transaction, so a failure after the MBX_MESSAGE insert also removes that row.
      if (msg == null)
         throw new InvalidParameterException("message", "null");
      if (PerformanceLogger.isEnabled)
         PerformanceLogger.startLogging("Mailbox.add", null, 9);
      
      try {
         // Order inside the body: draw id, name fix-up, duplicate check, user exit, message row,
         // extract row, routing, then the mailbox timestamp; the user exit sees the message with
         // its final id and name.
         DatabaseOperation.runInTransaction(new DatabaseOperation() {
            public void body(Connection con) throws MailboxException, SQLException {
               Extractability e = null;
               // The id is drawn first because it may be woven into the message name just below
               // and is reused as the key of the extract row.
               long messageId = getUniqueIDFromDB(MESSAGE);
               PreparedStatement pstmt1 =null;
               PreparedStatement pstmt =null;
               try {
                  // Names "Invalid" and "Unknown" get the id appended so they stay distinct; with
                  // id 42, "Unknown" becomes "Unknown_MBXMSG#42".
                  if ("Invalid".equals(msg.getMessageName()) || "Unknown".equals(msg.getMessageName()))
                     msg.setMessageName(msg.getMessageName() + "_" + "MBXMSG#" + messageId);
                  msg.setMessageId(messageId);
                  msg.setCreateDateTime(new Timestamp(System.currentTimeMillis()));

                  // check for duplicate message names or IDs
                  long mailboxId = getMailboxIdFromPath(msg.getMailboxPath());
                  // The duplicate policy is chosen per mailbox path; a MailboxException it throws
                  // aborts the add before any row is written.
                  DuplicatePolicy policy = DuplicatePolicyFactory.getPolicy(msg.getMailboxPath());
                  policy.checkForMailbox(con, msg.getMailboxPath(), msg.getMessageName(), mailboxId);
                  
                  //Allow userexit to look at the message before it's added.
                  MailboxUserExitReturnObject rObj = userExitHandler.OnMessageAdd(msg, userToken, con);
                  if (!rObj.getVote()) {
                     Map outMap = rObj.getOutObjects();
                     String errorCode = (String)outMap.get("restrictExt");
                     if( "restrictExt".equals(errorCode)==true)
                        throw new MailboxRepositoryUploadException(rObj.getMessage());
                     throw new MailboxRepositoryException(rObj.getMessage());
                  }
                  // add record in MESSAGE

                  String sql = "INSERT INTO MBX_MESSAGE (MESSAGE_ID, MAILBOX_ID, DOC_ID, MESSAGE_NAME, MESSAGE_NAME_UP, CONTENT_TYPE, MESSAGE_SIZE, CREATED_DATETIME, USER_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                  pstmt1 = con.prepareStatement(sql);
                  pstmt1.setLong(1, msg.getMessageId());
                  pstmt1.setLong(2, mailboxId);
                  pstmt1.setString(3, msg.getDocumentId());
                  pstmt1.setString(4, msg.getMessageName());
                  pstmt1.setString(5, msg.getMessageName().toUpperCase());
                  pstmt1.setString(6, msg.getContentType());
                  pstmt1.setLong(7, msg.getSize());
                  pstmt1.setTimestamp(8, msg.getCreateDateTime());
                  pstmt1.setString(9, userToken);
                  // Anything other than exactly one inserted row aborts the add.
                  if (JDBCService.executeUpdate(con, pstmt1) != 1) {
                     throw new MailboxRepositoryException("RepositoryDB.addMessage() Could not insert into MBX_MESSAGE table");
                  }
                  
                  // add record in extract 
                  // using extract policy from message (if present)
                  e = msg.getExtractability();
                  
                  // The extract table follows the message's policy: count goes to
                  // MBX_EXTRACT_COUNT, until-date to MBX_EXTRACT_TIL, flag to MBX_EXTRACTABLE as 1
                  // or 0; a message without extractability is stored as extractable with flag 1.
                  if (e != null) {
                     if (e.getPolicy() == Extractability.theExtractableCountPolicy) {
                        pstmt = con.prepareStatement(
                           "INSERT INTO MBX_EXTRACT_COUNT (MESSAGE_ID, EXTRACTABLE_COUNT) VALUES (?,?)");
                        pstmt.setLong(1, messageId);
                        pstmt.setInt(2, ((ExtractableCount)e).getCount());
                     } else if (e.getPolicy() == Extractability.theExtractableUntilPolicy) {
                        pstmt = con.prepareStatement(
                           "INSERT INTO MBX_EXTRACT_TIL (MESSAGE_ID, EXTRACTABLE_UNTIL) VALUES (?,?)");
                        pstmt.setLong(1, messageId);
                        pstmt.setTimestamp(2, ((ExtractableUntil)e).getUntilDate());
                     } else if (e.getPolicy() == Extractability.theExtractablePolicy){
                        boolean state = ((Extractable)e).getState();
                        int extractableData = (state == true ? 1 : 0);
                        pstmt = con.prepareStatement(
                           "INSERT INTO MBX_EXTRACTABLE (MESSAGE_ID, EXTRACTABLE) VALUES (?,?)");
                        pstmt.setLong(1, messageId);
                        pstmt.setInt(2, extractableData);
                     }
                  } else {
                     pstmt = con.prepareStatement("INSERT INTO MBX_EXTRACTABLE (MESSAGE_ID, EXTRACTABLE) VALUES (?,?)");
                     pstmt.setLong(1, messageId);
                     pstmt.setInt(2, 1);
                  }
                  
                  // The single extract insert must also affect exactly one row; with both rows
                  // written, readMessage can later find the message through its UNION.
                  if (JDBCService.executeUpdate(con, pstmt) != 1) {
                     throw new MailboxRepositoryException("RepositoryDB.addMessage() Could not insert into MBX_EXTRACT* tables");
                  }
                  
                  // Routing runs inside the same transaction after both inserts, so a
                  // MailboxException from routing rolls the new message back.
                  if (msg.isRoutingEligible()) {
                     IRouter router = MailboxFactory.getRouter();
                     router.routeMessage(msg);
                  } else {
                     if (LOG.debug)
                        LOG.logDebug("RepositoryDB.addMessage() -  Message not eligible for routing, messageId: " + msg.getMessageId());
                  }
                  // Statements are closed and nulled here so the finally block only closes them
                  // when an exception skipped this point.
                  if (pstmt1 != null) {
                     pstmt1.close(); pstmt1 = null;
                  }
                  if (pstmt != null) {
                     pstmt.close(); pstmt = null;
                  }
                  // Update the mailbox table with last modification time stamp
                  
                  if (updateMailboxLastModification) {
                     // The message's own mailbox gets the message's creation time as its last
                     // modification, so both timestamps match exactly.
                     updateMailboxLastModification(con, mailboxId, msg.getCreateDateTime());
                  }
               } finally {
                  if (pstmt1 != null) {
                     try {
                        pstmt1.close();
                     } catch (SQLException sqle) {
                        LOG.logException("Error during PreparedStatment Close::", sqle);
                     }
                  }
                  if (pstmt != null) {
                     try {
                        pstmt.close();
                     } catch (SQLException sqle) {
                        LOG.logException("Error during PreparedStatment Close::", sqle);
                     }
                  }
               }
            }
            });
      } catch (MailboxException reason) {
         // if mailbox path is invalid, throw InvalidMailboxException
         if (!mailboxExists(msg.getMailboxPath())) {
            // Every failure is re-examined: a missing mailbox wins and is reported as
            // InvalidMailboxException whatever the original cause; upload rejections pass through
            // unchanged and everything else is wrapped.
            LOG.logException("RepositoryDB.addMessage() -  Mailbox does not exist [" + msg.getMailboxPath() + ']' , reason);
            throw new InvalidMailboxException(msg.getMailboxPath(), reason);
         }
         LOG.logException("RepositoryDB.addMessage() - Caught exception while adding message ", reason);
         if (reason instanceof MailboxRepositoryUploadException) {
            throw (MailboxRepositoryUploadException)reason;
         } else {
            throw new MailboxRepositoryException(reason);
         }
      }
      
      if (PerformanceLogger.isEnabled)
         PerformanceLogger.stopLogging("Mailbox.add", null, 9);
     
      // The returned object is the caller's message, now carrying the new id, the creation time
      // and any adjusted name.
      return msg;
   }
   
   public Message readMessage(long messageId) throws MailboxRepositoryException
   {
      // Requires the document: with documentRequired true the select joins DOCUMENT, so a message
      // whose DOC_ID has no DOCUMENT row is reported as not found.
      return readMessage(messageId, true);
   }
   
   public Message readMessage(final long messageId, final boolean documentRequired) throws MailboxRepositoryException
   {
      // Filled inside the body; the anonymous class can only reach final locals, so the result
      // object is created up front.
      final Message msg = new Message();
      // Carries only the message id set here and drives the lock query, which reuses the shared
      // WHERE builder.
      final MessageQuery msgQuery = new MessageQuery();
      msgQuery.setMessageId(messageId);
      if (PerformanceLogger.isEnabled)
         PerformanceLogger.startLogging("Mailbox.read", null, 9);
      
      try {
         DatabaseOperation.run(new DatabaseOperation() {
            public void body(Connection con) throws MailboxException, SQLException {
               PreparedStatement pquery =null;
               PreparedStatement pquery2 = null;
               ResultSet rsBP = null;
               ResultSet rs = null;
               try {
                  
                  // Three single-table selects, one per extract table, joined with UNION in the
                  // order until, count, flag; each branch has one placeholder, so the id is bound
                  // three times in that order. Only the table holding the message's extract row
                  // contributes a row.
                  pquery = con.prepareStatement(constructGetMessageSQL(EXTRACTABLE_UNTIL, documentRequired) +
                        " UNION " + constructGetMessageSQL(EXTRACTABLE_COUNT, documentRequired) +
                        " UNION " + constructGetMessageSQL(EXTRACTABLE, documentRequired));
                  pquery.setLong(1, messageId);
                  pquery.setLong(2, messageId);
                  pquery.setLong(3, messageId);
                  // One row is expected, so a fetch size of one avoids pulling a larger block.
                  pquery.setFetchSize(1);
                  rs = JDBCService.executeQuery(con, pquery);
                  
                  // Now return the messages and any associated lock ids
                  PreparedStatementHelper pshBP = buildSelectMessagesForLockingBPIds(msgQuery, documentRequired);
                  // Lock rows come back ordered by MESSAGE_ID (ORDER BY 2 in
                  // buildSelectMessagesForLockingBPIds), which the collecting loop below relies
                  // on.
                  pquery2 = con.prepareStatement(pshBP.getSql());
                  pshBP.setValuesInto(pquery2);
                  rsBP = JDBCService.executeQuery(con, pquery2);
                  
                  // Records whether the lock cursor sits on a valid row, so the loop never reads
                  // columns from an exhausted cursor.
                  boolean rsBPActive = true;
                  if (!rsBP.next()) {
                     rsBPActive = false;
                  }
                  // now build the messages, inserting any locking BP ids along the way
                  if (!rs.next()) 
                     throw new MessageNotFoundException(messageId);
                  // Columns are read by name, so the UNION branches must keep these aliases;
                  // constructGetMessageSQL writes them.
                  Timestamp created = rs.getTimestamp("CREATED_DATETIME");
                  String mailboxPath = rs.getString("PATH");
                  String docName = rs.getString("MESSAGE_NAME");
                  String contentType = rs.getString("CONTENT_TYPE");

                  msg.setMailboxPath(mailboxPath);
                  msg.setMessageId(messageId);
                  msg.setMessageName(docName);
                  msg.setCreateDateTime(created);
                  msg.setDocumentId(rs.getString("DOC_ID"));
                  msg.setContentType(contentType);
                  msg.setSize(rs.getLong("MESSAGE_SIZE"));
                  msg.setUserId(rs.getString("USER_ID"));
                  if (LOG.debug) {
                     LOG.logDebug("RepositoryDB.readMessage() -  DB docID: " + rs.getString("DOC_ID"));
                  }
                  if (LOG.debug) {
                     LOG.logDebug("RepositoryDB.readMessage() -  docID: "+ msg.getDocumentId());
                  }
                  // now get correct extractability
                  int extractabilityType = rs.getInt("EXTRACT_TYPE");
                  Object o = null;
                  // EXTRACT_TYPE is the literal each branch selects, so it tells which of the
                  // three extract columns holds real data; the other two hold placeholders.
                  switch (extractabilityType) {
                     case EXTRACTABLE_COUNT:
                        o = new ExtractableCount((int)rs.getLong("EXTRACTABLE_COUNT"));
                        break;

                     case EXTRACTABLE:
                        o = new Extractable((int)rs.getLong("EXTRACTABLE") == 1);
                        break;

                     case EXTRACTABLE_UNTIL:
                        o = new ExtractableUntil(rs.getTimestamp("EXTRACTABLE_UNTIL"));
                        break;
                  }
                  // A type code outside 0 to 2 leaves o null and fails the read instead of
                  // returning a message without extractability.
                  if (o == null)
                     throw new MailboxRepositoryException("RepositoryDB.readMessage exception: Extractability is null");

                  msg.setExtractability((Extractability)o);

                  // add BP ids that have locked this message.
                  List locks = new ArrayList();
                  // Collects every workflow id whose lock row carries this message's id; since the
                  // lock query is filtered to this id, the loop consumes all lock rows.
                  while (rsBPActive && rsBP.getLong("MESSAGE_ID") == rs.getLong("MESSAGE_ID")) {
                     locks.add(new Long(rsBP.getLong("WORKFLOW_ID")));
                     
                     // get the next lock 
                     if (!rsBP.next()) {
                        rsBPActive = false;
                     }
                  }
                  // Unlocked messages get an empty list here, whereas the bulk query leaves them
                  // with the default or null.
                  msg.setLockingBPIds(locks);
                  if (rs != null) {
                     rs.close(); rs = null;
                  }
                  if (rsBP != null) {
                     rsBP.close(); rsBP = null;
                  }
                  if (pquery != null) {
                     pquery.close(); pquery = null;
                  }
                  if (pquery2 != null) {
                     pquery2.close(); pquery2 = null;
                  }
               } finally {
                  if (rs != null) {
                     try {
                        rs.close();
                     } catch (SQLException sqle) {
                        LOG.logException("Error during ResultSet Close::", sqle);
                     }
                  }
                  if (rsBP != null) {
                     try {
                        rsBP.close();
                     } catch (SQLException sqle) {
                        LOG.logException("Error during ResultSet Close::", sqle);
                     }
                  }
                  if (pquery != null) {
                     try {
                        pquery.close();
                     } catch (SQLException sqle) {
                        LOG.logException("Error during PreparedStatement Close::", sqle);
                     }
                  }
                  if (pquery2 != null) {
                     try {
                        pquery2.close();
                     } catch (SQLException sqle) {
                        LOG.logException("Error during PreparedStatement Close::", sqle);
                     }
                  }
               }
               }
         });
      } catch (MessageNotFoundException mnfe) {
         // Not-found is logged and rethrown unchanged so callers can tell it apart; any other
         // MailboxException is wrapped below.
         LOG.logException("RepositoryDB.readMessageFromDB() - caught exception:" + mnfe.getMessage(), mnfe);
         throw mnfe;
      } catch (MailboxException mbe) {
         LOG.logException("RepositoryDB.readMessageFromDB90 - caught exception:" + mbe.getMessage(), mbe);
         throw new MailboxRepositoryException("RepositoryDB.readMessageFromDB exception:" +  mbe.getMessage(), mbe);
      }
      if (PerformanceLogger.isEnabled)
         PerformanceLogger.stopLogging("Mailbox.read", null, 9);

      return msg;
   }

    @Override
    public ArrayList getMessages(MessageQuery msgQuery) throws MailboxException {
        // -1 means no row limit; the overload below tests for exactly -1.
        return getMessages(msgQuery, -1);
    }
    @Override
    public ArrayList getMessages(
            MessageQuery msgQuery, int maxRowsRetrieved) throws MailboxException
    {
        // Result list that each chunk appends to through the duplicate filter in
        // buildAndExecuteGetMessagesQueries.
        final ArrayList messages = new ArrayList(10);

        String userId = msgQuery.getViewingUserId();

        //retrieves map of shared and linked mailboxes.
        Map slMailboxMap = new HashMap();
        // With shared/linked mailboxes on, linked mailboxes among the requested paths are mapped
        // to their shared targets and the targets are queried too. Example: request ["/A/L1"] with
        // L1 linked to "/S" gives map {"/S": ["/A/L1"]}, and the query list becomes ["/A/L1",
        // "/S"].
        if(enableSharedLinkedMailboxes) {
            List fullMailboxPathList = msgQuery.getMailboxPaths();
            slMailboxMap = RepositoryDB.getSharedLinkedMailboxesMap(fullMailboxPathList, userId,msgQuery.getSelectAllUIOption());
            msgQuery.setSharedLinkedMailboxMap(slMailboxMap);

            //add the shared and linked mailboxes to the mailboxlist so that the query to db gets the messages of shared and link mailboxes.
            if(fullMailboxPathList != null && fullMailboxPathList.size() > 0) {
                // The original request is kept so messages found only in a shared target are not
                // returned under the target's own path.
                msgQuery.setOriginalMailboxPathSet(new HashSet(fullMailboxPathList));
                // TreeSet removes duplicates and sorts the merged path list before it replaces the
                // query's paths.
                Set mailboxPathSet = new TreeSet(fullMailboxPathList);
                mailboxPathSet.addAll(slMailboxMap.keySet());
                fullMailboxPathList = new ArrayList(mailboxPathSet);
                msgQuery.setMailboxPaths(fullMailboxPathList);
                mailboxPathSet = null;
            }
        }

        // Reads the list again because the block above may have replaced it in the query object.
        final List fullMailboxPathList = msgQuery.getMailboxPaths();
        final Map sharedLinkedMailboxMap = slMailboxMap;
        slMailboxMap = null;

        // A viewing user is looked up only when one is named; an unknown name aborts, while no
        // name at all skips the per-mailbox permission filter.
        User tmpuser = null;
        if (userId != null && userId.length() > 0)
        {
            tmpuser = com.obbenor.woodstock.security.SecurityManager.getInstance().getUser(userId);
            if (tmpuser == null)
            {
                throw new MailboxException("Couldn't retrieve user [" + userId + "]");
            }
        }

        final User user = tmpuser;

        if (PerformanceLogger.isEnabled)
        {
            PerformanceLogger.startLogging( "Mailbox.getMessages", null, 9);
        }

        try
        {
            // The chunked reads share one connection inside runInTransaction.
            DatabaseOperation.runInTransaction( new DatabaseOperation() {
                @Override
                public void body( Connection conn ) throws SQLException
                {
                    /* The mailbox paths are queried in chunks of at most 512 paths
                     * or 512000 characters per statement.
                     */
                    if (fullMailboxPathList == null || fullMailboxPathList.size() <= 0 || msgQuery.getSelectAllUIOption())
                    {
                        // No paths, or the select-all option, runs a single unchunked query whose
                        // WHERE clause has no path filter.
                        buildAndExecuteGetMessagesQueries( conn, msgQuery, messages, maxRowsRetrieved);
                        return;
                    }

                    // Splits the paths into chunks bounded by count (512) and total path length
                    // (512000 characters), filtering each path by permission as it goes.
                    Iterator nextMailboxIter = fullMailboxPathList.iterator();
                    while (nextMailboxIter.hasNext()) {

                        int lengthOfMailboxesInStatement = 0;
                        int numberOfMailboxesInStatement = 0;
                        List mailboxesInStatement = new ArrayList( MAX_MAILBOXES_IN_STATEMENT);

                        while (nextMailboxIter.hasNext()
                                && lengthOfMailboxesInStatement < MAX_MAILBOX_PATH_LENGTH_IN_STATEMENT
                                && numberOfMailboxesInStatement < MAX_MAILBOXES_IN_STATEMENT) {

                            String mailboxPath = (String) nextMailboxIter.next();
                            // A path is kept when there is no viewing user, the user has
                            // permission 16 on it, or the user holds right 1 on
                            // "MailboxGlobalQuery"; rejected paths are dropped silently.
                            if (user == null ||
                                    permissionMgr.haveMailboxPermission(mailboxPath, user.getUserName(),
                                            16) ||
                                            user.hasRights("MailboxGlobalQuery", 1))
                            {
                                mailboxesInStatement.add(mailboxPath);
                                lengthOfMailboxesInStatement += mailboxPath.length();
                                numberOfMailboxesInStatement++;
                            }
                        }

                        // A chunk that ends up empty for a named user is skipped, because an empty
                        // path list would drop the path filter and match every mailbox.
                        if (user == null || numberOfMailboxesInStatement > 0) {
                            // The query object is mutated: after this method its mailbox paths
                            // hold the last chunk, not the caller's list.
                            msgQuery.setMailboxPaths( mailboxesInStatement);
                            buildAndExecuteGetMessagesQueries( conn, msgQuery, messages, maxRowsRetrieved);
                        }

                        // The limit is tested after each chunk, so once enough messages are
                        // collected no further chunks are queried.
                        if (maxRowsRetrieved != -1 && messages.size() >= maxRowsRetrieved)
                            break;
                    }

                }
            } );
        }
        catch (MailboxException msge)
        {
            String errMsg = "RepositoryDB.getMessages(......) exception: " + msge.getMessage();
            LOG.logError( errMsg);
            // Failures are logged and rethrown as MailboxRouterException carrying the original as
            // cause.
            throw new MailboxRouterException( errMsg, msge);
        }

        if (PerformanceLogger.isEnabled)
        {
            PerformanceLogger.stopLogging( "Mailbox.getMessages", null, 9);
        }

        return messages;
    }

    private void buildAndExecuteGetMessagesQueries(final Connection conn, final MessageQuery msgQuery,
            final ArrayList msgList, int maxRowsRetrieved)
        throws SQLException
    {
        // Builds the three-branch message select and the lock select from the same query, so both
        // see the same path, name, date and filter conditions.
        final PreparedStatementHelper psh = buildSelectMessagesAll( msgQuery);
        final PreparedStatementHelper pshBP = buildSelectMessagesForLockingBPIds( msgQuery, msgQuery.isDocumentRequired() );

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        PreparedStatement pstmt2 = null;
        ResultSet rsBP = null;


        try {
            pstmt = conn.prepareStatement( psh.getSql() );
            // Fetches one row more than requested; with -1 this becomes setMaxRows(0), which JDBC
            // reads as no limit. Example: limit 100 fetches at most 101 rows and the loop stops at
            // 100 messages.
            pstmt.setMaxRows( maxRowsRetrieved + 1);
            JDBCService.applyFetchSize( conn, pstmt );
            // Binds values only when there are some; with no conditions the statement has no
            // placeholders.
            if (psh.getValues() != null && psh.getValues().size() > 0) {
                psh.setValuesInto( pstmt );
            }


            // Both are set by getMessages only when shared/linked mailboxes are on; a null
            // original set keeps every message.
            final Set originalMailboxPathSet = msgQuery.getOriginalMailboxPathSet();
            final Map sharedLinkedMailboxMap = msgQuery.getSharedLinkedMailboxMap();
            List linked = null;
            String mailboxPath = null;
            // The partial select has no PATH column, so every partially built message is given
            // this first path of the chunk.
            List mpathList =  msgQuery.getMailboxPaths();
            String mpath = null;
            if(null != mpathList && mpathList.size() > 0){
                mpath = (String)mpathList.get(0);
            }

            rs = JDBCService.executeQuery( conn, pstmt );

            /* query for locking BPIds here
             */
            pstmt2 = conn.prepareStatement( pshBP.getSql() );
            // The lock select binds the condition values only, with no extract values, because it
            // has no extract branches.
            JDBCService.applyFetchSize( conn, pstmt2 );
            pshBP.setValuesInto( pstmt2 );

            rsBP = JDBCService.executeQuery( conn, pstmt2 );

            HashMap msgMap = new HashMap();

            ArrayList messages = new ArrayList();

            boolean buildFull = msgQuery.getIsFullMessage();

            // Row loop bounded by the limit; -1 disables the bound.
            while ( rs.next() && (maxRowsRetrieved==-1 || messages.size() < maxRowsRetrieved) )
            {
                Message message;
                if ( buildFull )
                {
                    message = buildMessage( rs );
                }
                else
                {
                    // Full mode reads DOCUMENT_ID and PATH from the row; partial mode uses the
                    // path chosen above and leaves the document id unset.
                    message = buildMessage( rs, mpath );
                }
                // Visibility data costs extra queries per message through getMessageMetadata, so
                // it is only built on request.
                if ( msgQuery.isGetVisibilityData() )
                {
                    getMessageMetadata( message, msgQuery.getRecentExtractLimit() );
                }

                //linked and shared to add another msg if necessary
                if(enableSharedLinkedMailboxes){
                    // A message is returned under its own path only when that path was part of the
                    // caller's original request.
                    mailboxPath =  message.getMailboxPath();
                    if(originalMailboxPathSet == null || originalMailboxPathSet.contains(mailboxPath)){
                        messages.add(message);
                    }
                    //add a linked shared message
                    if(sharedLinkedMailboxMap != null && sharedLinkedMailboxMap.containsKey(mailboxPath) && message.getExtractability().isExtractable()){
                        // Copies the map's list so later changes cannot reach the shared map.
                        linked = new ArrayList((ArrayList)sharedLinkedMailboxMap.get(mailboxPath));
                        for(int i=0; i<linked.size(); i++){
                            // Each copy keeps the original message id, name, date, size and
                            // extractability but carries the linked path, so lock ids attached
                            // later by id reach every copy.
                            Message sharedMessage = new Message(message.getMessageName(),
                                    message.getMessageId(), message.getCreateDateTime(), message.getSize(), (String)linked.get(i), null, message.getExtractability())  ;
                            sharedMessage.setDocumentId(message.getDocumentId());
                            sharedMessage.setContentType(message.getContentType());
                            sharedMessage.setLinkedMessage(true);
                            messages.add(sharedMessage);
                        }
                    }
                }else{
                    messages.add( message );
                }
            }

            /* Filter duplicates into the result list
             */
            DuplicatePolicy policy = DuplicatePolicyFactory.getPolicy();
            // The policy decides which collected messages reach msgList; messages are only ever
            // appended to msgList through this call.
            policy.filterDuplicateList( messages, msgList );

            /* group the locking workflow ids by message id */

            while ( rsBP.next())
            {
                // Groups lock rows into a map from message id to the list of locking workflow ids.
                Long msgId = new Long( rsBP.getLong( "MESSAGE_ID" ) );
                final Long workflowId = new Long(rsBP.getLong( "WORKFLOW_ID" ));
                ArrayList locks = (ArrayList)msgMap.get(msgId);
                if(locks == null)
                {
                    locks = new ArrayList();
                    locks.add(workflowId);
                    msgMap.put(msgId, locks);
                }
                else
                {
                    locks.add(workflowId);
                }
            }
            // Lock lists are assigned only when at least one lock exists; messages without locks
            // then get null from the map lookup.
            if ( msgMap.size() > 0 )
            {
                for(Iterator iter = msgList.iterator(); iter.hasNext(); )
                {
                    Message msg = (Message) iter.next();
                    msg.setLockingBPIds((List)msgMap.get(new Long(msg.getMessageId()) ));
                }
            }

            if ( rs != null )
            {
                rs.close();
                rs = null;
            }
            if ( rsBP != null )
            {
                rsBP.close();
                rsBP = null;
            }

            if ( pstmt != null )
            {
                pstmt.close();
                pstmt = null;
            }
        }
        finally {
            if ( rs != null )
            {
                try
                {
                    rs.close();
                }
                catch ( SQLException sqle )
                {
                    LOG.logException( "Error during ResultSet Close::", sqle );
                }
            }
            if ( rsBP != null )
            {
                try
                {
                    rsBP.close();
                }
                catch ( SQLException sqle )
                {
                    LOG.logException( "Error during ResultSet Close::", sqle );
                }
            }
            if ( pstmt != null )
            {
                try
                {
                    pstmt.close();
                }
                catch ( SQLException sqle )
                {
                    LOG.logException( "Error during PreparedStatement Close::", sqle );
                }
            }

            if ( pstmt2 != null )
            {
                try
                {
                    pstmt2.close();
                }
                catch ( SQLException sqle )
                {
                    LOG.logException( "Error during PreparedStatement Close::", sqle );
                }
            }
        }
    }

    public void getMessageMetadata( Message message, final int recentExtractLimit)
    {
        // Builds add and extract history for one message from communication session records and
        // their file transfers.
        MessageMetadata mm = new MessageMetadata();
        // Sessions are selected by message id, but each session may also carry transfers for other
        // messages, so transfers are filtered by id below.
        ComSessionRecord[] records = ComSessionRecord.selectByMessageId( message.getMessageId() );
        ComSessionRecord incomingSession = null;
        FileTransferRecord incomingTransfer = null;
        for ( int i = 0; i < records.length; i++ )
        {
            ComSessionRecord csr = records[i];
            // Loads the session's transfer records before they are read.
            csr.populate();
            FileTransferRecord[] transferRecords = csr.getMyFileTransferRecords();
            for ( int j = 0; j < transferRecords.length; j++ )
            {
                FileTransferRecord ftr = transferRecords[j];
                // Put transfers describe how the message arrived; every other transfer for this
                // message is an extract attempt.
                if ( ftr.getMessageId() == message.getMessageId() )
                {
                    // Only the first put is used; a second one is logged as an error and ignored.
                    if ( ftr.isPut() )
                    {
                        if ( incomingSession != null )
                        {
                            LOG.logError( "Multiple incoming transfers for message id: " +
                                    message.getMessageId() );
                        }
                        else
                        {
                            incomingSession = csr;
                            incomingTransfer = ftr;
                        }
                    }
                    else  if(mm.getExtractAttemptCount() <  recentExtractLimit || recentExtractLimit < 0)
                    {
                        // Attempts are recorded while fewer than recentExtractLimit are held, and
                        // a negative limit records all. Example: limit 2 with three gets records
                        // two, and only successes among those two are counted as complete.
                        MessageMetadataExtractAttempt mmea = new MessageMetadataExtractAttempt();
                        mmea.setDate( ftr.getEndTime() );
                        mmea.setProtocol( csr.getProtocol() );
                        mmea.setUser( csr.getPrincipal() );
                        mmea.setSuccessful( ftr.isSuccess() );
                        mmea.setSecure( csr.isSecure() );
                        mmea.setBinary( ftr.isBinaryTransfer() );
                        mmea.setIp( csr.getEndpoint1() );
                        mm.addExtractAttempt(mmea);
                        // The completion count covers recorded attempts only, not gets skipped by
                        // the limit.
                        if ( ftr.isSuccess() )
                        {
                            mm.setExtractCompleteCount( mm.getExtractCompleteCount() + 1 );
                        }
                    }
                }
            }
            // This test runs once per session, so each session processed before the one holding
            // the put logs an error; once found, the added-by fields are rewritten with the same
            // values on each later session.
            if ( incomingSession == null )
            {
                LOG.logError( "No incoming transfer for message id: " +
                        message.getMessageId() );
            }
            else
            {
                mm.setAddedByProtocol( incomingSession.getProtocol() );
                mm.setAddedByUser( incomingSession.getPrincipal() );
                mm.setAddedByIp( incomingSession.getEndpoint1() );
                mm.setAddedByWorkflowId( incomingTransfer.getWfid() );
                mm.setSecureAdd( incomingSession.isSecure() );
            }
        }
        // Metadata is attached even when no session was found, in which case it carries only
        // defaults.
        message.setMessageMetadata( mm);
    }

    @Override
    public long[] deleteMessages(MessageQuery msgQuery, String user) throws MailboxRepositoryException {
        // Plain delete: touched mailboxes get their last-modification timestamp updated.
        return deleteMessages(msgQuery, user, false);
    }

    @Override
    public long[] deleteMessages(MessageQuery msgQuery, String user, final boolean deleteBeforeAdding) throws MailboxRepositoryException {
        // The query is mutated to skip the DOCUMENT join, so messages whose document row is gone
        // are still found and deleted.
        msgQuery.setDocumentRequired( false);

        final ArrayList messagesIds = new ArrayList();

        // Built once and rerun for every pass; deleted rows drop out, so each rerun returns the
        // next batch.
        final PreparedStatementHelper psh = buildSelectMessagesAll( msgQuery);
        // Held messages are loaded and skipped only when the query explicitly asks for
        // non-extractable messages.
        final Boolean extractable = msgQuery.getExtractable();

        // Snapshots the limits so a property reload during the call cannot change them.
        final int msgDeleteBatchSize = getMessageDeleteBatchSize();
        final int msgDeleteSize = getMessageDeleteSize();

        try {
            DatabaseOperation.runInTransaction( new DatabaseOperation() { public void body( Connection conn ) throws SQLException,
                    MailboxException {

                PreparedStatement pstmt = null;
                PreparedStatement pstmtInHold = null;

                ResultSet rsMsgInHold = null;
                ResultSet rs = null;
                try {

                    // The first pass runs here; later passes are reopened at the end of the outer
                    // loop.
                    pstmt = conn.prepareStatement( psh.getSql() );
                    psh.setValuesInto( pstmt );
                    // Caps each pass at the batch size; a size of zero removes the cap.
                    pstmt.setMaxRows( msgDeleteBatchSize);

                    rs = JDBCService.executeQuery( conn, pstmt );

                    List msgInHold = null;

                    if (extractable != null && extractable.booleanValue() == false) {
                        // Collect the ids of messages that are currently on hold
                        pstmtInHold = conn.prepareStatement("SELECT MESSAGE_ID FROM MBX_MESSAGE_HOLD");
                        // Reads every hold row once, before any pass; holds added later during
                        // this call are not seen.
                        rsMsgInHold = JDBCService.executeQuery( conn, pstmtInHold );

                        while (rsMsgInHold.next()) {
                            if (msgInHold == null) {
                                msgInHold = new ArrayList();
                            }
                            msgInHold.add( new Long(rsMsgInHold.getLong( "MESSAGE_ID")));
                        }
                    }

                    // Each outer iteration handles one pass; the inner do-while starts on the row
                    // this while already advanced to.
                    while (rs.next()) {
                        ArrayList messages = new ArrayList();

                        int holdCount = 0;

                        do {
                            Message message = buildMessage( rs);

                            Long messageId = new Long(message.getMessageId());
                            // Held messages are counted but kept; because they stay in the table
                            // they reappear on every rerun, which is why holdCount joins the
                            // full-batch test below.
                            if (msgInHold != null && msgInHold.contains(messageId) == true) {
                                holdCount++;
                                LOG.log( "Refraining from deleting message:" + messageId + " due to message lock.");
                            }
                            else {
                                messages.add( message );
                                messagesIds.add( new Long( message.getMessageId()) );
                            }

                            // Stops collecting once the total cap is reached, leaving the rest of
                            // the result set unread.
                            if (messagesIds.size() >= msgDeleteSize) {
                                if (LOG.debug) LOG.logDebug("RepositoryDB.deleteMessages() - Full messageCount has been reached.");
                                break;
                            }

                        } while (rs.next());


                        // The pass's result set and statement are closed before the delete runs; a
                        // fresh pair is opened below if another pass is needed.
                        if ( rs != null ) {
                            rs.close();
                        }
                        if ( pstmt != null ) {
                            pstmt.close();
                        }

                        // A positive batch size commits each batch in its own new transaction,
                        // independent of this outer one; zero deletes inside the current
                        // transaction.
                        if (msgDeleteBatchSize > 0) {
                            if (LOG.debug) LOG.logDebug("RepositoryDB.deleteMessages() - Running delete on new transaction");

                            DatabaseOperation.runInNewTransaction( new DatabaseOperation() {
                                @Override
                                protected void body(Connection theConnection) throws MailboxException, SQLException {
                                    // Calls the Collection overload, which checks permission 8 per
                                    // message and batches the table deletes.
                                    deleteMessages(messages, user, deleteBeforeAdding);
                                }
                            } );
                        }
                        else {
                            if (LOG.debug) LOG.logDebug("RepositoryDB.deleteMessages() - Running delete within this transaction");
                            deleteMessages(messages, user, deleteBeforeAdding);
                        }

                        // Another pass runs only when this pass looked full. Example with batch
                        // 1000: 990 deletable plus 10 held reaches 1000 and reruns; 995 rows stop.
                        // A pass that deleted nothing also stops, so held messages alone cannot
                        // loop forever.
                        if (messages.size() > 0 && messages.size() + holdCount >= msgDeleteBatchSize && messagesIds.size() < msgDeleteSize) {
                            pstmt = conn.prepareStatement( psh.getSql() );
                            psh.setValuesInto( pstmt );
                            pstmt.setMaxRows( msgDeleteBatchSize);

                            rs = JDBCService.executeQuery( conn, pstmt );
                        }
                        else {
                            // Leaves the outer loop with the last statement already closed.
                            if (LOG.debug) LOG.logDebug("RepositoryDB.deleteMessages() - incomplete batch. Done and exiting");
                            break;
                        }
                    }

                    if ( rs != null ) {
                        rs.close();
                        rs = null;
                    }
                    if ( rsMsgInHold != null)
                    {
                        rsMsgInHold.close();
                        rsMsgInHold =null;
                    }
                    if ( pstmtInHold != null)
                    {
                        pstmtInHold.close();
                        pstmtInHold =null;
                    }

                    if ( pstmt != null ) {
                        pstmt.close();
                        pstmt = null;
                    }
                }
                finally {
                    if ( rs != null ) {
                        try {
                            rs.close();
                        }
                        catch ( SQLException sqle ) {
                            LOG.logException( "Error during ResultSet Close::", sqle );
                        }
                    }
                    if ( rsMsgInHold != null)
                    {
                        try{
                            rsMsgInHold.close();
                        }
                        catch ( SQLException sqle ) {
                            LOG.logException( "Error during ResultSet Close::", sqle );
                        }
                    }
                    if ( pstmtInHold != null) {
                        try{
                            pstmtInHold.close();
                        }
                        catch ( SQLException sqle ) {
                            LOG.logException( "Error during PreparedStatement Close::", sqle );
                        }
                    }
                    if ( pstmt != null ) {
                        try {
                            pstmt.close();
                        }
                        catch ( SQLException sqle ) {
                            LOG.logException( "Error during PreparedStatement Close::", sqle );
                        }
                    }
                }
            }} );
        }
        catch ( MailboxException me ) {
            throw new MailboxRepositoryException( "Exception deleting messages", me );
        }

        // Ids are returned only after all passes finish, including messages deleted in batches
        // that committed earlier.
        long[] ids = new long[messagesIds.size()];

        for (int j = 0; j < ids.length; j++) {
            ids[j] = ((Long) messagesIds.get( j)).longValue();
        }

        if (LOG.debug) LOG.logDebug("DeleteMessages() Actually deleting " + ids.length + " messages: " + Arrays.toString(ids));

        return ids;
    }



    public static String deleteHoldLock()
    {
        // Removes every hold on a message whatever its workflow or branch; updateExtractability
        // uses it, while extract commit and abort use the narrower getDeleteHold.
        return "DELETE FROM MBX_MESSAGE_HOLD WHERE MESSAGE_ID=?";
    }


    @Override
    public void updateMessageSize(final long msgID, final long size) throws MailboxRepositoryException {
        
        // Reads the message first so a missing id fails with MessageNotFoundException before any
        // update; the read requires a document row.
        readMessage(msgID);
        try{
            // Runs through DatabaseOperation.run rather than runInTransaction.
            DatabaseOperation.run(new DatabaseOperation() {
                @Override
                public void body( Connection con ) throws MailboxException, SQLException
                {
                    PreparedStatement pstmt = null;
                    try{
                        String sqlString = "UPDATE MBX_MESSAGE SET MESSAGE_SIZE = ? WHERE MESSAGE_ID = ?";
                        pstmt = con.prepareStatement( sqlString);
                        pstmt.setLong( 1, size );
                        pstmt.setLong( 2, msgID );
                        int numberRowsUpdate = JDBCService.executeUpdate( con, pstmt );

                        // Exactly one updated row is required.
                        if (numberRowsUpdate != 1) {
                            throw new MailboxRepositoryException("RepositoryDB - Could not update message size");
                        }
                        if ( pstmt != null )
                        {
                            pstmt.close();
                            pstmt = null;
                        }
                    }
                    finally
                    {
                        try
                        {
                            if ( pstmt != null )
                            {
                                pstmt.close();
                            }
                        }
                        catch ( SQLException sqle )
                        {
                            LOG.logException( "Error during PreparedStatement Close::", sqle );
                        }
                    }
                }
            }
                    );
        }
        catch (MailboxException mbe) {
            throw new MailboxRepositoryException("RepositoryDB.updateSize exception:" + mbe.getMessage(), mbe);
        }

    }



    private String constructGetMessageSQL(int extractability, boolean documentRequired)
    {
        // Column list common to all three branches; PATH comes from the MBX_MAILBOX join.
        String select   = "SELECT MSG.MESSAGE_ID, MSG.DOC_ID, " +
        "MSG.MESSAGE_NAME, MSG.CONTENT_TYPE, MSG.CREATED_DATETIME, MSG.MESSAGE_SIZE, MSG.MAILBOX_ID, MBX.PATH, MSG.USER_ID";
        String from     = "FROM MBX_MESSAGE MSG, MBX_MAILBOX MBX";
        String where    = "WHERE MSG.MESSAGE_ID = ? AND MSG.MAILBOX_ID = MBX.MAILBOX_ID ";

        // With the document required, the DOCUMENT join makes messages without a document row
        // vanish from the result.
        if (documentRequired)
        {
            from += ", DOCUMENT DOC";
            where += "AND MSG.DOC_ID = DOC.DOC_ID ";
        }

        // Returns the extract column list and table for this branch. Example for type 0: "<until
        // literal> AS EXTRACTABLE_UNTIL, EXTRACTABLE_COUNT,0 AS EXTRACTABLE" with table
        // MBX_EXTRACT_COUNT.
        String[] extractFields = extractabilitySwitch(extractability);

        // The extract table is aliased EXT in every branch, and the type number is selected as
        // EXTRACT_TYPE; each branch has one placeholder, for the message id.
        String sql = select + ", " + extractFields[0] + ", " + extractability + " AS EXTRACT_TYPE " + from + ", " + extractFields[1] + " EXT " + where + " AND MSG.MESSAGE_ID = EXT.MESSAGE_ID";

        return sql;
    }


    void deleteMessages(Collection messages, String user) throws MailboxException
    {
        // Default form: mailbox timestamps are updated after the delete.
        deleteMessages(messages, user, false);
    }

  /**
   * This method deletes messages
   * 
   * @param  messages      a Collection of Message objects specifying the
   *                       messages to be deleted
   * @param  user          The user performing the deletion
   * @param  deleteBeforeAdding  If the caller has specified to delete the
   * 			   messages because the row needs to be re-added to 
   *			   the database after it
   */
  void deleteMessages(final Collection messages, final String user, final boolean deleteBeforeAdding)
      throws MailboxException {

    if (LOG.debug)
      LOG.logDebug("RepositoryDB.deleteMessages() - deleting messages: ");

    // All messages are deleted in one transaction, so a permission failure on a later message
    // undoes the whole call.
    DatabaseOperation.runInTransaction(new DatabaseOperation() {
      public void body(Connection con) throws SQLException, MailboxException {
        PreparedStatement[] deleteStatements = null;
        try {
          // One statement per table in MESSAGE_DELETE_TABLES, each deleting by MESSAGE_ID.
          deleteStatements = getDeleteStatements(con);
          int stmtSize = deleteStatements.length;
          Iterator it = messages.iterator();
          int msgCount = 0;
          // Sorted set, so each touched mailbox's timestamp is updated once, in ascending id
          // order.
          SortedSet mbxIdSet = new TreeSet();
          while (it.hasNext()) {
            if (PerformanceLogger.isEnabled)
              PerformanceLogger.startLogging("Mailbox.delete", null, 9);
            Message msg = (Message) it.next();
            // One mailbox lookup per message, needed only for the timestamp set.
            long mbxId = getMailboxIdFromPath(msg.getMailboxPath());
            // deleteBeforeAdding leaves timestamps alone, since the caller re-adds the row right
            // after.
            if (!deleteBeforeAdding)
              mbxIdSet.add(new Long(mbxId));
            msgCount++;

            /*
             * check permissions
             */
            if (!permissionMgr.haveMailboxPermission(msg.getMailboxPath(), user, 8))
              throw new InsufficientMailboxPermissionException(msg.getMailboxPath(), user);

            // Batch Statement 
            for (int i = 0; i < stmtSize; i++) {
              // Permission 8 on the message's mailbox is checked first; then the id is queued on
              // all six statements and the document is released after the queueing, on the same
              // connection.
              deleteStatements[i].setLong(1, msg.getMessageId());
              deleteStatements[i].addBatch();

              // Every 1000th message flushes and clears all six batches, bounding the batch size;
              // SQLSTATE 02000 (no data) is tolerated only on DB2.
              if ((msgCount % 1000) == 0) {
                try {
                  JDBCService.executeBatch(con, deleteStatements[i]);
                  deleteStatements[i].clearBatch();
                } catch (SQLException sqle) {
                  if (!(sqle.getSQLState().equals("02000")) || !(RouterDBFactory.isDB2()))
                    throw sqle;
                }
              }

            }

            if (PerformanceLogger.isEnabled)
              PerformanceLogger.stopLogging("Mailbox.delete", null, 9);

            // Release the message's document
            releaseDocument(msg.getMessageId(), msg.getDocumentId(), con);

          }
          //Remaining rows
          for (int i = 0; i < stmtSize; i++) {
            // Flushes whatever the last 1000-message block left, then closes each statement.
            try {
              JDBCService.executeBatch(con, deleteStatements[i]);
            } catch (SQLException sqle) {
              if (!(sqle.getSQLState().equals("02000")) || !(RouterDBFactory.isDB2()))
                throw sqle;
            } finally {
              if (deleteStatements[i] != null)
                deleteStatements[i].close();
            }
          }

          // Timestamp updates run after all deletes and only for a plain delete.
          if (updateMailboxLastModification && !deleteBeforeAdding) {
            Iterator mbxIdSetIt = mbxIdSet.iterator();
            while (mbxIdSetIt.hasNext()) {
              updateMailboxLastModification(con, ((Long) mbxIdSetIt.next()).longValue(), null);
            }
          }

        } finally {
          if (deleteStatements != null) {
            for (int i = 0; i < deleteStatements.length; i++) {
              try {
                if (deleteStatements[i] != null) {
                  deleteStatements[i].close();
                }
              } catch (SQLException sqle) {
                LOG.logException("Error during PreparedStatement Close::", sqle);
              }

            }
            deleteStatements = null;
          }
        }
      }
    });
  }

  /**
   * Private method used to build a select statement
   * for the list of messages based on the search criteria
   * 
   */
  private PreparedStatementHelper buildSelectMessagesAll(MessageQuery msgQuery) {

    String sql = "";
    // Branches are built in the order until (2), count (0), flag (1), and their value lists are
    // concatenated in the same order so placeholders line up.
    PreparedStatementHelper pshUtl = buildSelectMessages(msgQuery, 2);
    PreparedStatementHelper pshCnt = buildSelectMessages(msgQuery, 0);
    PreparedStatementHelper pshExt = buildSelectMessages(msgQuery, 1);

    // UNION ALL keeps rows from every branch without a duplicate check.
    sql = (pshUtl.getSql() + " UNION ALL " + pshCnt.getSql() + " UNION ALL " + pshExt.getSql());
    // Sort column and order are spliced into SQL only after the regex checks below; a value that
    // fails is dropped silently and the query runs unsorted.
    if (msgQuery.getSortColumn() != null && isSortColumn(msgQuery.getSortColumn()))
      sql += " ORDER BY " + msgQuery.getSortColumn();
    if (msgQuery.getSortOrder() != null && isSortOrder(msgQuery.getSortOrder()))
      sql += " " + msgQuery.getSortOrder();

    ArrayList values = new ArrayList(10);
    values.addAll(pshUtl.getValues());
    values.addAll(pshCnt.getValues());
    values.addAll(pshExt.getValues());

    return new PreparedStatementHelper(sql, values);

  }

  /**
   * Returns true if the value is a column name, alias or position
   * usable in an ORDER BY clause.
   */
  private static boolean isSortColumn(String column) {
    // Letters, digits, underscore and dot only, so "MSG.CREATED_DATETIME" and "2" pass while any
    // value with spaces or punctuation fails.
    return column.trim().matches("[A-Za-z0-9_.]+");
  }

  /**
   * Returns true if the value is an ASC or DESC sort direction.
   */
  private static boolean isSortOrder(String order) {
    // Only ASC or DESC in any case and with surrounding spaces is accepted.
    String trimmed = order.trim();
    return trimmed.equalsIgnoreCase("ASC") || trimmed.equalsIgnoreCase("DESC");
  }

  /**
   * Private method used to build a select statement
   * for the list of messages based on the search criteria
   * 
   */
  private PreparedStatementHelper buildSelectMessages(MessageQuery msgQuery, int ext) {

    String sql = "";
    ArrayList values = new ArrayList();
    String extractableCount = "EXTRACTABLE_COUNT";
    String extractableUntil = "EXTRACTABLE_UNTIL";
    String extractable = "EXTRACTABLE";

    // Where Condition
    PreparedStatementHelper pshCond = buildConditionWhereClause(msgQuery);

    // The full select uses DISTINCT and includes DOC_ID and PATH, which buildMessage(ResultSet)
    // reads.
    String selectFull = "SELECT DISTINCT MSG.MESSAGE_NAME AS MESSAGENAME, MSG.DOC_ID AS DOCUMENT_ID, MSG.MESSAGE_ID, CREATED_DATETIME, MESSAGE_SIZE, PATH, MSG.CONTENT_TYPE ";
    // The partial select omits DOC_ID and PATH; buildMessage(ResultSet, String) matches it.
    String selectPartial = "SELECT MSG.MESSAGE_NAME AS MESSAGENAME, MSG.MESSAGE_ID, CREATED_DATETIME, MESSAGE_SIZE, MSG.CONTENT_TYPE ";
    String select = msgQuery.getIsFullMessage() ? selectFull : selectPartial;
    String from = "FROM MBX_MESSAGE MSG, MBX_MAILBOX MBX";

    // Filter 3 joins the needs-routing table and filter 2 the hold table; the join conditions
    // themselves come from buildConditionWhereClause.
    if (msgQuery.getFilterOption() == 3) {
      from += ", MBX_NEEDS_ROUTING NEEDS_ROUTING";
    } else if (msgQuery.getFilterOption() == 2) {
      from += ", MBX_MESSAGE_HOLD MHOLD";
    }

    String where = "WHERE MSG.MAILBOX_ID = MBX.MAILBOX_ID ";
    // The DOCUMENT join limits results to messages with a document row.
    if (msgQuery.isDocumentRequired()) {
      from += ", DOCUMENT";
      where += "AND MSG.DOC_ID = DOCUMENT.DOC_ID ";
    }
    if (pshCond.getSql() != null && pshCond.getSql().length() > 0)
      where += pshCond.getSql();

    // Join and optional extractability filter for this branch; for the until branch this may add
    // one timestamp value.
    PreparedStatementHelper pshExt = buildExtractabilityWhereClause(msgQuery, ext);

    // Each branch selects real data for its own extract column and literals for the other two, so
    // UNION ALL sees the same columns in every branch, in the same order.
    switch (ext) {
    case 0:
      // Count branch: the until slot takes the vendor 1900-01-01 literal and the flag slot 0; the
      // table is aliased CNT.
      sql = select + ", " + defaultDateString + " AS " + extractableUntil + "," + extractableCount + ", 0 AS "
          + extractable + ", " + ext + " AS EXTRACT_TYPE " + from + ", MBX_EXTRACT_COUNT CNT " + where + pshExt.getSql();
      break;
    case 1:
      // Flag branch, with the table aliased EXT.
      sql = select + ", " + defaultDateString + " AS " + extractableUntil + ", 0 AS " + extractableCount + ","
          + extractable + ", " + ext + " AS EXTRACT_TYPE " + from + ", MBX_EXTRACTABLE EXT " + where + pshExt.getSql();
      break;
    case 2:
      // Until branch, with the table aliased TIL; count and flag slots are 0.
      sql = select + ", " + extractableUntil + ", 0 AS " + extractableCount + ", 0 AS " + extractable + ", " + ext
          + " AS EXTRACT_TYPE " + from + ", MBX_EXTRACT_TIL TIL " + where + pshExt.getSql();
      break;
    }

    // combine the two set of values from condition and extractability

    values.addAll(pshCond.getValues());
    // Condition values come before extract values, matching the text order of where and pshExt.
    values.addAll(pshExt.getValues());

    return new PreparedStatementHelper(sql, values);

  }

  /**
   * Private method used to build a select statement
   * to get the messageId and the lock workflows for the list of messages based on the
   * search criteria
   * 
   */
  private PreparedStatementHelper buildSelectMessagesForLockingBPIds(MessageQuery msgQuery, boolean documentRequired) {
    String sql = "";

    // Reuses the message conditions so lock rows cover the same messages as the main select.
    PreparedStatementHelper psh = buildConditionWhereClause(msgQuery);

    String select = "SELECT MHOLD.WORKFLOW_ID, MSG.MESSAGE_ID ";
    String from = "FROM MBX_MESSAGE MSG, MBX_MAILBOX MBX, MBX_MESSAGE_HOLD MHOLD";
    // The hold table is always joined here, which also satisfies the filter-2 condition
    // "MHOLD.MESSAGE_ID = MSG.MESSAGE_ID" without adding another table.
    String where = " WHERE MBX.MAILBOX_ID = MSG.MAILBOX_ID AND MSG.MESSAGE_ID = MHOLD.MESSAGE_ID ";
    // Orders by the second column, MESSAGE_ID, which readMessage's lock loop depends on.
    String order = " ORDER BY 2";
    if (documentRequired) {
      from += ", DOCUMENT";
      where += "AND MSG.DOC_ID = DOCUMENT.DOC_ID ";
    }
    where += psh.getSql();

    // Filter 3 needs the needs-routing table in FROM to match its condition from the WHERE
    // builder.
    if (msgQuery.getFilterOption() == 3) {
      from += ", MBX_NEEDS_ROUTING NEEDS_ROUTING";
    }

    sql = select + from + where + order;
    return new PreparedStatementHelper(sql, psh.getValues());
  }

  /**
   * Private method used to build a WHERE clause for the
   * select message list method based on which of the search
   * values are set
   * 
   */
  private PreparedStatementHelper buildConditionWhereClause(MessageQuery msgQuery) {

    // Every clause starts with "AND", because callers append the result after a base WHERE
    // condition.
    String whereClause = "";
    ArrayList valueList = new ArrayList();

    /*
     * MAILBOX PATH
     */
    List mailboxPaths = msgQuery.getMailboxPaths();
    String mbPath = null;
    // The path list is skipped for the select-all option; then no path condition is written.
    if (mailboxPaths != null && mailboxPaths.size() > 0 && (!msgQuery.getSelectAllUIOption())) {
      for (int i = 0; i < mailboxPaths.size(); i++) {
        mbPath = mailboxPaths.get(i).toString();
        if (i == 0) {
          mbPath = mbPath.replace('*', '%');
          if (mbPath.endsWith("%"))
            whereClause += "AND (MBX.PATH LIKE ?";
          else
            whereClause += "AND (MBX.PATH = ? ";
        } else {
          whereClause += "OR MBX.PATH = ? ";
        }
        valueList.add(mbPath);
      }
      whereClause += ")";

    }

    /*
     * MESSAGE PATTERN
     */
    String pattern = msgQuery.getPattern();
    // Pattern conversion order is escape, upper-case, then '*' to '%' and '?' to '_'; the escape
    // runs first, so a literal '_' is protected while '?' becomes an unescaped single-character
    // wildcard. Example "inv*.txt" becomes "INV%.TXT".
    if (pattern != null) {
      if (msgQuery.isEscapeNeeded()) {
        pattern = escapeString(pattern);
      }
      pattern = pattern.toUpperCase();
      pattern = pattern.replace('*', '%');
      pattern = pattern.replace('?', '_');
      
      // A lone "%" matches every name, so no name clause is written.
      if (!pattern.equals("%")) {
        whereClause += "AND MSG.MESSAGE_NAME_UP LIKE ? ";
        valueList.add(pattern);
      if (msgQuery.isEscapeNeeded()) {
        whereClause += "ESCAPE '|' ";
      }
      }      
    }

    /*
     * MESSAGEID
     */
    long messageId = msgQuery.getMessageId();
    // -1 means no id filter.
    if (messageId != -1) {
      whereClause += "AND MSG.MESSAGE_ID = ? ";
      valueList.add(new Long(messageId));
    }

    /*
     * MESSAGE RANGE
     */
    Timestamp rangeStartDate = msgQuery.getFromDate();
    Timestamp rangeEndDate = msgQuery.getToDate();
    // Both bounds give an inclusive range; a single bound compares strictly, so a from-date alone
    // means created after that instant.
    if (rangeStartDate != null && rangeEndDate != null) {
      whereClause += "AND MSG.CREATED_DATETIME >= ? " + "AND MSG.CREATED_DATETIME <= ? ";
      valueList.add(rangeStartDate);
      valueList.add(rangeEndDate);
    } else if (rangeStartDate != null && rangeEndDate == null) {
      whereClause += "AND MSG.CREATED_DATETIME > ? ";
      valueList.add(rangeStartDate);
    } else if (rangeStartDate == null && rangeEndDate != null) {
      whereClause += "AND MSG.CREATED_DATETIME < ? ";
      valueList.add(rangeEndDate);
    }

    /*
     * USERID
     */
    String userID = msgQuery.getUserId();
    // Exact match on the user that added the message.
    if (userID != null) {
      whereClause += "AND MSG.USER_ID = ? ";
      valueList.add(userID);
    }

    /*
     * MESSAGE FILTERS
     */
    if (msgQuery.getFilterOption() == 3) {
      // Join condition for filter 3; filter 2 joins the hold table the same way.
      whereClause += "AND NEEDS_ROUTING.MESSAGE_ID = MSG.MESSAGE_ID ";
    } else if (msgQuery.getFilterOption() == 2) {
      whereClause += "AND MHOLD.MESSAGE_ID = MSG.MESSAGE_ID ";
    }

    return new PreparedStatementHelper(whereClause, valueList);
  }

  /*-----------------------------------------------------------
   * RepositoryDB Specific Public Methods
   */

  /**
   * Escapes '_' (and '[' for DB vendor 5) with '|' for use in a LIKE
   * clause with ESCAPE '|'. A backslash directly before '_' is dropped.
   */
  public static String escapeString(String pattern) {
    // Prefixes '_' with '|' and, for DB vendor code 5, also '[', for use with ESCAPE '|'.
    // Examples: "a_b" gives "a|_b", and "a\_b" also gives "a|_b" because a backslash right before
    // '_' is dropped.
    StringBuffer buf = new StringBuffer(pattern.length() * 2);

    for (int i = 0; i < pattern.length(); i++) {
      char next = pattern.charAt(i);
      // The backslash removal only looks at the last character already copied.
      if (next == '_') {
        {
          if (buf.length() > 0) {
            char last = buf.charAt(buf.length() - 1);
            if (last == '\\') {
              buf.deleteCharAt(buf.length() - 1);
            }
          }
          buf.append('|');
        }
      }
      // This is a separate test from the '_' branch, and the original character is appended
      // afterwards in every case.
      if (DB_VENDOR == 5 && next == '[') {
        buf.append('|');

      }
      buf.append(next);
    }
    return buf.toString();
  }

  /**
   * Private Method to build a message from a result set
   */
  private Message buildMessage(ResultSet rs) throws SQLException {
    // Works only on rows of the full select, since it reads DOCUMENT_ID and PATH; an unknown type
    // code leaves extractability null.
    int extractabilityType = rs.getInt("EXTRACT_TYPE");
    Extractability extractability = null;

    switch (extractabilityType) {
    case 0:
      extractability = new ExtractableCount((int) rs.getLong("EXTRACTABLE_COUNT"));
      break;
    case 1:
      extractability = new Extractable((int) rs.getLong("EXTRACTABLE") == 1);
      break;
    case 2:
      extractability = new ExtractableUntil(rs.getTimestamp("EXTRACTABLE_UNTIL"));
      break;
    }

    // The Message constructor takes name, id, creation time, size, path, an unused slot passed as
    // null, and extractability.
    Message msg = new Message(rs.getString("MESSAGENAME"), rs.getLong("MESSAGE_ID"), rs
        .getTimestamp("CREATED_DATETIME"), rs.getLong("MESSAGE_SIZE"), rs.getString("PATH"), null, extractability);
    msg.setDocumentId(rs.getString("DOCUMENT_ID"));
    msg.setContentType(rs.getString("CONTENT_TYPE"));
    return msg;
  }

  /**
   * Private Method to build a message from a result set
   */
  private Message buildMessage(ResultSet rs, String path) throws SQLException {
    // Partial-select variant: the path comes from the caller and no document id is set.
    int extractabilityType = rs.getInt("EXTRACT_TYPE");
    Extractability extractability = null;

    switch (extractabilityType) {
    case 0:
      extractability = new ExtractableCount((int) rs.getLong("EXTRACTABLE_COUNT"));
      break;
    case 1:
      extractability = new Extractable((int) rs.getLong("EXTRACTABLE") == 1);
      break;
    case 2:
      extractability = new ExtractableUntil(rs.getTimestamp("EXTRACTABLE_UNTIL"));
      break;
    }

    Message msg = new Message(rs.getString("MESSAGENAME"), rs.getLong("MESSAGE_ID"), rs
        .getTimestamp("CREATED_DATETIME"), rs.getLong("MESSAGE_SIZE"), path, null, extractability);
    msg.setContentType(rs.getString("CONTENT_TYPE"));

    return msg;
  }

  /**
   * Internal method to copy a message from one message to another
   */
  private static void copyMessage(Message toMessage, Message fromMessage) {
    // Shallow copy: the target shares the source's extractability object, so later changes to its
    // count are seen by both; lock ids and metadata are not copied.
    toMessage.setContentType(fromMessage.getContentType());
    toMessage.setCreateDateTime(fromMessage.getCreateDateTime());
    toMessage.setDocumentId(fromMessage.getDocumentId());
    toMessage.setExtractability(fromMessage.getExtractability());
    toMessage.setMailboxPath(fromMessage.getMailboxPath());
    toMessage.setMessageId(fromMessage.getMessageId());
    toMessage.setMessageName(fromMessage.getMessageName());
    toMessage.setSize(fromMessage.getSize());
    toMessage.setUserId(fromMessage.getUserId());
  }

  /**
   * Returns the delete hold SQL string.
   */
  private static String getDeleteHold() {
    // Removes only the hold of one message, workflow and branch, so one workflow cannot release
    // another's hold.
    return "DELETE FROM MBX_MESSAGE_HOLD WHERE MESSAGE_ID=? AND WORKFLOW_ID=? AND BRANCH_ID=?";
  }

  /*-------------------------------------------------------------------------
   * IRepositoryDB implementation
   */

  /**
   * @see com.obbenor.woodstock.mailbox.impl.repositoryImpl.IRepositoryDB#extractBegin
   */
  public Message extractBegin(final long messageId, final String userToken, final long workflowId, final String branchId,
      final boolean autoCommit, final boolean viewOnly) throws MailboxRepositoryException {
    // Flow: read the message, check permission 4, unless viewOnly run the extractability check,
    // which consumes one unit of a count, and unless autoCommit or viewOnly write a hold row for
    // this workflow branch.
    final Message msg = new Message();
    try {
      DatabaseOperation.runInTransaction(new DatabaseOperation() {
        public void body(Connection con) throws MailboxException {
          Message dbMsg;
          boolean havePerm;
          try {
            // The read requires a document row; MailboxRepositoryException from it is logged and
            // rethrown unchanged.
            dbMsg = readMessage(messageId);
            if (msg == null)
              throw new MessageNotFoundException(messageId);
            // This has to be shallow copy
            copyMessage(msg, dbMsg);
            havePerm = false;
          } catch (MailboxRepositoryException mre) {
            LOG.logException("RepositoryDB.extractBegin() -  readFromDB exception", mre);
            throw mre;
          }

          // Any exception from the permission check, including unchecked ones, becomes a
          // repository exception.
          try {
            havePerm = permissionMgr.haveMailboxPermission(msg.getMailboxPath(), userToken, 4);
          } catch (Exception e) {
            LOG.logException("RepositoryDB.extractBegin()", e);
            throw new MailboxRepositoryException("RepositoryDB.extractBegin()-  permission check failure " + e.getMessage(), e);
          }

          if (havePerm) {
            // View-only access reads the message without consuming a count or testing its extract
            // date or flag.
            if (!viewOnly)
              extractCheck(msg);
            // Without a hold row, a later extractCommit or extractAbort for this workflow finds
            // nothing to delete and throws MailboxExtractStateException.
            if (autoCommit == true || viewOnly == true) {
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.extractBegin()- AutoCommit specified, no lock written");
            } else
              setHoldLock(msg, workflowId, branchId);
          } else
            throw new InsufficientMailboxPermissionException(msg.getMailboxPath(), userToken);
        }
      });
    }

    catch (MailboxRepositoryException mre) {
      throw mre;
    } catch (MailboxException me) {
      throw new MailboxRepositoryException("RepositoryDB.extractBegin()- " + me.getMessage(), me);
    }
    return msg;
  }

  /**
   * @see com.obbenor.woodstock.mailbox.impl.repositoryImpl.IRepositoryDB#extractAbort
   */
  public void extractAbort(final long messageId, final String userToken, final long workflowId, final String branchId)
      throws MailboxRepositoryException {

    // Undoes an extract begin: removes this workflow branch's hold and, for count messages, adds
    // back the unit consumed. Example: count 3, begin leaves 2, abort restores 3.
    try {
      DatabaseOperation.runInTransaction(new DatabaseOperation() {
        public void body(Connection con) throws MailboxRepositoryException, SQLException {
          PreparedStatement pstmt1 = null;
          PreparedStatement pstmt = null;

          try {
            pstmt1 = con.prepareStatement(getDeleteHold());

            pstmt1.setLong(1, messageId);
            pstmt1.setLong(2, workflowId);
            pstmt1.setString(3, branchId);

            // Exactly one hold must be removed before the count is restored; a missing hold fails
            // without touching the count.
            if (JDBCService.executeUpdate(con, pstmt1) != 1)
              throw new MailboxExtractStateException("RepositoryDB.extractAbort() - failed: No hold released"
                  + " on message with Id " + messageId + " from workflow with Id " + workflowId + " on branch with Id "
                  + branchId);

            // Returns SQL only for count policies; flag and date messages had nothing changed at
            // begin, so nothing is undone.
            String extractSql = getExtractabilityRollback(messageId);
            if (extractSql != null) {
              pstmt = con.prepareStatement(extractSql);

              pstmt.setLong(1, messageId);

              // The increment must hit exactly one count row.
              if (JDBCService.executeUpdate(con, pstmt) != 1)
                throw new MailboxExtractStateException("RepositoryDB.extractAbort() - failed: No Extractability updated/found");
            }

            if (pstmt1 != null) {
              pstmt1.close();
              pstmt1 = null;
            }

            if (pstmt != null) {
              pstmt.close();
              pstmt = null;
            }

          }

          finally {
            if (pstmt1 != null) {
              try {
                pstmt1.close();
              } catch (SQLException sqle) {
                LOG.logException("Error during PreparedStatement Close::", sqle);
              }
            }
            if (pstmt != null) {
              try {
                pstmt.close();
              } catch (SQLException sqle) {
                LOG.logException("Error during PreparedStatement Close::", sqle);
              }
            }

          }

        }
      });
    } catch (MailboxExtractStateException mese) {
      // State exceptions pass through unchanged so callers can tell a missing hold from other
      // failures.
      throw mese;
    } catch (MailboxException mbe) {
      LOG.logException("RepositoryDB.extractAbort() - Caught Exception", mbe);
      throw new MailboxRepositoryException(mbe);
    }
  }

	public void extractCommit( final long messageId, final String userToken, final long workflowId, final String branchId )
	throws MailboxRepositoryException
	{
		try
		{
			// Commit only removes the hold; the count consumed at begin stays consumed.
			DatabaseOperation.runInTransaction( new DatabaseOperation() {
				public void body(Connection con) throws MailboxRepositoryException, SQLException
				{
					PreparedStatement pstmt = null;
					try
					{
						pstmt = con.prepareStatement(getDeleteHold());

						pstmt.setLong(1, messageId);
						pstmt.setLong(2, workflowId);
						pstmt.setString(3, branchId);
						int rows = JDBCService.executeUpdate(con, pstmt);

						// Exactly one hold row must be deleted; zero rows means this workflow
						// branch held no lock.
						if ( rows == 1 )
						{
							// Success
						}
						else
						{
							MailboxExtractStateException mese = new MailboxExtractStateException(
									"RepositoryDB.extractCommit() - failed: No hold released on message with Id ["
									+messageId+"] from workflow with Id ["+workflowId+"] on branch with Id ["+branchId+"]");
							throw mese;
						}
						if (pstmt != null)
						{
							pstmt.close();
							pstmt = null;
						}
					}
					finally
					{
						if ( pstmt != null )
						{
							try
							{
								pstmt.close();
							}
							catch ( SQLException sqle )
							{
								LOG.logException( "Error during PreparedStatement Close::", sqle );
							}
						}
					}
				}
			});
		}
		catch( MailboxExtractStateException mese )
		{
			throw mese;
		}
		catch( MailboxException mbe )
		{
			LOG.logException( "RepositoryDB.extractCommit()", mbe );
			throw new MailboxRepositoryException(mbe);
		}

	}

	public void updateExtractability(long msgID, final Extractability ext)
	throws MailboxRepositoryException
	{
		// Reads the message first to learn the old policy, which decides the table to delete from;
		// a missing message fails here.
		Message tmsg = readMessage(msgID);
		final Extractability oldExt = tmsg.getExtractability();
		final long mailboxId = getMailboxIdFromPath(tmsg.getMailboxPath());
		final long messageId = msgID;

		DatabaseOperation dop = new DatabaseOperation()
		{
			public void body(Connection con)
				throws MailboxException, SQLException
			{
				PreparedStatement pstmt = null;
				PreparedStatement pstmt1 = null;
				PreparedStatement pstmt2 = null;
				try
				{
					int rows = 0;
					// deleteExt picks the table from the old policy, so a policy change moves the
					// row between tables.
					pstmt = con.prepareStatement(deleteExt(oldExt));
					pstmt.setLong(1,messageId);
					rows = JDBCService.executeUpdate(con, pstmt);
					if(rows==1)
					{
						// good to go;
					}
					else
					{
						throw new MailboxRepositoryException("RepositoryDB - Could not delete old Extractability");
					}
					
					// Drops every hold on the message, of any workflow; the number of rows removed
					// is not checked.
					pstmt1 = con.prepareStatement(deleteHoldLock());
					pstmt1.setLong(1,messageId);
					JDBCService.executeUpdate(con, pstmt1);
					
					
					if(ext.getPolicy()== Extractability.theExtractableCountPolicy)
					{
						// Negative counts are rejected and zero is allowed, which stores a message
						// that cannot be extracted.
						if(((ExtractableCount)ext).getCount()<0)
						{
							//exception. bad input
							throw new MailboxRepositoryException(
									"[RepositoryDB.insertExtCount] invalid extractable count.");
						}
						// All three insert statements put the value first and MESSAGE_ID second,
						// so the shared setLong(2) below fits each.
						pstmt2=con.prepareStatement(insertExtCount()); 
						pstmt2.setInt(1,((ExtractableCount)ext).getCount());
					}	
					else if(ext.getPolicy()== Extractability.theExtractablePolicy)
					{
						
						pstmt2=con.prepareStatement(insertExtExtractable());
						pstmt2.setInt(1,((Extractable)(Object)ext).getState() ? 1 : 0);
					}
					else if(ext.getPolicy()== Extractability.theExtractableUntilPolicy)
					{
						pstmt2=con.prepareStatement(insertExtUntil());
						pstmt2.setTimestamp(1,((ExtractableUntil)(Object)ext).getUntilDate());
					}
					// Binds the message id for whichever insert was prepared.
					pstmt2.setLong(2,messageId);
					rows =JDBCService.executeUpdate(con, pstmt2);
					if(rows==1)
					{
						//Success
					}
					else
					{
						throw new MailboxRepositoryException("RepositoryDB - Could not insert new Extractability");
					}
					if (pstmt != null)
					{
						pstmt.close();
						pstmt = null;
					}
					if (pstmt1 != null)
					{
						pstmt1.close();
						pstmt1 = null;
					}
					if (pstmt2 != null)
					{
						pstmt2.close();
						pstmt2 = null;
					}
					// Touches the mailbox timestamp with the present time after the swap.
					if( updateMailboxLastModification )
					{
						updateMailboxLastModification(con, mailboxId, null);
					}
				}
				finally
				{
					if ( pstmt != null )
					{
						try
						{
							pstmt.close();
						}
						catch ( SQLException sqle )
						{
							LOG.logException( "Error during PreparedStatement Close::", sqle );
						}
					}
					if ( pstmt1 != null )
					{
						try
						{
							pstmt1.close();
						}
						catch ( SQLException sqle )
						{
							LOG.logException( "Error during PreparedStatement Close::", sqle );
						}
					}
					if(pstmt2 != null)
					{
						try 
						{
							pstmt2.close();
						}
						catch(SQLException sqle)
						{
							LOG.logException( "Error during PreparedStatement Close::", sqle );
						}
					}
				}
			}

		};
		
		try
		{
			// Runs through DatabaseOperation.run; failures come back wrapped as repository
			// exceptions.
			DatabaseOperation.run(dop);
		}
		catch (MailboxException mbe )
		{
			throw new MailboxRepositoryException("RepositoryDB.UpdateExtractability exception:"+mbe.getMessage() ,mbe);
		}
	}

	private static PreparedStatementHelper 
	buildExtractabilityWhereClause( MessageQuery msgQuery, int extractability )
	{
		// Always writes the join between MSG and the branch table; the extractable filter is added
		// only when extractability is included and the query's flag is set.
		String whereClause = "";
		ArrayList valueList = new ArrayList();
		Boolean extractable = msgQuery.getExtractable();

		// Filters: count > 0 or = 0; flag 1 or 0; until-date >= now or < now. Example with flag
		// true on branch 2: "AND MSG.MESSAGE_ID = TIL.MESSAGE_ID AND TIL.EXTRACTABLE_UNTIL >= ?"
		// bound to now.
		if ( msgQuery.isIncludeExtractability() )
		{
			switch ( extractability )
			{
			case 0: 
				whereClause += " AND MSG.MESSAGE_ID = CNT.MESSAGE_ID";
				if ( extractable != null )
				{
					if ( extractable.booleanValue() )
					{
						whereClause += " AND CNT.EXTRACTABLE_COUNT > 0";
					}
					else
					{
						whereClause += " AND CNT.EXTRACTABLE_COUNT = 0";
					}
				}
				break;
			case 1:
				whereClause += " AND MSG.MESSAGE_ID = EXT.MESSAGE_ID";
				if ( extractable != null )
				{
					if ( extractable.booleanValue() )
					{
						whereClause += " AND EXT.EXTRACTABLE = 1";
					}
					else
					{
						whereClause += " AND EXT.EXTRACTABLE = 0";
					}
				}
				break;
			case 2:
				whereClause += " AND MSG.MESSAGE_ID = TIL.MESSAGE_ID";
				// Only the until branch binds a value, the current time; the other branches add no
				// values.
				java.sql.Timestamp currentDate = new java.sql.Timestamp(System.currentTimeMillis());
				if ( extractable != null )
				{
					if ( extractable.booleanValue() )
					{
						whereClause += " AND TIL.EXTRACTABLE_UNTIL >= ?";
						valueList.add(currentDate);
					}
					else
					{
						whereClause += " AND TIL.EXTRACTABLE_UNTIL < ?";
						valueList.add(currentDate);
					}
				}
				break;
			}
		}
		else
		{
			// Without extractability filtering each branch still needs its join, or the extract
			// table would be joined to every message.
			switch ( extractability )
			{
			case 0: 
				whereClause += " AND MSG.MESSAGE_ID = CNT.MESSAGE_ID";
				break;
			case 1:
				whereClause += " AND MSG.MESSAGE_ID = EXT.MESSAGE_ID";
				break;
			case 2:
				whereClause += " AND MSG.MESSAGE_ID = TIL.MESSAGE_ID";
				break;
			}
		}

		return new PreparedStatementHelper( whereClause, valueList );
	}

	private static String[] extractabilitySwitch(final int extractability)
	{
		// Returns the extract column list in slot 0 and the table name in slot 1; a type outside 0
		// to 2 leaves the table slot null.
		String[] extractStrings = new String[2];
		String extTil = extractableUntilString;
		String extCount = "0 AS EXTRACTABLE_COUNT";
		String extable = "0 AS EXTRACTABLE";


		switch(extractability) 
		{
		case 1:
			extable = "EXTRACTABLE";
			extractStrings[1]="MBX_EXTRACTABLE";
			break;

		case 0:
			extCount = "EXTRACTABLE_COUNT";
			extractStrings[1]="MBX_EXTRACT_COUNT";
			break;

		case 2:
			extTil = "EXTRACTABLE_UNTIL";
			extractStrings[1]="MBX_EXTRACT_TIL";
			break;
		default:
			break;
		}
		// Column order is until, count, flag in every branch, as the UNION in readMessage
		// requires. Example type 1 gives "<until literal> AS EXTRACTABLE_UNTIL, 0 AS
		// EXTRACTABLE_COUNT,EXTRACTABLE".
		extractStrings[0]=extTil+", "+extCount+','+extable;
		return extractStrings;
	}

	private String getExtractabilityRollback(long messageId)
	throws MailboxRepositoryException
	{
		// Returns null for non-count policies, meaning nothing needs to be undone.
		String sql = null;
		Message msg = readMessage(messageId);
		// Reads the message again to learn its policy; the read requires a document row.
		if(msg.getExtractability().getPolicy() == Extractability.theExtractableCountPolicy)
		{
			sql = getExtractableCountIncrement();
		}

		return sql;
	}

	private static String getExtractableCountIncrement()
	{
		// Adds back one unit with no upper bound check.
		return "UPDATE MBX_EXTRACT_COUNT"
		+ " SET EXTRACTABLE_COUNT=EXTRACTABLE_COUNT+1"
		+ " WHERE MESSAGE_ID = ?";

	}

	private String getExtractabilityCheck(Message msg)
	{
		// An unknown policy returns "", which extractCheck then tries to prepare.
		String result = "";
		Extractability e = msg.getExtractability(); 

		if ( e.getPolicy() == Extractability.theExtractableCountPolicy )
		{
			// Also decrements the in-memory count, so the caller's message shows the value after
			// the extract. Example: count 1 leaves the message showing 0.
			result = getExtractableCountDecrement();
			ExtractableCount counter = ((ExtractableCount) msg.getExtractability());
			counter.setCount(counter.getCount()-1);
			msg.setExtractability(counter);
		}
		else if ( e.getPolicy() == Extractability.theExtractablePolicy )
		{
			result = getExtractableTest();
		}
		else if ( e.getPolicy() == Extractability.theExtractableUntilPolicy )
		{
			result = getExtractableUntilTest();
		}

		return result;
	}

	private static String getExtractableCountDecrement()
	{
		// The "> 0" guard makes the update count the test: a count already at 0 updates nothing
		// and extractCheck reports the message as not extractable.
		return "UPDATE MBX_EXTRACT_COUNT"
		+ " SET EXTRACTABLE_COUNT=EXTRACTABLE_COUNT-1"
		+ " WHERE MESSAGE_ID=? AND EXTRACTABLE_COUNT > 0";
	}

	private static String getExtractableTest()
	{
		// A self-assignment that changes no data; it updates one row only when the flag is above
		// zero, so the row count answers the test in one statement.
		return "UPDATE MBX_EXTRACTABLE"
		+ " SET EXTRACTABLE=EXTRACTABLE"
		+ " WHERE MESSAGE_ID=?"
		+ " and EXTRACTABLE > 0";
	}

	private static String getExtractableUntilTest()
	{
		// Same test for the date: one row only when EXTRACTABLE_UNTIL is strictly after the bound
		// now.
		return "UPDATE MBX_EXTRACT_TIL"
		+ " SET EXTRACTABLE_UNTIL=EXTRACTABLE_UNTIL"
		+ " WHERE MESSAGE_ID=?"
		+ " AND EXTRACTABLE_UNTIL > ?";
	}

	private static String getInsertHold()
	{
		// One hold row per message, workflow and branch; extractCommit and extractAbort delete it
		// with the same three keys.
		return "INSERT INTO MBX_MESSAGE_HOLD"
		+ " (MESSAGE_ID, WORKFLOW_ID, BRANCH_ID)"
		+ " VALUES (?,?,?)";
	}

	private void extractCheck(final Message msg)
	throws MailboxRepositoryException 
	{
		try
		{
			// Runs the policy's check or decrement and treats anything other than one updated row
			// as not extractable.
			DatabaseOperation.runInTransaction( new DatabaseOperation() {
				public void body(Connection con) throws MailboxException, SQLException
				{
					PreparedStatement pstmt = null;
					try
					{
						long messageId = msg.getMessageId();
						// getExtractabilityCheck also adjusts the message's in-memory count.
						pstmt = con.prepareStatement( getExtractabilityCheck(msg) );
						pstmt.setLong(1, messageId);
						// Only the until test has a second placeholder, bound to the current time.
						if(msg.getExtractability().getPolicy() == Extractability.theExtractableUntilPolicy ) 
						{
							pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
						}
						int rows = JDBCService.executeUpdate(con, pstmt);

						// Exactly one updated row means the message could be extracted.
						if ( rows == 1 )
						{
							// success
						}
						else
						{
							MailboxRepositoryMessageNotExtractableException noextract = 
								new MailboxRepositoryMessageNotExtractableException(messageId);
							throw noextract;
						}
						if (pstmt != null)
						{
							pstmt.close();
							pstmt = null;
						}
					}
					finally
					{
						if ( pstmt != null )
						{
							try
							{
								pstmt.close();
							}
							catch ( SQLException sqle )
							{
								LOG.logException( "Error during PreparedStatement Close::", sqle );
							}
						}
					}
				}
			});
		}
		catch(MailboxRepositoryException mre)
		{
			throw mre;
		}
		catch ( MailboxException mbe )
		{
			throw new MailboxRepositoryException("RepositoryDB.decrementExtractCountInDB exception:"+mbe.getMessage() ,mbe);
		}

	}

	private static void setHoldLock(final Message msg, final long workflowId, final String branchId)
	throws MailboxRepositoryException
	{
		try
		{
			// Inserts the hold; anything other than one inserted row becomes
			// MailboxExtractStateException.
			DatabaseOperation.runInTransaction( new DatabaseOperation() {
				public void body(Connection con) throws MailboxException, SQLException
				{
					PreparedStatement pstmt = null;
					try
					{
						pstmt = con.prepareStatement( getInsertHold() );

						pstmt.setLong(1, msg.getMessageId() );
						pstmt.setLong(2, workflowId);
						pstmt.setString(3, branchId);
						int rows = JDBCService.executeUpdate(con, pstmt);

						if ( rows == 1 )
						{
							// success
						}
						else
						{
							MailboxExtractStateException mese =  new MailboxExtractStateException("Could not gain hold on message");
							throw mese;
						}
						if (pstmt != null)
						{
							pstmt.close();
							pstmt = null;
						}
					}
					finally
					{
						if ( pstmt != null )
						{
							try
							{
								pstmt.close();
							}
							catch ( SQLException sqle )
							{
								LOG.logException( "Error during PreparedStatement Close::", sqle );
							}
						}
					}
				}
			});
		}
		catch(MailboxRepositoryException mre)
		{
			throw mre;
		}
		catch ( MailboxException mbe )
		{
			throw new MailboxRepositoryException("RepositoryDB.decrementExtractCountInDB exception:"+mbe.getMessage() ,mbe);
		}
	}
	
	private static String insertExtCount()
	{
		// Value first, message id second, matching the bind order in updateExtractability.
		return "INSERT INTO MBX_EXTRACT_COUNT (EXTRACTABLE_COUNT,MESSAGE_ID)"
		+ " VALUES (?,?)";
	}
	private static String insertExtUntil()
	{
		return "INSERT INTO MBX_EXTRACT_TIL (EXTRACTABLE_UNTIL, MESSAGE_ID)"
		+ " VALUES (?,?)";
	}
	private static String insertExtExtractable()
	{
		return "INSERT INTO MBX_EXTRACTABLE (EXTRACTABLE, MESSAGE_ID)"
				+ " values (?,?)";
	}

		
	public void deleteExtractability(long msgID) throws MailboxRepositoryException 
	{	
		try 
		{
			// Removes only the extract row; afterwards readMessage's UNION finds no branch for the
			// message and throws MessageNotFoundException for it.
			Message tmsg = readMessage(msgID);
			final Extractability oldExt = tmsg.getExtractability();
			final long messageId = msgID;

			DatabaseOperation dop = new DatabaseOperation()
			{
				public void body(Connection con)
					throws MailboxException, SQLException
				{
					PreparedStatement pstmt = null;
					try
					{
						int rows = 0;
						// deleteExt chooses the table from the message's current policy.
						pstmt = con.prepareStatement(deleteExt(oldExt));
						pstmt.setLong(1,messageId);
						rows = JDBCService.executeUpdate(con, pstmt);
						if(rows==1)
						{
							// Must have deleted, do nothing here.
						}
						else
						{
							throw new MailboxRepositoryException("RepositoryDB - Could not delete from MBX_EXTRACT* tables");
						}
						if (pstmt != null)
						{
							pstmt.close();
							pstmt = null;
						}
					}
					finally
					{
						if ( pstmt != null )
						{
							try
							{
								pstmt.close();
							}
							catch ( SQLException sqle )
							{
								LOG.logException( "Error during PreparedStatement Close::", sqle );
							}
						}
					}
				}
			};

			DatabaseOperation.run(dop);
		}
		catch (MailboxException mbe )
		{
			throw new MailboxRepositoryException("RepositoryDB.incrementExtractCountInDB exception:"+mbe.getMessage() ,mbe);
		}
	}

	private static void clearUnique(Connection conn, String msgName, long mbxId) 
	throws MailboxRepositoryException
	{
		// Removes the uniqueness entry of one name under one mailbox; the number of deleted rows
		// is not checked and SQL errors are wrapped.
		final String sql = "DELETE FROM MBX_MESSAGE_UNIQ WHERE MESSAGE_NAME = ? AND MAILBOX_ID = ?";
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1,msgName);
			pstmt.setLong(2,mbxId);
			JDBCService.executeUpdate(conn, pstmt);
			if (pstmt != null)
			{
				pstmt.close();
				pstmt = null;
			}
		}
		catch ( SQLException sqle )
		{
			throw new MailboxRepositoryException("Could not properly clear MBX_MESSAGE_UNIQ table", sqle);
		}
		finally
		{
			if ( pstmt != null )
			{
				try
				{
					pstmt.close();
				}
				catch ( SQLException sqle )
				{
					LOG.logException( "Error during PreparedStatement Close::", sqle );
				}
			}
		}
	}



	public Mailbox createMailbox(String mailboxName, String mailboxPath,
			long parentMailboxId, String description, String principal,
			boolean refreshCache)
	throws MailboxRepositoryException
	{
		// No type and no link: the mailbox is created as regular.
		return createMailbox(mailboxName, mailboxPath, parentMailboxId,
				description, principal, null, null, refreshCache);
	}

	public Mailbox createMailbox(String mailboxName, String mailboxPath,
			long parentMailboxId, String description, String principal,
			String mailboxType, boolean refreshCache)
	throws MailboxRepositoryException
	{
		return createMailbox(mailboxName, mailboxPath, parentMailboxId,
				description, principal, mailboxType, null, refreshCache);
	}

  public Mailbox createMailbox(final String mailboxName, final String mailboxPath, final long parentMailboxId, final String description, final String principal, String mailboxType, String linkedTo, final boolean refreshCache)
    throws MailboxRepositoryException {
    // Filled inside the body and returned after the transaction commits.
    final Mailbox mailbox = new Mailbox();
    try {
      DatabaseOperation.runInTransaction(new DatabaseOperation()
      {
        public void body(Connection con)
          throws MailboxException, SQLException
        {
          PreparedStatement pstmt = null;
          try
          {
            // Both policy checks use the new name under the parent id, so sibling mailboxes and
            // messages in the parent are checked before an id is drawn.
            DuplicatePolicy policy = DuplicatePolicyFactory.getPolicy();
            policy.checkUnique(con, mailboxName, parentMailboxId);
            policy.checkForMessage(con, mailboxName, parentMailboxId);

            // The id is drawn before validation because linked validation looks up messages and
            // routing rules by this id.
            long mailboxPK = RepositoryDB.this.getUniqueMailboxIDFromDB();
            String sql = "INSERT INTO MBX_MAILBOX (MAILBOX_ID, PARENT_ID, PATH, PATH_UP, DESCRIPTION, MAILBOX_TYPE, LINKED_TO, LAST_MODIFICATION) VALUES (?,?,?,?,?,?,?,?)";

            // One timestamp serves the new row and the parent update below, so both record the
            // same instant.
            Timestamp lastModification = new Timestamp(System.currentTimeMillis());
            String mbxType = mailboxType;
            String lnkdTo = linkedTo;

            // Regular mailboxes are stored with null type and null link, while the returned object
            // reports "R", matching the COALESCE in every read.
            if (RepositoryDB.enableSharedLinkedMailboxes) {
              if ((mbxType != null) && (mbxType.trim().equalsIgnoreCase(Mailbox.SHARED))) {
                RepositoryDB.this.validateSharedMailbox(parentMailboxId, mailboxPath);
                mbxType = Mailbox.SHARED;
                lnkdTo = null;
              }
              else if ((mbxType != null) && (mbxType.trim().equalsIgnoreCase(Mailbox.LINKED))) {
                // Linked mailboxes keep their target; shared mailboxes drop any target given.
                RepositoryDB.this.validateLinkedMailbox(parentMailboxId, mailboxPath, lnkdTo, mailboxPK);
                mbxType = Mailbox.LINKED;
              }
              else {
                RepositoryDB.this.validateRegularMailbox(parentMailboxId, mailboxPath);
                mbxType = null;
                lnkdTo = null;
              }
            } else {
              RepositoryDB.this.validateRegularMailbox(parentMailboxId, mailboxPath);
              mbxType = null;
              lnkdTo = null;
            }

            mailbox.setId(mailboxPK);
            mailbox.setParentId(parentMailboxId);
            mailbox.setPath(mailboxPath);
            mailbox.setDescription(description);
            // A null stored type is reported as "R" on the returned object.
            mailbox.setMailboxType(mbxType != null ? mbxType : "R");
            mailbox.setLinkedTo(lnkdTo);
            mailbox.setLastModification(lastModification);

            // The exit sees the fully filled mailbox before the insert and can veto it with the
            // connection still open.
            MailboxUserExitReturnObject rObj = RepositoryDB.this.userExitHandler.OnMailboxCreate(mailbox, principal, con);
            if (!rObj.getVote()) {
              throw new MailboxRepositoryException(rObj.getMessage());
            }
            pstmt = con.prepareStatement(sql);
            pstmt.setLong(1, mailboxPK);
            pstmt.setLong(2, parentMailboxId);
            pstmt.setString(3, mailboxPath);
            // PATH_UP holds the upper-case path used by case-insensitive lookups such as
            // getMailbox(String).
            pstmt.setString(4, mailboxPath.toUpperCase());
            pstmt.setString(5, description);
            pstmt.setString(6, mbxType);
            pstmt.setString(7, lnkdTo);
            pstmt.setTimestamp(8, lastModification);
            if (JDBCService.executeUpdate(con, pstmt) != 1) {
              throw new MailboxRepositoryException("RepositoryDB - Could not insert into MBX_MAILBOX table");
            }
            // Creates the owner's permission through the same connection as the insert.
            RepositoryDB.this.permissionMgr.createMailboxPermission(mailbox.getPath(), principal, refreshCache, con);

            // Parent lookup uses getMailbox(long), which returns an object even when no row
            // exists, so the id test guards the update.
            if ((RepositoryDB.updateMailboxLastModification) &&
              (parentMailboxId > 0L)) {
              Mailbox parentMailbox = RepositoryDB.this.getMailbox(parentMailboxId);
              if ((parentMailbox != null) && (parentMailbox.getId() > 0L)) {
                RepositoryDB.this.updateMailboxLastModification(con, parentMailbox.getId(), lastModification);
              }
            }

            if (pstmt != null) {
              pstmt.close();
              pstmt = null;
            }
          } finally {
            if (pstmt != null) {
              try {
                pstmt.close();
              } catch (SQLException sqle) {
                RepositoryDB.LOG.logException("Error during PreparedStatement Close::", sqle);
              }
            }
          }
        }
      });
      // Returned only after runInTransaction finishes without an exception.
      return mailbox;
    } catch (MailboxException reason) {
      LOG.logError("RepositoryDB.createMailbox() -  Error in executing INSERT, return == false");

      String msg = "RepositoryDB.createMailbox() - Could not INSERT MAILBOX " + mailboxPath + " into MBX_MAILBOX table.";
      LOG.logException(msg, reason);
      throw new MailboxRepositoryException(reason);
    }
  }

  public DeleteReport deleteMailboxes(List mailboxPaths, boolean force, String principal)
    throws MailboxException
  {
    // Real delete: changes are committed and an audit event is fired per deleted item.
    return deleteMailboxes(mailboxPaths, force, true, null, principal);
  }

  public void pretendDeleteMailboxes(List mailboxPaths, boolean force, DeleteReport deleteReport) throws MailboxException
  {
    // Dry run: the same deletes are executed and then not committed; the caller's report is filled
    // so it can show what would be removed.
    deleteMailboxes(mailboxPaths, force, false, deleteReport, null);
  }

  private DeleteReport deleteMailboxes(List mailboxPaths, boolean force, boolean changeDB, DeleteReport deleteReportStarter, String principal) throws MailboxException
  {
    // A caller-supplied report is reused, so repeated dry runs add to the same report.
    DeleteReport deleteReport = deleteReportStarter == null ? new DeleteReport() : deleteReportStarter;
    // The whole subtree, its messages, rules, permissions and virtual roots go through one
    // operation.
    DatabaseOperation.runInTransaction(new MailboxDeleteDatabaseOperation(mailboxPaths, force, deleteReport, changeDB, principal));
    // Audit events are fired only for real deletes; a failure to fire is logged and does not undo
    // the delete.
    if (changeDB)
    {
      // Each key carries an index so entries in one category do not overwrite each other, for
      // example "Mailbox0" and "Mailbox1"; fireDMIAdminAuditEvent strips the index again.
      HashMap mbxMap = new HashMap();
      Mailbox[] mbxReport = deleteReport.getMailboxes();
      for (int i = 0; i < mbxReport.length; i++) {
        mbxMap.put("Mailbox" + i, mbxReport[i].getPath());
      }
      VirtualRoot[] vrReport = deleteReport.getVirtualRoots();
      for (int j = 0; j < vrReport.length; j++) {
        mbxMap.put("Virtual Root" + j, vrReport[j].getUserId());
      }
      Rule[] rReport = deleteReport.getRules();
      for (int k = 0; k < rReport.length; k++) {
        mbxMap.put("Routing Rule" + k, rReport[k].getDescription().getDescription());
      }
      try {
        fireDMIAdminAuditEvent(mbxMap, principal);
      } catch (InvalidEventException iee) {
        LOG.logException("RepositoryDB.deleteMailboxes() - Error trying to fire fireDMIAdminAuditEvent", iee);
      }
    }
    return deleteReport;
  }

  private void fireDMIAdminAuditEvent(HashMap mbxMap, String principal) throws InvalidEventException
  {
    // Iterates in HashMap order, so events do not follow the report's order.
    Iterator iterator = mbxMap.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String)iterator.next();
      String value = (String)mbxMap.get(key);
      // Keys carry a numeric index; strip it to get the object type
      if (key.startsWith("Mailbox"))
      {
        key = "Mailbox";
      }
      else if (key.startsWith("Virtual Root"))
      {
        key = "Virtual Root";
      }
      else if (key.startsWith("Routing Rule"))
      {
        key = "Routing Rule";
      }
      // The action text names the deleted value, for example "Delete: /A/B".
      String actionType = "Delete: " + value;

      // One admin audit event per entry with a fresh GUID and the current time; the stripped key
      // gives the object type.
      DmiVisEventFactory.fireAdminAuditEvent(6, ExceptionLevel.NORMAL, Util.createGUID(), System.currentTimeMillis(), principal, actionType, key, value, value);
    }
  }

  public void updateMailbox(final Mailbox mailbox, final String principal)
    throws MailboxRepositoryException
  {
    try
    {
      // Order: user exit, type validation, row update, parent timestamp; any failure rolls back
      // the update.
      DatabaseOperation.runInTransaction(new DatabaseOperation() {
        public void body(Connection con) throws SQLException, MailboxException {
          PreparedStatement pstmt = null;
          try {
            // The exit sees the caller's mailbox before validation normalises its type.
            MailboxUserExitReturnObject rObj = RepositoryDB.this.userExitHandler.OnMailboxUpdate(mailbox, principal, con);
            if (!rObj.getVote()) {
              throw new MailboxRepositoryException(rObj.getMessage());
            }

            // Only description, type, link and timestamp change; path and parent stay as stored.
            String sql = "UPDATE MBX_MAILBOX SET DESCRIPTION = ?, MAILBOX_TYPE = ?, LINKED_TO = ?, LAST_MODIFICATION = ? WHERE MAILBOX_ID = ?";

            Timestamp lastModification = new Timestamp(System.currentTimeMillis());
            String mbxType = mailbox.getMailboxType();
            String lnkdTo = mailbox.getLinkedTo();

            // Same type normalisation as createMailbox; with shared/linked off every updated
            // mailbox becomes regular.
            if (RepositoryDB.enableSharedLinkedMailboxes) {
              if ((mbxType != null) && (mbxType.trim().equalsIgnoreCase(Mailbox.SHARED))) {
                RepositoryDB.this.validateSharedMailbox(mailbox.getParentId(), mailbox.getPath());
                mbxType = Mailbox.SHARED;
                lnkdTo = null;
              }
              else if ((mbxType != null) && (mbxType.trim().equalsIgnoreCase(Mailbox.LINKED))) {
                RepositoryDB.this.validateLinkedMailbox(mailbox.getParentId(), mailbox.getPath(), lnkdTo, mailbox.getId());
                mbxType = Mailbox.LINKED;
              }
              else {
                RepositoryDB.this.validateRegularMailbox(mailbox.getParentId(), mailbox.getPath());
                mbxType = null;
                lnkdTo = null;
              }
            } else {
              RepositoryDB.this.validateRegularMailbox(mailbox.getParentId(), mailbox.getPath());
              mbxType = null;
              lnkdTo = null;
            }

            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, mailbox.getDescription());
            pstmt.setString(2, mbxType);
            pstmt.setString(3, lnkdTo);
            pstmt.setTimestamp(4, lastModification);
            // Matched by id, so the caller's mailbox must carry the stored id.
            pstmt.setLong(5, mailbox.getId());
            if (JDBCService.executeUpdate(con, pstmt) != 1) {
              throw new MailboxRepositoryException("RepositoryDB - Could not update MBX_MAILBOX table");
            }

            // Parent gets the same timestamp as the updated row.
            if ((RepositoryDB.updateMailboxLastModification) &&
              (mailbox.getParentId() > 0L)) { Mailbox parentMailbox;
              if (((parentMailbox = RepositoryDB.this.getMailbox(mailbox.getParentId())) != null) && (parentMailbox.getId() > 0L)) {
                RepositoryDB.this.updateMailboxLastModification(con, parentMailbox.getId(), lastModification);
              }
            }

            if (pstmt != null) {
              pstmt.close();
              pstmt = null;
            }
          }
          finally {
            if (pstmt != null) {
              try {
                pstmt.close();
              } catch (SQLException sqle) {
                RepositoryDB.LOG.logException("Error during PreparedStatement Close::", sqle);
              }
            }
          }
        }
      });
    }
    catch (MailboxException reason) {
      LOG.logError("RepositoryDB.updateMailbox() - Error in executing UPDATE, return == false");

      String msg = "RepositoryDB.updateMailbox() - Could not UPDATE MAILBOX " + mailbox.getPath() + ' ' + "in MBX_MAILBOX table.";
      LOG.logException(msg, reason);
      throw new MailboxRepositoryException(reason);
    }
  }

  private void updateMailboxLastModification(Connection con, long mailboxId, Timestamp modificationTime) throws MailboxRepositoryException
  {
    PreparedStatement pstmt = null;
    try
    {
      // Runs on the caller's connection, so the update belongs to the caller's transaction.
      String sql = "UPDATE MBX_MAILBOX SET LAST_MODIFICATION = ? WHERE MAILBOX_ID = ?";

      // Null means now; createMailbox and addMessage pass their own time so the two rows match.
      Timestamp lastModification = modificationTime == null ? new Timestamp(System.currentTimeMillis()) : modificationTime;
      pstmt = con.prepareStatement(sql);
      pstmt.setTimestamp(1, lastModification);
      pstmt.setLong(2, mailboxId);
      // Exactly one row must change; a missing mailbox id fails.
      if (JDBCService.executeUpdate(con, pstmt) != 1) {
        throw new MailboxRepositoryException("RepositoryDB.updateMailboxLastModification() - Could not update MBX_MAILBOX.LAST_MODIFICATION for mbx=" + mailboxId);
      }

      if (pstmt != null) {
        pstmt.close();
        pstmt = null;
      }
    }
    catch (Exception reason) {
      // Every exception, SQL or not, is logged and rewrapped as a repository exception.
      LOG.logError("RepositoryDB.updateMailboxLastModification() - Error in executing UPDATE, return == false");

      String msg = "RepositoryDB.updateMailboxLastModification() - Could not UPDATE MAILBOX.LAST_MODIFICATION for mbxId=" + mailboxId;
      LOG.logException(msg, reason);
      throw new MailboxRepositoryException(reason);
    }
    finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (SQLException sqle) {
          LOG.logException("Error during PreparedStatement Close::", sqle);
        }
      }
    }
  }

  public long getMailboxIdFromPath(String mailboxPath)
  {
    // -1 stands for both "no such mailbox" and "lookup failed"; the exception is logged and
    // swallowed.
    long result = -1L;

    try
    {
      Mailbox mbox = getMailbox(mailboxPath);
      // getMailbox(String) returns null when no row matched.
      result = mbox == null ? -1L : mbox.getId();
    } catch (MailboxRepositoryException reason) {
      LOG.logException("RepositoryDB.getMailboxIdFromPath() - Exception caught while retrieving based on MbxPath [" + mailboxPath + ']', reason);
    }

    return result;
  }

  public long[] getMailboxIdsFromPaths(String[] mailboxPaths, boolean sortByPath) throws MailboxRepositoryException
  {
    Mailbox[] mailboxes = null;
    try {
      // Sort order follows PATH or MAILBOX_ID; any failure, including an unknown path, becomes a
      // repository exception.
      if (sortByPath) {
        mailboxes = getMailboxesByNames(mailboxPaths, true, "PATH");
      } else
        mailboxes = getMailboxesByNames(mailboxPaths, true, "MAILBOX_ID");
    }
    catch (Exception e) {
      throw new MailboxRepositoryException("RepositoryDB.getMailboxIdsFromPaths() Unable to complete the fetch operation.", e);
    }
    // Ids come back in the sorted mailbox order, not the input order.
    int size = mailboxes.length;
    long[] ids = new long[size];
    for (int i = 0; i < size; i++) {
      ids[i] = mailboxes[i].getId();
    }
    return ids;
  }

  public Mailbox getMailbox(final String mailboxPath) throws MailboxRepositoryException {
    final Mailbox mailbox = new Mailbox();

    try
    {
      DatabaseOperation.run(new DatabaseOperation() {
        public void body(Connection con) throws SQLException {
          PreparedStatement pstmt = null;
          ResultSet rs = null;
          try
          {
            // Matches PATH_UP against the upper-cased input, so lookups are case-insensitive; the
            // first placeholder is the COALESCE default for a null LAST_MODIFICATION.
            String sql = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION , COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION FROM MBX_MAILBOX WHERE PATH_UP  = ?";

            pstmt = con.prepareStatement(sql);
            pstmt.setTimestamp(1, Mailbox.getDefaultLastModification());
            // Only the first matching row is used.
            pstmt.setString(2, mailboxPath.toUpperCase());
            rs = JDBCService.executeQuery(con, pstmt);
            if (rs.next()) {
              mailbox.setId(rs.getLong("MAILBOX_ID"));
              mailbox.setParentId(rs.getLong("PARENT_ID"));
              mailbox.setPath(rs.getString("PATH"));
              mailbox.setDescription(rs.getString("DESCRIPTION"));
              mailbox.setMailboxType(rs.getString("MAILBOX_TYPE"));
              mailbox.setLinkedTo(rs.getString("LINKED_TO"));
              mailbox.setLastModification(rs.getTimestamp("LAST_MODIFICATION"));
            }
            if (rs != null) {
              rs.close();
              rs = null;
            }
            if (pstmt != null) {
              pstmt.close();
              pstmt = null;
            }
          } finally {
            if (rs != null) {
              try {
                rs.close();
              } catch (SQLException sqle) {
                RepositoryDB.LOG.logException("Error during ResultSet Close::", sqle);
              }
            }
            if (pstmt != null) {
              try {
                pstmt.close();
              } catch (SQLException sqle) {
                RepositoryDB.LOG.logException("Error during PreparedStatement Close::", sqle);
              }
            }
          }
        }
      });
    }
    catch (MailboxException reason)
    {
      LOG.logError("RepositoryDB.getMailbox() -  Error in executing Select for Mailbox [" + mailboxPath + ']');

      String msg = "RepositoryDB.getMailbox() - Could not Select MAILBOX from MBX_MAILBOX table.";
      LOG.logException(msg, reason);
      throw new MailboxRepositoryException(reason); }
    // Returns null when the id is still negative after the query, which depends on the id a new
    // Mailbox starts with.
    return mailbox.getId() < 0L ? null : mailbox;
  }

  public Mailbox getMailbox(final long mailboxId) throws MailboxRepositoryException
  {
    final Mailbox mailbox = new Mailbox();
    try {
      DatabaseOperation.run(new DatabaseOperation() {
        public void body(Connection con) throws SQLException {
          PreparedStatement pstmt = null;
          ResultSet rs = null;
          try
          {
            // Unlike the path lookup this returns the object even when no row matched; callers
            // test getId() > 0 before using it.
            String sql = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION , COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION FROM MBX_MAILBOX WHERE MAILBOX_ID=?";

            pstmt = con.prepareStatement(sql);
            pstmt.setTimestamp(1, Mailbox.getDefaultLastModification());
            pstmt.setLong(2, mailboxId);
            rs = JDBCService.executeQuery(con, pstmt);
            if (rs.next()) {
              mailbox.setId(rs.getLong("MAILBOX_ID"));
              mailbox.setParentId(rs.getLong("PARENT_ID"));
              mailbox.setPath(rs.getString("PATH"));
              mailbox.setDescription(rs.getString("DESCRIPTION"));
              mailbox.setMailboxType(rs.getString("MAILBOX_TYPE"));
              mailbox.setLinkedTo(rs.getString("LINKED_TO"));
              mailbox.setLastModification(rs.getTimestamp("LAST_MODIFICATION"));
            }
            if (rs != null) {
              rs.close();
              rs = null;
            }
            if (pstmt != null) {
              pstmt.close();
              pstmt = null;
            }
          } finally {
            if (rs != null) {
              try {
                rs.close();
              } catch (SQLException sqle) {
                RepositoryDB.LOG.logException("Error during ResultSet Close::", sqle);
              }
            }
            if (pstmt != null) {
              try {
                pstmt.close();
              } catch (SQLException sqle) {
                RepositoryDB.LOG.logException("Error during PreparedStatement Close::", sqle);
              }
            }
          }
        }
      });
    }
    catch (MailboxException mbe) {
      LOG.logError("RepositoryDB.getMailbox() - Error in executing Select for Mailbox [" + mailboxId + ']');

      String msg = "RepositoryDB.getMailbox() - Could not Select MAILBOX from MBX_MAILBOX table.";
      LOG.logException(msg, mbe);
      throw new MailboxRepositoryException(mbe);
    }
    return mailbox;
  }

    public Mailbox[] getMailboxesByNames(String[] mailboxPaths, boolean sortAscending, String sortColumn) throws MailboxRepositoryException {
        // Paths are bound in chunks of at most 99 placeholders per IN list.
        int MAX_NUM_OF_IN_CLAUSE_TERMS = 99;
        Mailbox[] result = new Mailbox[0];
        int total = mailboxPaths.length;
        // Empty input returns an empty array without touching the database.
        if (total == 0) {
            return new Mailbox[0];
        }

        // The first placeholder is the COALESCE default; selectMailboxes binds path values from
        // parameter 2 on.
        String sqlString =
                "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, " +
                "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH IN ";

        //Divide the total # of IN Clause elements by 99 to see if the value of mailboxPaths is greater than 99
        int round = (total % MAX_NUM_OF_IN_CLAUSE_TERMS == 0) ? (total / MAX_NUM_OF_IN_CLAUSE_TERMS) :
                (total / MAX_NUM_OF_IN_CLAUSE_TERMS) + 1;
        // Chunk count is total divided by 99, rounded up; 250 paths give 3 chunks of 99, 99 and
        // 52.
        for (int i = 0; i < round; i++) {
            StringBuffer pathString = new StringBuffer();
            // Start index of this chunk in the caller's array.
            int start = i * 99;
            // Last chunk size: for 250 paths, i = 2 gives min(99, 250 - 198) = 52.
            int iSize = Math.min(MAX_NUM_OF_IN_CLAUSE_TERMS, (total - (i * MAX_NUM_OF_IN_CLAUSE_TERMS)));
            pathString.append("( ");
            for (int j = 0; j < iSize; j++) {
                pathString.append("?");
                if (j != iSize - 1) {
                    pathString.append(", ");
                }
            }
            pathString.append(") ");

            // Each chunk is sorted by the database on its own, so the merged array is ordered
            // within chunks only.
            Mailbox[] _round = selectMailboxes(sqlString + pathString, mailboxPaths, start, iSize, sortAscending, sortColumn);

            // Grows the result by copying old and new arrays into a fresh one.
            Mailbox[] _tmp = result; //keep a reference to the original array
            int origStart = result.length;
            result = new Mailbox[origStart + _round.length];
            System.arraycopy(_tmp, 0, result, 0, origStart); //copying the original values
            System.arraycopy(_round, 0, result, origStart, _round.length); //copying the new values
        }

        int resultsize = result.length;
        Set<String> _tmp = new HashSet<String>(resultsize);
        for (int j = 0; j < resultsize; j++) {
            _tmp.add(result[j].getPath());
        }
        // Every requested path must come back with the exact same spelling; otherwise the call
        // fails with IllegalArgumentException, even though the rows found were read.
        if (!_tmp.containsAll(Arrays.asList(mailboxPaths))) {
            throw new IllegalArgumentException("RepositoryDB.getMailboxesByNames() - " + "Invalid mailbox path found in input parameter");
        }

        return result;
    }

    public Mailbox[] getMailboxesWithColumnBeginningWith(String selectPrefix, boolean sortAscending, String sortColumn) throws MailboxRepositoryException {
        // The validated column is both filtered on and used for ORDER BY.
        checkColumnName(sortColumn);
        // The prefix is not escaped, so '_' and '%' in it act as wildcards.
        String selectString = selectPrefix + '%';
        String sqlString =
                "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, " +
                "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE UPPER(" + sortColumn + ") LIKE ?";
        // PATH and LAST_MODIFICATION both filter on PATH_UP; any other column filters on
        // UPPER(column). Example: prefix "/in" with PATH matches PATH_UP LIKE "/IN%".
        if (sortColumn.equalsIgnoreCase("PATH")) {
            sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
                + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH_UP LIKE ?";
        }

        if (sortColumn.equalsIgnoreCase("LAST_MODIFICATION")) {
            sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
                + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH_UP LIKE ?";
        }

        // The search string is upper-cased to match PATH_UP or UPPER(column).
        return selectMailboxes(sqlString, selectString.toUpperCase(), sortAscending, sortColumn);
    }

    public Mailbox[] getMailboxesWithColumnBeginningWithForUser(String selectPrefix, boolean sortAscending, String sortColumn, String userName) throws MailboxRepositoryException {
        // Non-recursive form: the named queries without the "Recursive" suffix and the prefix used
        // as given.
        return getMailboxesWithColumnBeginningWithForUser(selectPrefix, sortAscending, sortColumn, userName, false);
    }

    public Mailbox[] getMailboxesWithColumnBeginningWithForUser(String selectPrefix, boolean sortAscending, String sortColumn, String userName, boolean _recursive) throws MailboxRepositoryException {
        // Used as given when not recursive; the recursive form appends '%' inside the loop.
        String selectString = selectPrefix;
        Long mailboxId = -1L;

        // The permission-cache switch is read on every call; when on, non-superusers keep only
        // mailboxes with permission 16.
        String _tmp = com.obbenor.woodstock.util.frame.Manager.getProperties("mailbox").getProperty("enablePermissionCache");

        boolean _enablePermissionCache = false;

        if (_tmp != null && (_tmp.equalsIgnoreCase("true") || _tmp.equalsIgnoreCase("on"))) {
            _enablePermissionCache = true;
        }
        // An unknown user aborts the listing.
        User user = com.obbenor.woodstock.security.SecurityManager.getInstance().getUser(userName);
        if (user == null) {
            throw new MailboxRepositoryException("User does not exist: " + userName);
        }

        // Get a list of superUser and groups
        boolean superUser = false;
        // Superusers, or members of group "super", use the admin query instead of group lists.
        if (user.getSuperUser() || user.hasGroup("super")) {
            superUser = true;
        }

        // An empty group list is replaced by "$NO_GROUP$" so the IN list is never empty.
        String[] groupsArr = user.listAllGroups();
        List groups = Arrays.asList(groupsArr);
        if (groups.size() == 0) {
            groups = new ArrayList();
            groups.add("$NO_GROUP$");
        }


        ArrayList mailboxArrayList = new ArrayList();
        // Each outer pass covers one block of group names; the superuser branch consumes the
        // iterator so it runs once.
        Iterator iter = groups.iterator();
        while (iter.hasNext()) {
            HashMap replacementVars = new HashMap();
            // The named SQL may contain @USER@, which is replaced with the user name.
            replacementVars.put("@USER@", userName);
            StringBuffer buff = new StringBuffer();
            StringBuffer _adminQuery = new StringBuffer("selectMailboxColumnForSuperUser");
            StringBuffer _startQuery = new StringBuffer("selectMailboxColumnForUser_begin");
            StringBuffer _endQuery = new StringBuffer("selectMailboxColumnForUser_end");
            // Recursive mode switches to the "Recursive" variants of all three named queries and a
            // prefix match.
            if (_recursive) {
                _adminQuery.append("Recursive");
                _startQuery.append("Recursive");
                _endQuery.append("Recursive");
                selectString = selectPrefix + '%';
            }

            if (LOG.debug) {
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - _adminQuery [" + _adminQuery.toString() + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - _startQuery [" + _startQuery.toString() + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - _endQuery [" + _endQuery.toString() + ']');
            }

            // Superusers in non-recursive mode are queried by mailbox id, found from the path; an
            // unknown path leaves -1.
            if (superUser) {
                if (!_recursive) {
                    Mailbox mailbox = getMailbox(selectString);
                    if (mailbox != null) {
                        mailboxId = mailbox.getId();
                    }
                }
                buff.append(JDBCService.getNamedSQL(DB_POOL, _adminQuery.toString(), replacementVars));
                // Drains the iterator so the outer loop ends after this single superuser pass.
                while (iter.hasNext())
                    iter.next();
                // For the root in non-recursive mode, top-level mailboxes without a parent are
                // added, as in getChildMailboxes for id 1.
                if (selectString.equalsIgnoreCase("/") && !_recursive) {
                    buff.append(" OR (MBX.PATH <> '/' AND MBX.PARENT_ID is NULL)");
                }
            } else {
                buff.append(JDBCService.getNamedSQL(DB_POOL, _startQuery.toString(), replacementVars));

                // At most 251 groups go into one IN clause; the rest are handled in the next pass
                int groupCnt = 0;
                buff.append(" IN ( ");
                // Group names are written as quoted literals with single quotes doubled, so
                // "o'hara" becomes 'o''hara'.
                while (iter.hasNext() && groupCnt <= INLIST_SIZE) {
                    buff.append("'");
                    String groupName = (String) iter.next();
                    // A null group name is appended as the text null inside quotes, as
                    // StringBuffer does with a null String.
                    buff.append(groupName == null ? null : groupName.replace("'", "''"));
                    buff.append("'");
                    groupCnt++;
                    if (iter.hasNext() && groupCnt <= INLIST_SIZE) {
                        buff.append(",");
                    }
                }
                buff.append(")");
                // The named end fragment closes the statement after the IN list.
                buff.append(JDBCService.getNamedSQL(DB_POOL, _endQuery.toString(), replacementVars));
            }

            // The sort column is validated, any "MBX." prefix stripped and then added again;
            // repeated passes leave it unchanged. LAST_MODIFICATION stays unprefixed.
            if (sortColumn != null && !sortColumn.equalsIgnoreCase("LAST_MODIFICATION"))
                sortColumn = "MBX." + checkColumnName(sortColumn.startsWith("MBX.") ? sortColumn.substring(4) : sortColumn);

            if (LOG.debug) {
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - _enablePermissionCache [" + _enablePermissionCache + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - selectString [" + selectString + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - sortAscending [" + sortAscending + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - sortColumn [" + sortColumn + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - select [" + buff.toString() + ']');
            }

            Mailbox[] subList = new Mailbox[0];

            // The superuser non-recursive query binds the mailbox id; the others bind the path
            // string.
            if (superUser && !_recursive) {
                subList = selectMailboxes(buff.toString(), mailboxId.longValue(), sortAscending, sortColumn);
            } else {
                subList = selectMailboxes(buff.toString(), selectString, sortAscending, sortColumn);
            }
            int size = subList.length;

            for (int i=0; i<size; i++) {
                // With the cache off, every row from the query is kept.
                if (_enablePermissionCache) {
                    if (superUser || permissionMgr.haveMailboxPermission(subList[i].getPath(), userName, 16)) {
                        if (LOG.debug) {
                            LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - add cache [" + subList[i] + ']');
                        }
                        mailboxArrayList.add(subList[i]);
                    }
                } else {
                    if (LOG.debug) {
                        LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - add non cache [" + subList[i] + ']');
                    }
                    mailboxArrayList.add(subList[i]);
                }
            }
        }

        //When sorting by LAST_MODIFICATION the results keep the order returned by the database.
        if (sortColumn.toUpperCase().endsWith("LAST_MODIFICATION")) {
            // Skips the in-memory sort and its duplicate removal, so a mailbox returned by several
            // group passes can appear more than once.
            return (Mailbox[])mailboxArrayList.toArray(MAILBOX_ARRAY);
        }

        // The TreeSet drops entries that MailboxSorter ranks equal, which removes a mailbox
        // returned by several passes; mailboxes with equal values in the sort column collapse as
        // well.
        TreeSet sortedSet = new TreeSet(new MailboxSorter(sortColumn, sortAscending));
        sortedSet.addAll(mailboxArrayList);
        return (Mailbox[])sortedSet.toArray(MAILBOX_ARRAY);
    }

    /**
     * Fetch all shared mailboxes from the MBX_MAILBOX database table.
     * This shared mailboxes are stored as linked mailboxes in the repository.
     * <P>
     *
     * Note :: This method will accept only one linked-to mailbox and works only for it's user.
     *
     * @param linkedTo     sharedmailbox
     * @param userId       the user id
     * @return a map with the linked-to mailbox as key and the list of its linked mailbox paths as value
     * @exception MailboxRepositoryException
     */

    public static Map getLinkedSharedMailboxesMap(String linkedTo, String userId) throws MailboxRepositoryException {
    	// Returns at most one entry, keyed by the given linked-to path, with the permitted linked
    	// mailboxes as its value.
    	Map linkedSharedMailboxMap = new HashMap();
    	List sharedMailboxList = new ArrayList();

    	String mbPath = null;
        // Only rows of type 'L' whose LINKED_TO equals the argument exactly.
        String whereClause = "WHERE MAILBOX_TYPE='L' AND LINKED_TO = ?";
        final String sql = "SELECT LINKED_TO, PATH FROM MBX_MAILBOX " + whereClause ;
        // A null user, for example from an unknown id, disables the permission filter below.
        User user = com.obbenor.woodstock.security.SecurityManager.getInstance().getUser(userId);
        try {
            DatabaseOperation.run(new DatabaseOperation() {
                public void body(Connection con) throws SQLException {
                    String sharedMailTemp = null;
                    String mailName = null;
                    List mailboxPaths = new ArrayList();
                    PreparedStatement pstmt = null;
                    ResultSet rs = null;
                    try {

                        pstmt = con.prepareStatement(sql);
                        pstmt.setString(1, linkedTo);

                        rs = JDBCService.executeQuery(con, pstmt);
                        // Groups rows by LINKED_TO, closing a group when the value changes.
                        while (rs.next()) {
                            // equalsIgnoreCase(null) is false, so the first row always opens a
                            // group.
                            if (rs.getString("LINKED_TO").equalsIgnoreCase(sharedMailTemp) == false) {
                                if (sharedMailTemp != null && mailboxPaths.size() > 0) {
                                	linkedSharedMailboxMap.put(sharedMailTemp, mailboxPaths);
                                	mailboxPaths = new ArrayList();

                                }
                                sharedMailTemp = rs.getString("LINKED_TO");
                            }
                            // Permission names are the path plus ".mbx"; a global query permission
                            // also passes.
                            mailName = rs.getString("PATH") + ".mbx";
                            if ( user == null || user.hasPermission(mailName) || user.hasPermission("MailboxGlobalQuery")) {
                                mailboxPaths.add(rs.getString("PATH"));
                            }
                        }

                        // Writes the final group; groups with no permitted path are left out.
                        if (sharedMailTemp != null && mailboxPaths.size() > 0) {
                        	linkedSharedMailboxMap.put(sharedMailTemp, mailboxPaths);
                        }

                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (pstmt != null) {
                            pstmt.close();
                            pstmt = null;
                        }
                    } finally {
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during ResultSet Close::", sqle);
                            }
                        }
                        if (pstmt != null) {
                            try {
                                pstmt.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during PreparedStatement Close::", sqle);
                            }
                        }
                    }
                }
            });
            return linkedSharedMailboxMap;
        } catch (MailboxException mbe) {
            LOG.logError("RepositoryDB.getLinkedSharedMailboxes() - Error in executing Select");
            String msg = "Could not Select LINKED_TO, PATH from MBX_MAILBOX table.";
            LOG.logException(msg, mbe);
            throw new MailboxRepositoryException(mbe);
        }
    }

    /**
     * Fetch all shared mailboxes from the MBX_MAILBOX database table and return it as map with
     * key as shared mailbox and value as list contains all the mailboxes linked to this parent mailbox..
     * This shared mailboxes are stored as linked mailboxes in the repository.
     * <P>
     *
     * @param mailboxPaths the list of mailbox paths
     * @param userId       the user id
     * @return a map containing all the mailboxes as the value and key as linked-to mailbox which corresponds to the list.
     * @exception MailboxRepositoryException
     */

    public static Map getSharedLinkedMailboxesMap(final List mailboxPaths, final String userId) throws MailboxRepositoryException {

        // Restricts to the given paths rather than selecting every link.
        return getSharedLinkedMailboxesMap(mailboxPaths, userId, false);

    }

    /**
     * Fetch all shared mailboxes from the MBX_MAILBOX database table and return it as map with
     * key as shared mailbox and value as list contains all the mailboxes linked to this parent mailbox..
     * This shared mailboxes are stored as linked mailboxes in the repository.
     * <P>
     *
     * @param mailboxPaths the list of mailbox paths
     * @param userId       the user id
     * @param selectAll    flag for selecting all the shared mailbox paths in 1 query
     * @return a map containing all the mailboxes as the value and key as linked-to mailbox which corresponds to the list.
     * @exception MailboxRepositoryException
     */

    public static Map getSharedLinkedMailboxesMap(final List mailboxPaths, final String userId, final boolean selectAll) throws MailboxRepositoryException {

    	// Map from shared target path to the linked mailboxes among the given paths that point to
    	// it.
    	Map sharedLinkedMailboxMap = new HashMap();
    	List sharedMailboxList = new ArrayList();

    	int i = 0;
    	String mbPath = null;
        // LIKE '/%' keeps only links whose target is an absolute path.
        String whereClause = "WHERE MAILBOX_TYPE='L' AND LINKED_TO LIKE '/%'";
        // The select-all flag skips the path list, so every link in the repository is read.
        if (mailboxPaths != null && mailboxPaths.size() > 0 && ! selectAll) {
            for (i = 0; i < mailboxPaths.size(); i++) {
                mbPath = mailboxPaths.get(i).toString();
                if (i == 0) {
                    whereClause += " AND (PATH = ? ";
                } else {
                    whereClause += "OR PATH = ? ";
                }
                sharedMailboxList.add(mbPath);
            }
            whereClause += ")";
        }
        // ORDER BY LINKED_TO keeps rows of one target together, which the grouping loop needs.
        // Example rows (/S1,/A), (/S1,/B), (/S2,/C) give {"/S1": [/A, /B], "/S2": [/C]}.
        final String sql = "SELECT LINKED_TO, PATH FROM MBX_MAILBOX " + whereClause + " ORDER BY LINKED_TO";
        final PreparedStatementHelper psh = new PreparedStatementHelper(sql, (ArrayList) sharedMailboxList);
        // With a null user every linked path is kept.
        User user = com.obbenor.woodstock.security.SecurityManager.getInstance().getUser(userId);
        try {
            DatabaseOperation.run(new DatabaseOperation() {
                public void body(Connection con) throws SQLException {
                    String sharedMailTemp = null;
                    String mailName = null;
                    List mailboxPaths = new ArrayList();
                    PreparedStatement pstmt = null;
                    ResultSet rs = null;
                    try {

                        pstmt = con.prepareStatement(psh.getSql());
                        psh.setValuesInto(pstmt);
                        rs = JDBCService.executeQuery(con, pstmt);
                        while (rs.next()) {
                            // Starts a new group when the target changes; the previous group is
                            // stored only if it holds permitted paths.
                            if (rs.getString("LINKED_TO").equalsIgnoreCase(sharedMailTemp) == false) {
                                if (sharedMailTemp != null && mailboxPaths.size() > 0) {
                                    sharedLinkedMailboxMap.put(sharedMailTemp, mailboxPaths);
                                	mailboxPaths = new ArrayList();
                                }
                                sharedMailTemp = rs.getString("LINKED_TO");
                            }
                            mailName = rs.getString("PATH") + ".mbx";
                            if ( user == null || user.hasPermission(mailName) || user.hasPermission("MailboxGlobalQuery")) {
                                mailboxPaths.add(rs.getString("PATH"));
                            }
                        }

                        // Writes the final group.
                        if (sharedMailTemp != null && mailboxPaths.size() > 0) {
                            sharedLinkedMailboxMap.put(sharedMailTemp, mailboxPaths);
                        }

                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (pstmt != null) {
                            pstmt.close();
                            pstmt = null;
                        }
                    } finally {
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during ResultSet Close::", sqle);
                            }
                        }
                        if (pstmt != null) {
                            try {
                                pstmt.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during PreparedStatement Close::", sqle);
                            }
                        }
                    }
                }
            });
            return sharedLinkedMailboxMap;
        } catch (MailboxException mbe) {
            LOG.logError("RepositoryDB.getSharedLinkedMailboxes() - Error in executing Select");
            String msg = "Could not Select LINKED_TO, PATH from MBX_MAILBOX table.";
            LOG.logException(msg, mbe);
            throw new MailboxRepositoryException(mbe);
        }
    }

    public Mailbox[] getMailboxesWithColumnContaining(String selectSubString, boolean sortAscending, String sortColumn) throws MailboxRepositoryException {

	    // The column must be a plain identifier because it is spliced into UPPER(...) and ORDER
	    // BY.
	    checkColumnName(sortColumn);
	    // Substring match: the value is wrapped in '%' on both sides.
	    String selectString = '%' + selectSubString + '%';
	    // Default filter uses UPPER(column) for columns other than the ones listed below.
	    String sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, " +
      			"LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE UPPER(" + sortColumn +
                ") LIKE ?";

	    // Path, type and link-target sorts all search PATH_UP, so the substring is matched against
	    // paths.
	    if (sortColumn.equalsIgnoreCase("PATH") ||
		    sortColumn.equalsIgnoreCase("MAILBOX_TYPE") ||
		    sortColumn.equalsIgnoreCase("LINKED_TO")) {
		    sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
        	            + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH_UP LIKE ?";
	    }

	    // LAST_MODIFICATION also searches PATH_UP.
	    if (sortColumn.equalsIgnoreCase("LAST_MODIFICATION")) {
	        sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
	                + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH_UP LIKE ?";
	    }

	    StringBuffer sqlStringBuffer;
	    sqlStringBuffer = new StringBuffer(sqlString);
	    // An underscore triggers escaping and the ESCAPE '|' clause, so '_' is matched literally.
	    if (selectString != null && selectString.indexOf("_") != -1) {
	        selectString = escapeString(selectString);
	        sqlStringBuffer.append(" ESCAPE '|'");
	        sqlString = sqlStringBuffer.toString();
	    }

	    // DB vendor code 5 also escapes '['.
	    if (DB_VENDOR == 5) {
	    	if ((selectString != null) && (selectString.indexOf("[") != -1)) {
	        	selectString = escapeString(selectString);
	        	sqlStringBuffer.append(" ESCAPE '|'");
	        	sqlString = sqlStringBuffer.toString();
	        }
	    }

	    // Upper-cased and trimmed to match PATH_UP or UPPER(column).
	    return selectMailboxes(sqlString, selectString.toUpperCase().trim(), sortAscending, sortColumn);
    }

    public Mailbox[] getChildMailboxes(long mailboxId) throws MailboxRepositoryException {
        // Children are matched by PARENT_ID.
        String sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION , COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
                + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PARENT_ID=?";

        // Id 1 is treated as the root: top-level mailboxes with no parent, other than "/", are
        // listed as its children too.
        if (mailboxId == 1l) {
            sqlString += " OR (PATH <> '/' AND PARENT_ID is NULL)";
        }

        // Always sorted by path, ascending.
        return selectMailboxes(sqlString, mailboxId, true, "PATH");
    }

    private static String checkColumnName(String column) {
        // Identifier check: a letter or underscore, then letters, digits or underscores; no dots,
        // so "MBX.PATH" fails. The column is returned so it can be used inline.
        if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("RepositoryDB - Invalid column name: " + column);
        }
        return column;
    }

     public Mailbox[] getMailboxes(boolean sortAscending, String sortColumn) throws MailboxRepositoryException {
        // Reads every mailbox; the only placeholder is the COALESCE default.
        String sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, " +
                "COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX ";
        // The cast selects the String overload, which binds nothing beyond the default timestamp
        // when given null.
        return selectMailboxes(sqlString, (String) null, sortAscending, sortColumn);
    }

    public Collection getMailboxes(MailboxQuery mbxQuery) throws MailboxRepositoryException {
        // Filters are added in a fixed order, id, type, path or link, and the binding cascade
        // below must follow the same order.
        final String sqlGetAll = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
                               + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX ";
        // Build WHERE clause here
        StringBuffer whereClause = new StringBuffer();
        // A positive mailbox id takes precedence over a positive parent id.
        long mailboxId = mbxQuery.getMailboxId();
        long parentId = mbxQuery.getParentId();
        long mailboxIdparentIdLong = -1;
        // Without child or sibling listing the id matches MAILBOX_ID; with either, PARENT_ID.
        if (mailboxId > 0 || parentId > 0) {
            whereClause.append("WHERE ");
            if (mailboxId > 0)
                mailboxIdparentIdLong = mailboxId;
            else
                mailboxIdparentIdLong = parentId;
            if (!mbxQuery.getListChildMailboxes() && !mbxQuery.getListSiblingMailboxes()) {
                whereClause.append("MAILBOX_ID = ? ");
            } else {
                whereClause.append("PARENT_ID = ? ");
            }
        }
        final long mailboxIdParentId = mailboxIdparentIdLong;
        // The type can be included or excluded with MAILBOX_TYPE <> ?.
        String mailboxType = mbxQuery.getMailboxType();
        if (mailboxType != null && mailboxType.trim().length() > 0) {
            if (whereClause.length() > 0) {
                whereClause.append("AND ");
            } else {
                whereClause.append("WHERE ");
            }
            // Exclusion keeps rows whose type differs from the given one.
            if (mbxQuery.getExcludeThisMailboxType()) {
                whereClause.append("MAILBOX_TYPE <> ? ");
            } else {
                whereClause.append("MAILBOX_TYPE = ? ");
            }
        }
        // A non-blank path takes precedence over a link target.
        String path = mbxQuery.getPath();
        String linkedTo = mbxQuery.getLinkedTo();
        String pathLinkedToString = null;
        // Path filters use PATH_UP and link filters UPPER(LINKED_TO), so both compare upper-case
        // values.
        if ((path != null && path.trim().length() > 0) ||
            (linkedTo != null && linkedTo.trim().length() > 0)) {
            if (whereClause.length() > 0) {
                whereClause.append("AND ");
            } else {
                whereClause.append("WHERE ");
            }
            if (path != null && path.trim().length() > 0) {
                whereClause.append("PATH_UP ");
                pathLinkedToString = path;
            } else {
                whereClause.append("UPPER(LINKED_TO) ");
                pathLinkedToString = linkedTo;
            }
            // Contains wraps the value in '%'; starts-with adds a leading '/' when missing, so
            // "in" becomes "/in%".
            if (mbxQuery.getPathLinkedToContains()) {
                whereClause.append("LIKE ? ");
                pathLinkedToString = "%" + pathLinkedToString + "%";
            } else if (mbxQuery.getPathLinkedToStartsWith()) {
                // Starts-with matches the value as a path prefix.
                whereClause.append("LIKE ? ");
                // Leading '/' is added when missing.
                if (pathLinkedToString.startsWith("/"))
                    pathLinkedToString = pathLinkedToString + "%";
                else
                    pathLinkedToString = "/" + pathLinkedToString + "%";
            } else {
                whereClause.append("= ? ");
            }
            // An underscore in the value is escaped and ESCAPE '|' appended; escaping applies to
            // the equality form too.
            if (pathLinkedToString.indexOf("_") != -1) {
           	pathLinkedToString = escapeString(pathLinkedToString);
                whereClause.append(" ESCAPE '|' ");
            }
            // DB vendor code 5 also escapes '['.
            if (DB_VENDOR == 5 && pathLinkedToString.indexOf("[") != -1) {
                pathLinkedToString = escapeString(pathLinkedToString);
                whereClause.append(" ESCAPE '|' ");
            }
        }
        final String pathLinkedTo = pathLinkedToString;
        // Get the user
        User user = com.obbenor.woodstock.security.SecurityManager.getInstance().getUser(mbxQuery.getUserId());
        // An unknown user aborts the query.
        if (user == null) {
            throw new MailboxRepositoryException("User does not exist: "
                    + mbxQuery.getUserId());
        }
        // Superusers see every matching mailbox; others only those whose permission name, path
        // plus ".mbx", they hold.
        final boolean superUser = user.getSuperUser() || user.hasGroup("super");
        final boolean mailboxIdPathNVP = mbxQuery.getMailboxIdPathNVP();
        final boolean pathPathNVP = mbxQuery.getPathPathNVP();
        // Build ORDER BY clause here
        StringBuffer orderByClause = new StringBuffer("ORDER BY ");
        // Defaults to PATH; the regex allows dotted names.
        final String sortColumn = mbxQuery.getSortColumn() == null
                    || mbxQuery.getSortColumn().trim().length() <= 0 ? "PATH"
                    : mbxQuery.getSortColumn();
        if (!sortColumn.trim().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            throw new MailboxRepositoryException("Invalid sort column: "
                    + sortColumn);
        }
        final boolean sortAscending = mbxQuery.getSortAscending();
        orderByClause.append(sortColumn);
        orderByClause.append(sortAscending ? " ASC " : " DESC ");
        // Return the following
        final Collection mailboxesNVP = new NameValuePairs();
        final Collection mailboxesAL = new ArrayList();
        // Column list, WHERE and ORDER BY joined into one statement.
        final StringBuffer sql = new StringBuffer(sqlGetAll + whereClause + orderByClause);
        try {
            DatabaseOperation.run(new DatabaseOperation() {
                public void body(Connection con) throws SQLException {
                    PreparedStatement pstmt = null;
                    ResultSet resultSet = null;
                    try {
                        pstmt = con.prepareStatement(sql.toString());
                        JDBCService.applyFetchSize(con,pstmt);
                        // Start filling in '?' Parameters
                        pstmt.setTimestamp(1, Mailbox.getDefaultLastModification());
                        // Binding mirrors the WHERE order: parameter 1 is the default timestamp,
                        // then id, type and path or link as present. Example: parent 7 with type
                        // "s" binds 2 = 7 and 3 = "S".
                        if (mailboxIdParentId > 0L && pathLinkedTo != null
                                    && pathLinkedTo.trim().length() > 0
                                    && mailboxType != null
                                    && mailboxType.trim().length() > 0) {
                            pstmt.setLong(2, mailboxIdParentId);
                            pstmt.setString(3, mailboxType.toUpperCase());
                            pstmt.setString(4, pathLinkedTo.toUpperCase());
                        } else if (mailboxIdParentId > 0L && mailboxType != null
                                    && mailboxType.trim().length() > 0) {
                            pstmt.setLong(2, mailboxIdParentId);
                            pstmt.setString(3, mailboxType.toUpperCase());
                        } else if (mailboxIdParentId > 0L && pathLinkedTo != null
                                    && pathLinkedTo.trim().length() > 0) {
                            pstmt.setLong(2, mailboxIdParentId);
                            pstmt.setString(3, pathLinkedTo.toUpperCase());
                        } else if (mailboxIdParentId > 0L) {
                            pstmt.setLong(2, mailboxIdParentId);
                        } else if (mailboxType != null
                                    && mailboxType.trim().length() > 0
                                    && pathLinkedTo != null
                                    && pathLinkedTo.trim().length() > 0) {
                            pstmt.setString(2, mailboxType.toUpperCase());
                            pstmt.setString(3, pathLinkedTo.toUpperCase());
                        } else if (mailboxType != null
                                    && mailboxType.trim().length() > 0) {
                            pstmt.setString(2, mailboxType.toUpperCase());
                        } else if (pathLinkedTo != null
                                    && pathLinkedTo.trim().length() > 0) {
                            pstmt.setString(2, pathLinkedTo.toUpperCase());
                        }
                        resultSet = JDBCService.executeQuery(con, pstmt);
                        String mailboxPerm = null;
                        // Superuser rows are taken without checks; the three forms differ only in
                        // what is collected.
                        if (superUser) {
                            if (mailboxIdPathNVP) {
                                while (resultSet.next()) {
                                    mailboxesNVP.add(new NameValue(
                                                Long.toString(resultSet.getLong("MAILBOX_ID")),
                                                resultSet.getString("PATH")));
                                }
                            } else if (pathPathNVP) {
                                while (resultSet.next()) {
                                    mailboxesNVP.add(new NameValue(
                                                resultSet.getString("PATH"),
                                                resultSet.getString("PATH")));
                                }
                            } else {
                                while (resultSet.next()) {
                                    mailboxesAL.add(new Mailbox(
                                                resultSet.getLong("MAILBOX_ID"),
                                                resultSet.getLong("PARENT_ID"),
                                                resultSet.getString("PATH"),
                                                resultSet.getString("DESCRIPTION"),
                                                resultSet.getString("MAILBOX_TYPE"),
                                                resultSet.getString("LINKED_TO"),
                                                resultSet.getTimestamp("LAST_MODIFICATION")));
                                }
                            }
                        } else {
                            // Non-superuser rows are kept only with the mailbox permission.
                            if (mailboxIdPathNVP) {
                                while (resultSet.next()) {
                                    mailboxPerm = resultSet.getString("PATH") + ".mbx";
                                    if (user.hasPermission(mailboxPerm))
                                        mailboxesNVP.add(new NameValue(
                                                Long.toString(resultSet.getLong("MAILBOX_ID")),
                                                resultSet.getString("PATH")));
                                }
                            } else if (pathPathNVP) {
                                while (resultSet.next()) {
                                    mailboxPerm = resultSet.getString("PATH") + ".mbx";
                                    if (user.hasPermission(mailboxPerm))
                                        mailboxesNVP.add(new NameValue(
                                                resultSet.getString("PATH"),
                                                resultSet.getString("PATH")));
                                }
                            } else {
                                while (resultSet.next()) {
                                    mailboxPerm = resultSet.getString("PATH") + ".mbx";
                                    if (user.hasPermission(mailboxPerm))
                                        mailboxesAL.add(new Mailbox(
                                                    resultSet.getLong("MAILBOX_ID"),
                                                    resultSet.getLong("PARENT_ID"),
                                                    resultSet.getString("PATH"),
                                                    resultSet.getString("DESCRIPTION"),
                                                    resultSet.getString("MAILBOX_TYPE"),
                                                    resultSet.getString("LINKED_TO"),
                                                    resultSet.getTimestamp("LAST_MODIFICATION")));
                                }
                            }
                        }
                        // Close resources as soon as they are no longer needed
                        if (resultSet != null) {
                           resultSet.close();
                           resultSet = null;
                        }
                        if (pstmt != null) {
                          pstmt.close();
                          pstmt = null;
                        }
                    } finally {
                        if (resultSet != null)
                            try {
                                resultSet.close();
                            } catch (SQLException sqle) {
                                LOG.logException(
                                            "Error during ResultSet Close::",
                                            sqle);
                            }
                        if (pstmt != null)
                            try {
                                pstmt.close();
                            } catch (SQLException sqle) {
                                LOG
                                            .logException(
                                                        "Error during PreparedStatement Close::",
                                                        sqle);
                            }
                    }
                }
            });
        } catch (MailboxException mbe) {
            LOG.logError("RepositoryDB.getMailboxes(MailboxQuery) - Error in executing Select :"
                        + sql.toString());
            String msg = "Could not Select MAILBOX from MBX_MAILBOX table with sql="
                        + sql.toString();
            LOG.logException(msg, mbe);
            throw new MailboxRepositoryException(mbe);
        }

        // Returns the collection matching the requested form.
        if (mailboxIdPathNVP || pathPathNVP)
            return mailboxesNVP;
        else
            return mailboxesAL;
    }

    public void deleteMailboxAndMessages(final String mailboxPath)
                throws MailboxException {
        // A null path does nothing.
        if (mailboxPath == null)
            return;
        DatabaseOperation.runInTransaction(new DatabaseOperation() {
            public void body(Connection con) throws SQLException,
                        MailboxException {
                PreparedStatement pstmt = null;
                PreparedStatement pstmt1 = null;
                PreparedStatement pstmt2 = null;
                PreparedStatement pstmt3 = null;
                PreparedStatement deleteStatements[] = null;
                ResultSet msgResult = null;
                try {
                    if (LOG.debug)
                        LOG
                                    .logDebug("RepositoryDB.deleteMailboxAndMessages() - associated with Mailbox ["
                                                + mailboxPath + ']');
                    // An unknown path yields id -1, so the message select finds nothing, but rule
                    // and permission deletes still run for the path.
                    Mailbox mailbox = getMailbox(mailboxPath);
                    // -1 stands in for a missing mailbox in every later statement.
                    long mbxId = (mailbox == null) ? -1L : mailbox.getId();
                    // With shared/linked mailboxes on, a shared mailbox with links or children, or
                    // a linked mailbox with children, cannot be deleted.
                    if (mailbox != null && enableSharedLinkedMailboxes) {
                       String mailboxType = mailbox.getMailboxType();
                       if(mailboxType!=null){
                    String path = mailbox.getPath();
                        // Type comparison is trimmed and case-insensitive.
                        if (mailboxType.trim().equalsIgnoreCase(Mailbox.SHARED)) {
                            if (hasLinkedToReferences(path))
                                throw new MailboxException(path + " SHARED mailbox has linked-to references, it cannot be deleted.");
                            if (hasChildMailboxes(mbxId)) {
                                throw new MailboxException(path + " SHARED mailbox has child mailboxes, it cannot be deleted.");
                            }
                        } else if (mailboxType.trim().equalsIgnoreCase(Mailbox.LINKED)) {
                            if (hasChildMailboxes(mbxId)) {
                                throw new MailboxException(path + " LINKED mailbox has child mailboxes, it cannot be deleted.");
                            }
                        }
                       }
                    }
                    // Messages of this mailbox are deleted from all six tables in batches.
                    String sql = "SELECT MESSAGE_ID, DOC_ID FROM MBX_MESSAGE MSG "
                                + "WHERE MSG.MAILBOX_ID=?";
                    pstmt = con.prepareStatement(sql);
                    pstmt.setLong(1, mbxId);
                    // One statement per table; the array follows MESSAGE_DELETE_TABLES.
                    deleteStatements = getDeleteStatements(con);
                    int messageCount = 0;
                    msgResult = JDBCService.executeQuery(con,pstmt);
                    while (msgResult.next()) {
                        long msgId = msgResult.getLong("MESSAGE_ID");
                        String documentId = msgResult.getString("DOC_ID");
                        messageCount++;
                        for (int i = 0; i < MESSAGE_DELETE_TABLES.length; i++) {
                            deleteStatements[i].setLong(1, msgId);
                            deleteStatements[i].addBatch();
                            // Every 1000th message flushes all batches; SQLSTATE 02000 is ignored
                            // only on DB2.
                            if ((messageCount % 1000) == 0) {
                                try {
                                    JDBCService.executeBatch(con,deleteStatements[i]);
                                } catch (SQLException sqle) {
                                    if (!sqle.getSQLState().equals("02000")
                                                || !RouterDBFactory.isDB2()) {
                                        throw sqle;
                                    }
                                }
                            }
                        }
                        // Releases the document of each deleted message on the same connection.
                        releaseDocument(msgId, documentId, con);
                    }
                    // Flushes whatever remains from the last block of 1000.
                    for (int i = 0; i < MESSAGE_DELETE_TABLES.length; i++) {
                        try {
                            JDBCService.executeBatch(con,deleteStatements[i]);
                        } catch (SQLException sqle) {
                            if (!sqle.getSQLState().equals("02000")
                                        || !RouterDBFactory.isDB2()) {
                                throw sqle;
                            }
                        }
                    }

                    if (msgResult != null){
                		msgResult.close();
                		msgResult = null;
            		}
                    if (pstmt != null) {
                		pstmt.close();
                		pstmt = null;
                    }
                    if (deleteStatements != null){
                		for(int i=0; i<deleteStatements.length; i++)
                		    if(deleteStatements[i] != null)
                			deleteStatements[i].close();
                		deleteStatements = null;
                    }

                    // Rules and permissions for the path are removed before the root check below.
                    IRouter router = MailboxFactory.getRouter();
                    ((RouterImpl) router).deleteMailboxRules(mailboxPath);
                    // Permissions are removed without a principal.
                    permissionMgr.deleteMailboxPermission(mailboxPath, null);

                    // The root mailbox itself cannot be removed
                    if(mailboxPath.equals("/"))
                        throw new MailboxException("Parent mailbox: '" + mailboxPath + "' cannot be removed.");

                    // Virtual roots, then unique-name entries, then the mailbox's own entry under
                    // its parent, then the mailbox row.
                    pstmt1 = con.prepareStatement("DELETE FROM MBX_VIRTUAL_ROOT WHERE ROOT_MAILBOX_ID=?");
                    pstmt1.setLong(1, mbxId);
                    JDBCService.executeUpdate(con,pstmt1);
                    if (pstmt1 != null) {
                		pstmt1.close();
                		pstmt1 = null;
            		}

                    // Unique-name entries of messages inside this mailbox.
                    pstmt2 = con.prepareStatement("DELETE FROM MBX_MESSAGE_UNIQ WHERE MAILBOX_ID=?");
                    pstmt2.setLong(1, mbxId);
                    JDBCService.executeUpdate(con,pstmt2);
                    if (pstmt2 != null) {
                		pstmt2.close();
                		pstmt2 = null;
            		}

                    // Remove the mailbox's unique-name entry under its parent
                    if(mailbox != null)
                	clearUnique(con, mailbox.getNodeName(), mailbox.getParentId());

                    // Removes the mailbox row; the affected count is not checked.
                    pstmt3 = con.prepareStatement("delete from MBX_MAILBOX where MAILBOX_ID=?");
                    pstmt3.setLong(1, mbxId);
                    JDBCService.executeUpdate(con,pstmt3);
                    if (pstmt3 != null) {
                		pstmt3.close();
                		pstmt3 = null;
            		}


                    // Update Parent mailbox 'last-modification' time
                    if (updateMailboxLastModification &&
                        mailbox != null && mailbox.getParentId() > 0) {
                        // Parent lookup by id returns an object even without a row, hence the id
                        // test.
                        Mailbox parentMailbox = getMailbox(mailbox.getParentId());
                        if (parentMailbox != null && parentMailbox.getId() > 0)
                        updateMailboxLastModification(con, parentMailbox.getId(), null);
                    }

                } finally {
                	if (msgResult != null)
                                try {
                                        msgResult.close();
                                } catch (SQLException sqle){
                                        LOG.logException("Error during ResultSet Close::", sqle);
                                }
            		if (pstmt != null)
                                try{
                                        pstmt.close();
                                } catch (SQLException sqle) {
                                        LOG.logException("Error during PreparedStatement Close::", sqle);
                                }
                        if (pstmt1 != null)
                                try{
                                        pstmt1.close();
                                } catch (SQLException sqle) {
                                        LOG.logException("Error during PreparedStatement Close::", sqle);
                                }
                        if (pstmt2 != null)
                                try{
                                        pstmt2.close();
                                } catch (SQLException sqle) {
                                        LOG.logException("Error during PreparedStatement Close::", sqle);
                                }
                        if (pstmt3 != null)
                                try{
                                        pstmt3.close();
                                } catch (SQLException sqle) {
                                        LOG.logException("Error during PreparedStatement Close::", sqle);
                                }
            		if (deleteStatements != null){
            			for(int i=0; i<deleteStatements.length; i++)
            			    try {
            				if(deleteStatements[i] != null)
            				    deleteStatements[i].close();
                                } catch (SQLException sqle){
                                        LOG.logException("Error during PreparedStatement Close::", sqle);
                                }
            			deleteStatements = null;
            		}

                }
            }

        });
    }

    /**
     * Checks whether a mailbox exists at the given path.
     *
     * @param mailboxPath
     *            Mailbox Name
     * @return true if the mailbox was found, false otherwise or on lookup error
     */
    private boolean mailboxExists(String mailboxPath){
        // Any lookup failure counts as "does not exist".
        boolean result = false;
        try {
            Mailbox mbox = getMailbox(mailboxPath);
            if (mbox != null) result = true;
        } catch (MailboxRepositoryException me) {
            result = false;
        }
        return result;
    }

    /**
     * Gets a unique primary key for MAILBOX entity.
     *
     * @return The next unique primary key for MAILBOX entity.
     * @exception MailboxRepositoryException
     */
    private long getUniqueMailboxIDFromDB() throws MailboxRepositoryException {
        // Mailbox ids come from the MBX_MAILBOX_GUID table.
        return getUniqueIDFromDB("MAILBOX");
    }

private static long getUniqueIDFromDB (final String entity) throws MailboxRepositoryException{
    // One-element array so the anonymous body can hand the id back.
    final long[] pkContainer = {-1L};
     try {
        DatabaseOperation.run(
            new DatabaseOperation() {
                public void body(Connection con) throws SQLException {
                    PreparedStatement stmt = null;
                    PreparedStatement stmt2 = null;
                    ResultSet rs = null;
                    try{
                        // A fresh unique value keys the inserted row so the select can find
                        // exactly that row again.
                        String msgGuid = new UIDWrapper().toString();

                        // Example for "MESSAGE": INSERT INTO MBX_MESSAGE_GUID (NEXT_MESSAGE_GUID)
                        // VALUES(?).
                        stmt = con.prepareStatement (
                            "INSERT INTO MBX_" + entity + "_GUID " +
                            "(NEXT_" + entity + "_GUID) " +
                            "VALUES(?)") ;

                        //Execute the INSERT statement with this msgGuid
                        stmt.setString (1, msgGuid);
                        JDBCService.executeUpdate(con, stmt);


                        //Get the NEXT_<entity>_ID in the DB from the
                        //MBX_<entity>_GUID table with NEXT_<entity>_GUID=msgGuid
                        stmt2 = con.prepareStatement(
                                "SELECT NEXT_" + entity + "_ID " +
                                "FROM " + "MBX_" + entity + "_GUID " +
                                "WHERE NEXT_" + entity + "_GUID=?");

                        // Reads NEXT_<entity>_ID of the row just inserted, which the code takes as
                        // the new id; the insert does not set that column itself.
                        stmt2.setString (1, msgGuid);

                        rs = JDBCService.executeQuery(con, stmt2);

                        // No row means no id: an SQLException is logged and thrown, and becomes a
                        // repository exception below.
                        if (rs.next()) {
                            //Could retrieve the value generated by the INSERT,
                            //which is the NEXT_<entity>_ID in the
                            //MBX_<entity>_GUID table

                            long id = rs.getLong (1);
                            pkContainer[0] = id; // Store the ID

                        } else {
                            //Could not retrieve the unique ID from the DB

                            LOG.logError(
                                "RepositoryDB.getUniqueIDFromDB() - " +
                                "Error in executing INSERT, return == 0 " +
                                "for entity=" + entity);

                            String msg = "Could not obtain NEXT_ID from the " +
                                "MBX_" + entity + "_GUID table.";
                            SQLException sqe = new SQLException();
                            LOG.logException(msg, sqe);
                            throw sqe;
                        }

                        //Catch any leftover result sets etc.
                        if(rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (stmt != null) {
                            stmt.close();
                            stmt = null;
                        }
                        if (stmt2 != null) {
                            stmt2.close();
                            stmt2 = null;
                        }
                    }finally{
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during ResultSet Close::", sqle);
                            }
                        }
                        if (stmt != null) {
                            try {
                                stmt.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during PreparedStatement Close::", sqle);
                            }
                        }
                        if (stmt2 != null) {
                            try {
                                stmt2.close();
                                stmt2 = null;
                            } catch (SQLException sqle) {
                                sqle.printStackTrace();
                            }
                        }
                    }
                }
            }
        );
    } catch (MailboxException mbe) {
        LOG.logError(
            "RepositoryDB.getUniqueMailboxIDFromDB() - Error in executing Select");
        String msg =
            "Could not obtain next Mailbox ID from DB";
        LOG.logException(msg, mbe);
        throw new MailboxRepositoryException(mbe);
    }
    // Reaches here only after a successful select, so the id is the value read.
    return pkContainer[0];
}


private static Mailbox[] selectMailboxes (final String sqlString, final String selectString,
    final boolean sortAscending, final String sortColumn)
    throws MailboxRepositoryException {

    // Mailboxes collected inside the body.
    final java.util.ArrayList mailboxes = new java.util.ArrayList();
     // Kept outside the body so the error log can show the statement text.
     final StringBuffer sql = new StringBuffer();

    try {
        DatabaseOperation.run(
                new DatabaseOperation() {
                    public void body(Connection con) throws SQLException {
                        PreparedStatement pstmt = null;
                        ResultSet resultSet = null;
                        try{
                            // The caller's SQL gets an ORDER BY on sortColumn.
                            sql.append(sqlString);

                            sql.append(" ORDER BY ");
                            sql.append(sortColumn);
                            sql.append(sortAscending ? " ASC " : " DESC ");

                            pstmt = con.prepareStatement(sql.toString());
                            JDBCService.applyFetchSize(con,pstmt);
                            // Parameter 1 is always the COALESCE default for a null
                            // LAST_MODIFICATION.
                            pstmt.setTimestamp(1, Mailbox.getDefaultLastModification());

                            // A null search string means the statement has only the default
                            // placeholder.
                            if(selectString != null) {
                                pstmt.setString(2, selectString);
                            }

                            //Execute the SELECT
                            resultSet = JDBCService.executeQuery(con, pstmt);

                            while ( resultSet.next() ) {
                                mailboxes.add(new Mailbox(
                                        resultSet.getLong ("MAILBOX_ID"),
                                        resultSet.getLong ("PARENT_ID"),
                                        resultSet.getString ("PATH"),
                                        resultSet.getString ("DESCRIPTION"),
                                        resultSet.getString ("MAILBOX_TYPE"),
                                        resultSet.getString ("LINKED_TO"),
                                        resultSet.getTimestamp ("LAST_MODIFICATION")));
                            }

                            //Catch any leftover result sets etc.
                            if(resultSet != null) {
                                resultSet.close();
                                resultSet = null;
                            }
                            if (pstmt != null) {
                                pstmt.close();
                                pstmt = null;
                            }
                        }finally{
                            if (resultSet != null) {
                                try {
                                    resultSet.close();
                                } catch (SQLException sqle) {
                                    LOG.logException("Error during ResultSet Close::", sqle);
                                }
                            }
                            if (pstmt != null) {
                                try {
                                    pstmt.close();
                                } catch (SQLException sqle) {
                                    LOG.logException("Error during PreparedStatement Close::", sqle);
                                }
                            }
                        }
                    }
                }
        );
    } catch (MailboxException mbe) {
        LOG.logError(
            "RepositoryDB.selectMailboxes() - Error in executing Select :" + sql.toString());
        String msg =
            "Could not Select MAILBOX from MBX_MAILBOX table with sql=" + sql.toString();
        LOG.logException(msg, mbe);
        throw new MailboxRepositoryException(mbe);
    }

    // Array in database order.
    return (Mailbox[])mailboxes.toArray(MAILBOX_ARRAY);

}

private static Mailbox[] selectMailboxes (final String sqlString, final long mailboxId,
    final boolean sortAscending, final String sortColumn)
    throws MailboxRepositoryException {

    // Same as the string variant but binds a long id as parameter 2.
    final java.util.ArrayList mailboxes = new java.util.ArrayList();
    final StringBuffer sql = new StringBuffer();
    try {
        DatabaseOperation.run(
                new DatabaseOperation() {
                    public void body(Connection con) throws SQLException {
                        // ORDER BY is appended here too.
                        sql.append(sqlString);
                        sql.append(" ORDER BY ");
                        sql.append(sortColumn);
                        sql.append(sortAscending ? " ASC " : " DESC ");

                        PreparedStatement pstmt = con.prepareStatement(sql.toString());
                        JDBCService.applyFetchSize(con,pstmt);
                        // Parameter 1 default timestamp, parameter 2 the id.
                        pstmt.setTimestamp(1, Mailbox.getDefaultLastModification());
                        pstmt.setLong(2, mailboxId);

                        //Execute the SELECT
                        ResultSet resultSet = JDBCService.executeQuery(con, pstmt);

                        while ( resultSet.next() ) {
                            mailboxes.add(new Mailbox(
                                    resultSet.getLong ("MAILBOX_ID"),
                                    resultSet.getLong ("PARENT_ID"),
                                    resultSet.getString ("PATH"),
                                    resultSet.getString ("DESCRIPTION"),
                                    resultSet.getString ("MAILBOX_TYPE"),
                                    resultSet.getString ("LINKED_TO"),
                                    resultSet.getTimestamp ("LAST_MODIFICATION")));

                        }
                        pstmt.close();
                    }
                }
        );
    } catch (MailboxException mbe) {
        LOG.logError(
            "RepositoryDB.selectMailboxes() - Error in executing Select :" + sql.toString());
        String msg =
            "Could not Select MAILBOX from MBX_MAILBOX table with sql=" + sql.toString();
        LOG.logException(msg, mbe);
        throw new MailboxRepositoryException(mbe);
    }

    return (Mailbox[])mailboxes.toArray(MAILBOX_ARRAY);

}


private static Mailbox[] selectMailboxes (
    final String sqlString, final String[] paths,
    final int pathStartIndex, final int pathCount, 
    final boolean sortAscending, final String sortColumn) 
    throws MailboxRepositoryException {

    // Debug log of the statement and the slice of paths it binds.
    if (LOG.debug) {
        LOG.logDebug("RepositoryDB.selectMailboxes(6) with sqlString=[" + 
            sqlString + "], paths.length=" + paths.length + ", pathStartIndex=" + pathStartIndex + ", pathCount=" + pathCount); }    
    // Mailboxes collected inside the body.
    final java.util.ArrayList mailboxes = new java.util.ArrayList();
    final StringBuffer sql = new StringBuffer();
    
    try {
        DatabaseOperation.run(
                new DatabaseOperation() {
                    public void body(Connection con) throws SQLException {
                        PreparedStatement pstmt = null;
                        ResultSet resultSet = null;
                        try{
                            // Append sql and sort order
                            sql.append(sqlString);

                            sql.append(" ORDER BY ");
                            sql.append(sortColumn);
                            sql.append(sortAscending ? " ASC " : " DESC ");

                            pstmt = con.prepareStatement(sql.toString());
                            JDBCService.applyFetchSize(con,pstmt);
                            pstmt.setTimestamp(1, Mailbox.getDefaultLastModification());

                            // Binds paths[start .. start+count-1] to parameters 2 .. count+1; for
                            // start 198 and count 52 that is parameters 2 to 53.
                            for(int pathCounter = 0; pathCounter < pathCount; pathCounter++){
                                pstmt.setString(pathCounter + 2, paths[pathStartIndex + pathCounter]);
                            }
                            
                            //Execute the SELECT
                            resultSet = JDBCService.executeQuery(con, pstmt);

                            while ( resultSet.next() ) {
                                mailboxes.add(new Mailbox(
                                        resultSet.getLong ("MAILBOX_ID"),
                                        resultSet.getLong ("PARENT_ID"),
                                        resultSet.getString ("PATH"),
                                        resultSet.getString ("DESCRIPTION"),
                                        resultSet.getString ("MAILBOX_TYPE"),
                                        resultSet.getString ("LINKED_TO"),
                                        resultSet.getTimestamp ("LAST_MODIFICATION")));
                                
                            }

                            //Catch any leftover result sets etc.
                            if(resultSet != null) {
                                resultSet.close();
                                resultSet = null;
                            }
                            if (pstmt != null) {
                                pstmt.close();
                                pstmt = null;
                            }
                        }finally{
                            if (resultSet != null) {
                                try {
                                    resultSet.close();
                                } catch (SQLException sqle) {
                                    LOG.logException("Error during ResultSet Close::", sqle);
                                }
                            }
                            if (pstmt != null) {
                                try {
                                    pstmt.close();
                                } catch (SQLException sqle) {
                                    LOG.logException("Error during PreparedStatement Close::", sqle);
                                }
                            }
                        }
                    }
                }
        );
    } catch (MailboxException mbe) {
        LOG.logError(
            "RepositoryDB.selectMailboxes() - Error in executing Select :" + sql.toString());
        String msg =
            "Could not Select MAILBOX from MBX_MAILBOX table with sql=" + sql.toString();
        LOG.logException(msg, mbe);
        throw new MailboxRepositoryException(mbe);
    }

    return (Mailbox[])mailboxes.toArray(MAILBOX_ARRAY);

}


// constructs SQL for deleting extractability policy data
public static String deleteExt(Extractability ext) {
    // The table follows the policy: count, flag or until-date.
    StringBuffer sql=new StringBuffer();

    sql.append( "DELETE FROM " );

    // Policies are compared by identity with the shared constants.
    if(ext.getPolicy() == Extractability.theExtractableCountPolicy) {
        sql.append( "MBX_EXTRACT_COUNT ");
    }
    else if(ext.getPolicy() == Extractability.theExtractablePolicy) {
        sql.append( "MBX_EXTRACTABLE ");
    }
    else if(ext.getPolicy() == Extractability.theExtractableUntilPolicy) {
        sql.append( "MBX_EXTRACT_TIL ");
    }

    // Deletes by message id only.
    sql.append( "WHERE MESSAGE_ID=?");
    return sql.toString();
}

public boolean hasMailboxWithPathIgnoreCase (String mailboxPath)
                    throws MailboxRepositoryException {

    // True when any mailbox path matches ignoring case.
    String pathCorrectCase = getMailboxPathCorrectCase (mailboxPath);
    return pathCorrectCase != null;
}


public String getMailboxPathCorrectCase (final String mailboxPath)
                    throws MailboxRepositoryException {

    // Returns the stored spelling, so "/inbox" may come back as "/Inbox"; null when none matches.
    final String[] result = new String[] {null};
    
    
    try {
        DatabaseOperation.run(
            new DatabaseOperation() {
                public void body(Connection con) throws SQLException {
                    PreparedStatement pstmt = null;
                    ResultSet rs = null;
                    
                    try{
                        // Matches on the upper-case column PATH_UP.
                        String sql = "SELECT PATH FROM MBX_MAILBOX WHERE PATH_UP =?";
                        pstmt = con.prepareStatement(sql);
                        pstmt.setString(1, mailboxPath.toUpperCase());
                        // Execute the SELECT statement
                        rs = JDBCService.executeQuery(con, pstmt);

                        // Only the first row is used.
                        if (rs.next()) {
                            result[0] = rs.getString(1);        
                        }
                        //Catch any leftover result sets etc.
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (pstmt != null) {
                            pstmt.close();
                            pstmt = null;
                        }
                    }finally{
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during ResultSet Close::", sqle);
                            }
                        }
                        if (pstmt != null) {
                            try {
                                pstmt.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during PreparedStatement Close::", sqle);
                            }
                        }
                    }
                }
            }
        );
    } catch (MailboxException mbe) {
        LOG.logError(
            "RepositoryDB.getMailboxPathCorrectCase() - Error in executing Select");
        String msg =
            "Could not Select PATH from MBX_MAILBOX table.";
        LOG.logException(msg, mbe);
        throw new MailboxRepositoryException(mbe);
    }

    return result[0];
}

public List getMailboxPathList (final String mailboxPath)
    throws MailboxRepositoryException {

    // Collected paths, sorted ascending by the database.
    final List pathList = new ArrayList();
    
    try {
        DatabaseOperation.run(
            new DatabaseOperation() {
                public void body(Connection con) throws SQLException {
                    PreparedStatement pstmt = null;
                    ResultSet rs = null;
                    
                    try{
                        // Null lists every path; otherwise paths containing the value, ignoring
                        // case.
                        if (mailboxPath == null) {
                            // If the mailbox path is null, 
                            // we want a list of all mailbox paths
                            
                            String sql = "SELECT PATH FROM MBX_MAILBOX ORDER BY PATH ASC";
                            pstmt = con.prepareStatement(sql);
                            
                        } else {
                            // If the mailbox path is not null, 
                            // we want only a list of those mailbox paths that match
                            
                            String sql = 
                                    "SELECT PATH FROM MBX_MAILBOX WHERE PATH_UP LIKE ? ORDER BY PATH ASC";
                            
                            // Escape variant that binds the escape character as a parameter.
                            String sqlEscaped = 
                                "SELECT PATH FROM MBX_MAILBOX WHERE PATH_UP LIKE ? ESCAPE ? ORDER BY PATH ASC";
                            // Empty means no escaping was needed.
                            String escapeChar = "";
                              
                            // Example: "my_box" becomes "%my|_box%" and then "%MY|_BOX%" with
                            // ESCAPE "|".
                            String mailboxPathFixed = 
                                "%" + mailboxPath + "%";
                            
                            // An underscore would otherwise match any single character.
                            if (mailboxPath.indexOf("_") != -1) {
                                mailboxPathFixed = RepositoryDB.escapeString(mailboxPathFixed);
                                escapeChar = "|";
                            }
                            // DB vendor code 5 also escapes '['.
                            if (RepositoryDB.DB_VENDOR == 5) {
	                            if (mailboxPath.indexOf("[") != -1) {
	                                mailboxPathFixed = RepositoryDB.escapeString(mailboxPathFixed);
	                                escapeChar = "|";
	                            }
                            }
                            // The escaped form needs the second placeholder.
                            if (escapeChar.length() > 0) {
                                pstmt = con.prepareStatement(sqlEscaped);
                                pstmt.setString(1, mailboxPathFixed.toUpperCase());
                                pstmt.setString(2, escapeChar);
                            } else {
                                pstmt = con.prepareStatement(sql);
                                pstmt.setString(1, mailboxPathFixed.toUpperCase());
                            }
                        }                                                        
                        // Execute the SELECT statement
                        rs = JDBCService.executeQuery(con, pstmt);

                        while (rs.next()) {
                            pathList.add(rs.getString(1));
                        }
                        //Catch any leftover result sets etc.
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (pstmt != null) {
                            pstmt.close();
                            pstmt = null;
                        }
                    }finally{
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during ResultSet Close::", sqle);
                            }
                        }
                        if (pstmt != null) {
                            try {
                                pstmt.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during PreparedStatement Close::", sqle);
                            }
                        }
                    }
                }
            }
        );
        return pathList;
    } catch (MailboxException mbe) {
        LOG.logError(
            "RepositoryDB.getMailboxPathList() - Error in executing Select");
        String msg =
            "Could not Select PATH from MBX_MAILBOX table.";
        LOG.logException(msg, mbe);
        throw new MailboxRepositoryException(mbe);
    }
}


private static PreparedStatement [] getDeleteStatements(Connection con)
    throws SQLException {

    // Prepared statements in the order of MESSAGE_DELETE_TABLES; callers must close them.
    PreparedStatement [] deleteStatements = 
        new PreparedStatement[MESSAGE_DELETE_TABLES.length];

    for (int i = 0; i < MESSAGE_DELETE_TABLES.length; ++i) {
        // Each deletes one table's rows by MESSAGE_ID.
        deleteStatements[i] = con.prepareStatement(
                "DELETE FROM " + MESSAGE_DELETE_TABLES[i] + " WHERE MESSAGE_ID=?");
    }
    return deleteStatements;
}

/**
 * Release the document without a connection.
 *
 * @param messageId the message id
 * @param documentId the document id
 *
 * @throws SQLException if the document update fails
 */
private static void releaseDocument(long messageId, String documentId)
        throws SQLException {

    // Passes a null connection on to the three-argument form.
    releaseDocument(messageId, documentId, null);
}

/**
 * Release the document.
 *
 * @param messageId the message id
 * @param documentId the document id
 * @param con the connection to use, may be null
 *
 * @throws SQLException if the document update fails
 */
private static void releaseDocument(long messageId, String documentId, Connection con)
    throws SQLException {

    // Sets the document's user lifespan lookup under the message's lifespan key with workflow id
    // 0; a missing document is logged at debug and ignored.
    try{
        // Opens the document by id; DocumentNotFoundException is caught below.
        Document doc = new Document(documentId, true);
        doc.setUserLifeSpanLookupWfId(Message.getLifeSpanKey(messageId), 0L, con);
    } catch (DocumentNotFoundException dnfe) {
        if(LOG.debug) { LOG.logDebug("RepositoryDB.deleteMessages()" +
            " - Document [" + documentId + "] not found for msgId [" + messageId + "]."); }
    }
}


public boolean hasChildMailboxes(final long id) throws MailboxRepositoryException {
    // True when any mailbox has this parent id; orphan top-level mailboxes are not counted for the
    // root.
    final boolean [] found = new boolean[1];
    try{
        //Use a PreparedStatement to avoid SQL Injection
        DatabaseOperation.run(
            new DatabaseOperation() {
                public void body(Connection conn) throws SQLException{
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    try{
                        // Stops at the first row.
                        String sql = "SELECT 1 from MBX_MAILBOX WHERE PARENT_ID=?";
                        ps = conn.prepareStatement(sql);	
                        ps.setLong(1, id);
                        // Execute the SELECT statement
                        rs = JDBCService.executeQuery(conn, ps);

                        // True when at least one child exists.
                        found[0] = rs.next();
                        //close the result set
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (ps != null) {
                            ps.close();
                            ps = null;
                        }
                    }finally{
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during ResultSet Close::", sqle);
                            }
                        }
                        if (ps != null) {
                            try {
                                ps.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during PreparedStatement Close::", sqle);
                            }
                        }
                    }
                }
            }
        );
    }catch(Exception e){
        LOG.logException(e.getMessage(), e);
        throw new MailboxRepositoryException(e.getMessage(), e);
    }
    return found[0];
}


public boolean hasLinkedToReferences(final String path)throws MailboxRepositoryException {
    // Exact, case-sensitive match on LINKED_TO.
    final boolean [] found = new boolean[1];
    try{
        //Use a PreparedStatement to avoid SQL Injection
        DatabaseOperation.run(
            new DatabaseOperation() {
                public void body(Connection conn) throws SQLException{
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    try{
                        //check to see if linked_to references to this mailbox in repository
                        String sql = "SELECT 1 from MBX_MAILBOX WHERE LINKED_TO = ? ";
                        ps = conn.prepareStatement(sql);
                        // The path is bound as given.
                        ps.setString(1, path);
                        rs = JDBCService.executeQuery(conn, ps);

                        found[0] = rs.next();

                        //close the result set
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (ps != null) {
                            ps.close();
                            ps = null;
                        }
                    }finally{
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during ResultSet Close::", sqle);
                            }
                        }
                        if (ps != null) {
                            try {
                                ps.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during PreparedStatement Close::", sqle);
                            }
                        }
                    }
                }
            }
        );
    }catch(Exception e){
        LOG.logException(e.getMessage(), e);
        throw new MailboxRepositoryException(e.getMessage(), e);
    }
    return found[0];
}


public boolean hasRoutingRuleReferences(final long mailboxId)
        throws MailboxRepositoryException {
    // True when any routing rule match row refers to the mailbox.
    final boolean[] found = new boolean[1];
    try{
        //Use a PreparedStatement to avoid SQL Injection
        DatabaseOperation.run(
            new DatabaseOperation() {
                public void body(Connection conn) throws SQLException{
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    try{
                        //check to see if routing rules reference this mailbox
                        String sql = "SELECT 1 from MBX_MATCH_MBX WHERE MAILBOX_ID = ? ";
                        // Bound by mailbox id.
                        ps = conn.prepareStatement(sql);
                        ps.setLong(1, mailboxId );
                        // Execute the SELECT statement
                        rs = JDBCService.executeQuery(conn, ps);
                        found[0] = rs.next();
                        //close the result set
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                        if (ps != null) {
                            ps.close();
                            ps = null;
                        }
                    }finally{
                        if (rs != null) {
                            try {
                                rs.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during ResultSet Close::", sqle);
                            }
                        }
                        if (ps != null) {
                            try {
                                ps.close();
                            } catch (SQLException sqle) {
                                LOG.logException("Error during PreparedStatement Close::", sqle);
                            }
                        }
                    }
                }
            }
        );
    } catch (Exception e) {
        LOG.logException(e.getMessage(), e);
        throw new MailboxRepositoryException(e.getMessage(), e);
    }
    return found[0];
}

	public boolean hasMessages(long mailboxId)
			throws MailboxRepositoryException {
		try {
			// True when the mailbox holds at least one message.
			final boolean[] found = { false };
			DatabaseOperation.run(new DatabaseOperation() {

				public void body(Connection conn) throws SQLException {
					PreparedStatement ps = null;
					ResultSet rs = null;
					try {
						// Stops at the first message.
						String sql = "SELECT 1 " + "from MBX_MESSAGE "
								+ "WHERE MAILBOX_ID = ? ";

						ps = conn.prepareStatement(sql);
						ps.setLong(1, mailboxId);
						rs = JDBCService.executeQuery(conn, ps);
						found[0] = rs.next();

						if (rs != null) {
							rs.close();
							rs = null;
						}

						if (ps != null) {
							ps.close();
							ps = null;
						}

					} finally {
						if (rs != null) {
							try {
								rs.close();
							} catch (SQLException sqle) {
								LOG.logException(
										"Error during ResultSet Close::", sqle);
							}
						}

						if (ps != null) {
							try {
								ps.close();
							} catch (SQLException sqle) {
								LOG.logException(
										"Error during PreparedStatement Close::",
										sqle);
							}
						}
					}
				}
			});
			return found[0];
		} catch (Exception e) {
			LOG.logException(e.getMessage(), e);
			throw new MailboxRepositoryException(e.getMessage(), e);
		}
	}

	public String getChildrenMailboxType(String path)
			throws MailboxRepositoryException {
		// Collects the distinct types of the direct children.
		Set childrenMailboxTypeSet = new HashSet();
		String childrenMailboxType = null;
		try {
			String mboxType = null;
			// A missing mailbox has no children and yields "".
			Mailbox mailbox = getMailbox(path);
			if (mailbox != null) {
				Mailbox[] childMailboxes = getChildMailboxes(mailbox.getId());
				for (int i = 0; i < childMailboxes.length; i++) {
					Mailbox childMailbox = childMailboxes[i];
					mboxType = childMailbox.getMailboxType();
					// Null types count as REGULAR; others are trimmed and upper-cased.
					childrenMailboxTypeSet
							.add((mboxType == null ? Mailbox.REGULAR : mboxType
									.trim().toUpperCase()));
				}
			}
		} catch (Exception e) {
			LOG.logException(e.getMessage(), e);
			throw new MailboxRepositoryException(e.getMessage(), e);
		}
		// One distinct type is returned as is; mixed types count as REGULAR; no children gives "".
		// Example: children SHARED and LINKED give REGULAR.
		if (childrenMailboxTypeSet.size() == 1) {
			childrenMailboxType = (String) childrenMailboxTypeSet.toArray()[0];
		} else if (childrenMailboxTypeSet.size() > 1) {
			childrenMailboxType = Mailbox.REGULAR;
		} else {
			childrenMailboxType = "";
		}
		return childrenMailboxType;
	}

	public boolean validateRegularMailbox(long parentMailboxId, String path)
			throws MailboxRepositoryException {
		// Blank paths are rejected.
		if (path == null || path.trim().length() == 0) {
			throw new MailboxRepositoryException("Invalid PATH field: " + path);
		}
		// getMailbox(long) returns an object even when no row exists, so the id test decides.
		Mailbox parentMailbox = getMailbox(parentMailboxId);
		// Only "/" and "/DEADLETTER" may have no parent.
		if ((parentMailbox == null || parentMailbox.getId() < 0)
				&& !path.equals("/") && !path.equalsIgnoreCase("/DEADLETTER")) {
			throw new MailboxRepositoryException(
					"Parent mailbox ID does not exist: " + parentMailboxId);
		} else {
			String parentMailboxType = parentMailbox.getMailboxType();
			// A regular mailbox must sit under a regular parent.
			if (parentMailboxType != null
					&& !parentMailboxType.trim().equalsIgnoreCase(
							Mailbox.REGULAR)) {
				throw new MailboxRepositoryException(
						"Parent mailbox type is NOT REGULAR: "
								+ parentMailboxType);
			}

			// Check for "linked-to" references if this is a SHARED mailbox
			if (hasLinkedToReferences(path)) {
				// A mailbox still used as a link target cannot become regular.
				throw new MailboxRepositoryException(
						"This was a SHARED mailbox with linked-to references");
			}
		}
		return true;
	}

	public boolean validateSharedMailbox(long parentMailboxId, String path)
			throws MailboxRepositoryException {
		// Blank paths are rejected.
		if (path == null || path.trim().length() == 0) {
			throw new MailboxRepositoryException("Invalid PATH field: " + path);
		}
		// Check whether the mailbox is changing from LINKED to SHARED
		Mailbox currentMailbox = getMailbox(path);
		// A linked mailbox cannot become shared.
		if (currentMailbox != null
				&& currentMailbox.getMailboxType().trim()
						.equalsIgnoreCase(Mailbox.LINKED)) {
			throw new MailboxRepositoryException(
					"Cannot change the type from LINKED to SHARED");
		}
		// Parent lookup by id, guarded by the id test.
		Mailbox parentMailbox = getMailbox(parentMailboxId);
		if ((parentMailbox == null || parentMailbox.getId() < 0)
				&& !path.equals("/") && !path.equalsIgnoreCase("/DEADLETTER")) {
			throw new MailboxRepositoryException(
					"Parent mailbox ID does not exist: " + parentMailboxId);
		} else {
			// A shared mailbox cannot sit under a linked parent.
			String parentMailboxType = parentMailbox.getMailboxType();
			if (parentMailboxType != null
					&& parentMailboxType.trim().equalsIgnoreCase(Mailbox.LINKED)) {
				throw new MailboxRepositoryException(
						"Parent mailbox type is LINKED");
			}
			// Existing children must all be SHARED; with no children the check passes.
			String childrenMailboxType = getChildrenMailboxType(path);
			// existing children of this mailbox must all be SHARED
			if (childrenMailboxType.length() > 0
					&& !childrenMailboxType.equalsIgnoreCase(Mailbox.SHARED)) {
				throw new MailboxRepositoryException(
						"Children mailbox type is not SHARED: "
								+ childrenMailboxType);
			}
		}
		return true;
	}

	public boolean validateLinkedMailbox(long parentMailboxId, String path,
			String linkedTo, long mailboxId) throws MailboxRepositoryException {
		// Blank paths are rejected.
		if (path == null || path.trim().length() == 0) {
			throw new MailboxRepositoryException("Invalid PATH field: " + path);
		}
		// A mailbox with messages cannot become linked.
		if (hasMessages(mailboxId)) {
			throw new MailboxRepositoryException(
					"Mailbox has messages, it cannot be changed to LINKED type");
		}
		// First check whether the mailbox is changing from SHARED to LINKED
		Mailbox currentMailbox = getMailbox(path);
		// A shared mailbox cannot become linked.
		if (currentMailbox != null
				&& currentMailbox.getMailboxType().trim()
						.equalsIgnoreCase(Mailbox.SHARED)) {
			throw new MailboxRepositoryException(
					"Cannot change the type from SHARED to LINKED");
		}
		// The target must be given.
		if (linkedTo == null || linkedTo.trim().length() == 0) {
			throw new MailboxRepositoryException("Invalid LINKED_TO field: "
					+ linkedTo);
		}
		// Path and target may not match, ignoring case.
		if (path.equalsIgnoreCase(linkedTo)) {
			throw new MailboxRepositoryException(
					"PATH and LINKED_TO fields have the same value");
		}
		// The target must exist and be SHARED.
		Mailbox linkedToMailbox = getMailbox(linkedTo);
		if (linkedToMailbox == null) {
			throw new MailboxRepositoryException(
					"LINKED_TO mailbox does not exist: " + linkedTo);
		} else {
			String linkedToMailboxType = linkedToMailbox.getMailboxType();
			if (linkedToMailboxType == null
					|| !linkedToMailboxType.trim().equalsIgnoreCase(
							Mailbox.SHARED)) {
				throw new MailboxRepositoryException(
						"LINKED_TO mailbox type is not SHARED: "
								+ linkedToMailboxType);
			}
		}
		// Parent lookup by id, guarded by the id test.
		Mailbox parentMailbox = getMailbox(parentMailboxId);
		if ((parentMailbox == null || parentMailbox.getId() < 0)
				&& !path.equals("/") && !path.equalsIgnoreCase("/DEADLETTER")) {
			throw new MailboxRepositoryException(
					"Parent mailbox ID does not exist: " + parentMailboxId);
		} else {
			// A linked mailbox cannot sit under a shared parent.
			String parentMailboxType = parentMailbox.getMailboxType();
			if (parentMailboxType != null
					&& parentMailboxType.trim().equalsIgnoreCase(Mailbox.SHARED)) {
				throw new MailboxRepositoryException("Parent mailbox type is SHARED");
			}
			// Under a linked parent the new target must be a child of the parent's target: parent
			// /L linked to /S means /L/x must link to a child of /S such as /S/y.
			if (parentMailboxType != null
					&& parentMailboxType.trim().equalsIgnoreCase(Mailbox.LINKED)) {
				String parentLinkedTo = parentMailbox.getLinkedTo();
				Mailbox parentLinkedToMailbox = getMailbox(parentLinkedTo);
				if (parentLinkedToMailbox == null) {
					throw new MailboxRepositoryException(
							"PARENT LINKED_TO mailbox does not exist: "
									+ parentLinkedTo);
				}
				// Compared by id through the target's PARENT_ID.
				if (parentLinkedToMailbox.getId() != linkedToMailbox
						.getParentId()) {
					throw new MailboxRepositoryException(
							"Current LINKED_TO mailbox is not a child of the PARENT LINKED_TO mailbox");
				}
			}
			// Existing children must all be LINKED.
			String childrenMailboxType = getChildrenMailboxType(path);
			if (childrenMailboxType.length() > 0) {
				if (!childrenMailboxType.equalsIgnoreCase(Mailbox.LINKED)) { 
					throw new MailboxRepositoryException(
							"Children mailbox type is not LINKED: "
									+ childrenMailboxType);
				} else {
					// a LINKED mailbox that already has children may not
					// have its LINKED_TO field changed
					if (currentMailbox.getMailboxType().equalsIgnoreCase(
							Mailbox.LINKED)) {
						// A linked mailbox with children keeps its target; changing it is
						// rejected.
						if (currentMailbox.getLinkedTo() == null) {
							throw new MailboxRepositoryException(
									"UNEXPECTED: This is a LINKED mailbox without the LINKED_TO value");
						} else if (!currentMailbox.getLinkedTo().trim()
								.equalsIgnoreCase(linkedTo.trim())) {
							throw new MailboxRepositoryException(
									"This is a LINKED mailbox with children so the LINKED_TO field cannot be changed");
						}
					}
				}
			}
			// Check for "linked-to" references if this is a SHARED mailbox
			if (hasLinkedToReferences(path)) {
				throw new MailboxRepositoryException(
						"This was a SHARED mailbox with linked-to references");
			}
			// Check for references with routing rule transactions
			if (hasRoutingRuleReferences(mailboxId)) {
				// A mailbox referenced by routing rules cannot become linked.
				throw new MailboxRepositoryException(
						"This was a mailbox with routing rule references");
			}
			// check whether this mailbox may be linked at its position in
			// the hierarchy
			if (currentMailbox != null && !MailboxUtil.canLink(currentMailbox.getId())) {
					throw new MailboxRepositoryException(
                        "Child mailboxes of a linked mailbox can only be associated with shared mailboxes that have the same parent");
			}
		}
		return true;
	}

    public String getMessageName (long mbxId) {
        // Named SQL "selectMessageName" overrides the default statement.
        String jdbcProp = "selectMessageName";
        String returnData = "NULLNAME";

        String defaultSQL
                = "SELECT MESSAGE_NAME FROM MBX_MESSAGE WHERE MESSAGE_ID=?";
        // Falls back to the default when the named SQL is undefined.
        String sql = getQueryDef(jdbcProp, defaultSQL);

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Takes a pool connection directly instead of going through DatabaseOperation.
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(sql);
            pstmt.setLong(1, mbxId);
            rs = JDBCService.executeQuery(con, pstmt);
            // The argument is bound to MESSAGE_ID; "NULLNAME" stays when no row matches or the
            // query fails.
            if (rs.next()) {
                returnData = rs.getString("MESSAGE_NAME");
            }
        } catch  (SQLException ex) {
            LOG.logException("Error during getMessageName ::", ex);
            return returnData;
        } finally {
            // Frees the connection and closes the statement and result set.
            this.closeConnections(pstmt, rs, con);
        }
        return returnData;
    }

    private void closeConnections(PreparedStatement pstmt, ResultSet rs) {
        // Closes the result set, then the statement; the statement is closed again in finally.
        try {

            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        } catch (SQLException sqle) {
            LOG.logException("Error during closeConnections Close::", sqle);
        } finally {

            if (pstmt != null) {
                try {
                    pstmt.close();

                } catch (SQLException sqle) {
                    LOG.logException("Error during PreparedStatement Close::", sqle);
                }
            }
        }
    }

    private void closeConnections(PreparedStatement pstmt, ResultSet rs, Connection con) {
        // Frees the connection before closing the statement and result set.
        JDBCService.freeConnection(DB_POOL, con);
        closeConnections(pstmt, rs);
    }

    private static String getQueryDef(String name, String defaultSQL) {
        // A missing named SQL logs a warning and uses the default.
        String var = JDBCService.getNamedSQL(DB_POOL, name);
        if (var == null) {
            LOG.logWarn("RepositoryDB - '" + name + "' jdbc property not defined, using default: '" + defaultSQL + "'");
            var = defaultSQL;
        }
        return var;
    }

    public MailboxUserExitHandler getUserExitHandler() {
        return userExitHandler;
    }

    public void setUserExitHandler(MailboxUserExitHandler userExitHandler) {
        this.userExitHandler = userExitHandler;
    }

    /**
     * Deletes the given mailboxes and all their submailboxes on one connection. When changeDB is
     * false, the deletes are run and then thrown away.
     */
    // this class (instance) is used by mailbox deletion
    private class MailboxDeleteDatabaseOperation extends DatabaseOperation {
        /**
         * Copied into a new list because recursivelyAddSubmailboxes appends child paths to it.
         */
        private final List mailboxPaths;
        /**
         * Rule cache for one delete run: a rule touched by several deleted mailboxes is fetched
         * once and its pattern edited in memory, so later mailboxes see the reduced path list.
         */
        private final Map ruleIdToRuleCache = new HashMap();
        /**
         * Targets of linked mailboxes deleted earlier in this run; a shared mailbox in this set
         * cannot be deleted later in the same run.
         */
        private final Set linkedToSet = new HashSet();
        private final boolean force;
        private final DeleteReport deleteReport;
        private final String principal;
        private final boolean changeDB;
        /**
         * Cache names joined with "&^"; the second form also clears the whole permission cache.
         */
        private static final String CACHE_UPDATE_X3 = "GroupCache&^UserCache&^ListsCache";
        private static final String CACHE_UPDATE_X4 = "GroupCache&^UserCache&^ListsCache&^PermissionCache";
        
        public MailboxDeleteDatabaseOperation(List mailboxPaths, boolean force,
                DeleteReport deleteReport, boolean changeDB) {
            // Constructor without a principal.
            this.mailboxPaths = new LinkedList(mailboxPaths);
            this.force = force;
            this.deleteReport = deleteReport;
            this.changeDB = changeDB;
            this.principal = null;
            
            if(LOG.debug) LOG.logDebug( "RepositoryDBMailboxDeleteDatabaseOperation() " +
                "pathcount="+mailboxPaths.size()+" "+
                "force="+force+
                " changeDB="+changeDB);    
        }
        
        public MailboxDeleteDatabaseOperation(List mailboxPaths, boolean force,
                DeleteReport deleteReport, boolean changeDB, String principal) {
            // Constructor with the principal passed to user exits and permission deletes.
            this.mailboxPaths = new LinkedList(mailboxPaths);
            this.force = force;
            this.deleteReport = deleteReport;
            this.changeDB = changeDB;
            this.principal = principal;
            
            if(LOG.debug) LOG.logDebug( "RepositoryDBMailboxDeleteDatabaseOperation() " +
                "pathcount="+mailboxPaths.size()+" "+
                "force="+force+
                " changeDB="+changeDB);    
        }

        public void body(Connection con) throws MailboxRepositoryException, SQLException {
            try {
            	// Expands the request into the full subtree first, so the user exit sees every
            	// mailbox to be deleted.
            	List mailboxes = recursivelyAddSubmailboxes(mailboxPaths);
                // A negative vote aborts before anything is deleted.
                MailboxUserExitReturnObject rObj =  userExitHandler.OnMailboxDeleteSet(mailboxes, principal, con);
            	if(!rObj.getVote()) {
            		throw new MailboxRepositoryException(rObj.getMessage());
            	}
                StringBuffer perms = new StringBuffer();
                // Switches to clearing the whole permission cache once the id list grows too long.
                boolean fullCacheDelete = false;
            	Iterator it = mailboxes.iterator();
				while (it.hasNext()) {
					Mailbox m = (Mailbox) it.next();
					String perm = deleteMailboxAndImmediateAssociations(m, con);

                    // Ids are appended while the buffer is up to 256 characters; once it is
                    // longer, no more ids are added and the whole cache is cleared instead.
                    if (perm != null && !fullCacheDelete) {
                        if (perms.length() > 256) {
                            //if the CacheBuffer is getting big, we will have to switch to clear everything
                            fullCacheDelete = true;
                        }
                        perms.append(perm).append("&^");
                    }
					
				}

                // Cache updates run only for real deletes.
                if (changeDB) {
                    if (fullCacheDelete) {
                        Util.handleCacheUpdate(con, CACHE_UPDATE_X4, null);
                    }
                    else {
                        Util.handleCacheUpdate(con, CACHE_UPDATE_X3, null);
                        Util.handleCacheUpdate(con, "PermissionCache", perms.toString());
                    }

                }
            } catch(MailboxException e) {
                // MailboxException is turned into SQLException, keeping only the message text.
                LOG.logException(e.getMessage(), e);
                throw new SQLException(e.getMessage());
            }
			
            // The dry run ends with a thrown SQLException so the transaction does not commit.
            if (!changeDB) {
                if(LOG.debug) LOG.logDebug("RepositoryDB.body(C) intentionally rolling back");
                throw new SQLException("INTENTIONAL");
            }
            else {
                if(LOG.debug) LOG.logDebug( "RepositoryDB.body(C) exiting normally");
            }
		}
        
        private List recursivelyAddSubmailboxes(List mailboxPaths)
                throws MailboxRepositoryException {
            final String METHOD_NAME = ".recursivelyAddSubmailboxes(LL,b)";
            // First pass: resolves every requested path, refusing the root, the dead-letter
            // mailbox and unknown paths.
            int mailboxPathIndex = 0;
            ArrayList mailboxes = new ArrayList();
            
            // A list index is used because the list grows during the second pass.
            while(mailboxPathIndex < mailboxPaths.size()) {
                String mailboxPath = (String)mailboxPaths.get(mailboxPathIndex++);

                // The root and "/DEADLETTER" (any case) can never be deleted.
                if(mailboxPath.equals("/")) {
                    throw new InvalidMailboxException(
                            "Root mailbox: '/' can never be removed.");
                }
                else if(mailboxPath.equalsIgnoreCase("/DEADLETTER")) {
                     throw new InvalidMailboxException(
                            "Dead Letter mailbox: '/DeadLetter' can never be removed.");
                }

                // Unknown paths abort the whole delete.
                Mailbox mailbox = getMailbox(mailboxPath);
                
                if(mailbox == null) {
                    throw new InvalidMailboxException(
                            "Could not retrieve mailbox for path '"+mailboxPath+"'");
                }

                mailboxes.add(mailbox);
            }
            
            // Second pass walks the growing list breadth-first, so parents come before children:
            // ["/A"] with /A/B and /A/B/C gives [A, B, C].
            int mailboxIndex = 0;
            
            // Each mailbox's children are appended as they are found.
            while(mailboxIndex < mailboxes.size()) {
                Mailbox mailbox = (Mailbox)mailboxes.get(mailboxIndex++);
                if(mailbox == null) {
                    throw new InvalidMailboxException(
                            "Could not retrieve mailbox path. Mailbox missing.");
                }
                long mailboxId = mailbox.getId();
                // Children are listed by parent id.
                Mailbox[] submailboxes = getChildMailboxes(mailboxId);
                int smCount = submailboxes.length;
                
                if(LOG.debug)   LOG.logDebug("RepositoryDB" +METHOD_NAME
                        +" considering mailbox "+mailbox.getPath()
                        +" with "+smCount+" subs");
                
                // Without force any child aborts, before anything is deleted.
                if(!force && smCount > 0) {
                    if(LOG.debug)   LOG.logDebug("RepositoryDB" +METHOD_NAME
                            +" aborting because force is false with subs.");
                    throw new MailboxRepositoryException(
                            "Cannot delete mailbox because mailbox with path: '"
                            +mailbox.getPath()+"' has "+smCount
                            +" submailbox"+(smCount==1?"":"es")+
                            " and force mode not used.");
                }
                
                for(int submailboxIndex = 0; submailboxIndex < submailboxes.length;
                        submailboxIndex++) {
                    Mailbox submailbox = submailboxes[submailboxIndex];
                    String submailboxPath = submailbox.getPath();
                    if(LOG.debug)   LOG.logDebug("RepositoryDB" +METHOD_NAME
                            +" considering submailbox "+submailboxPath);
                    
                    // Skips children already requested, so a parent and child both named are
                    // deleted once.
                    if(!mailboxPaths.contains(submailboxPath)) {
                        mailboxPaths.add(submailboxPath);
                        mailboxes.add(submailbox);
                        if(LOG.debug)   LOG.logDebug("RepositoryDB" +METHOD_NAME
                                +" adding "+submailboxPath+" for deletion");
                    }
                }
            }
            
            return mailboxes;
        }
        
        /**
         * returns permission ID, if one existed, was found, and was successfully deleted
         * @param mailbox - mailbox to be deleted
         * @param con - the database Connection to use
         */
        private String deleteMailboxAndImmediateAssociations(
            Mailbox mailbox, Connection con) throws SQLException, MailboxException {
        	final String METHOD_NAME = ".deleteMailboxAndImmediateAssociations(i,C)";
        	
              // Refuses a null mailbox.
              if (mailbox == null)
                throw new SQLException("Could not retrieve mailbox for delete.");
              
              if (LOG.debug) 
            	  	LOG.logDebug(
            	  			"RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) - associated with Mailbox ["
            		  		+ mailbox.getPath() + ']' + " with force=" + this.force);
              
              // Order: type checks, messages, rules, permissions, virtual roots, unique entries,
              // mailbox row, parent timestamp.
              long mbxId = mailbox.getId();

              //if the mailbox is SHARED/LINKED check if it can be deleted
              if (enableSharedLinkedMailboxes) {
            	  // Type rules apply only while shared/linked mailboxes are on.
            	  String mailboxType = mailbox.getMailboxType();
            	  if (mailboxType != null) {
            		  String path = mailbox.getPath();
                	  if (mailboxType.trim().equalsIgnoreCase(Mailbox.SHARED)) {
	                	// is a SHARED mailbox 
	                	if (hasLinkedToReferences(path) || linkedToSet.contains(path)) {
	                		// A shared mailbox with link references, or one whose linked mailbox
	                		// was deleted earlier in this run, is refused.
	                		throw new MailboxException(path + " SHARED mailbox has linked-to references, it cannot be deleted."); 
	                	}
	                	if (hasChildMailboxes(mbxId)) {
	                		throw new MailboxException(path + " SHARED mailbox has child mailboxes, it cannot be deleted.");
	                	}                		
                	} else if (mailboxType.trim().equalsIgnoreCase(Mailbox.LINKED)) {
                		// is a LINKED mailbox
                		if (hasChildMailboxes(mbxId)) {
                			throw new MailboxException(path + " LINKED mailbox has child mailboxes, it cannot be deleted.");
                		}
                		// it can be deleted
                		if (mailbox.getLinkedTo() != null) {
                			// Records the target so its shared mailbox cannot be deleted later in
                			// the same run.
                			linkedToSet.add(mailbox.getLinkedTo());
                		}
                	}
            	  }
              }
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting messages.");
              // Deletes or refuses the mailbox's messages depending on force.
              deleteMessages(con, mbxId);
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting rules.");
              // Rules are removed or reduced before permissions.
              deleteRoutingRules(mailbox);
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting perms.");
              
              // The permission id is returned for the cache update list.
              String permissionId = deletePermissions(con, mailbox.getPath(), principal, changeDB);
             
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting vrs.");
              // Virtual roots are recorded in the report before they are deleted.
              deleteVirtualRoots(con, mbxId);
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting uniques.");              
              // Unique-name entries inside the mailbox and the mailbox's own entry under its
              // parent.
              cleanupMessageUniqueTable(con, mbxId, mailbox);
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting mbox.");              
              // Removes the mailbox row and records it in the report.
              deleteMailbox(con, mailbox);
              if (LOG.debug)
            	  LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) done.");
              
              // update the parent's last modification
              try {
	              // Parent timestamp updates run for each deleted mailbox when enabled; failures
	              // become SQLException.
	              if (updateMailboxLastModification && mailbox != null
	            		  && mailbox.getParentId()  > 0) 
	              {
		              Mailbox parentMailbox = RepositoryDB.this.getMailbox(mailbox.getParentId());
		              if (parentMailbox != null && parentMailbox.getId() > 0) {
		            	  updateMailboxLastModification(con, parentMailbox.getId(), null);
		              }
	              }
              } catch (MailboxRepositoryException mre) {
            	  throw new SQLException(mre.getMessage());
              }
              
              return permissionId;
        }

        
        private void deleteMessages(Connection con, long mbxId)
          throws SQLException, MailboxRepositoryException
        {
          PreparedStatement pstmt = null;
          PreparedStatement[] deleteStatements = null;
          ResultSet msgResult = null;

          try
          {
            // Selects the mailbox's messages with their document ids.
            String sql = "SELECT MESSAGE_ID, DOC_ID FROM MBX_MESSAGE MSG"
              + " WHERE MSG.MAILBOX_ID=?";

            if (PerformanceLogger.isEnabled)
              PerformanceLogger.startLogging("Mailbox.delete", null, 9);

            // find all messages for this mailbox
            pstmt = con.prepareStatement(sql);
            pstmt.setLong(1, mbxId);

            // One delete statement per table.
            deleteStatements = getDeleteStatements(con);

            // now delete message by message
            int messageCount = 0;
            
            // Rows are walked one by one.
            msgResult = JDBCService.executeQuery(con, pstmt);

            while (msgResult.next())
            {
              long msgId = msgResult.getLong("MESSAGE_ID");
              String documentId = msgResult.getString("DOC_ID");
              messageCount++;
              // load msg from db
              Message msg = RepositoryDB.this.readMessage(msgId, false);

              // Without force the first message aborts the delete; each message is read in full
              // first for the report.
              if (force) {
                //
                // Delete message physically from the database and the disk,
                // using the connection we already have
                //
                for(int i = 0; i < MESSAGE_DELETE_TABLES.length; i++) {
                  deleteStatements[i].setLong(1, msgId);
                  deleteStatements[i].addBatch();
                  // Every 1000th message flushes and clears all batches; SQLSTATE 02000 is ignored
                  // only on DB2.
                  if(messageCount % 1000 == 0) {
                    try {
                    	JDBCService.executeBatch(con, deleteStatements[i]);
                    	deleteStatements[i].clearBatch();
                    }
                    catch(SQLException sqle) {
                      if(!sqle.getSQLState().equals("02000") || !RouterDBFactory.isDB2())
                        throw sqle;
                    }
                  }
                }

                // remove document referenced by this message
                releaseDocument(msgId, documentId, con);
                // The full message read above goes into the report.
                deleteReport.addMessage(msg);
              }
              else {
                // Refuses to delete a mailbox holding messages without force.
                throw new SQLException(
                    "Cannot delete mailbox because message with id: '"
                    + msgId + "' is present and force mode not used.");
              }
            }
            
            // Flushes the rest of the batches.
            for(int i = 0; i < MESSAGE_DELETE_TABLES.length; i++) {
            	try {
            		JDBCService.executeBatch(con, deleteStatements[i]);
            	}
                catch(SQLException sqle) {
                	if(!sqle.getSQLState().equals("02000") || !RouterDBFactory.isDB2())
                		throw sqle;
                }
            }

            if (msgResult != null) {
              msgResult.close();
              msgResult = null;
            }
            
            if (pstmt != null) {
        	  pstmt.close();
        	  pstmt = null;
            }
            
            if (deleteStatements != null) {
            	for (int i = 0; i < deleteStatements.length; i++) {
            		if (deleteStatements[i] != null)
            			deleteStatements[i].close();
                }
            	deleteStatements = null;
            }
            
            if (PerformanceLogger.isEnabled)
            {
              PerformanceLogger.stopLogging("Mailbox.delete", null, 9);
            }
          }
          finally {
            if (msgResult != null)
              try {
                msgResult.close();
              } catch (SQLException sqle) {
                LOG.logException("Error during ResultSet Close::", sqle);
              }
            if (pstmt != null)
              try {
                pstmt.close();
              } catch (SQLException sqle) {
                LOG.logException("Error during PreparedStatement Close::", sqle);
              }
            if (deleteStatements != null) {
            	for (int i = 0; i < deleteStatements.length; i++)
                {
                  try {
                	if (deleteStatements[i] != null)
                      deleteStatements[i].close();
                  } catch (SQLException sqle) {
                    LOG.logException("Error during PreparedStatement Close::", sqle);
                  }
                }
            	deleteStatements = null;
            }
          }
        }
        
        private void deleteRoutingRules(Mailbox mailbox) throws MailboxRouterException {
        	final String METHOD_NAME = ".deleteRoutingRules(M)";
        	
        	// Rules the router finds for the path; each is refetched through the cache before
        	// deciding.
        	Rule[] candidateRulesToDelete = 
        				ROUTER.query(mailbox.getPath());
        	
        	if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteRoutingRules(M) checking " + candidateRulesToDelete.length + " rules");
            
            for (int ruleIndex = 0; ruleIndex < candidateRulesToDelete.length; ruleIndex++) {
                if (LOG.debug)
                    LOG.logDebug("RepositoryDB.deleteRoutingRules(M) refetching orig rule " + candidateRulesToDelete[ruleIndex]);
                
                String candidateRuleId = 
                	candidateRulesToDelete[ruleIndex].getId();
                
                // The cached copy reflects paths removed earlier in this run.
                Rule candidateRule = getRule(candidateRuleId);
            	
                if (LOG.debug)
                    LOG.logDebug("RepositoryDB.deleteRoutingRules(M) considering rule " + candidateRule);
                
                // Path count decides between deleting the rule and removing one path.
                int numberOfMailboxes = 
                		candidateRule.getPattern().getMailboxPaths().length;
                
                // One path: the whole rule goes. Several: only this mailbox's match. Example: rule
                // [/A, /B] loses /A first, then deleting /B sees one path and removes the rule.
                if (numberOfMailboxes == 1) {
                    deleteEntireRule(candidateRule);
                } else if (numberOfMailboxes > 1) {
                    deleteMailboxFromRule(candidateRule, mailbox);
                } else {
                    LOG.logWarn("RepositoryDB.deleteRoutingRules() - Found unexpected number of mailboxes in pattern - zero [" + candidateRule + "]");
                }
            }
        }
        
        private Rule getRule(String ruleId) throws MailboxRouterException {
        	final String METHOD_NAME = ".getRule(S)";
        	
			Rule rule;        	
        	
        	// Cached rules carry in-memory path edits.
        	if (this.ruleIdToRuleCache.containsKey(ruleId)) {
        		if (LOG.debug)
        			LOG.logDebug("RepositoryDB.getRule(S) retrieving ruleId "
        				+ ruleId + " from cache.");
        		rule = (Rule) this.ruleIdToRuleCache.get(ruleId);
        	} else {
        		if (LOG.debug)
        			LOG.logDebug("RepositoryDB.getRule(S) retrieving ruleId "
        					+ ruleId + " from database.");
        		// Fetched once and cached for the rest of the run.
        		rule = ROUTER.getRule(ruleId);
        		this.ruleIdToRuleCache.put(ruleId, rule);
        	}
        	
        	return rule;
        }
        
        private void deleteEntireRule(Rule rule) throws MailboxRouterException {
        	final String METHOD_NAME = ".deleteEntireRule(R)";
        	
        	if (LOG.debug)
        		LOG.logDebug("RepositoryDB.deleteEntireRule(R) single mailbox, deleting rule");
        	String ruleId = rule.getId();
        	// The deleted rule is dropped from the cache and recorded in the report.
        	ROUTER.deleteRule(ruleId);               
        	// Removed so a later lookup would refetch.
        	this.ruleIdToRuleCache.remove(ruleId);
            deleteReport.addRule(rule);
        }
        
        private void deleteMailboxFromRule(Rule rule, Mailbox mailbox) throws MailboxRouterException {
        	final String METHOD_NAME = ".deleteMailboxFromRule(R,M)";
        	
        	String ruleIdToDelete = rule.getId();
        	long mailboxIdToDelete = mailbox.getId();
        	
        	// Removes the stored match of this mailbox, then updates the cached pattern.
        	ROUTER.deleteMailboxMatch(ruleIdToDelete, mailboxIdToDelete);
        	
			String[] oldPaths = rule.getPattern().getMailboxPaths();
            String mailboxPath = mailbox.getPath();
            boolean foundit = false;
            int elementToRemove;
            // Finds the first path equal to the mailbox's path.
            for (elementToRemove = 0; elementToRemove < oldPaths.length; elementToRemove++) {
                if (mailboxPath.equals(oldPaths[elementToRemove])) {
                    foundit = true;
                    break;
                }
            }
            if (foundit) {
                // Copies around the removed index: [/A, /B, /C] without index 1 becomes [/A, /C].
                String[] newPaths = new String[oldPaths.length - 1];
                System.arraycopy(oldPaths, 0, newPaths, 0, elementToRemove);
                System.arraycopy(oldPaths, elementToRemove + 1, newPaths, elementToRemove, newPaths.length - elementToRemove);
                rule.getPattern().setMailboxPaths(newPaths);
            } else {
                LOG.logWarn("RepositoryDB.deleteMailboxFromRule(R,M) couldn't find path in cached rule");
            }        	
        }

        private String deletePermissions(Connection con, String mailboxPath, String principal, boolean changeDB)
        		throws MailboxException {
	
	        // Passes changeDB so a dry run does not commit permission changes.
	        String permissionDeleted = permissionMgr.
	                     deleteMailboxPermission(mailboxPath,
	                                     con, principal, changeDB, false);
	
	        // Records the id in the report only when a permission was removed.
	        if (permissionDeleted != null) {
	          deleteReport.addPermission(permissionDeleted);	
	        }
            return permissionDeleted;
        }
        
        private void deleteVirtualRoots(Connection con, long mbxId)
          throws SQLException {
        PreparedStatement selectStmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
        try {
          // Reads user and path of each virtual root before deleting them.
          String sql = "SELECT USER_ID, PATH FROM MBX_VIRTUAL_ROOT VR, MBX_MAILBOX MBX"
          	+ " WHERE VR.ROOT_MAILBOX_ID = MBX.MAILBOX_ID AND VR.ROOT_MAILBOX_ID = ?";
  
          selectStmt = con.prepareStatement(sql);
          selectStmt.setLong(1, mbxId);
          rs = JDBCService.executeQuery(con, selectStmt);

          // Each root is added to the report.
          while (rs.next()) {
            String loginid = rs.getString(1);
            String path = rs.getString(2);
            deleteReport.addVirtualRoot(new VirtualRoot(path, loginid));
          }
      	
          // delete all roots for the mailbox
          pstmt = con.prepareStatement("DELETE FROM MBX_VIRTUAL_ROOT"
              + " WHERE ROOT_MAILBOX_ID=?");
          // Deletes every virtual root of the mailbox.
          pstmt.setLong(1, mbxId);

          JDBCService.executeUpdate(con, pstmt);
          
          if (rs != null) {
            	rs.close();
            	rs = null;
          }
          
          if (selectStmt != null) {
              selectStmt.close();
              selectStmt = null;
          }
          
          if (pstmt != null) {
            pstmt.close();
            pstmt = null;
          }
        }
        finally {
          if ( pstmt != null )
            try {
              pstmt.close();
            } catch (SQLException sqle) {
              LOG.logException("Error during PreparedStatement Close::", sqle);
            }
        }
      }
      
      private void cleanupMessageUniqueTable(Connection con, long mbxId, 
          Mailbox mailbox) throws SQLException, MailboxRepositoryException 
      {
        PreparedStatement pstmt = null;

        // Removes unique-name entries of messages inside the mailbox.
        try {          
          // delete key entries in MBX_MESSAGE_UNIQ table
          pstmt = con.prepareStatement("DELETE FROM MBX_MESSAGE_UNIQ"
              + " WHERE MAILBOX_ID=?");
          pstmt.setLong(1, mbxId);

          JDBCService.executeUpdate(con, pstmt);
          
          if (pstmt != null) {
            pstmt.close();
            pstmt = null;
          }
          
          // need to clear the cache as well
          if (mailbox != null) {
            // Also removes the mailbox's own name entry under its parent.
            clearUnique(con, mailbox.getNodeName(), mailbox.getParentId());
          }
        }
        finally {
          if ( pstmt != null )
            try {
              pstmt.close();
            } catch (SQLException sqle) {
              LOG.logException("Error during PreparedStatement Close::", sqle);
            }
        }
      }
      
      private void deleteMailbox(Connection con, Mailbox mailbox)
        throws SQLException
      {
        PreparedStatement pstmt = null;
        try {
          // Deletes the mailbox row by id; the affected count is not checked.
          pstmt = con.prepareStatement("DELETE FROM MBX_MAILBOX"
              + " WHERE MAILBOX_ID=?");
          pstmt.setLong(1, mailbox.getId());

          JDBCService.executeUpdate(con, pstmt);
          
          if (pstmt != null) {
            pstmt.close();
            pstmt = null;
          }
          
          // Recorded in the report only after the delete succeeds.
          deleteReport.addMailbox(mailbox);          
        }
        finally {
          if (pstmt != null)
            try {
              pstmt.close();
            } catch (SQLException sqle) {
              LOG.logException("Error during PreparedStatement Close::", sqle);
            }
        }
      }
    }
    
    private class MailboxSorter implements Comparator {
    /*
     * This class is a helper class to sort mailboxes by one of their
     * attributes: path, id, parent id, description or last modification
     */
      private int sortColumn = 1;
      /**
       * Descending order is handled by swapping the two arguments in compare.
       */
      private boolean ascending = true;
        
      public MailboxSorter(String column, boolean ascending) {
          // Chosen by the column's suffix, so "MBX.PARENT_ID" selects parent id; unknown columns
          // sort by path.
          column = column.toUpperCase();
          
          // Path is checked first and is also the default.
          if (column.endsWith("PATH"))
              sortColumn = 1;
          else if (column.endsWith("MAILBOX_ID"))
              sortColumn = 2;
          else if (column.endsWith("PARENT_ID"))
              sortColumn = 3;
          else if (column.endsWith("DESCRIPTION"))
              sortColumn = 4;
          else if (column.endsWith("LAST_MODIFICATION"))
              sortColumn = 5;
          
          this.ascending = ascending;
      }
      
      /**
       * This method will use the sortColumn and in the case of string
       * attributes use String.compareTo() or in the case of long 
       * attributes use compareLong method to determine which object is
       * greater than the other.
       */
      public int compare(Object objA, Object objB) {
      	Mailbox first;
      	Mailbox second;
      	// Swapping the arguments reverses the order without negating results.
      	if (ascending) {
      	    first = (Mailbox)objA;
      	    second = (Mailbox)objB;
      	} else {
      		first = (Mailbox)objB;
      		second = (Mailbox)objA;
      	}
      	
      	
      	int ret = 0;
      	
      	// Strings and timestamps use compareTo; ids use compareLongs.
      	switch(sortColumn) {        
            case 1 :
                ret = first.getPath().compareTo(second.getPath());
                break;
            case 2 :
                ret = compareLongs(first.getId(), second.getId());
                break;
            case 3 :
                ret = compareLongs(first.getParentId(), second.getParentId());
                break;
            case 4 :
                ret = first.getDescription().compareTo(second.getDescription());
                break;
            case 5 :
                ret = first.getLastModification().compareTo(second.getLastModification());
                break;                
      	}
      	
        return ret;
      }
      
      private int compareLongs(long long1, long long2) {
          // Returns -1, 0 or 1 without subtraction, so large ids cannot overflow.
          if (long1 == long2) return 0;
          if (long1 < long2) return -1;
          if (long1 > long2) return 1;
          
          return 0;
      }
    }
    
    private class MailboxDuplicateRemover implements Comparator {
      /*
       * This class is used to remove duplicates from a sorted list of
       * mailboxes based on path
       * 
       * A NOTE: Duplicates are only removed based on comparison of the path of the 
       * mailbox.
       */   
      public int compare(Object objA, Object objB) {        
        // Orders mailboxes by path alone.
        Mailbox mailboxA = (Mailbox)objA;
        Mailbox mailboxB = (Mailbox)objB;
        
        // Equal paths compare as 0, so sorted sets keep one mailbox per path.
        int ret = mailboxA.getPath().compareTo(mailboxB.getPath());
        
        return ret;
      }
        
      /**
       * Two mailboxes are the same when their paths are equal.
       */
      public boolean equals(Object objA, Object objB) {        
        Mailbox mailboxA = (Mailbox)objA;
        Mailbox mailboxB = (Mailbox)objB;
                
        boolean ret = false;
        if (mailboxA.getPath().equals(mailboxB.getPath()))
            ret = true;
        else
            ret = false;
            
        return ret;
      }
   }
}
