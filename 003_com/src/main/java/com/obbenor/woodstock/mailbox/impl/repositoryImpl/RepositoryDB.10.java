package com.obbenor.woodstock.mailbox.impl.repositoryImpl;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxFactory;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterDBFactory;
import com.obbenor.woodstock.mailbox.repository.DeleteReport;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.VirtualRoot;
import com.obbenor.woodstock.mailbox.router.IRouter;
import com.obbenor.woodstock.mailbox.router.MailboxRouterException;
import com.obbenor.woodstock.mailbox.router.Rule;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RepositoryDB implements IRepositoryDB {
	private IPermissionManager permissionMgr = MailboxImplFactory.getPermissionManager();	

    private static final Logger LOG = MailboxImplFactory.getLogger();
    private static final IRouter ROUTER = MailboxFactory.getRouter();    
    
    // Shared and Linked mailboxes flags
    public static boolean enableSharedLinkedMailboxes = false;
    
    /**
     * When false, deleting a mailbox leaves its parent's last modification unchanged.
     */
    public static boolean updateMailboxLastModification = true;

    // tables cleared message by message when a mailbox is deleted
    private static final String[] MESSAGE_DELETE_TABLES = {"MBX_MESSAGE_HOLD", "MBX_MESSAGE", "MBX_NEEDS_ROUTING",
            "MBX_EXTRACT_COUNT", "MBX_EXTRACTABLE", "MBX_EXTRACT_TIL"};
	
	
    // this class (instance) is used by mailbox deletion
    private class MailboxDeleteDatabaseOperation extends DatabaseOperation {
    	
    	/**
    	 * Rules are cached for the life of this operation, and deleteMailboxFromRule edits the
    	 * cached copy. So when several mailboxes are deleted in one operation, each one sees the
    	 * path count left by the previous ones. Example: a rule on /a and /b; deleting /a drops
    	 * the match and leaves [/b] cached; deleting /b then sees one path and deletes the whole
    	 * rule.
    	 */
    	private final Map ruleIdToRuleCache = new HashMap();
    	private final Set linkedToSet = new HashSet();
    	
    	private final boolean force;
        private final DeleteReport deleteReport;
        private final String principal;
        private final boolean changeDB;
        
        /**
         * returns permission ID, if one existed, was found, and was successfully deleted
         * @param mailbox - mailbox to be deleted
         * @param con - the database Connection to use
         */
        private String deleteMailboxAndImmediateAssociations(
            Mailbox mailbox, Connection con) throws SQLException, MailboxException {
        	final String METHOD_NAME = ".deleteMailboxAndImmediateAssociations(i,C)";
        	
              // A missing mailbox is reported as an SQLException, so callers handle it like a
              // database failure.
              if (mailbox == null)
                throw new SQLException("Could not retrieve mailbox for delete.");
              
              if (LOG.debug) 
            	  	LOG.logDebug(
            	  			"RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) - associated with Mailbox ["
            		  		+ mailbox.getPath() + ']' + " with force=" + this.force);
              
              long mbxId = mailbox.getId();

              //if the mailbox is SHARED/LINKED check if it can be deleted
              if (enableSharedLinkedMailboxes) {
            	  String mailboxType = mailbox.getMailboxType();
            	  if (mailboxType != null) {
            		  String path = mailbox.getPath();
                	  // The type is compared after trimming and ignoring case.
                	  if (mailboxType.trim().equalsIgnoreCase(Mailbox.SHARED)) {
	                	// is a SHARED mailbox 
	                	if (hasLinkedToReferences(path) || linkedToSet.contains(path)) {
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
                			// This is recorded so that a SHARED target deleted later in this
                			// operation is refused.
                			linkedToSet.add(mailbox.getLinkedTo());
                		}
                	}
            	  }
              }
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting messages.");
              // Every table keyed by this mailbox id is cleared before the MBX_MAILBOX row itself
              // is deleted last.
              deleteMessages(con, mbxId);
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting rules.");
              deleteRoutingRules(mailbox);
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting perms.");
              
              // This is null when no permission was deleted, and the report only records non-null
              // ids.
              String permissionId = deletePermissions(con, mailbox.getPath(), principal, changeDB);
             
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting vrs.");
              deleteVirtualRoots(con, mbxId);
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting uniques.");              
              cleanupMessageUniqueTable(con, mbxId, mailbox);
              if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) deleting mbox.");              
              deleteMailbox(con, mailbox);
              if (LOG.debug)
            	  LOG.logDebug("RepositoryDB.deleteMailboxAndImmediateAssociations(i,C) done.");
              
              // update the parent's last modification
              try {
	              // A parent id of zero or less means there is no parent to touch.
	              if (updateMailboxLastModification && mailbox != null
	            		  && mailbox.getParentId()  > 0) 
	              {
		              Mailbox parentMailbox = RepositoryDB.this.getMailbox(mailbox.getParentId());
		              if (parentMailbox != null && parentMailbox.getId() > 0) {
		            	  updateMailboxLastModification(con, parentMailbox.getId(), null);
		              }
	              }
              } catch (MailboxRepositoryException mre) {
            	  // Only the message of the repository exception is carried into the SQLException.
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
            String sql = "SELECT MESSAGE_ID, DOC_ID FROM MBX_MESSAGE MSG"
              + " WHERE MSG.MAILBOX_ID=?";

            // Logging is stopped only on the success path.
            if (PerformanceLogger.isEnabled)
              PerformanceLogger.startLogging("Mailbox.delete", null, 9);

            // find all messages for this mailbox
            pstmt = con.prepareStatement(sql);
            pstmt.setLong(1, mbxId);

            deleteStatements = getDeleteStatements(con);

            // now delete message by message
            int messageCount = 0;
            
            msgResult = JDBCService.executeQuery(con, pstmt);

            while (msgResult.next())
            {
              long msgId = msgResult.getLong("MESSAGE_ID");
              String documentId = msgResult.getString("DOC_ID");
              messageCount++;
              // load msg from db
              Message msg = RepositoryDB.this.readMessage(msgId, false);

              if (force) {
                //
                // Delete message physically from the database and the disk,
                // using the connection we already have
                //
                for(int i = 0; i < MESSAGE_DELETE_TABLES.length; i++) {
                  // deleteStatements[i] must line up with MESSAGE_DELETE_TABLES[i], and there must
                  // be at least as many statements as tables.
                  deleteStatements[i].setLong(1, msgId);
                  deleteStatements[i].addBatch();
                  // Each table's batch is flushed every 1000 messages, so all six flush at the
                  // same count. Example: 2500 messages flush at 1000 and 2000, and the last 500
                  // run in the final loop below.
                  if(messageCount % 1000 == 0) {
                    try {
                    	JDBCService.executeBatch(con, deleteStatements[i]);
                    	deleteStatements[i].clearBatch();
                    }
                    catch(SQLException sqle) {
                      // A no-data SQLSTATE ("02000") from a batch is ignored only on DB2. Any
                      // other state, or any state on another database, is rethrown.
                      if(!sqle.getSQLState().equals("02000") || !RouterDBFactory.isDB2())
                        throw sqle;
                    }
                  }
                }

                // remove document referenced by this message
                releaseDocument(msgId, documentId, con);
                // Messages are reported as deleted once queued, even though the last partial batch
                // has not yet run.
                deleteReport.addMessage(msg);
              }
              else {
                // Without force, the first message found aborts the whole delete. Only a mailbox
                // with no messages can be deleted without force.
                throw new SQLException(
                    "Cannot delete mailbox because message with id: '"
                    + msgId + "' is present and force mode not used.");
              }
            }
            
            for(int i = 0; i < MESSAGE_DELETE_TABLES.length; i++) {
            	try {
            		JDBCService.executeBatch(con, deleteStatements[i]);
            	}
                catch(SQLException sqle) {
                	if(!sqle.getSQLState().equals("02000") || !RouterDBFactory.isDB2())
                		throw sqle;
                }
            }

            // Resources are closed and nulled on the success path. The finally block then only
            // closes what an exception left open.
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
        	
        	Rule[] candidateRulesToDelete = 
        				ROUTER.query(mailbox.getPath());
        	
        	if (LOG.debug)
                LOG.logDebug("RepositoryDB.deleteRoutingRules(M) checking " + candidateRulesToDelete.length + " rules");
            
            for (int ruleIndex = 0; ruleIndex < candidateRulesToDelete.length; ruleIndex++) {
                if (LOG.debug)
                    LOG.logDebug("RepositoryDB.deleteRoutingRules(M) refetching orig rule " + candidateRulesToDelete[ruleIndex]);
                
                String candidateRuleId = 
                	candidateRulesToDelete[ruleIndex].getId();
                
                Rule candidateRule = getRule(candidateRuleId);
            	
                if (LOG.debug)
                    LOG.logDebug("RepositoryDB.deleteRoutingRules(M) considering rule " + candidateRule);
                
                // The count comes from the cached rule, so earlier edits in this operation are
                // reflected.
                int numberOfMailboxes = 
                		candidateRule.getPattern().getMailboxPaths().length;
                
                // A rule naming only this mailbox is removed outright. One naming several
                // mailboxes only loses this mailbox. A rule with zero paths is logged and left
                // alone.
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
        	
        	if (this.ruleIdToRuleCache.containsKey(ruleId)) {
        		if (LOG.debug)
        			LOG.logDebug("RepositoryDB.getRule(S) retrieving ruleId "
        				+ ruleId + " from cache.");
        		rule = (Rule) this.ruleIdToRuleCache.get(ruleId);
        	} else {
        		if (LOG.debug)
        			LOG.logDebug("RepositoryDB.getRule(S) retrieving ruleId "
        					+ ruleId + " from database.");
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
        	ROUTER.deleteRule(ruleId);               
        	// The rule is dropped from the cache so that a later mailbox does not act on a rule
        	// that no longer exists.
        	this.ruleIdToRuleCache.remove(ruleId);
            deleteReport.addRule(rule);
        }
        
        private void deleteMailboxFromRule(Rule rule, Mailbox mailbox) throws MailboxRouterException {
        	final String METHOD_NAME = ".deleteMailboxFromRule(R,M)";
        	
        	String ruleIdToDelete = rule.getId();
        	long mailboxIdToDelete = mailbox.getId();
        	
        	// This removes the database match by mailbox id. The cached rule's paths are trimmed
        	// separately below.
        	ROUTER.deleteMailboxMatch(ruleIdToDelete, mailboxIdToDelete);
        	
			String[] oldPaths = rule.getPattern().getMailboxPaths();
            String mailboxPath = mailbox.getPath();
            boolean foundit = false;
            int elementToRemove;
            for (elementToRemove = 0; elementToRemove < oldPaths.length; elementToRemove++) {
                if (mailboxPath.equals(oldPaths[elementToRemove])) {
                    foundit = true;
                    break;
                }
            }
            if (foundit) {
                // The copy skips the matched element. Example: [/a,/b,/c] with the match at index
                // 1 copies [/a], then [/c], giving [/a,/c].
                String[] newPaths = new String[oldPaths.length - 1];
                System.arraycopy(oldPaths, 0, newPaths, 0, elementToRemove);
                System.arraycopy(oldPaths, elementToRemove + 1, newPaths, elementToRemove, newPaths.length - elementToRemove);
                rule.getPattern().setMailboxPaths(newPaths);
            } else {
                // The database match has already been removed, but the cached path list stays as
                // it was.
                LOG.logWarn("RepositoryDB.deleteMailboxFromRule(R,M) couldn't find path in cached rule");
            }        	
        }

        private String deletePermissions(Connection con, String mailboxPath, String principal, boolean changeDB)
        		throws MailboxException {
	
	        String permissionDeleted = permissionMgr.
	                     deleteMailboxPermission(mailboxPath,
	                                     con, principal, changeDB, false);
	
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
          String sql = "SELECT USER_ID, PATH FROM MBX_VIRTUAL_ROOT VR, MBX_MAILBOX MBX"
          	+ " WHERE VR.ROOT_MAILBOX_ID = MBX.MAILBOX_ID AND VR.ROOT_MAILBOX_ID = ?";
  
          selectStmt = con.prepareStatement(sql);
          selectStmt.setLong(1, mbxId);
          rs = JDBCService.executeQuery(con, selectStmt);

          // Virtual roots are copied into the report before the delete below removes them.
          while (rs.next()) {
            String loginid = rs.getString(1);
            String path = rs.getString(2);
            deleteReport.addVirtualRoot(new VirtualRoot(path, loginid));
          }
      	
          // delete all roots for the mailbox
          pstmt = con.prepareStatement("DELETE FROM MBX_VIRTUAL_ROOT"
              + " WHERE ROOT_MAILBOX_ID=?");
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
          pstmt = con.prepareStatement("DELETE FROM MBX_MAILBOX"
              + " WHERE MAILBOX_ID=?");
          pstmt.setLong(1, mailbox.getId());

          JDBCService.executeUpdate(con, pstmt);
          
          if (pstmt != null) {
            pstmt.close();
            pstmt = null;
          }
          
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
      private boolean ascending = true;
        
      public MailboxSorter(String column, boolean ascending) {
          // The column name must not be null. Matching on the suffix lets qualified names such as
          // "MBX.PATH" work. An unrecognised column keeps the default sort by path.
          column = column.toUpperCase();
          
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
      	// Descending order is obtained by swapping the arguments rather than negating the result.
      	if (ascending) {
      	    first = (Mailbox)objA;
      	    second = (Mailbox)objB;
      	} else {
      		first = (Mailbox)objB;
      		second = (Mailbox)objA;
      	}
      	
      	
      	int ret = 0;
      	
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
      
      /**
       * Comparing explicitly avoids the overflow that subtracting longs could produce, for example
       * Long.MIN_VALUE minus 1.
       */
      private int compareLongs(long long1, long long2) {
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
        Mailbox mailboxA = (Mailbox)objA;
        Mailbox mailboxB = (Mailbox)objB;
        
        // The ordering uses the path alone, matching the equality rule below.
        int ret = mailboxA.getPath().compareTo(mailboxB.getPath());
        
        return ret;
      }
        
      /**
       * This two-argument method is an overload, not Object.equals, so it is used only where it is
       * called directly. Two mailboxes count as equal when their paths are equal.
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
