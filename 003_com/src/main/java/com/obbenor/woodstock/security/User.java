package com.obbenor.woodstock.security;

import com.obbenor.woodstock.mailbox.PermissionManager;
import com.obbenor.woodstock.util.PasswordUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Base64;

/**
 * A user of the platform, from the table SCI_USER of the default pool (schema: sql/sci_user.sql):
 * its id and its password, hashed with its salt; its groups from SCI_USER_GROUP. Its permissions
 * are the grants of the PermissionManager to the user or to one of its groups. The node setting
 * "superUser" names the super user.
 */
public class User {
	private final String userName;
	private final String passwordHash;
	private final String salt;

	private User(String userName, String passwordHash, String salt) {
		this.userName = userName;
		this.passwordHash = passwordHash;
		this.salt = salt;
	}

	/** The user of that id, or null when there is none or it cannot be read. */
	public static User load(String userName) {
		Connection conn = null;
		try {
			conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT PASSWORD, SALT FROM SCI_USER WHERE USER_ID = ?")) {
				ps.setString(1, userName);
				try (ResultSet rs = ps.executeQuery()) {
					return rs.next() ? new User(userName, rs.getString(1), rs.getString(2)) : null;
				}
			}
		} catch (SQLException e) {
			return null;
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	public String getUserName() {
		return userName;
	}

	/** True when the password hashes with the user's salt to the stored hash. */
	public boolean isAuthenticated(String password) {
		if (password == null || passwordHash == null)
			return false;
		byte[] s = salt == null ? new byte[0] : Base64.getDecoder().decode(salt);
		return passwordHash.equals(PasswordUtil.hashPassword(password, s));
	}

	public boolean getSuperUser() {
		return userName.equals(Manager.getProperty("superUser"));
	}

	/** The user's groups; none when they cannot be read. */
	public String[] listAllGroups() {
		List<String> groups = new ArrayList<String>();
		Connection conn = null;
		try {
			conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT GROUP_ID FROM SCI_USER_GROUP WHERE USER_ID = ?")) {
				ps.setString(1, userName);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						groups.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			groups.clear();
		} finally {
			JDBCService.freeConnection(conn);
		}
		return groups.toArray(new String[groups.size()]);
	}

	public boolean hasGroup(String group) {
		for (String g : listAllGroups())
			if (g.equals(group))
				return true;
		return false;
	}

	/** True when the user or one of its groups holds every right asked for on the permission. */
	public boolean hasRights(String permission, int rights) {
		PermissionManager pm = new PermissionManager();
		if (pm.canExecute(userName, permission, rights))
			return true;
		for (String g : listAllGroups())
			if (pm.canExecute(g, permission, rights))
				return true;
		return false;
	}

	public boolean hasPermission(String permission) {
		return hasRights(permission, 1);
	}
}
