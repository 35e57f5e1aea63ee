package com.obbenor.woodstock.security;

import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.ui.dlsso.DLSSOSessionHash;
import com.obbenor.woodstock.util.CommonUtil;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * The node's security manager: users, their groups and permissions, password policies.
 */
public class SecurityManager {
	private static final SecurityManager instance = new SecurityManager();

	public static SecurityManager getInstance() {
		return instance;
	}

	/**
	 * True when the request carries a DLSSO cookie whose token names a live single sign-on session.
	 */
	public boolean isSSOSession(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie c : cookies) {
				if (DLSSOSessionHash.COOKIE_NAME.equals(c.getName()) && DLSSOSessionHash.getSSOSession(c.getValue()) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/** The user of that id, or null when there is none. */
	public User getUser(String userName) {
		return User.load(userName);
	}

	/** All users. */
	public Vector listAllUsers() {
		Vector<User> users = new Vector<User>();
		for (String name : User.listAllUserNames()) {
			User u = User.load(name);
			if (u != null)
				users.addElement(u);
		}
		return users;
	}

	/** The users whose id begins with the text. */
	public Vector listUsers(String userNamePrefix) {
		Vector<User> users = new Vector<User>();
		for (String name : User.listAllUserNames()) {
			User u = name.startsWith(userNamePrefix) ? User.load(name) : null;
			if (u != null)
				users.addElement(u);
		}
		return users;
	}

	/**
	 * Adds the user with its password hash (no salt), language and session timeout in seconds; the
	 * other details have no place in the user tables. False when the user cannot be stored.
	 */
	public boolean addUser(String userName, String passwordHash, String lang, String email, String firstName, String lastName,
			String pager, String version, String downloadTime, boolean superUser, String parentId, String entityId, int timeout) {
		if (update("INSERT INTO SCI_USER (USER_ID, PASSWORD, SALT) VALUES (?, ?, NULL)", userName, passwordHash) != 1)
			return false;
		return update("INSERT INTO SCI_USER_EXT (USER_ID, LANG, SESSION_TIMEOUT) VALUES (?, ?, ?)", userName, lang, timeout) == 1;
	}

	/** The permissions granted to the user itself (SCI_USER_PERM). */
	public String[] listPermissionsForUser(String userName) {
		User u = User.load(userName);
		if (u == null)
			return new String[0];
		u.loadExt(null);
		return u.getPermissions().toArray(new String[0]);
	}

	public void addPermissionToUser(String userName, String permission) {
		addPermissionToUser(userName, permission, true, true);
	}

	/** The users are read from their table on each call: reloading drops them from the user cache only. */
	public void reloadUser(String userName) {
		CommonUtil.handleCacheUpdate("UserCache", userName);
	}

	public PwdPolicy getPwdPolicy(String policyId) {
		return PwdPolicy.load(policyId);
	}

	public void addUserToGroup(String group, String userName) {
		update("INSERT INTO SCI_USER_GROUP (USER_ID, GROUP_ID) VALUES (?, ?)", userName, group);
	}

	public void removeUserFromGroup(String group, String userName) {
		update("DELETE FROM SCI_USER_GROUP WHERE USER_ID = ? AND GROUP_ID = ?", userName, group);
	}

	/** Grants the permission to the user itself; the user cache is refreshed when asked. */
	public void addPermissionToUser(String userName, String permission, boolean refreshCache, boolean notify) {
		update("INSERT INTO SCI_USER_PERM (USER_ID, PERMISSION_ID) VALUES (?, ?)", userName, permission);
		if (refreshCache)
			reloadUser(userName);
	}

	/** Runs the statement with the values on the default pool: the rows it changed, -1 when it fails. */
	public static int update(String sql, Object... values) {
		return update((Connection) null, sql, values);
	}

	/** Runs the statement with the values on the connection given, else on one of the default pool. */
	public static int update(Connection con, String sql, Object... values) {
		Connection conn = con;
		try {
			if (conn == null)
				conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				for (int i = 0; i < values.length; i++)
					ps.setObject(i + 1, values[i]);
				return ps.executeUpdate();
			}
		} catch (SQLException e) {
			LogService.out.logException("SecurityManager: " + sql, e);
			return -1;
		} finally {
			if (con == null)
				JDBCService.freeConnection(conn);
		}
	}

	/** Logs a security failure, such as a failed login, to the log "AuthenticationLogger". */
	public static void fireSecurityFailureEvent(String name, int eventLevel, ExceptionLevel exceptionLevel, String eventId,
			long time, String principal, String category, String type, String message) {
		Logger log = LogService.getLogger("AuthenticationLogger");
		(log == null ? LogService.defaultLogger() : log).logInfo("SecurityFailure " + name + " level=" + eventLevel + " "
				+ exceptionLevel + " id=" + eventId + " time=" + time + " principal=" + principal + " " + category + "/"
				+ type + ": " + message);
	}
}
