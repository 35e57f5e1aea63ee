package com.obbenor.woodstock.mailbox.impl.repositoryImpl;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxFactory;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.db.PreparedStatementHelper;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterDBFactory;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.ExtractableUntil;
import com.obbenor.woodstock.mailbox.repository.InvalidMailboxException;
import com.obbenor.woodstock.mailbox.repository.InvalidParameterException;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryUploadException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageNotFoundException;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.mailbox.router.IRouter;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.userexit.services.mailbox.MailboxUserExitHandler;
import com.obbenor.woodstock.userexit.services.mailbox.MailboxUserExitReturnObject;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * JDBC-backed mailbox repository. A message is one MBX_MESSAGE row plus one row in one extract
 * table. Tunables are read from the "mailbox" properties at class load.
 */
public class RepositoryDB implements IRepositoryDB
{
   static final String MAILBOX = "MAILBOX"; 
   static final String MESSAGE = "MESSAGE"; 
   static final String EMPTY = ""; 
   private static final String MAILBOX_GLOBAL_QUERY = "MailboxGlobalQuery"; 

   private IPermissionManager  permissionMgr = MailboxImplFactory.getPermissionManager();
   private static final Logger LOG = MailboxImplFactory.getLogger();
   private static final IRouter ROUTER = MailboxFactory.getRouter();
   private static final String CLASS_NAME = "RepositoryDB";

   /**
    * Type codes that readMessage matches against the EXTRACT_TYPE column.
    */
   public static final int EXTRACTABLE_COUNT = 0;
   public static final int EXTRACTABLE = 1;
   public static final int EXTRACTABLE_UNTIL = 2;
   
   public static final int BATCH_SIZE_LIMIT = 1000;
   
   public static final int MESSAGE_DELETE_BATCH_SIZE_LIMIT = 1000;
   /**
    * Replaced by the "messageDeleteBatchSize" mailbox property when properties are loaded.
    */
   public static int messageDeleteBatchSize = MESSAGE_DELETE_BATCH_SIZE_LIMIT;

   public static final int MESSAGE_DELETE_SIZE_LIMIT = 10000;
   /**
    * Replaced by the "messageDeleteSize" mailbox property when properties are loaded.
    */
   public static int messageDeleteSize = MESSAGE_DELETE_SIZE_LIMIT;
   
   public static boolean enableSharedLinkedMailboxes = false;
   
   public static boolean updateMailboxLastModification = true;
   public static String mailboxLastModificationTimestamp = "current";
   public static Timestamp defaultLastModification = new Timestamp(System.currentTimeMillis());
   
   private static final String DB_POOL = Manager.getProperty("dbPool");
   /**
    * Looked up once at class load from the configured pool.
    */
   private static int DB_VENDOR = JDBCService.getProps(DB_POOL).getDbVendor();
   
   private static final String SELECT_MAILBOX_COLUMN_FOR_USER_BEGIN = "selectMailboxColumnForUser_begin";
   private static final String SELECT_MAILBOX_COLUMN_FOR_USER_END = "selectMailboxColumnForUser_end";
   private static final String SELECT_MAILBOX_COLUMN_FOR_SUPER_USER = "selectMailboxColumnForSuperUser";
   
   private static final int INLIST_SIZE = 250;
   private static final long MBX_ID = 1;
   private static final String[] MESSAGE_DELETE_TABLES = {
      "MBX_MESSAGE_HOLD",
      "MBX_MESSAGE", 
      "MBX_NEEDS_ROUTING", 
      "MBX_EXTRACT_COUNT", 
      "MBX_EXTRACTABLE", 
      "MBX_EXTRACT_TIL",
   };
   
   private static final Mailbox[] MAILBOX_ARRAY = new Mailbox[0];
   
   private static final int MAX_MAILBOX_PATH_LENGTH_IN_STATEMENT = 512000;

   private MailboxUserExitHandler userExitHandler = new MailboxUserExitHandler("MailboxRepository", MailboxImplFactory
                                                                               .getMailboxUserExitStoreManager());

   private static final int MAX_MAILBOXES_IN_STATEMENT = 512;

   // declared before the static block so that the vendor specific values set there are kept
   private static String defaultDateString = "{d '1900-01-01'}";
   private static String extractableUntilString = "{d '1900-01-01'} AS EXTRACTABLE_UNTIL";

   /**
    * Runs after the static fields declared above are initialized, so LOG and the date strings
    * already exist when these calls overwrite values.
    */
   static
   {
      loadMailboxProperties();
      setDefaultDateString();
      setExtractableUntilString();
   }
   
   public static void loadMailboxProperties()
   {
      Properties mailboxProps = Manager.getProperties( "mailbox" );
      
      String msgDeleteBatchSize = mailboxProps.getProperty("messageDeleteBatchSize");
      // A missing or blank value keeps the default of 1000. A non-numeric value also falls back to
      // 1000, with a warning.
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

      String msgDeleteSize = mailboxProps.getProperty("messageDeleteSize");
      // Same rules as the batch size, with a default of 10000.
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
      
      String enableSLMailboxes = mailboxProps.getProperty("enableSharedLinkedMailboxes");
      if (enableSLMailboxes != null) {
         // Only "true" or "yes", ignoring case and surrounding spaces, enables this. Any other
         // value, or none, disables it.
         if (enableSLMailboxes.trim().equalsIgnoreCase("true") || (enableSLMailboxes.trim().equalsIgnoreCase("yes"))) {
            enableSharedLinkedMailboxes = true;            
         } else {
            enableSharedLinkedMailboxes = false;
         }
      } else {
         enableSharedLinkedMailboxes = false;         
      }
      
      String updatelm = mailboxProps.getProperty("updateMailboxLastModification");
      if (updatelm != null) {
         // Only "false" or "no", ignoring case, disables updates. The value is not trimmed, and
         // anything else, including an absent property, leaves them on.
         if ( (updatelm.equalsIgnoreCase("false")) || (updatelm.equalsIgnoreCase("no")) )
            updateMailboxLastModification = false;
         else
            updateMailboxLastModification = true;
      } else {
         updateMailboxLastModification = true;
      }
      
      // When updates are disabled, the timestamp fields keep their prior values.
      if ( updateMailboxLastModification ) {
         mailboxLastModificationTimestamp = mailboxProps.getProperty("mailboxLastModificationTimestamp");
         if (mailboxLastModificationTimestamp != null && !mailboxLastModificationTimestamp.equalsIgnoreCase("current") ) {
            try {
               // Timestamp.valueOf accepts only the JDBC timestamp format and throws
               // IllegalArgumentException otherwise. That case falls back to "current".
               defaultLastModification = java.sql.Timestamp.valueOf(mailboxLastModificationTimestamp);
               long ts = defaultLastModification.getTime();
               // A negative millisecond value means a time before the epoch; it is clamped to 0.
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
            // "current" means the time these properties were loaded, not the time of each update.
            mailboxLastModificationTimestamp = "current";
            defaultLastModification = new Timestamp(System.currentTimeMillis());
         }
      }
   }
   
   private static void setDefaultDateString()
   {
      // Vendor-specific literal for 1900-01-01. DB2 and Informix get native syntax; other
      // databases use the JDBC date escape.
      if(RouterDBFactory.isDB2())
         defaultDateString = "TIMESTAMP('1900-01-01', '0.00.00')";
      else if(RouterDBFactory.isInformix())
         defaultDateString = "DATETIME (1900-1-1 00:00:00.000) YEAR TO FRACTION";
      else
         defaultDateString = "{d '1900-01-01'}";
   }
   
   /**
    * Gives a constant EXTRACTABLE_UNTIL column, using each vendor's literal for 1900-01-01, for
    * selects that carry no real until date.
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
      if (msg == null)
         throw new InvalidParameterException("message", "null");
      if (PerformanceLogger.isEnabled)
         PerformanceLogger.startLogging("Mailbox.add", null, 9);
      
      try {
         DatabaseOperation.runInTransaction(new DatabaseOperation() {
            public void body(Connection con) throws MailboxException, SQLException {
               Extractability e = null;
               // The ID is taken before any checks because it is set on the message and may be
               // appended to its name below.
               long messageId = getUniqueIDFromDB(MESSAGE);
               PreparedStatement pstmt1 =null;
               PreparedStatement pstmt =null;
               try {
                  if (msg.getMessageName() == "Invalid" || msg.getMessageName() == "Unknown")
                     msg.setMessageName(msg.getMessageName() + "_" + "MBXMSG#" + messageId);
                  msg.setMessageId(messageId);
                  // Any create time set by the caller is replaced. The same value is later used as
                  // the mailbox's last modification time.
                  msg.setCreateDateTime(new Timestamp(System.currentTimeMillis()));

                  // check for duplicate message names or IDs
                  long mailboxId = getMailboxIdFromPath(msg.getMailboxPath());
                  // The duplicate check runs inside the transaction and before the user exit, so a
                  // rejected duplicate never reaches the exit or the insert.
                  DuplicatePolicy policy = DuplicatePolicyFactory.getPolicy(msg.getMailboxPath());
                  policy.checkForMailbox(con, msg.getMailboxPath(), msg.getMessageName(), mailboxId);
                  
                  //Allow userexit to look at the message before it's added.
                  MailboxUserExitReturnObject rObj = userExitHandler.OnMessageAdd(msg, userToken, con);
                  // A user exit veto aborts the add. The "restrictExt" code in the out objects
                  // selects MailboxRepositoryUploadException, which the outer catch rethrows
                  // unwrapped; any other veto becomes a plain MailboxRepositoryException.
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
                  // Upper-case copy of the name, converted with the default locale.
                  pstmt1.setString(5, msg.getMessageName().toUpperCase());
                  pstmt1.setString(6, msg.getContentType());
                  pstmt1.setLong(7, msg.getSize());
                  pstmt1.setTimestamp(8, msg.getCreateDateTime());
                  pstmt1.setString(9, userToken);
                  // Exactly one inserted row is required. Any other count aborts the add.
                  if (JDBCService.executeUpdate(con, pstmt1) != 1) {
                     throw new MailboxRepositoryException("RepositoryDB.addMessage() Could not insert into MBX_MESSAGE table");
                  }
                  
                  // add record in extract 
                  // using extract policy from message (if present)
                  e = msg.getExtractability();
                  
                  // Each message gets exactly one row in one of the three extract tables;
                  // readMessage finds it through its UNION. With no extractability set, the
                  // message is stored as extractable (flag 1).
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
                        // Stored as 1 or 0; readMessage treats only 1 as extractable.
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
                  
                  if (JDBCService.executeUpdate(con, pstmt) != 1) {
                     throw new MailboxRepositoryException("RepositoryDB.addMessage() Could not insert into MBX_EXTRACT* tables");
                  }
                  
                  // Routing runs after both inserts, so the message already carries its ID and
                  // create time.
                  if (msg.isRoutingEligible()) {
                     IRouter router = MailboxFactory.getRouter();
                     router.routeMessage(msg);
                  } else {
                     if (LOG.debug)
                        LOG.logDebug("RepositoryDB.addMessage() -  Message not eligible for routing, messageId: " + msg.getMessageId());
                  }
                  // Closed and nulled here so the finally block does not close them a second time.
                  if (pstmt1 != null) {
                     pstmt1.close(); pstmt1 = null;
                  }
                  if (pstmt != null) {
                     pstmt.close(); pstmt = null;
                  }
                  // Update the mailbox table with last modification time stamp
                  
                  if (updateMailboxLastModification) {
                     // The mailbox timestamp is set to the new message's create time.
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
            // Any failure while the mailbox path does not exist is reported as
            // InvalidMailboxException, whatever the original cause.
            LOG.logException("RepositoryDB.addMessage() -  Mailbox does not exist [" + msg.getMailboxPath() + ']' , reason);
            throw new InvalidMailboxException(msg.getMailboxPath(), reason);
         }
         LOG.logException("RepositoryDB.addMessage() - Caught exception while adding message ", reason);
         // Upload exceptions keep their type so callers can tell an upload restriction apart from
         // other failures. Everything else is wrapped.
         if (reason instanceof MailboxRepositoryUploadException) {
            throw (MailboxRepositoryUploadException)reason;
         } else {
            throw new MailboxRepositoryException(reason);
         }
      }
      
      if (PerformanceLogger.isEnabled)
         PerformanceLogger.stopLogging("Mailbox.add", null, 9);
     
      return msg;
   }
   
   public Message readMessage(long messageId) throws MailboxRepositoryException
   {
      // Reads the document reference as well.
      return readMessage(messageId, true);
   }
   
   public Message readMessage(final long messageId, final boolean documentRequired) throws MailboxRepositoryException
   {
      final Message msg = new Message();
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
                  
                  // One select per extract table, joined by UNION, so whichever table holds the
                  // message's extractability row supplies it. Each branch binds the message ID
                  // once, which is why the same ID is set on parameters 1 to 3 below.
                  pquery = con.prepareStatement(constructGetMessageSQL(EXTRACTABLE_UNTIL, documentRequired) +
                        " UNION " + constructGetMessageSQL(EXTRACTABLE_COUNT, documentRequired) +
                        " UNION " + constructGetMessageSQL(EXTRACTABLE, documentRequired));
                  pquery.setLong(1, messageId);
                  pquery.setLong(2, messageId);
                  pquery.setLong(3, messageId);
                  // At most one row is read from this query.
                  pquery.setFetchSize(1);
                  rs = JDBCService.executeQuery(con, pquery);
                  
                  // Now return the messages and any associated lock ids
                  PreparedStatementHelper pshBP = buildSelectMessagesForLockingBPIds(msgQuery, documentRequired);
                  pquery2 = con.prepareStatement(pshBP.getSql());
                  pshBP.setValuesInto(pquery2);
                  rsBP = JDBCService.executeQuery(con, pquery2);
                  
                  boolean rsBPActive = true;
                  // rsBPActive records whether rsBP is on a valid row. It starts false when there
                  // are no locks at all.
                  if (!rsBP.next()) {
                     rsBPActive = false;
                  }
                  // now build the messages, inserting any locking BP ids along the way
                  if (!rs.next()) 
                     throw new MessageNotFoundException(messageId);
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
                  switch (extractabilityType) {
                     case EXTRACTABLE_COUNT:
                        // The count is read as a long and narrowed to int.
                        o = new ExtractableCount((int)rs.getLong("EXTRACTABLE_COUNT"));
                        break;

                     case EXTRACTABLE:
                        // Only a stored value of 1 counts as extractable; any other value yields
                        // false.
                        o = new Extractable((int)rs.getLong("EXTRACTABLE") == 1);
                        break;

                     case EXTRACTABLE_UNTIL:
                        o = new ExtractableUntil(rs.getTimestamp("EXTRACTABLE_UNTIL"));
                        break;
                  }
                  if (o == null)
                     throw new MailboxRepositoryException("RepositoryDB.readMessage exception: Extractability is null");

                  msg.setExtractability((Extractability)o);

                  // add BP ids that have locked this message.
                  List locks = new ArrayList();
                  // Lock rows for this message are consumed until the first row with another
                  // MESSAGE_ID or the end of rsBP. The loop depends on rsBPActive, because reading
                  // a column after next() has returned false would fail.
                  while (rsBPActive && rsBP.getLong("MESSAGE_ID") == rs.getLong("MESSAGE_ID")) {
                     locks.add(new Long(rsBP.getLong("WORKFLOW_ID")));
                     
                     // get the next lock 
                     if (!rsBP.next()) {
                        rsBPActive = false;
                     }
                  }
                  msg.setLockingBPIds(locks);
                  // Closed and nulled on success so the finally block only cleans up after an
                  // exception.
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
         // Caught ahead of the general MailboxException so a missing message reaches the caller as
         // is, not wrapped.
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

}
