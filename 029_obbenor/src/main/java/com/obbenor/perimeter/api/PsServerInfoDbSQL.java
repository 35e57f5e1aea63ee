/*
 * Stores and reads perimeter server records in the PS_SERVER table over JDBC, as one
 * implementation of PsServerInfoDbStrategy. Each public method borrows a connection from a named
 * pool through getDBConnection, runs one prepared statement, and hands the connection back in a
 * finally block through freeDBConnection. Reads turn rows into PsServerInfo objects through
 * readResultSet, which drops rows with missing or out-of-range fields. The list methods log and
 * swallow errors and return whatever rows were read, and lookups log SQL errors and return null.
 * Writes fire an admin audit event after the statement succeeds and report failures as
 * PsDbException.
 */
package com.obbenor.perimeter.api;

import com.obbenor.perimeter.muxrat.BoolConfigValue;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.pelmevel.yfc.date.YTimestamp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PsServerInfoDbSQL implements PsServerInfoDbStrategy {
	/**
	 * Both getDBConnection and freeDBConnection pass this name, so every connection is borrowed
	 * from and returned to the same pool.
	 */
	public static final String m_ssPOOL_NAME = "dbNoTransPool";
	protected static final Logger LOG = PlatformFactory.getLogger();
    /**
     * Configuration switch, default false; when it reads true, readResultSet marks every loaded
     * server as using remote DNS, whatever the REMOTE_DNS column holds.
     */
    protected static final BoolConfigValue forceRemoteDNS = new BoolConfigValue("*.forceRemoteDNS", false);

    /**
     * Upper bound for port numbers, used both to reject lookup arguments and to drop rows whose
     * stored ports are out of range.
     */
    private static final int MAXIMUM_PORT = 65535;

    @Override
    public PsServerInfo[] listAll() {
        // Passing null selects the unfiltered query in listAll(String), so every row in the table
        // is returned.
        return listAll(null);
    }

    @Override
    public PsServerInfo[] listAll(String gisNode) {

        PsServerInfo[] allServers = null;

        Connection dbConnection = null;
        PreparedStatement ps = null;
        ResultSet aResultSet = null;
        // Collects converted rows; it stays empty if the connection or query fails, so callers get
        // a zero-length array rather than null.
        Vector list = new Vector();

        try {

            // Checked once so the debug message strings are only built when debug logging is on.
            boolean debug = LOG.isDebugEnabled();

            if (debug)
                LOG.debug("[PsServerInfoDb] Getting PsServerInfoDb " + gisNode);

            dbConnection = getDBConnection();
            String strStmt = null;
            // A null node means no WHERE clause; otherwise only rows whose PS_SVR_NODE equals the
            // given node are returned.
            if (gisNode == null)
                strStmt = "SELECT * FROM PS_SERVER";
            else
                strStmt = "SELECT * FROM PS_SERVER WHERE PS_SVR_NODE= ?";

            ps = dbConnection.prepareStatement(strStmt);

            if (ps != null) {
                if (gisNode != null)
                    ps.setString(1, gisNode);

                aResultSet = ps.executeQuery();

                if (aResultSet != null) {
                    if (debug)
                        LOG.debug("[PsServerInfoDb] " + gisNode + " loaded from database");
                    while (aResultSet.next()) {
                        PsServerInfo server = readResultSet(aResultSet);
                        // readResultSet returns null for a row with a missing name, node or
                        // interface, or a port outside 0..65535, and such rows are skipped instead
                        // of failing the whole list.
                        if (server != null)
                            list.add(server);
                    }
                    // Closed and set to null here so the closeQuietly calls in the finally block
                    // skip it rather than closing it a second time.
                    aResultSet.close();
                    aResultSet = null;

                }
            }

            if (ps != null) {
                ps.close();
                ps = null;
            }
        } catch (PsDbException e) {
            LOG.error("Exception retrieving PS Server Info", e);
        } catch (java.sql.SQLException e) {
            LOG.error("Exception retrieving PS Server Info", e);
        } finally {
            // Runs on every path, including after an exception, so the statement, result set and
            // pooled connection are released even when the query fails.
            closeQuietly(aResultSet);
            closeQuietly(ps);
            freeDBConnection(dbConnection);
        }

        // copyInto fills an array sized exactly to the number of rows collected.
        allServers = new PsServerInfo[list.size()];
        list.copyInto(allServers);
        return allServers;

    }

    /**
     * Closes a possibly null result set and logs, rather than throws, a close failure, so cleanup
     * in a finally block cannot replace the method's real result or exception.
     */
    private void closeQuietly(ResultSet aResultSet) {
        try {
            if (aResultSet != null)
                aResultSet.close();
        } catch (SQLException e) {
            LOG.error("Exception closing result set", e);
        }
    }

    /**
     * Same pattern as the result set overload: null is ignored and a close failure is only logged.
     */
    private void closeQuietly(PreparedStatement ps) {
        try {
            if (ps != null)
                ps.close();
        } catch (SQLException e) {
            LOG.error("Exception closing statement", e);
        }
    }


    @Override
    public PsServerInfo[] listAllNamesLike(String filter) {

        PsServerInfo[] allServers = null;

        Connection dbConnection = null;
        PreparedStatement ps = null;
        ResultSet aResultSet = null;
        Vector list = new Vector();

        try {
            boolean debug = LOG.isDebugEnabled();

            if (debug)
                LOG.debug("[PsServerInfoDb] Getting PsServerInfoDb " + filter);

            dbConnection = getDBConnection();
            String strStmt = null;
            strStmt = "SELECT * FROM PS_SERVER WHERE PS_SVR_NAME LIKE ?";

            ps = dbConnection.prepareStatement(strStmt);

            if (ps != null) {
                // The filter is wrapped in % wildcards, so it matches names containing it
                // anywhere; for example "edge" matches "edge01" and "west-edge". A % or _ inside
                // the filter also acts as a wildcard under SQL LIKE.
                ps.setString(1, "%" + filter + "%");
                aResultSet = ps.executeQuery();
                if (aResultSet != null) {
                    if (debug)
                        LOG.debug("[PsServerInfoDb]PsServerInfoDb " + filter + " loaded from database");
                    while (aResultSet.next()) {
                        PsServerInfo server = readResultSet(aResultSet);
                        if (server != null)
                            list.add(server);
                    }
                }
            }

        } catch (PsDbException e) {
            LOG.error("Exception retrieving PS Server Info", e);

        } catch (java.sql.SQLException e) {
            LOG.error("Exception retrieving PS Server Info", e);
        } finally {
        	// Cleanup runs on every path, whether the query succeeded, failed, or matched nothing.
        	closeQuietly(ps);
        	closeQuietly(aResultSet);
            freeDBConnection(dbConnection);
        }

        allServers = new PsServerInfo[list.size()];
        list.copyInto(allServers);
        return allServers;

    }

    @Override
    public PsServerInfo lookup(String psName) throws PsDbException {
        // Rejected before any connection is borrowed.
        if (psName == null) {
            throw new PsDbException("Invalid ps name: cannot be null");
        }

        PsServerInfo server = null;
        Connection dbConnection = null;
        PreparedStatement ps = null;
        ResultSet aResultSet = null;
        try {

            boolean debug = LOG.isDebugEnabled();

            if (debug)
                LOG.debug("[PsServerInfoDb] Getting PsServerInfoDb " + psName);

            dbConnection = getDBConnection();
            String strStmt = "SELECT * FROM PS_SERVER WHERE PS_SVR_NAME= ?";
            ps = dbConnection.prepareStatement(strStmt);

            if (ps != null) {
                ps.setString(1, psName);
                aResultSet = ps.executeQuery();

                if (aResultSet != null) {
                    if (debug)
                        LOG.debug("[PsServerInfoDb]PsServerInfoDb " + psName + " loaded from database");
                    // Only the first matching row is read. If none matches, or an SQL error is
                    // logged, null is returned, while a PsDbException from readResultSet is not
                    // caught here and reaches the caller.
                    if (aResultSet.next()) {
                        server = readResultSet(aResultSet);
                    }
                }
            }
        } catch (java.sql.SQLException e) {
            LOG.error("Exception retrieving PS Server Info", e);
        } finally {
            closeQuietly(aResultSet);
            closeQuietly(ps);
            freeDBConnection(dbConnection);
        }

        // Logs the result even when it is null, so a debug log shows misses as well as hits.
        if (LOG.isDebugEnabled()) {
            LOG.debug("PsServerInfoDb - Retreived PsServerInfo: " + server);
        }

        return server;

    }

    @Override
    public PsServerInfo lookup(String host, int port) throws PsDbException {
        // Valid ports are 1..65535; for example port 0 or 70000 is rejected before any database
        // work, as is a null host.
        if ((host == null) || (port > MAXIMUM_PORT) || (port < 1)) {
            throw new PsDbException("Invalid host and port");
        }

        PsServerInfo server = null;
        Connection dbConnection = null;
        PreparedStatement ps = null;
        ResultSet aResultSet = null;
        try {

            boolean debug = LOG.isDebugEnabled();

            if (debug)
                LOG.debug("[PsServerInfoDb] Getting PsServerInfoDb " + host + ":" + port);

            dbConnection = getDBConnection();
            String strStmt = "SELECT * FROM PS_SERVER WHERE PS_SVR_HOST= ? and PS_SVR_PORT=?";
            ps = dbConnection.prepareStatement(strStmt);

            if (ps != null) {
                ps.setString(1, host);
                ps.setInt(2, port);
                aResultSet = ps.executeQuery();

                if (aResultSet != null) {
                    if (debug)
                        LOG.debug("[PsServerInfoDb]PsServerInfoDb " + host + " loaded from database");
                    if (aResultSet.next()) {
                        server = readResultSet(aResultSet);
                    }
                }
            }
        } catch (java.sql.SQLException e) {
            LOG.error("Exception retrieving PS Server Info", e);
        } finally {
            closeQuietly(aResultSet);
            closeQuietly(ps);
            freeDBConnection(dbConnection);
        }

        return server;
    }

    @Override
    public PsServerInfo lookupByLocalPort(int port) throws PsDbException {
        PsServerInfo server = null;
        Connection dbConnection = null;
        PreparedStatement ps = null;
        try {

            boolean debug = LOG.isDebugEnabled();

            if (debug)
                LOG.debug("[PsServerInfoDb] Getting PsServerInfoDb local port " + port);

            dbConnection = getDBConnection();
            String strStmt = "SELECT * FROM PS_SERVER WHERE GIS_PORT = ?";
            ps = dbConnection.prepareStatement(strStmt);
            ps.setInt(1, port);

            ResultSet aResultSet = ps.executeQuery();

            if (aResultSet.next()) {
                server = readResultSet(aResultSet);
            }

            aResultSet.close();
        } catch (java.sql.SQLException e) {
            LOG.error("Exception retrieving PS Server Info", e);
        } finally {
            closeQuietly(ps);
            freeDBConnection(dbConnection);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("PsServerInfoDb - Retreived PsServerInfo: " + server);
        }

        return server;
    }

    @Override
    public boolean isNameUnique(String psName) throws PsDbException {
        // The name "local", in any letter case, is reported as taken without querying the table.
        if ("local".equalsIgnoreCase(psName))
            return false;

        Connection conn = null;
        boolean ret = false;
        PreparedStatement sql = null;
        ResultSet result = null;

        try {
            conn = getDBConnection();
            // Both sides are compared in upper case, so "Edge1" and "EDGE1" count as the same
            // name; any matching row means the name is not unique.
            String sqlString = "SELECT PS_SVR_NAME " + "FROM PS_SERVER " + "WHERE upper(PS_SVR_NAME)=?";
            sql = conn.prepareStatement(sqlString);
            sql.setString(1, psName.toUpperCase());
            result = sql.executeQuery();

            if (result.next()) {
                ret = false;
            } else {
                ret = true;
            }
        } catch (java.sql.SQLException e) {
            LOG.error("Error checking if PsServerInfoDb name is unique.", e);
            // Unlike the read methods, SQL errors here are rethrown wrapped in PsDbException, so a
            // failed check cannot be mistaken for a unique name.
            throw new PsDbException(e.getMessage(), e);
        } finally {
            try {
                if (sql != null) {
                    sql.close();
                }
            } catch (Exception e) { LOG.error("Non fatal error closing statement", e); }

            try {
                if (result != null) {
                    result.close();
                }
            } catch (Exception e) { LOG.error("Non fatal error closing result set", e); }

            freeDBConnection(conn);
        }

        return ret;
    }

    @Override
    public void add(String psname, String hostname, int port, String local, int localPort, String gisnode)
            throws PsDbException {
        // Delegates with the enabled flag set to true.
        add(psname, hostname, port, local, localPort, gisnode, true);
    }

    @Override
    public void add(String psname, String hostname, int port, String local, int localPort, String gisnode, boolean flag)
            throws PsDbException {
        /////////////////////////////////////
        // Create PsServerInfo object
        /////////////////////////////////////
        PsServerInfo server = new PsServerInfo();

        server.setPsName(psname);
        server.setPsHost(hostname);
        server.setPsPort(port);
        server.setLocalAddress(local);
        server.setLocalPort(localPort);
        server.setGisNode(gisnode);
        server.setEnabledFlag(flag);

        /////////////////////////////////////
        // Check it
        /////////////////////////////////////
        if (server.checkOK() == false) {
            throw new PsDbException("Invalid info provided ");
        }

        add(server);
    }

    @Override
    public void add(PsServerInfo server) throws PsDbException {

        Connection dbConnection = null;
        PreparedStatement ps = null;
        try {
            dbConnection = getDBConnection();
            // A null server is reported as PsDbException, and the finally block still returns the
            // connection already borrowed.
            if (server == null) {
                throw new PsDbException("Invalid PsServerInfo");
            }
            YTimestamp timestamp = YTimestamp.newTimestamp();
            String workingHost = server.getPsHost();
            // A reverse-connection server with an empty host is stored with the placeholder
            // "unused"; readResultSet turns that placeholder back into an empty string when
            // REVERSE_CONNECT is set.
            if (workingHost.equals("") && server.getReverseConnection()) {
                workingHost = "unused";
            }

            // Positional insert of twenty values with no column list, so the parameter order below
            // has to match the PS_SERVER column order.
            ps = dbConnection.prepareStatement("INSERT INTO PS_SERVER VALUES"
                    + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            ps.setString(1, server.getPsName());
            ps.setString(2, workingHost);
            ps.setInt(3, server.getPsPort());
            ps.setString(4, server.getGisNode());
            ps.setInt(5, server.getEnabledFlag() ? 1 : 0);
            ps.setLong(6, server.getOutboundConnectionLowWater());
            ps.setLong(7, server.getOutboundConnectionHighWater());
            ps.setLong(8, server.getInboundConnectionLowWater());
            ps.setLong(9, server.getInboundConnectionHighWater());
            ps.setString(10, server.getLocalAddress());
            ps.setInt(11, server.getLocalPort());
            ps.setInt(12, server.getReverseConnection() ? 1 : 0);
            ps.setInt(13, server.isRemoteDNS() ? 1 : 0);
            // Column 14 is written as 0 on insert and is not among the columns update sets.
            ps.setInt(14, 0);
            // The same timestamp fills both timestamp columns, and fixed strings fill the four
            // columns that follow.
            ps.setTimestamp(15, timestamp);
            ps.setTimestamp(16, timestamp);
            ps.setString(17, "admin");
            ps.setString(18, "admin");
            ps.setString(19, "oldapi");
            ps.setString(20, "oldapi");

            ps.executeUpdate();
            // The audit event fires only after executeUpdate succeeds; a failure to fire it is
            // logged and does not fail the insert.
            try {
                String actionType = "Create";
                DmiVisEventFactory.fireAdminAuditEvent(6, ExceptionLevel.NORMAL, Util.createGUID(),
                        System.currentTimeMillis(), "UserID", actionType,
                        "Perimeter Server", server.getPsName(), server.getPsHost());
            } catch (InvalidEventException iee) {
                LOG.error("FAIL TO FIRE ADMIN AUDIT EVENT", iee);
            }
        } catch (java.sql.SQLException e) {
            LOG.error("PSServerInfoDbSQL.add()", e);
            throw new PsDbException(e.getMessage(), e);
        } finally {
            closeQuietly(ps);

            freeDBConnection(dbConnection);
        }
    }

    @Override
    public void delete(String psname) throws PsDbException {


        Connection dbConnection = null;
        try {
            dbConnection = getDBConnection();

            // The check sits inside the try, so it reaches the caller as a PsDbException carrying
            // this message, and the connection is still freed.
            if (psname == null) {
                throw new Exception("Invalid PsServerInfo");
            }
            PreparedStatement ps = dbConnection.prepareStatement("DELETE FROM PS_SERVER WHERE PS_SVR_NAME= ?");
            ps.setString(1, psname);
            // A name with no matching row deletes nothing and is not treated as an error, and the
            // audit event still fires.
            ps.executeUpdate();
            ps.close();
            try {
                String actionType = "Delete";
                DmiVisEventFactory.fireAdminAuditEvent(6, ExceptionLevel.NORMAL, Util.createGUID(),
                        System.currentTimeMillis(), "UserID", actionType,
                        "Perimeter Server", psname, psname);
            } catch (InvalidEventException iee) {
                LOG.error("FAIL TO FIRE ADMIN AUDIT EVENT", iee);
            }
        } catch (Exception e) {
            throw new PsDbException(e.getMessage(), e);
        } finally {
            freeDBConnection(dbConnection);
        }
    }

    @Override
    public void update(PsServerInfo server) throws PsDbException {
        Connection dbConnection = null;
        try {
            if (server == null) {
                throw new Exception("Invalid PsServerInfo");
            }
            String workingHost = server.getPsHost();
            // Same "unused" placeholder rule as add, so update and read stay symmetric for
            // reverse-connection servers.
            if (workingHost.equals("") && server.getReverseConnection()) {
                workingHost = "unused";
            }
            dbConnection = getDBConnection();
            StringBuffer sb = new StringBuffer();
            sb.append("UPDATE PS_SERVER");
            sb.append(" SET PS_SVR_HOST = ?");
            sb.append(", PS_SVR_PORT = ?");
            sb.append(", PS_SVR_NODE = ?");
            sb.append(", PS_SVR_FLAG = ?");
            sb.append(", PS_OB_LOWWATER = ?");
            sb.append(", PS_OB_HIGHWATER = ?");
            sb.append(", PS_IB_LOWWATER = ?");
            sb.append(", PS_IB_HIGHWATER = ?");
            sb.append(", GIS_INTERFACE = ?");
            sb.append(", GIS_PORT = ?");
            sb.append(", REVERSE_CONNECT = ?");
            sb.append(", REMOTE_DNS = ?");
            // The name is only used as the key, so this statement never changes it.
            sb.append(" WHERE PS_SVR_NAME = ?");
            PreparedStatement ps = dbConnection.prepareStatement(sb.toString());
            ps.setString(1, workingHost);
            ps.setInt(2, server.getPsPort());
            ps.setString(3, server.getGisNode());
            ps.setInt(4, server.getEnabledFlag() ? 1 : 0);
            ps.setLong(5, server.getOutboundConnectionLowWater());
            ps.setLong(6, server.getOutboundConnectionHighWater());
            ps.setLong(7, server.getInboundConnectionLowWater());
            ps.setLong(8, server.getInboundConnectionHighWater());
            ps.setString(9, server.getLocalAddress());
            ps.setInt(10, server.getLocalPort());
            ps.setInt(11, server.getReverseConnection() ? 1 : 0);
            ps.setInt(12, server.isRemoteDNS() ? 1 : 0);
            ps.setString(13, server.getPsName());
            // Zero affected rows means no server has this name; this becomes a PsDbException with
            // the message "Record not exist" and no audit event fires.
            if (ps.executeUpdate() == 0) {
                throw new Exception("Record not exist");
            }
            ps.close();
            try {
                String actionType = "Modified";
                DmiVisEventFactory.fireAdminAuditEvent(6, ExceptionLevel.NORMAL, Util.createGUID(),
                        System.currentTimeMillis(), "UserID", actionType,
                        "Perimeter Server", server.getPsName(), server.getPsHost());
            } catch (InvalidEventException iee) {
                LOG.error("FAIL TO FIRE ADMIN AUDIT EVENT", iee);
            }
        }

        catch (Exception e) {
            throw new PsDbException(e.getMessage(), e);
        } finally {
            freeDBConnection(dbConnection);
        }
    }

    /**
     * Builds a PsServerInfo from the current row without moving the cursor. It returns null when
     * the name, node or interface is null or either port is outside 0..65535, and turns any JDBC
     * or setter exception into a PsDbException.
     */
    private PsServerInfo readResultSet(ResultSet aResultSet) throws PsDbException {
        PsServerInfo server = null;
        try {
            String name = aResultSet.getString("PS_SVR_NAME");
            String node = aResultSet.getString("PS_SVR_NODE");
            String host = aResultSet.getString("PS_SVR_HOST").trim();
            int port = aResultSet.getInt("PS_SVR_PORT");
            // Only the value 1 counts as enabled, while the reverse-connection and DNS columns
            // below treat any non-zero value as true.
            boolean flag = (aResultSet.getInt("PS_SVR_FLAG") == 1);
            long obLow = aResultSet.getLong("PS_OB_LOWWATER");
            long obHigh = aResultSet.getLong("PS_OB_HIGHWATER");
            long ibLow = aResultSet.getLong("PS_IB_LOWWATER");
            long ibHigh = aResultSet.getLong("PS_IB_HIGHWATER");
            String local = aResultSet.getString("GIS_INTERFACE");
            int localPort = aResultSet.getInt("GIS_PORT");
            boolean reverseConnection = aResultSet.getInt("REVERSE_CONNECT") != 0;
            // When forceRemoteDNS is true, the || short-circuits and the REMOTE_DNS column is not
            // read.
            boolean remoteDNS = PsServerInfoDbSQL.forceRemoteDNS.value() || aResultSet.getInt("REMOTE_DNS") != 0;
            // Undoes the "unused" placeholder that add and update write for reverse-connection
            // servers with no host.
            if (reverseConnection && host.equals("unused")) {
                host = "";
            }
            server = new PsServerInfo();

            if (name == null)
                return null;
            server.setPsName(name);
            if (node == null)
                return null;
            server.setGisNode(node);
            if (host == null)
                return null;
            server.setPsHost(host);
            // Accepts 0..65535 inclusive; for example a stored port of 70000 makes the whole row
            // come back as null.
            if (port < 0 || port > MAXIMUM_PORT)
                return null;
            server.setPsPort(port);
            if (local == null)
                return null;
            server.setLocalAddress(local);
            if ((localPort < 0) || (localPort > MAXIMUM_PORT))
                return null;
            server.setLocalPort(localPort);
            server.setEnabledFlag(flag);

            // Watermarks are applied as low/high pairs once every null and range check has passed.
            server.setOutboundConnectionWatermarks(obLow, obHigh);
            server.setInboundConnectionWatermarks(ibLow, ibHigh);
            server.setReverseConnection(reverseConnection);
            server.setRemoteDNS(remoteDNS);
        } catch (Exception e) {
            throw new PsDbException(e.getMessage(), e);
        }

        return server;
    }

    /**
     * Borrows from the pool named by m_ssPOOL_NAME; a failure is logged and rethrown so each
     * caller's catch decides whether it is swallowed or wrapped.
     */
    private static Connection getDBConnection() throws SQLException {
        Connection conn = null;
        try {
            conn = Conn.getConnection(m_ssPOOL_NAME);
        } catch (SQLException e) {
            LOG.error("Exception getting db connection", e);
            throw e;
        }

        return conn;
    }

    /**
     * Accepts null so finally blocks can call it even when getDBConnection threw before a
     * connection was assigned.
     */
    private static void freeDBConnection(Connection conn) {
        if (conn != null) {
            Conn.freeConnection(conn, m_ssPOOL_NAME);
        }
    }

    @Override
    public String toString() {
        return "PsServerInfoDbSQL";
    }

}
