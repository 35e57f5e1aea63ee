package com.obbenor.woodstock.dmi.visibility.record;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The visibility record of a communication session (table DMI_COM_SESSION, schema
 * sql/dmi_visibility.sql): protocol, principal, remote endpoint and whether it was secure; populate()
 * reads its file transfers.
 */
public class ComSessionRecord {
    private final String sessionId;
    private final String protocol;
    private final String principal;
    private final String endpoint1;
    private final boolean secure;
    private FileTransferRecord[] transfers = new FileTransferRecord[0];

    private ComSessionRecord(String sessionId, String protocol, String principal, String endpoint1, boolean secure) {
        this.sessionId = sessionId;
        this.protocol = protocol;
        this.principal = principal;
        this.endpoint1 = endpoint1;
        this.secure = secure;
    }

    /** The sessions that moved the message; none when they cannot be read. */
    public static ComSessionRecord[] selectByMessageId(long messageId) {
        List found = new ArrayList();
        Connection con = null;
        try {
            con = JDBCService.getConnection();
            try (PreparedStatement ps = con.prepareStatement("SELECT SESSION_ID, PROTOCOL, PRINCIPAL, ENDPOINT1, SECURE"
                    + " FROM DMI_COM_SESSION WHERE SESSION_ID IN (SELECT SESSION_ID FROM DMI_FILE_TRANSFER WHERE MESSAGE_ID = ?)")) {
                ps.setLong(1, messageId);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        found.add(new ComSessionRecord(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5) == 1));
                }
            }
        } catch (SQLException e) {
            found.clear();
        } finally {
            JDBCService.freeConnection(con);
        }
        return (ComSessionRecord[]) found.toArray(new ComSessionRecord[found.size()]);
    }

    /** Reads the session's file transfers. */
    public void populate() {
        List found = new ArrayList();
        Connection con = null;
        try {
            con = JDBCService.getConnection();
            try (PreparedStatement ps = con.prepareStatement("SELECT MESSAGE_ID, WF_ID, IS_PUT, SUCCESS, BINARY_TRANSFER, END_TIME"
                    + " FROM DMI_FILE_TRANSFER WHERE SESSION_ID = ? ORDER BY END_TIME")) {
                ps.setString(1, sessionId);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        found.add(new FileTransferRecord(rs.getLong(1), rs.getLong(2), rs.getInt(3) == 1, rs.getInt(4) == 1,
                                rs.getInt(5) == 1, rs.getTimestamp(6)));
                }
            }
        } catch (SQLException e) {
            found.clear();
        } finally {
            JDBCService.freeConnection(con);
        }
        transfers = (FileTransferRecord[]) found.toArray(new FileTransferRecord[found.size()]);
    }

    public FileTransferRecord[] getMyFileTransferRecords() { return transfers; }
    public String getProtocol() { return protocol; }
    public String getPrincipal() { return principal; }
    public String getEndpoint1() { return endpoint1; }
    public boolean isSecure() { return secure; }
}
