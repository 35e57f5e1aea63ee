package com.obbenor.woodstock.security;

import com.obbenor.woodstock.mailbox.PermissionManager;
import com.obbenor.woodstock.util.PasswordUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Base64;

/**
 * A user of the platform, from the table SCI_USER of the default pool (schema: sql/sci_user.sql):
 * its id and its password, hashed with its salt; its password policy, language, session timeout
 * and role from SCI_USER_EXT; its groups from SCI_USER_GROUP. Its permissions are the grants of
 * the PermissionManager to the user or to one of its groups; the ones granted to the user itself in
 * the admin UI are in SCI_USER_PERM. The node setting "superUser" names the super user.
 */
public class User {
	private final String userName;
	private final String passwordHash;
	private final String salt;
	private String policyId;
	private Date pwdModDate;
	private boolean changePassNext;
	private int timeout;
	private String language;
	private String roleName;
	private List<String> groups = new ArrayList<String>();
	private final List<String> permissions = new ArrayList<String>();

	private User(String userName, String passwordHash, String salt) {
		this.userName = userName;
		this.passwordHash = passwordHash;
		this.salt = salt;
	}

	/** Loads a user into the UserCache by its id; an unknown id gives null. */
	public static class Loader implements CacheManager.CacheLoader {
		public Object load(Object key) {
			return User.load(key.toString());
		}
	}

	/** The user of that id, or null when there is none or it cannot be read. */
	public static User load(String userName) {
		Connection conn = null;
		try {
			conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT U.PASSWORD, U.SALT, E.POLICY_ID, E.PWD_MOD_DATE, E.CHANGE_PASS_NEXT, "
					+ "E.SESSION_TIMEOUT, E.LANG, E.ROLE_NAME FROM SCI_USER U LEFT JOIN SCI_USER_EXT E ON E.USER_ID = U.USER_ID WHERE U.USER_ID = ?")) {
				ps.setString(1, userName);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next())
						return null;
					User u = new User(userName, rs.getString(1), rs.getString(2));
					u.policyId = rs.getString(3);
					u.pwdModDate = rs.getDate(4);
					u.changePassNext = rs.getInt(5) != 0;
					u.timeout = rs.getInt(6);
					u.language = rs.getString(7);
					u.roleName = rs.getString(8);
					return u;
				}
			}
		} catch (SQLException e) {
			return null;
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	/** The ids of all users. */
	public static List<String> listAllUserNames() {
		List<String> names = new ArrayList<String>();
		Connection conn = null;
		try {
			conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT USER_ID FROM SCI_USER ORDER BY USER_ID");
					ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					names.add(rs.getString(1));
			}
		} catch (SQLException e) {
			names.clear();
		} finally {
			JDBCService.freeConnection(conn);
		}
		return names;
	}

	/**
	 * Reads what the admin UI edits beside the user's record: its groups and the permissions granted
	 * to the user itself; on the connection given, else on one of the default pool.
	 */
	public void loadExt(Connection con) {
		groups = Arrays.asList(listAllGroups());
		permissions.clear();
		Connection conn = con;
		try {
			if (conn == null)
				conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT PERMISSION_ID FROM SCI_USER_PERM WHERE USER_ID = ?")) {
				ps.setString(1, userName);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						permissions.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			permissions.clear();
		} finally {
			if (con == null)
				JDBCService.freeConnection(conn);
		}
	}

	/** Deletes the user with its extended attributes, groups and permissions. */
	public static void remove(String userName) {
		for (String table : new String[] { "SCI_USER_PERM", "SCI_USER_GROUP", "SCI_USER_EXT", "SCI_USER" })
			SecurityManager.update("DELETE FROM " + table + " WHERE USER_ID = ?", userName);
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public String getSalt() {
		return salt;
	}

	public String getPolicyId() {
		return policyId;
	}

	public Date getPwdModDate() {
		return pwdModDate;
	}

	public boolean getChangePassNext() {
		return changePassNext;
	}

	/** Seconds of inactivity that end the user's session; 0 for the default. */
	public int getTimeout() {
		return timeout;
	}

	public String getLanguage() {
		return language;
	}

	public String getRoleName() {
		return roleName;
	}

	/** The groups as loadExt read them. */
	public List<String> getGroups() {
		return groups;
	}

	/** The permissions granted to the user itself, as loadExt read them. */
	public List<String> getPermissions() {
		return permissions;
	}

	public String getUserName() {
		return userName;
	}

	/** True when the password hashes with the user's salt to the stored hash. */
	public boolean isAuthenticated(String password) {
		return matches(password, passwordHash, salt);
	}

	/** True when the password hashes with the salt (Base64) to the hash. */
	static boolean matches(String password, String passwordHash, String salt) {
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
