package com.obbenor.woodstock.mailbox.impl.repositoryImpl;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.db.PreparedStatementHelper;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterDBFactory;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.ExtractableUntil;
import com.obbenor.woodstock.mailbox.repository.InsufficientMailboxPermissionException;
import com.obbenor.woodstock.mailbox.repository.MailboxExtractStateException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageNotFoundException;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class RepositoryDB implements IRepositoryDB {

  private IPermissionManager permissionMgr = MailboxImplFactory
      .getPermissionManager();
  private static final Logger LOG = MailboxImplFactory
      .getLogger();
  /**
   * When false, deleting messages skips the last-modification update of the affected mailboxes.
   */
  public static boolean updateMailboxLastModification = true;

  /**
   * Read once when the class loads. escapeString uses it for vendor-specific escaping.
   */
  private static int DB_VENDOR = JDBCService.getProps(RepositoryDB.DB_POOL)
      .getDbVendor();

  /**
   * JDBC date escape literal, used as EXTRACTABLE_UNTIL for rows whose type is not "until".
   */
  private static String defaultDateString = "{d '1900-01-01'}";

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

    // All batch deletes, document releases and mailbox updates run in one transaction body. A
    // permission failure on any message throws and stops the rest.
    DatabaseOperation.runInTransaction(new DatabaseOperation() {
      public void body(Connection con) throws SQLException, MailboxException {
        PreparedStatement[] deleteStatements = null;
        try {
          deleteStatements = getDeleteStatements(con);
          int stmtSize = deleteStatements.length;
          Iterator it = messages.iterator();
          int msgCount = 0;
          // A TreeSet keeps each mailbox id once, so each mailbox is updated a single time, in
          // ascending id order.
          SortedSet mbxIdSet = new TreeSet();
          while (it.hasNext()) {
            if (PerformanceLogger.isEnabled)
              PerformanceLogger.startLogging("Mailbox.delete", null, 9);
            Message msg = (Message) it.next();
            long mbxId = getMailboxIdFromPath(msg.getMailboxPath());
            // When messages are deleted only to be re-added, their mailboxes are not marked as
            // modified.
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
              deleteStatements[i].setLong(1, msg.getMessageId());
              deleteStatements[i].addBatch();

              // msgCount goes up once per message, so on every 1000th message each statement's
              // batch is flushed and cleared. Whatever is left is sent after the loop.
              if ((msgCount % 1000) == 0) {
                try {
                  JDBCService.executeBatch(con, deleteStatements[i]);
                  deleteStatements[i].clearBatch();
                } catch (SQLException sqle) {
                  // On DB2, SQLState 02000 (no data) from a batch that deleted no rows is ignored.
                  // On any other database, or with any other state, the exception is rethrown.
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
            try {
              JDBCService.executeBatch(con, deleteStatements[i]);
            } catch (SQLException sqle) {
              // Same rule as the periodic flush: DB2 02000 on the final batch is tolerated,
              // anything else propagates.
              if (!(sqle.getSQLState().equals("02000")) || !(RouterDBFactory.isDB2()))
                throw sqle;
            } finally {
              // Closed once its final batch has run. The outer finally covers statements left open
              // when an earlier step throws.
              if (deleteStatements[i] != null)
                deleteStatements[i].close();
            }
          }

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
    PreparedStatementHelper pshUtl = buildSelectMessages(msgQuery, 2);
    PreparedStatementHelper pshCnt = buildSelectMessages(msgQuery, 0);
    PreparedStatementHelper pshExt = buildSelectMessages(msgQuery, 1);

    // UNION ALL needs every branch to return the same columns in the same order.
    // buildSelectMessages keeps them aligned by filling the unused extractability columns with
    // constants.
    sql = (pshUtl.getSql() + " UNION ALL " + pshCnt.getSql() + " UNION ALL " + pshExt.getSql());
    // The sort column and order are put into the SQL text, not bound, so each is checked against a
    // pattern first. Values that fail are ignored.
    if (msgQuery.getSortColumn() != null && isSortColumn(msgQuery.getSortColumn()))
      sql += " ORDER BY " + msgQuery.getSortColumn();
    if (msgQuery.getSortOrder() != null && isSortOrder(msgQuery.getSortOrder()))
      sql += msgQuery.getSortOrder();

    // Values must be added in the same order as the subqueries above (2, 0, 1), or the bind
    // positions will not match the placeholders.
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
    // Allows letters, digits, '_' and '.'. For example "MSG.CREATED_DATETIME" or "4" passes, but
    // anything with spaces, quotes or ';' does not.
    return column.trim().matches("[A-Za-z0-9_.]+");
  }

  /**
   * Returns true if the value is an ASC or DESC sort direction.
   */
  private static boolean isSortOrder(String order) {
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

    String selectFull = "SELECT DISTINCT MSG.MESSAGE_NAME AS MESSAGENAME, MSG.DOC_ID AS DOCUMENT_ID, MSG.MESSAGE_ID, CREATED_DATETIME, MESSAGE_SIZE, PATH, MSG.CONTENT_TYPE ";
    String selectPartial = "SELECT MSG.MESSAGE_NAME AS MESSAGENAME, MSG.MESSAGE_ID, CREATED_DATETIME, MESSAGE_SIZE, MSG.CONTENT_TYPE ";
    String select = msgQuery.getIsFullMessage() ? selectFull : selectPartial;
    String from = "FROM MBX_MESSAGE MSG, MBX_MAILBOX MBX";

    // Filter option 3 or 2 adds a table here, and buildConditionWhereClause adds the matching join
    // predicate. The two must stay in step.
    if (msgQuery.getFilterOption() == 3) {
      from += ", MBX_NEEDS_ROUTING NEEDS_ROUTING";
    } else if (msgQuery.getFilterOption() == 2) {
      from += ", MBX_MESSAGE_HOLD MHOLD";
    }

    String where = "WHERE MSG.MAILBOX_ID = MBX.MAILBOX_ID ";
    if (msgQuery.isDocumentRequired()) {
      from += ", DOCUMENT";
      where += "AND MSG.DOC_ID = DOCUMENT.DOC_ID ";
    }
    // The WHERE clause already has one predicate, and every condition fragment starts with "AND",
    // so fragments can be appended directly.
    if (pshCond.getSql() != null && pshCond.getSql().length() > 0)
      where += pshCond.getSql();

    PreparedStatementHelper pshExt = buildExtractabilityWhereClause(msgQuery, ext);

    // Each EXTRACT_TYPE takes one real extractability column from its own table: 0 count, 1 flag,
    // 2 until. It fills the others with 0 or the default date. buildMessage uses EXTRACT_TYPE to
    // know which column to read.
    switch (ext) {
    case 0:
      sql = select + ", " + defaultDateString + " AS " + extractableUntil + "," + extractableCount + ", 0 AS "
          + extractable + ", " + ext + " AS EXTRACT_TYPE " + from + ", MBX_EXTRACT_COUNT CNT " + where + pshExt.getSql();
      break;
    case 1:
      sql = select + ", " + defaultDateString + " AS " + extractableUntil + ", 0 AS " + extractableCount + ","
          + extractable + ", " + ext + " AS EXTRACT_TYPE " + from + ", MBX_EXTRACTABLE EXT " + where + pshExt.getSql();
      break;
    case 2:
      sql = select + ", " + extractableUntil + ", 0 AS " + extractableCount + ", 0 AS " + extractable + ", " + ext
          + " AS EXTRACT_TYPE " + from + ", MBX_EXTRACT_TIL TIL " + where + pshExt.getSql();
      break;
    }

    // combine the two set of values from condition and extractability

    values.addAll(pshCond.getValues());
    // Condition values come before extractability values because pshCond's SQL comes before
    // pshExt's in the statement.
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

    PreparedStatementHelper psh = buildConditionWhereClause(msgQuery);

    // Sorted by message id (column 2). MHOLD is always joined here, so filter option 2 adds no
    // table. The extra MHOLD predicate it brings from the condition clause is then redundant.
    String select = "SELECT MHOLD.WORKFLOW_ID, MSG.MESSAGE_ID ";
    String from = "FROM MBX_MESSAGE MSG, MBX_MAILBOX MBX, MBX_MESSAGE_HOLD MHOLD";
    String where = " WHERE MBX.MAILBOX_ID = MSG.MAILBOX_ID AND MSG.MESSAGE_ID = MHOLD.MESSAGE_ID ";
    String order = " ORDER BY 2";
    if (documentRequired) {
      from += ", DOCUMENT";
      where += "AND MSG.DOC_ID = DOCUMENT.DOC_ID ";
    }
    where += psh.getSql();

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

    String whereClause = "";
    ArrayList valueList = new ArrayList();

    /*
     * MAILBOX PATH
     */
    List mailboxPaths = msgQuery.getMailboxPaths();
    String mbPath = null;
    // With the select-all UI option set, no mailbox path filter is applied.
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
    if (pattern != null) {
      // Escaping runs before the '*' and '?' translation. That way literal underscores become
      // "|_", while the '_' made from '?' stays a wildcard. For example "a_b*" becomes "A|_B%".
      if (msgQuery.isEscapeNeeded()) {
        pattern = escapeString(pattern);
      }
      // Upper-cased to match the MESSAGE_NAME_UP column.
      pattern = pattern.toUpperCase();
      pattern = pattern.replace('*', '%');
      pattern = pattern.replace('?', '_');
      
      // A pattern of only "*" matches everything, so no condition is added.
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
    // -1 means no message-id filter.
    if (messageId != -1) {
      whereClause += "AND MSG.MESSAGE_ID = ? ";
      valueList.add(new Long(messageId));
    }

    /*
     * MESSAGE RANGE
     */
    Timestamp rangeStartDate = msgQuery.getFromDate();
    Timestamp rangeEndDate = msgQuery.getToDate();
    // Both bounds given: the range is inclusive. Only one bound given: the comparison is strict.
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
    if (userID != null) {
      whereClause += "AND MSG.USER_ID = ? ";
      valueList.add(userID);
    }

    /*
     * MESSAGE FILTERS
     */
    if (msgQuery.getFilterOption() == 3) {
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
    StringBuffer buf = new StringBuffer(pattern.length() * 2);

    for (int i = 0; i < pattern.length(); i++) {
      char next = pattern.charAt(i);
      // A backslash just before '_' is removed and replaced by the '|' escape. For example "a\_b"
      // becomes "a|_b", and "a_b" also becomes "a|_b". '%' is not escaped.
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
      // The '[' escape applies only when DB_VENDOR is 5.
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
    int extractabilityType = rs.getInt("EXTRACT_TYPE");
    Extractability extractability = null;

    // An unknown EXTRACT_TYPE leaves extractability null.
    switch (extractabilityType) {
    case 0:
      extractability = new ExtractableCount((int) rs.getLong("EXTRACTABLE_COUNT"));
      break;
    case 1:
      // The flag column is read as a number, and only 1 means extractable.
      extractability = new Extractable((int) rs.getLong("EXTRACTABLE") == 1);
      break;
    case 2:
      extractability = new ExtractableUntil(rs.getTimestamp("EXTRACTABLE_UNTIL"));
      break;
    }

    // Needs the PATH and DOCUMENT_ID columns, which only the full-message select returns.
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

    // For the partial select, which has no PATH or DOC_ID. The caller supplies the path, and the
    // document id is left unset.
    Message msg = new Message(rs.getString("MESSAGENAME"), rs.getLong("MESSAGE_ID"), rs
        .getTimestamp("CREATED_DATETIME"), rs.getLong("MESSAGE_SIZE"), path, null, extractability);
    msg.setContentType(rs.getString("CONTENT_TYPE"));

    return msg;
  }

  /**
   * Internal method to copy a message from one message to another
   */
  private static void copyMessage(Message toMessage, Message fromMessage) {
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
    String deleteHold = "DELETE FROM MBX_MESSAGE_HOLD WHERE MESSAGE_ID=? AND WORKFLOW_ID=? AND BRANCH_ID=?";
    return deleteHold;
  }

  /*-------------------------------------------------------------------------
   * IRepositoryDB implementation
   */

  /**
   * @see com.obbenor.woodstock.mailbox.impl.repositoryImpl.IRepositoryDB#extractBegin
   */
  public Message extractBegin(final long messageId, final String userToken, final long workflowId, final String branchId,
      final boolean autoCommit, final boolean viewOnly) throws MailboxRepositoryException {
    final Message msg = new Message();
    try {
      DatabaseOperation.runInTransaction(new DatabaseOperation() {
        public void body(Connection con) throws MailboxException {
          Message dbMsg;
          boolean havePerm;
          try {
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

          try {
            havePerm = permissionMgr.haveMailboxPermission(msg.getMailboxPath(), userToken, 4);
          } catch (Exception e) {
            LOG.logException("RepositoryDB.extractBegin()", e);
            throw new MailboxRepositoryException("RepositoryDB.extractBegin()-  permission check failure " + e.getMessage(), e);
          }

          // viewOnly skips both the extract check and the hold lock. autoCommit skips only the
          // lock.
          if (havePerm) {
            if (!viewOnly)
              extractCheck(msg);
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
      // Rethrown unchanged. Any other MailboxException is wrapped.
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

            // Exactly one hold row must match the message, workflow and branch. Otherwise the
            // abort is rejected.
            if (JDBCService.executeUpdate(con, pstmt1) != 1)
              throw new MailboxExtractStateException("RepositoryDB.extractAbort() - failed: No hold released"
                  + " on message with Id " + messageId + " from workflow with Id " + workflowId + " on branch with Id "
                  + branchId);

            String extractSql = getExtractabilityRollback(messageId);
            // Null means no extractability rollback is needed for this message. When there is one,
            // exactly one row must be updated.
            if (extractSql != null) {
              pstmt = con.prepareStatement(extractSql);

              pstmt.setLong(1, messageId);

              if (JDBCService.executeUpdate(con, pstmt) != 1)
                throw new MailboxExtractStateException("RepositoryDB.extractAbort() - failed: No Extractability updated/found");
            }

            // Closed and nulled here so the finally block does not close them a second time.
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
      // Extract-state failures keep their own type. Any other MailboxException is logged and
      // wrapped.
      throw mese;
    } catch (MailboxException mbe) {
      LOG.logException("RepositoryDB.extractAbort() - Caught Exception", mbe);
      throw new MailboxRepositoryException(mbe);
    }
  }
}
