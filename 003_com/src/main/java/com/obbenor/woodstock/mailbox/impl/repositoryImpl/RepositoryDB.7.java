package com.obbenor.woodstock.mailbox.impl.repositoryImpl;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxFactory;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterDBFactory;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterImpl;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxQuery;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.router.IRouter;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class RepositoryDB implements IRepositoryDB {

    /**
     * The permission manager is obtained once for each instance.
     */
    private IPermissionManager permissionMgr = MailboxImplFactory.getPermissionManager();

    private static final Logger LOG = MailboxImplFactory.getLogger();

    /**
     * If false (default), the SHARED and LINKED mailbox checks are skipped when deleting a mailbox.
     */
    public static boolean enableSharedLinkedMailboxes = false;

    /* Indicate if the Parent mailbox LAST-MODIFICATION should be updated during the child Mailbox operation */
    public static boolean updateMailboxLastModification = true;

    /**
     * The vendor code is read once when the class loads, from the DB_POOL properties.
     */
    private static int DB_VENDOR = JDBCService.getProps(RepositoryDB.DB_POOL).getDbVendor();

    /**
     * The position of each table is the index used for its delete statement, and within each flush
     * the batches run in this order.
     */
    private static final String MESSAGE_DELETE_TABLES[] = { "MBX_MESSAGE_HOLD", "MBX_MESSAGE", "MBX_NEEDS_ROUTING",
            "MBX_EXTRACT_COUNT", "MBX_EXTRACTABLE", "MBX_EXTRACT_TIL" };

    public Collection getMailboxes(MailboxQuery mbxQuery) throws MailboxRepositoryException {
        // A null MAILBOX_TYPE reads as 'R', and a null LAST_MODIFICATION reads as the timestamp
        // bound to parameter 1.
        final String sqlGetAll = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
                               + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX ";
        // Build WHERE clause here
        StringBuffer whereClause = new StringBuffer();
        long mailboxId = mbxQuery.getMailboxId();
        long parentId = mbxQuery.getParentId();
        long mailboxIdparentIdLong = -1;
        // A mailbox id takes precedence over a parent id when both are set. The list-children and
        // list-siblings flags decide the column, not which id was given, so a mailbox id with
        // either flag set matches on PARENT_ID.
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
        // This is a final copy so the anonymous DatabaseOperation below can read it.
        final long mailboxIdParentId = mailboxIdparentIdLong;
        String mailboxType = mbxQuery.getMailboxType();
        if (mailboxType != null && mailboxType.trim().length() > 0) {
            if (whereClause.length() > 0) {
                whereClause.append("AND ");
            } else {
                whereClause.append("WHERE ");
            }
            if (mbxQuery.getExcludeThisMailboxType()) {
                whereClause.append("MAILBOX_TYPE <> ? ");
            } else {
                whereClause.append("MAILBOX_TYPE = ? ");
            }
        }
        String path = mbxQuery.getPath();
        String linkedTo = mbxQuery.getLinkedTo();
        String pathLinkedToString = null;
        if ((path != null && path.trim().length() > 0) ||
            (linkedTo != null && linkedTo.trim().length() > 0)) {
            if (whereClause.length() > 0) {
                whereClause.append("AND ");
            } else {
                whereClause.append("WHERE ");
            }
            if (path != null && path.trim().length() > 0) {
                // Path matching uses the PATH_UP column and linked-to matching uses
                // UPPER(LINKED_TO). The bound value is upper-cased, so both comparisons ignore
                // case.
                whereClause.append("PATH_UP ");
                pathLinkedToString = path;
            } else {
                whereClause.append("UPPER(LINKED_TO) ");
                pathLinkedToString = linkedTo;
            }
            if (mbxQuery.getPathLinkedToContains()) {
                whereClause.append("LIKE ? ");
                // Contains matching wraps the value on both sides, so "inbox" becomes "%inbox%".
                pathLinkedToString = "%" + pathLinkedToString + "%";
            } else if (mbxQuery.getPathLinkedToStartsWith()) {
                whereClause.append("LIKE ? ");
                // A starts-with value is made absolute before the wildcard is added, so "inbox"
                // becomes "/inbox%" and "/inbox" becomes "/inbox%".
                if (pathLinkedToString.startsWith("/"))
                    pathLinkedToString = pathLinkedToString + "%";
                else
                    pathLinkedToString = "/" + pathLinkedToString + "%";
            } else {
                whereClause.append("= ? ");
            }
            // The value is passed through escapeString when it contains an underscore, and the
            // statement declares '|' as the escape character.
            if (pathLinkedToString.indexOf("_") != -1) {
           	pathLinkedToString = escapeString(pathLinkedToString);
                whereClause.append(" ESCAPE '|' ");
            }
            if (DB_VENDOR == 5 && pathLinkedToString.indexOf("[") != -1) {
                pathLinkedToString = escapeString(pathLinkedToString);
                whereClause.append(" ESCAPE '|' ");
            }
        }
        final String pathLinkedTo = pathLinkedToString;
        // Get the user
        User user = com.obbenor.woodstock.security.SecurityManager.getInstance().getUser(mbxQuery.getUserId());
        // An unknown user fails before any SQL is run.
        if (user == null) {
            throw new MailboxRepositoryException("User does not exist: "
                    + mbxQuery.getUserId());
        }
        // Super users skip the per-row permission check below. Either the super-user flag or
        // membership in the "super" group is enough.
        final boolean superUser = user.getSuperUser() || user.hasGroup("super");
        final boolean mailboxIdPathNVP = mbxQuery.getMailboxIdPathNVP();
        final boolean pathPathNVP = mbxQuery.getPathPathNVP();
        // Build ORDER BY clause here
        StringBuffer orderByClause = new StringBuffer("ORDER BY ");
        final String sortColumn = mbxQuery.getSortColumn() == null
                    || mbxQuery.getSortColumn().trim().length() <= 0 ? "PATH"
                    : mbxQuery.getSortColumn();
        // Only names that start with a letter or underscore and continue with letters, digits,
        // underscores or dots pass. For example "PATH" and "M.PATH" are accepted and "PATH DESC"
        // is rejected.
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
        // The sort column is concatenated into the SQL text rather than bound, which is why it is
        // checked against an identifier pattern above. The WHERE clause holds only placeholders,
        // and each value is bound below.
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
                        if (superUser) {
                            // mailboxIdPathNVP takes precedence over pathPathNVP. Either one makes
                            // the method return NameValuePairs instead of Mailbox objects.
                            if (mailboxIdPathNVP) {
                                while (resultSet.next()) {
                                    // Name is the mailbox id as a string and value is the path.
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
                            if (mailboxIdPathNVP) {
                                while (resultSet.next()) {
                                    // Other users only see rows for which they hold the permission
                                    // named after the path with ".mbx" appended, for example
                                    // "/Inbox.mbx".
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
                           // Each resource is set to null after an explicit close so the finally
                           // block does not close it a second time.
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
            // The failing SQL is logged and the failure is rethrown as a
            // MailboxRepositoryException.
            LOG.logError("RepositoryDB.getMailboxes(MailboxQuery) - Error in executing Select :"
                        + sql.toString());
            String msg = "Could not Select MAILBOX from MBX_MAILBOX table with sql="
                        + sql.toString();
            LOG.logException(msg, mbe);
            throw new MailboxRepositoryException(mbe);
        }

        if (mailboxIdPathNVP || pathPathNVP)
            return mailboxesNVP;
        else
            return mailboxesAL;
    }

    public void deleteMailboxAndMessages(final String mailboxPath)
                throws MailboxException {
        // A null path is ignored without error.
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
                    Mailbox mailbox = getMailbox(mailboxPath);
                    // When no mailbox is found the id is -1, and the message query and deletes
                    // below still run with that value.
                    long mbxId = (mailbox == null) ? -1L : mailbox.getId();
                    // The SHARED and LINKED guards apply only when enableSharedLinkedMailboxes is
                    // set and the type is not null. The type is compared trimmed and ignoring
                    // case.
                    if (mailbox != null && enableSharedLinkedMailboxes) {
                       String mailboxType = mailbox.getMailboxType();
                       if(mailboxType!=null){
                    String path = mailbox.getPath();
                        if (mailboxType.trim().equalsIgnoreCase(Mailbox.SHARED)) {
                            // A SHARED mailbox can be deleted only when nothing links to its path
                            // and it has no children. A LINKED mailbox only needs to have no
                            // children.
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
                    String sql = "SELECT MESSAGE_ID, DOC_ID FROM MBX_MESSAGE MSG "
                                + "WHERE MSG.MAILBOX_ID=?";
                    pstmt = con.prepareStatement(sql);
                    pstmt.setLong(1, mbxId);
                    deleteStatements = getDeleteStatements(con);
                    int messageCount = 0;
                    msgResult = JDBCService.executeQuery(con,pstmt);
                    while (msgResult.next()) {
                        long msgId = msgResult.getLong("MESSAGE_ID");
                        String documentId = msgResult.getString("DOC_ID");
                        messageCount++;
                        // deleteStatements[i] is assumed to line up with MESSAGE_DELETE_TABLES[i].
                        // Each one takes the message id as its only parameter.
                        for (int i = 0; i < MESSAGE_DELETE_TABLES.length; i++) {
                            deleteStatements[i].setLong(1, msgId);
                            deleteStatements[i].addBatch();
                            // Each statement's batch is flushed every 1000 messages, and all of
                            // them flush on the same message. For example, 2500 messages flush at
                            // 1000 and 2000, and the loop after the cursor sends the last 500.
                            if ((messageCount % 1000) == 0) {
                                try {
                                    JDBCService.executeBatch(con,deleteStatements[i]);
                                } catch (SQLException sqle) {
                                    // SQLState 02000 (no data) is ignored only on DB2. On any
                                    // other database, and for any other state, the batch failure
                                    // is rethrown.
                                    if (!sqle.getSQLState().equals("02000")
                                                || !RouterDBFactory.isDB2()) {
                                        throw sqle;
                                    }
                                }
                            }
                        }
                        // The message's document is released while its row is still being read,
                        // using the DOC_ID from the same row.
                        releaseDocument(msgId, documentId, con);
                    }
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

                    IRouter router = MailboxFactory.getRouter();
                    ((RouterImpl) router).deleteMailboxRules(mailboxPath);
                    permissionMgr.deleteMailboxPermission(mailboxPath, null);

                    // The root mailbox itself cannot be removed
                    if(mailboxPath.equals("/"))
                        throw new MailboxException("Parent mailbox: '" + mailboxPath + "' cannot be removed.");

                    // Rows in MBX_VIRTUAL_ROOT, MBX_MESSAGE_UNIQ and the unique-name entry that
                    // refer to this mailbox are removed before the MBX_MAILBOX row itself, which
                    // is deleted last.
                    pstmt1 = con.prepareStatement("DELETE FROM MBX_VIRTUAL_ROOT WHERE ROOT_MAILBOX_ID=?");
                    pstmt1.setLong(1, mbxId);
                    JDBCService.executeUpdate(con,pstmt1);
                    if (pstmt1 != null) {
                		pstmt1.close();
                		pstmt1 = null;
            		}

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
                        // The parent is looked up again by id. Its timestamp is updated only if
                        // the flag is on, the deleted mailbox was found, and both its parent id
                        // and the parent's id are positive.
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
        // A repository error is reported as false, so false means either not found or the lookup
        // failed.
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
        return getUniqueIDFromDB("MAILBOX");
    }

}//class
