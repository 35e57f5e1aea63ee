package com.obbenor.fg.ui.service;

import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.security.FGUser;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The File Gateway users over the platform's users, in the default pool (sql/sci_user.sql): a
 * user's groups, the permissions granted to it, its session timeout and language. Its File Gateway
 * partners are the organizations (YFS_ORGANIZATION) of its rows as the host's user (YFS_USER by
 * LOGINID), as the partners' mailboxes are granted to them; a user of a partner is an external user.
 */
public class PlatformUserService implements UserService {

    /** The user of that login id; null when there is none. */
    public FGUser getUser(String userName) throws FileGatewayException {
        User user = User.load(userName);
        if (user == null) {
            return null;
        }
        user.loadExt(null);
        int partners;
        Connection conn = null;
        try {
            conn = JDBCService.getConnection();
            try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(DISTINCT O.ORGANIZATION_KEY) FROM YFS_USER U"
                    + " JOIN YFS_ORGANIZATION O ON O.ORGANIZATION_KEY = U.ORGANIZATION_KEY WHERE U.LOGINID = ?")) {
                ps.setString(1, userName);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    partners = rs.getInt(1);
                }
            }
        } catch (SQLException e) {
            throw FileGatewayException.newDatabaseFailure(e);
        } finally {
            JDBCService.freeConnection(conn);
        }
        return new FGUser(userName, user.getTimeout(), user.getGroups(), user.getPermissions(), partners, null,
                user.getLanguage(), partners > 0);
    }
}
