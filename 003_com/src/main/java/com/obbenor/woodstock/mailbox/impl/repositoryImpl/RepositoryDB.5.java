package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.repository.DeleteReport;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.VirtualRoot;
import com.obbenor.woodstock.mailbox.router.Rule;
import com.obbenor.woodstock.userexit.services.mailbox.MailboxUserExitHandler;
import com.obbenor.woodstock.userexit.services.mailbox.MailboxUserExitReturnObject;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Mailbox repository backed by the MBX_MAILBOX table. Writes run inside
 * DatabaseOperation.runInTransaction, so a thrown exception undoes every statement on that
 * connection. Reads use DatabaseOperation.run.
 */
public class RepositoryDB implements IRepositoryDB {
  private IPermissionManager permissionMgr = MailboxImplFactory.getPermissionManager();
  private static final Logger LOG = MailboxImplFactory.getLogger();
  /**
   * These are static flags, so changing one affects every instance in the JVM.
   */
  public static boolean enableSharedLinkedMailboxes = false;
  public static boolean updateMailboxLastModification = true;
  private MailboxUserExitHandler userExitHandler = new MailboxUserExitHandler("MailboxRepository", MailboxImplFactory.getMailboxUserExitStoreManager());

  public Mailbox createMailbox(final String mailboxName, final String mailboxPath, final long parentMailboxId, final String description, final String principal, String mailboxType, String linkedTo, final boolean refreshCache)
    throws MailboxRepositoryException {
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
            // Uniqueness and message-name checks run inside the same transaction as the insert,
            // before an id is taken.
            DuplicatePolicy policy = DuplicatePolicyFactory.getPolicy();
            policy.checkUnique(con, mailboxName, parentMailboxId);
            policy.checkForMessage(con, mailboxName, parentMailboxId);

            // The id is taken before type validation because validateLinkedMailbox needs the new
            // mailbox's own id.
            long mailboxPK = RepositoryDB.this.getUniqueMailboxIDFromDB();
            String sql = "INSERT INTO MBX_MAILBOX (MAILBOX_ID, PARENT_ID, PATH, PATH_UP, DESCRIPTION, MAILBOX_TYPE, LINKED_TO, LAST_MODIFICATION) VALUES (?,?,?,?,?,?,?,?)";

            Timestamp lastModification = new Timestamp(System.currentTimeMillis());
            String mbxType = mailboxType;
            String lnkdTo = linkedTo;

            // With the flag off, any requested type or link target is dropped and the mailbox is
            // stored as regular.
            if (RepositoryDB.enableSharedLinkedMailboxes) {
              if ((mbxType != null) && (mbxType.trim().equalsIgnoreCase(Mailbox.SHARED))) {
                RepositoryDB.this.validateSharedMailbox(parentMailboxId, mailboxPath);
                mbxType = Mailbox.SHARED;
                // A shared mailbox never keeps a link target.
                lnkdTo = null;
              }
              else if ((mbxType != null) && (mbxType.trim().equalsIgnoreCase(Mailbox.LINKED))) {
                RepositoryDB.this.validateLinkedMailbox(parentMailboxId, mailboxPath, lnkdTo, mailboxPK);
                mbxType = Mailbox.LINKED;
              }
              else {
                RepositoryDB.this.validateRegularMailbox(parentMailboxId, mailboxPath);
                // A regular mailbox is stored with a NULL type. The selects turn it into 'R' with
                // COALESCE.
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
            // Report "R" for a regular mailbox, the same as the COALESCE default in the selects,
            // even though NULL is written.
            mailbox.setMailboxType(mbxType != null ? mbxType : "R");
            mailbox.setLinkedTo(lnkdTo);
            mailbox.setLastModification(lastModification);

            // The user exit sees the fully populated mailbox before any row is written. A veto
            // throws and rolls back the transaction.
            MailboxUserExitReturnObject rObj = RepositoryDB.this.userExitHandler.OnMailboxCreate(mailbox, principal, con);
            if (!rObj.getVote()) {
              throw new MailboxRepositoryException(rObj.getMessage());
            }
            pstmt = con.prepareStatement(sql);
            pstmt.setLong(1, mailboxPK);
            pstmt.setLong(2, parentMailboxId);
            pstmt.setString(3, mailboxPath);
            // PATH_UP holds the upper-cased path. getMailbox(String) matches on it, so path
            // lookups ignore case.
            pstmt.setString(4, mailboxPath.toUpperCase());
            pstmt.setString(5, description);
            pstmt.setString(6, mbxType);
            pstmt.setString(7, lnkdTo);
            pstmt.setTimestamp(8, lastModification);
            // Exactly one row must be inserted; anything else aborts the transaction.
            if (JDBCService.executeUpdate(con, pstmt) != 1) {
              throw new MailboxRepositoryException("RepositoryDB - Could not insert into MBX_MAILBOX table");
            }
            // The permission is created on the same connection, so it commits or rolls back
            // together with the insert.
            RepositoryDB.this.permissionMgr.createMailboxPermission(mailbox.getPath(), principal, refreshCache, con);

            // The parent gets the same timestamp as the new child. A parent id of zero or less is
            // treated as no parent.
            if ((RepositoryDB.updateMailboxLastModification) &&
              (parentMailboxId > 0L)) {
              // getMailbox(long) returns an object even when no row matched, so the null check
              // alone does not prove the parent exists.
              Mailbox parentMailbox = RepositoryDB.this.getMailbox(parentMailboxId);
              if ((parentMailbox != null) && (parentMailbox.getId() > 0L)) {
                RepositoryDB.this.updateMailboxLastModification(con, parentMailbox.getId(), lastModification);
              }
            }

            // Closing here on success leaves the finally block only for the failure path. There,
            // close errors are logged and not thrown, so they do not hide the original exception.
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
      return mailbox;
    } catch (MailboxException reason) {
      LOG.logError("RepositoryDB.createMailbox() -  Error in executing INSERT, return == false");

      String msg = "RepositoryDB.createMailbox() - Could not INSERT MAILBOX " + mailboxPath + " into MBX_MAILBOX table.";
      LOG.logException(msg, reason);
      // The original cause is kept inside the wrapping exception.
      throw new MailboxRepositoryException(reason);
    }
  }

  /**
   * This is the real delete: rows are changed and audit events are fired.
   */
  public DeleteReport deleteMailboxes(List mailboxPaths, boolean force, String principal)
    throws MailboxException
  {
    return deleteMailboxes(mailboxPaths, force, true, null, principal);
  }

  /**
   * This is a dry run. It fills the caller's report without changing the database and fires no
   * audit events.
   */
  public void pretendDeleteMailboxes(List mailboxPaths, boolean force, DeleteReport deleteReport) throws MailboxException
  {
    deleteMailboxes(mailboxPaths, force, false, deleteReport, null);
  }

  private DeleteReport deleteMailboxes(List mailboxPaths, boolean force, boolean changeDB, DeleteReport deleteReportStarter, String principal) throws MailboxException
  {
    // A report passed in by the caller is added to, not replaced, so several dry runs can build
    // one report.
    DeleteReport deleteReport = deleteReportStarter == null ? new DeleteReport() : deleteReportStarter;
    DatabaseOperation.runInTransaction(new MailboxDeleteDatabaseOperation(mailboxPaths, force, deleteReport, changeDB, principal));
    if (changeDB)
    {
      // The audit map is built only after the transaction has returned, so audit events describe
      // work that already completed.
      HashMap mbxMap = new HashMap();
      Mailbox[] mbxReport = deleteReport.getMailboxes();
      for (int i = 0; i < mbxReport.length; i++) {
        // Mailbox keys carry the index (Mailbox0, Mailbox1, ...) so each deleted path gets its own
        // entry.
        mbxMap.put("Mailbox" + i, mbxReport[i].getPath());
      }
      VirtualRoot[] vrReport = deleteReport.getVirtualRoots();
      for (int j = 0; j < vrReport.length; j++) {
        mbxMap.put("Virtual Root", vrReport[j].getUserId());
      }
      Rule[] rReport = deleteReport.getRules();
      for (int k = 0; k < rReport.length; k++) {
        mbxMap.put("Routing Rule", rReport[k].getDescription().getDescription());
      }
      // An audit failure is only logged. The delete has already been committed and stays in place.
      try {
        fireDMIAdminAuditEvent(mbxMap, principal);
      } catch (InvalidEventException iee) {
        LOG.logException("RepositoryDB.deleteMailboxes() - Error trying to fire fireDMIAdminAuditEvent", iee);
      }
    }
    return deleteReport;
  }

  /**
   * Fires one admin audit event per map entry. HashMap gives no iteration order, so events come
   * out in no set order.
   */
  private void fireDMIAdminAuditEvent(HashMap mbxMap, String principal) throws InvalidEventException
  {
    Iterator iterator = mbxMap.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String)iterator.next();
      String value = (String)mbxMap.get(key);
      // Mailbox keys carry a numeric index; strip it to get the object type
      if (key.startsWith("Mailbox"))
      {
        key = "Mailbox";
      }
      // For example, the value "/Inbox" gives the action "Delete: /Inbox".
      String actionType = "Delete: " + value;

      DmiVisEventFactory.fireAdminAuditEvent(6, ExceptionLevel.NORMAL, Util.createGUID(), System.currentTimeMillis(), principal, actionType, key, value, value);
    }
  }

  public void updateMailbox(final Mailbox mailbox, final String principal)
    throws MailboxRepositoryException
  {
    try
    {
      DatabaseOperation.runInTransaction(new DatabaseOperation() {
        public void body(Connection con) throws SQLException, MailboxException {
          PreparedStatement pstmt = null;
          try {
            // The user exit runs before validation and sees the type and link exactly as the
            // caller set them.
            MailboxUserExitReturnObject rObj = RepositoryDB.this.userExitHandler.OnMailboxUpdate(mailbox, principal, con);
            if (!rObj.getVote()) {
              throw new MailboxRepositoryException(rObj.getMessage());
            }

            // PATH and PARENT_ID are never changed here. Only the description, type, link and
            // timestamp are updated.
            String sql = "UPDATE MBX_MAILBOX SET DESCRIPTION = ?, MAILBOX_TYPE = ?, LINKED_TO = ?, LAST_MODIFICATION = ? WHERE MAILBOX_ID = ?";

            Timestamp lastModification = new Timestamp(System.currentTimeMillis());
            String mbxType = mailbox.getMailboxType();
            String lnkdTo = mailbox.getLinkedTo();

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
            pstmt.setLong(5, mailbox.getId());
            // Zero rows means no mailbox has this id. The exception rolls back the transaction.
            if (JDBCService.executeUpdate(con, pstmt) != 1) {
              throw new MailboxRepositoryException("RepositoryDB - Could not update MBX_MAILBOX table");
            }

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

  /**
   * Sets LAST_MODIFICATION on one mailbox using the caller's connection, so it joins the caller's
   * transaction. Any failure, including a missing row, is rethrown and aborts that transaction.
   */
  private void updateMailboxLastModification(Connection con, long mailboxId, Timestamp modificationTime) throws MailboxRepositoryException
  {
    PreparedStatement pstmt = null;
    try
    {
      String sql = "UPDATE MBX_MAILBOX SET LAST_MODIFICATION = ? WHERE MAILBOX_ID = ?";

      // A null time means now.
      Timestamp lastModification = modificationTime == null ? new Timestamp(System.currentTimeMillis()) : modificationTime;
      pstmt = con.prepareStatement(sql);
      pstmt.setTimestamp(1, lastModification);
      pstmt.setLong(2, mailboxId);
      if (JDBCService.executeUpdate(con, pstmt) != 1) {
        throw new MailboxRepositoryException("RepositoryDB.updateMailboxLastModification() - Could not update MBX_MAILBOX.LAST_MODIFICATION for mbx=" + mailboxId);
      }

      if (pstmt != null) {
        pstmt.close();
        pstmt = null;
      }
    }
    catch (Exception reason) {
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

  /**
   * Returns -1 when no mailbox has this path and also when the lookup fails. The failure is
   * logged, not thrown.
   */
  public long getMailboxIdFromPath(String mailboxPath)
  {
    long result = -1L;

    try
    {
      Mailbox mbox = getMailbox(mailboxPath);
      result = mbox == null ? -1L : mbox.getId();
    } catch (MailboxRepositoryException reason) {
      LOG.logException("RepositoryDB.getMailboxIdFromPath() - Exception caught while retrieving based on MbxPath [" + mailboxPath + ']', reason);
    }

    return result;
  }

  /**
   * sortByPath selects the ordering column, PATH or MAILBOX_ID. The ids come back in that order,
   * not in the order of the input array.
   */
  public long[] getMailboxIdsFromPaths(String[] mailboxPaths, boolean sortByPath) throws MailboxRepositoryException
  {
    Mailbox[] mailboxes = null;
    try {
      if (sortByPath) {
        mailboxes = getMailboxesByNames(mailboxPaths, true, "PATH");
      } else
        mailboxes = getMailboxesByNames(mailboxPaths, true, "MAILBOX_ID");
    }
    catch (Exception e) {
      throw new MailboxRepositoryException("RepositoryDB.getMailboxIdsFromPaths() Unable to complete the fetch operation.", e);
    }
    int size = mailboxes.length;
    long[] ids = new long[size];
    for (int i = 0; i < size; i++) {
      ids[i] = mailboxes[i].getId();
    }
    return ids;
  }

  /**
   * Looks the path up case-insensitively through PATH_UP. Returns null when no row matches.
   */
  public Mailbox getMailbox(final String mailboxPath) throws MailboxRepositoryException {
    final Mailbox mailbox = new Mailbox();

    try
    {
      // This is read-only, so it runs without a transaction.
      DatabaseOperation.run(new DatabaseOperation() {
        public void body(Connection con) throws SQLException {
          PreparedStatement pstmt = null;
          ResultSet rs = null;
          try
          {
            // COALESCE fills in 'R' for a NULL type and the default timestamp for a NULL
            // LAST_MODIFICATION, so callers never get null for either.
            String sql = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION , COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION FROM MBX_MAILBOX WHERE PATH_UP  = ?";

            pstmt = con.prepareStatement(sql);
            pstmt.setTimestamp(1, Mailbox.getDefaultLastModification());
            pstmt.setString(2, mailboxPath.toUpperCase());
            rs = JDBCService.executeQuery(con, pstmt);
            // Only the first matching row is read.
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
    // When no row matched, the id keeps its initial value, and a negative id is reported as null.
    return mailbox.getId() < 0L ? null : mailbox;
  }

  /**
   * Unlike the path lookup, this returns the unfilled Mailbox instead of null when no row matches.
   */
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
}
