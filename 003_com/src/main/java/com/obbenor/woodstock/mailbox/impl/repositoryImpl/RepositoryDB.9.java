package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.repository.DeleteReport;
import com.obbenor.woodstock.mailbox.repository.InvalidMailboxException;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.ui.MailboxUtil;
import com.obbenor.woodstock.userexit.services.mailbox.MailboxUserExitHandler;
import com.obbenor.woodstock.userexit.services.mailbox.MailboxUserExitReturnObject;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mailbox repository queries and the checks that decide whether a mailbox may be REGULAR, SHARED
 * or LINKED, plus deletion of whole mailbox subtrees.
 */
public class RepositoryDB implements IRepositoryDB {

	private static final Logger LOG = MailboxImplFactory.getLogger();
	private static final String DB_POOL = Manager.getProperty("dbPool");
	/**
	 * The delete operation reads this field when it runs, so a handler set through
	 * setUserExitHandler applies to later deletes.
	 */
	private MailboxUserExitHandler userExitHandler = new MailboxUserExitHandler(
			"MailboxRepository",
			MailboxImplFactory.getMailboxUserExitStoreManager());

	/**
	 * Only tells whether any message row exists for the mailbox; the first row is enough and
	 * nothing is counted.
	 */
	public boolean hasMessages(long mailboxId)
			throws MailboxRepositoryException {
		try {
			// A one-element array lets the anonymous operation hand its result back to this
			// method.
			final boolean[] found = { false };
			DatabaseOperation.run(new DatabaseOperation() {

				public void body(Connection conn) throws SQLException {
					PreparedStatement ps = null;
					ResultSet rs = null;
					try {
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

	/**
	 * Sums up the types of the direct children of the mailbox at path: an unknown path or no
	 * children gives "", one distinct type gives that type, and mixed types give REGULAR.
	 */
	public String getChildrenMailboxType(String path)
			throws MailboxRepositoryException {
		Set childrenMailboxTypeSet = new HashSet();
		String childrenMailboxType = null;
		try {
			String mboxType = null;
			Mailbox mailbox = getMailbox(path);
			if (mailbox != null) {
				Mailbox[] childMailboxes = getChildMailboxes(mailbox.getId());
				for (int i = 0; i < childMailboxes.length; i++) {
					Mailbox childMailbox = childMailboxes[i];
					mboxType = childMailbox.getMailboxType();
					// Types are trimmed and upper-cased, and a null type counts as REGULAR, so "
					// shared" and "SHARED" fall together.
					childrenMailboxTypeSet
							.add((mboxType == null ? Mailbox.REGULAR : mboxType
									.trim().toUpperCase()));
				}
			}
		} catch (Exception e) {
			LOG.logException(e.getMessage(), e);
			throw new MailboxRepositoryException(e.getMessage(), e);
		}
		// For example {SHARED} gives SHARED, while {SHARED, LINKED} gives REGULAR.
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
		if (path == null || path.trim().length() == 0) {
			throw new MailboxRepositoryException("Invalid PATH field: " + path);
		}
		Mailbox parentMailbox = getMailbox(parentMailboxId);
		// A missing parent, or one with a negative id, is accepted only for "/" (exact match) and
		// "/DEADLETTER" (any case).
		if ((parentMailbox == null || parentMailbox.getId() < 0)
				&& !path.equals("/") && !path.equalsIgnoreCase("/DEADLETTER")) {
			throw new MailboxRepositoryException(
					"Parent mailbox ID does not exist: " + parentMailboxId);
		} else {
			String parentMailboxType = parentMailbox.getMailboxType();
			// A null parent type passes, the same as an explicit REGULAR.
			if (parentMailboxType != null
					&& !parentMailboxType.trim().equalsIgnoreCase(
							Mailbox.REGULAR)) {
				throw new MailboxRepositoryException(
						"Parent mailbox type is NOT REGULAR: "
								+ parentMailboxType);
			}

			// Check for "linked-to" references if this is a SHARED mailbox
			if (hasLinkedToReferences(path)) {
				throw new MailboxRepositoryException(
						"This was a SHARED mailbox with linked-to references");
			}
		}
		return true;
	}

	/**
	 * A LINKED mailbox may not become SHARED, and a SHARED mailbox may not sit under a LINKED
	 * parent.
	 */
	public boolean validateSharedMailbox(long parentMailboxId, String path)
			throws MailboxRepositoryException {
		if (path == null || path.trim().length() == 0) {
			throw new MailboxRepositoryException("Invalid PATH field: " + path);
		}
		// Check whether the mailbox is changing from LINKED to SHARED
		Mailbox currentMailbox = getMailbox(path);
		if (currentMailbox != null
				&& currentMailbox.getMailboxType().trim()
						.equalsIgnoreCase(Mailbox.LINKED)) {
			throw new MailboxRepositoryException(
					"Cannot change the type from LINKED to SHARED");
		}
		Mailbox parentMailbox = getMailbox(parentMailboxId);
		if ((parentMailbox == null || parentMailbox.getId() < 0)
				&& !path.equals("/") && !path.equalsIgnoreCase("/DEADLETTER")) {
			throw new MailboxRepositoryException(
					"Parent mailbox ID does not exist: " + parentMailboxId);
		} else {
			String parentMailboxType = parentMailbox.getMailboxType();
			if (parentMailboxType != null
					&& parentMailboxType.trim().equalsIgnoreCase(Mailbox.LINKED)) {
				throw new MailboxRepositoryException(
						"Parent mailbox type is LINKED");
			}
			// Mixed child types come back as REGULAR, so they fail this check too; a mailbox
			// without children gives "" and passes.
			String childrenMailboyType = getChildrenMailboxType(path);
			// existing children of this mailbox must all be SHARED
			if (childrenMailboyType.length() > 0
					&& !childrenMailboyType.equalsIgnoreCase(Mailbox.SHARED)) {
				throw new MailboxRepositoryException(
						"Children mailbox type is not SHARED: "
								+ childrenMailboyType);
			}
		}
		return true;
	}

	/**
	 * The checks run in this order, and the first one that fails decides the message. Existing
	 * messages are checked before anything else.
	 */
	public boolean validateLinkedMailbox(long parentMailboxId, String path,
			String linkedTo, long mailboxId) throws MailboxRepositoryException {
		if (path == null || path.trim().length() == 0) {
			throw new MailboxRepositoryException("Invalid PATH field: " + path);
		}
		if (hasMessages(mailboxId)) {
			throw new MailboxRepositoryException(
					"Mailbox has messages, it cannot be changed to LINKED type");
		}
		// First check whether the mailbox is changing from SHARED to LINKED
		Mailbox currentMailbox = getMailbox(path);
		if (currentMailbox != null
				&& currentMailbox.getMailboxType().trim()
						.equalsIgnoreCase(Mailbox.SHARED)) {
			throw new MailboxRepositoryException(
					"Cannot change the type from SHARED to LINKED");
		}
		if (linkedTo == null || linkedTo.trim().length() == 0) {
			throw new MailboxRepositoryException("Invalid LINKED_TO field: "
					+ linkedTo);
		}
		// The comparison ignores case, so paths that differ only in letter case count as the same
		// mailbox.
		if (path.equalsIgnoreCase(linkedTo)) {
			throw new MailboxRepositoryException(
					"PATH and LINKED_TO fields have the same value");
		}
		Mailbox linkedToMailbox = getMailbox(linkedTo);
		if (linkedToMailbox == null) {
			throw new MailboxRepositoryException(
					"LINKED_TO mailbox does not exist: " + linkedTo);
		} else {
			String linkedToMailboxType = linkedToMailbox.getMailboxType();
			// Here a null type fails, unlike the parent checks, where a null type is allowed.
			if (linkedToMailboxType == null
					|| !linkedToMailboxType.trim().equalsIgnoreCase(
							Mailbox.SHARED)) {
				throw new MailboxRepositoryException(
						"LINKED_TO mailbox type is not SHARED: "
								+ linkedToMailboxType);
			}
		}
		Mailbox parentMailbox = getMailbox(parentMailboxId);
		if ((parentMailbox == null || parentMailbox.getId() < 0)
				&& !path.equals("/") && !path.equalsIgnoreCase("/DEADLETTER")) {
			throw new MailboxRepositoryException(
					"Parent mailbox ID does not exist: " + parentMailboxId);
		} else {
			String parentMailboxType = parentMailbox.getMailboxType();
			if (parentMailboxType != null
					&& parentMailboxType.trim().equalsIgnoreCase(Mailbox.SHARED)) {
				throw new MailboxRepositoryException("Parent mailbox type is SHARED");
			}
			if (parentMailboxType != null
					&& parentMailboxType.trim().equalsIgnoreCase(Mailbox.LINKED)) {
				String parentLinkedTo = parentMailbox.getLinkedTo();
				Mailbox parentLinkedToMailbox = getMailbox(parentLinkedTo);
				if (parentLinkedToMailbox == null) {
					throw new MailboxRepositoryException(
							"PARENT LINKED_TO mailbox does not exist: "
									+ parentLinkedTo);
				}
				// The new link target must be a direct child of the mailbox the parent links to.
				// This keeps the linked tree in step with the shared tree it mirrors.
				if (parentLinkedToMailbox.getId() != linkedToMailbox
						.getParentId()) {
					throw new MailboxRepositoryException(
							"Current LINKED_TO mailbox is not a child of the PARENT LINKED_TO mailbox");
				}
			}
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

    /**
     * Returns "NULLNAME" when no row matches or the query throws, and whatever the driver gives
     * for a NULL MESSAGE_NAME column.
     */
    public String getMessageName (long mbxId) {
        String jdbcProp = "selectMessageName";
        String returnData = "NULLNAME";

        String defaultSQL
                = "SELECT MESSAGE_NAME FROM MBX_MESSAGE WHERE MESSAGE_ID=?";
        // A named SQL entry in the pool configuration takes precedence over the built-in
        // statement.
        String sql = getQueryDef(jdbcProp, defaultSQL);

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(sql);
            pstmt.setLong(1, mbxId);
            rs = JDBCService.executeQuery(con, pstmt);
            if (rs.next()) {
                returnData = rs.getString("MESSAGE_NAME");
            }
        } catch  (SQLException ex) {
            LOG.logException("Error during getMessageName ::", ex);
            return returnData;
        } finally {
            this.closeConnections(pstmt, rs, con);
        }
        return returnData;
    }

    private void closeConnections(PreparedStatement pstmt, ResultSet rs) {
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
        JDBCService.freeConnection(DB_POOL, con);
        closeConnections(pstmt, rs);
    }

    /**
     * Falls back to defaultSQL when the pool has no entry under this name, and logs a warning on
     * every call that falls back.
     */
    private static String getQueryDef(String name, String defaultSQL) {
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
    private class MailboxDeleteDatabaseOperation extends DatabaseOperation {
        private final List mailboxPaths;
        private final Map ruleIdToRuleCache = new HashMap();
        private final Set linkedToSet = new HashSet();
        private final boolean force;
        private final DeleteReport deleteReport;
        private final String principal;
        private final boolean changeDB;
        private static final String CACHE_UPDATE_X3 = "GroupCache&^UserCache&^ListsCache";
        private static final String CACHE_UPDATE_X4 = "GroupCache&^UserCache&^ListsCache&^PermissionCache";
        
        public MailboxDeleteDatabaseOperation(List mailboxPaths, boolean force,
                DeleteReport deleteReport, boolean changeDB) {
            // Copied into a LinkedList because recursivelyAddSubmailboxes appends the submailbox
            // paths it finds. The caller's list stays unchanged.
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
            	List mailboxes = recursivelyAddSubmailboxes(mailboxPaths);
                // The user exit sees the fully expanded list before any row is deleted. A negative
                // vote aborts the whole set.
                MailboxUserExitReturnObject rObj =  userExitHandler.OnMailboxDeleteSet(mailboxes, principal, con);
            	if(!rObj.getVote()) {
            		throw new MailboxRepositoryException(rObj.getMessage());
            	}
                StringBuffer perms = new StringBuffer();
                boolean fullCacheDelete = false;
            	Iterator it = mailboxes.iterator();
				while (it.hasNext()) {
					Mailbox m = (Mailbox) it.next();
					String perm = deleteMailboxAndImmediateAssociations(m, con);

                    // Permission keys are joined with "&^". Once the buffer is longer than 256
                    // characters, the key being added is still appended, but later ones are not,
                    // and the whole PermissionCache is cleared instead.
                    if (perm != null && !fullCacheDelete) {
                        if (perms.length() > 256) {
                            //if the CacheBuffer is getting big, we will have to switch to clear everything
                            fullCacheDelete = true;
                        }
                        perms.append(perm).append("&^");
                    }
					
				}

                // Caches are refreshed only when the deletes are kept; a dry run leaves them
                // alone.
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
                // Logged here with its stack trace because the SQLException thrown next keeps only
                // the message.
                LOG.logException(e.getMessage(), e);
                throw new SQLException(e.getMessage());
            }
			
            if (!changeDB) {
                if(LOG.debug) LOG.logDebug("RepositoryDB.body(C) intentionally rolling back");
                // Throwing after all the deletes have run makes the operation end in failure. That
                // is how a changeDB=false pass is kept from being committed.
                throw new SQLException("INTENTIONAL");
            }
            else {
                if(LOG.debug) LOG.logDebug( "RepositoryDB.body(C) exiting normally");
            }
		}
        
        /**
         * Expands the paths breadth-first. Every parent comes before its children, and each input
         * path gives one entry, in input order. Index loops are used because both lists grow while
         * they are being walked, and an Iterator would fail on that.
         */
        private List recursivelyAddSubmailboxes(List mailboxPaths)
                throws MailboxRepositoryException {
            final String METHOD_NAME = ".recursivelyAddSubmailboxes(LL,b)";
            int mailboxPathIndex = 0;
            ArrayList mailboxes = new ArrayList();
            
            while(mailboxPathIndex < mailboxPaths.size()) {
                String mailboxPath = (String)mailboxPaths.get(mailboxPathIndex++);

                // The root is matched exactly and the dead letter mailbox ignoring case. Both are
                // refused before any lookup.
                if(mailboxPath.equals("/")) {
                    throw new InvalidMailboxException(
                            "Root mailbox: '/' can never be removed.");
                }
                else if(mailboxPath.equalsIgnoreCase("/DEADLETTER")) {
                     throw new InvalidMailboxException(
                            "Dead Letter mailbox: '/DeadLetter' can never be removed.");
                }

                Mailbox mailbox = getMailbox(mailboxPath);
                
                if(mailbox == null) {
                    throw new InvalidMailboxException(
                            "Could not retrieve mailbox for path '"+mailboxPath+"'");
                }

                mailboxes.add(mailbox);
            }
            
            int mailboxIndex = 0;
            
            while(mailboxIndex < mailboxes.size()) {
                Mailbox mailbox = (Mailbox)mailboxes.get(mailboxIndex++);
                if(mailbox == null) {
                    throw new InvalidMailboxException(
                            "Could not retrieve mailbox path. Mailbox missing.");
                }
                long mailboxId = mailbox.getId();
                Mailbox[] submailboxes = getChildMailboxes(mailboxId);
                int smCount = submailboxes.length;
                
                if(LOG.debug)   LOG.logDebug("RepositoryDB" +METHOD_NAME
                        +" considering mailbox "+mailbox.getPath()
                        +" with "+smCount+" subs");
                
                // Without force, the first mailbox found with children stops the whole request.
                // Nothing has been deleted at this point.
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
                    
                    // A submailbox already named in the request, or already found, is not queued a
                    // second time. Its own children are still reached through the entry that is
                    // already queued.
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
    }
    
}
