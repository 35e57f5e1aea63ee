package com.obbenor.woodstock.security;

import com.obbenor.woodstock.util.PasswordUtil;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

/**
 * A user of the platform, from the table SCI_USER of the default pool (schema: sql/sci_user.sql):
 * its id and its password, hashed with its salt.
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
}
