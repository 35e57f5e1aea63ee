package com.obbenor.woodstock.mailbox.impl.repositoryImpl;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.db.PreparedStatementHelper;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reads mailbox rows from MBX_MAILBOX. A null MAILBOX_TYPE is reported as 'R', and a null
 * LAST_MODIFICATION is replaced by the first bound parameter.
 */
public class RepositoryDB implements IRepositoryDB {

    private IPermissionManager permissionMgr = MailboxImplFactory.getPermissionManager();

    private static final Logger LOG = MailboxImplFactory.getLogger();

    private static final String DB_POOL = Manager.getProperty("dbPool");

    /**
     * The vendor is read once at class load from the pool named by the "dbPool" property.
     */
    private static int DB_VENDOR = JDBCService.getProps(DB_POOL).getDbVendor();

    private static final Mailbox[] MAILBOX_ARRAY = new Mailbox[0];

    public Mailbox[] getMailboxesByNames(String[] mailboxPaths, boolean sortAscending, String sortColumn) throws MailboxRepositoryException {
        int MAX_NUM_OF_IN_CLAUSE_TERMS = 99;
        Mailbox[] result = new Mailbox[0];
        // A null array fails here; an empty array returns an empty result without querying.
        int total = mailboxPaths.length;
        if (total == 0) {
            return new Mailbox[0];
        }

        String sqlString =
                "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, " +
                "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH IN ";

        //Divide the total # of IN Clause elements by 99 to see if the value of mailboxPaths is greater than 99
        int round = (total % MAX_NUM_OF_IN_CLAUSE_TERMS == 0) ? (total / MAX_NUM_OF_IN_CLAUSE_TERMS) :
                (total / MAX_NUM_OF_IN_CLAUSE_TERMS) + 1;
        // Paths are queried in chunks of at most 99 placeholders. The number of rounds is total
        // divided by 99, rounded up; for example, 250 paths run as 99, 99 and 52.
        for (int i = 0; i < round; i++) {
            StringBuffer pathString = new StringBuffer();
            int start = i * 99;
            int iSize = Math.min(MAX_NUM_OF_IN_CLAUSE_TERMS, (total - (i * MAX_NUM_OF_IN_CLAUSE_TERMS)));
            pathString.append("( ");
            for (int j = 0; j < iSize; j++) {
                pathString.append("?");
                if (j != iSize - 1) {
                    pathString.append(", ");
                }
            }
            pathString.append(") ");

            // The slice [start, start + iSize) supplies exactly as many values as placeholders
            // were written above.
            Mailbox[] _round = selectMailboxes(sqlString + pathString, mailboxPaths, start, iSize, sortAscending, sortColumn);

            // Chunk results are concatenated in chunk order and nothing re-sorts them here. Any
            // ordering therefore holds only within each chunk's slice.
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
        // Every requested path must come back as a row, compared case-sensitively, or the call
        // throws after all queries have run. Duplicate input paths are accepted.
        if (!_tmp.containsAll(Arrays.asList(mailboxPaths))) {
            throw new IllegalArgumentException("RepositoryDB.getMailboxesByNames() - " + "Invalid mailbox path found in input parameter");
        }

        return result;
    }

    public Mailbox[] getMailboxesWithColumnBeginningWith(String selectPrefix, boolean sortAscending, String sortColumn) throws MailboxRepositoryException {
        // sortColumn is inlined into the SQL, so it must be a plain identifier; null is rejected
        // as well.
        checkColumnName(sortColumn);
        String selectString = selectPrefix + '%';
        String sqlString =
                "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, " +
                "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE UPPER(" + sortColumn + ") LIKE ?";
        // Filtering by PATH or LAST_MODIFICATION both match the prefix against PATH_UP, so the
        // search value is uppercased below.
        if (sortColumn.equalsIgnoreCase("PATH")) {
            sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
                + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH_UP LIKE ?";
        }

        if (sortColumn.equalsIgnoreCase("LAST_MODIFICATION")) {
            sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
                + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH_UP LIKE ?";
        }

        // Only the trailing '%' is added; '%' or '_' inside the prefix act as wildcards.
        return selectMailboxes(sqlString, selectString.toUpperCase(), sortAscending, sortColumn);
    }

    public Mailbox[] getMailboxesWithColumnBeginningWithForUser(String selectPrefix, boolean sortAscending, String sortColumn, String userName) throws MailboxRepositoryException {
        return getMailboxesWithColumnBeginningWithForUser(selectPrefix, sortAscending, sortColumn, userName, false);
    }

    public Mailbox[] getMailboxesWithColumnBeginningWithForUser(String selectPrefix, boolean sortAscending, String sortColumn, String userName, boolean _recursive) throws MailboxRepositoryException {
        String selectString = selectPrefix;
        Long mailboxId = -1L;

        // The cache is enabled by "true" or "on" in any letter case; a missing property leaves it
        // off.
        String _tmp = com.obbenor.woodstock.util.frame.Manager.getProperties("mailbox").getProperty("enablePermissionCache");

        boolean _enablePermissionCache = false;

        if (_tmp != null && (_tmp.equalsIgnoreCase("true") || _tmp.equalsIgnoreCase("on"))) {
            _enablePermissionCache = true;
        }
        // An unknown user name fails here, before any query is built.
        User user = com.obbenor.woodstock.security.SecurityManager.getInstance().getUser(userName);
        if (user == null) {
            throw new MailboxRepositoryException("User does not exist: " + userName);
        }

        // Get a list of superUser and groups
        boolean superUser = false;
        if (user.getSuperUser() || user.hasGroup("super")) {
            superUser = true;
        }

        String[] groupsArr = user.listAllGroups();
        List groups = Arrays.asList(groupsArr);
        // With no groups, a single placeholder name keeps the IN clause non-empty and makes the
        // loop run once. The list is copied first because Arrays.asList is fixed-size and add
        // would throw UnsupportedOperationException.
        if (groups.size() == 0) {
            groups = new ArrayList();
            groups.add("$NO_GROUP$");
        }


        ArrayList mailboxArrayList = new ArrayList();
        Iterator iter = groups.iterator();
        // Results from every pass are collected before sorting.
        while (iter.hasNext()) {
            HashMap replacementVars = new HashMap();
            replacementVars.put("@USER@", userName);
            StringBuffer buff = new StringBuffer();
            StringBuffer _adminQuery = new StringBuffer("selectMailboxColumnForSuperUser");
            StringBuffer _startQuery = new StringBuffer("selectMailboxColumnForUser_begin");
            StringBuffer _endQuery = new StringBuffer("selectMailboxColumnForUser_end");
            if (_recursive) {
                _adminQuery.append("Recursive");
                _startQuery.append("Recursive");
                _endQuery.append("Recursive");
                // The wildcard is rebuilt from selectPrefix on each pass, so repeated passes do
                // not stack '%'.
                selectString = selectPrefix + '%';
            }

            if (LOG.debug) {
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - _adminQuery [" + _adminQuery.toString() + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - _startQuery [" + _startQuery.toString() + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - _endQuery [" + _endQuery.toString() + ']');
            }

            if (superUser) {
                if (!_recursive) {
                    // If no mailbox has this path, mailboxId stays -1 and that value is still
                    // bound to the superuser query.
                    Mailbox mailbox = (Mailbox) getMailbox(selectString);
                    if (mailbox != null) {
                        mailboxId = mailbox.getId();
                    }
                }
                buff.append(JDBCService.getNamedSQL(DB_POOL, _adminQuery.toString(), replacementVars));
                // A superuser needs only one query, so the remaining groups are drained here. The
                // outer loop then ends after this pass.
                while (iter.hasNext())
                    iter.next();
                // For the root path, mailboxes with no parent (other than "/" itself) are also
                // treated as its children.
                if (selectString.equalsIgnoreCase("/") && !_recursive) {
                    buff.append(" OR (MBX.PATH <> '/' AND MBX.PARENT_ID is NULL)");
                }
            } else {
                buff.append(JDBCService.getNamedSQL(DB_POOL, _startQuery.toString(), replacementVars));

                // At most 251 groups go into one IN clause; the rest are handled in the next pass
                int groupCnt = 0;
                buff.append(" IN ( ");
                // Each pass consumes at most 251 groups. Any leftover groups are queried in the
                // next pass of the outer loop, and those results are appended to the same list.
                while (iter.hasNext() && groupCnt <= 250) {
                    buff.append("'");
                    String groupName = (String) iter.next();
                    // Single quotes are doubled so a group name stays one SQL string literal.
                    buff.append(groupName == null ? null : groupName.replace("'", "''"));
                    buff.append("'");
                    groupCnt++;
                    if (iter.hasNext() && groupCnt <= 250) {
                        buff.append(",");
                    }
                }
                buff.append(")");
                buff.append(JDBCService.getNamedSQL(DB_POOL, _endQuery.toString(), replacementVars));
            }

            // The column is validated before being inlined and then carries the "MBX." prefix.
            // That prefixed name is what the sorter below receives.
            if (sortColumn != null && !sortColumn.equalsIgnoreCase("LAST_MODIFICATION"))
                sortColumn = "MBX." + checkColumnName(sortColumn);

            if (LOG.debug) {
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - _enablePermissionCache [" + _enablePermissionCache + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - selectString [" + selectString + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - sortAscending [" + sortAscending + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - sortColumn [" + sortColumn + ']');
                LOG.logDebug("RepositoryDB.getMailboxesWithColumnBeginningWithForUser() - select [" + buff.toString() + ']');
            }

            Mailbox[] subList = new Mailbox[0];

            // A non-recursive superuser query binds the mailbox id; every other case binds the
            // path pattern.
            if (superUser && !_recursive) {
                subList = selectMailboxes(buff.toString(), mailboxId.longValue(), sortAscending, sortColumn);
            } else {
                subList = selectMailboxes(buff.toString(), selectString, sortAscending, sortColumn);
            }
            int size = subList.length;

            for (int i=0; i<size; i++) {
                // With the permission cache enabled, non-superusers keep only mailboxes that pass
                // the permission check. With it disabled, every returned row is kept.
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
            return (Mailbox[])(Mailbox[])mailboxArrayList.toArray(MAILBOX_ARRAY);
        }

        // TreeSet keeps only one of any entries the comparator treats as equal. That collapses
        // mailboxes returned by more than one group pass, and also any distinct mailboxes that
        // compare equal under MailboxSorter.
        TreeSet sortedSet = new TreeSet(new MailboxSorter(sortColumn, sortAscending));
        sortedSet.addAll(mailboxArrayList);
        return (Mailbox[])(Mailbox[])sortedSet.toArray(MAILBOX_ARRAY);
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
    	Map linkedSharedMailboxMap = new HashMap();
    	List sharedMailboxList = new ArrayList();

    	String mbPath = null;
        // Only link rows pointing at exactly the given target are read. All rows therefore share
        // one LINKED_TO value, and no ordering is needed for grouping.
        String whereClause = "WHERE MAILBOX_TYPE='L' AND LINKED_TO = ?";
        final String sql = "SELECT LINKED_TO, PATH FROM MBX_MAILBOX " + whereClause ;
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
                        while (rs.next()) {
                            if (rs.getString("LINKED_TO").equalsIgnoreCase(sharedMailTemp) == false) {
                                // A target whose paths are all filtered out gets no entry, so the
                                // map can be empty.
                                if (sharedMailTemp != null && mailboxPaths.size() > 0) {
                                	linkedSharedMailboxMap.put(sharedMailTemp, mailboxPaths);
                                	mailboxPaths = new ArrayList();

                                }
                                sharedMailTemp = rs.getString("LINKED_TO");
                            }
                            mailName = rs.getString("PATH") + ".mbx";
                            // A null user means no filtering. Otherwise a path is kept if the user
                            // has permission on the path plus ".mbx", or has the global query
                            // permission.
                            if ( user == null || user.hasPermission(mailName) || user.hasPermission("MailboxGlobalQuery")) {
                                mailboxPaths.add(rs.getString("PATH"));
                            }
                        }

                        if (sharedMailTemp != null && mailboxPaths.size() > 0) {
                        	linkedSharedMailboxMap.put(sharedMailTemp, mailboxPaths);
                        }

                        // Closing early and nulling the references keeps the finally block from
                        // closing them a second time.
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

    	Map sharedLinkedMailboxMap = new HashMap();
    	List sharedMailboxList = new ArrayList();

    	int i = 0;
    	String mbPath = null;
        String whereClause = "WHERE MAILBOX_TYPE='L' AND LINKED_TO LIKE '/%'";
        // With selectAll, or a null or empty list, every link to an absolute path is read.
        // Otherwise one OR term is added per path; for example, two paths give "AND (PATH = ? OR
        // PATH = ? )", bound in list order.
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
        // The ORDER BY is required because the loop below starts a new list only when LINKED_TO
        // changes. Without it, a target whose rows were not adjacent would be put twice, and the
        // later list would replace the earlier one.
        final String sql = "SELECT LINKED_TO, PATH FROM MBX_MAILBOX " + whereClause + " ORDER BY LINKED_TO";
        // The cast holds because sharedMailboxList is created as an ArrayList above.
        final PreparedStatementHelper psh = new PreparedStatementHelper(sql, (ArrayList) sharedMailboxList);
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

	    checkColumnName(sortColumn);
	    // The value is wrapped in '%' on both sides, so it matches anywhere in the column.
	    String selectString = '%' + selectSubString + '%';
	    String sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, " +
      			"LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE UPPER(" + sortColumn +
                ") LIKE ?";

	    // For these sort columns the search is made against PATH_UP rather than the sort column.
	    if (sortColumn.equalsIgnoreCase("PATH") ||
		    sortColumn.equalsIgnoreCase("MAILBOX_TYPE") ||
		    sortColumn.equalsIgnoreCase("LINKED_TO")) {
		    sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
        	            + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH_UP LIKE ?";
	    }

	    if (sortColumn.equalsIgnoreCase("LAST_MODIFICATION")) {
	        sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
	                + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PATH_UP LIKE ?";
	    }

	    StringBuffer sqlStringBuffer;
	    sqlStringBuffer = new StringBuffer(sqlString);
	    // A literal '_' would otherwise act as a single-character wildcard, so the value is
	    // escaped and '|' is declared as the escape character.
	    if (selectString != null && selectString.indexOf("_") != -1) {
	        selectString = escapeString(selectString);
	        sqlStringBuffer.append(" ESCAPE '|'");
	        sqlString = sqlStringBuffer.toString();
	    }

	    // For this vendor, '[' also triggers escaping.
	    if (DB_VENDOR == 5) {
	    	if ((selectString != null) && (selectString.indexOf("[") != -1)) {
	        	selectString = escapeString(selectString);
	        	sqlStringBuffer.append(" ESCAPE '|'");
	        	sqlString = sqlStringBuffer.toString();
	        }
	    }

	    // Trimming and uppercasing happen after escaping, so the value matches the uppercased
	    // column.
	    return selectMailboxes(sqlString, selectString.toUpperCase().trim(), sortAscending, sortColumn);
    }

    public Mailbox[] getChildMailboxes(long mailboxId) throws MailboxRepositoryException {
        String sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION , COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, "
                + "LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX WHERE PARENT_ID=?";

        // Mailbox id 1 also lists mailboxes with no parent, except "/" itself.
        if (mailboxId == 1l) {
            sqlString += " OR (PATH <> '/' AND PARENT_ID is NULL)";
        }

        return selectMailboxes(sqlString, Long.toString(mailboxId), true, "PATH");
    }

    private static String checkColumnName(String column) {
        // Only letters, digits and underscores are allowed, starting with a letter or underscore.
        // Dots, spaces and quotes are rejected. The input is returned unchanged so the call can be
        // used inline.
        if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("RepositoryDB - Invalid column name: " + column);
        }
        return column;
    }

     public Mailbox[] getMailboxes(boolean sortAscending, String sortColumn) throws MailboxRepositoryException {
        String sqlString = "SELECT MAILBOX_ID, PARENT_ID, PATH, DESCRIPTION, " +
                "COALESCE(MAILBOX_TYPE, 'R') as MAILBOX_TYPE, LINKED_TO, COALESCE(LAST_MODIFICATION, ?) AS LAST_MODIFICATION from MBX_MAILBOX ";
        // The cast selects the String overload; there is no filter value to bind.
        return selectMailboxes(sqlString, (String) null, sortAscending, sortColumn);
    }
}
