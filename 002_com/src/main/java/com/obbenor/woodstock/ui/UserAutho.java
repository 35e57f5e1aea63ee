package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.security.SecurityManager;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.util.PasswordUtil;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * A user's authorization as the admin UI sees it. The original permissions are the ones granted to
 * the user itself, not through a group. The original groups and permissions are the stored ones, the
 * temporary ones what the UI edits; saving the user (UserAuthoObject.save and create) makes the stored
 * ones the temporary ones. Its record, which {@link #save()} writes, is the one of {@link User}: SCI_USER
 * and SCI_USER_EXT.
 */
public class UserAutho {
	private final Collection<String> originalPerms = new ArrayList<String>();
	private String displayname;
	private User user;
	private String userName;
	private String userPassword;
	private String userPasswordSalt;
	private String oldPassword;
	private String oldSalt;
	private Date oldPasswordDate;
	private String policyID;
	private Date pwdModDate;
	private boolean changePassNext;
	private int timeout;
	private String lang;
	private String roleName;
	private boolean superUser;
	private Collection<String> originalGroups = new HashSet<String>();
	private Collection<String> tmpGroups = new HashSet<String>();
	private Collection<String> tmpPerms = new HashSet<String>();

	public UserAutho() {
	}

	/** The stored user; its groups and permissions are the ones its loadExt read. */
	public UserAutho(User u) {
		user = u;
		userName = displayname = u.getUserName();
		userPassword = u.getPasswordHash();
		userPasswordSalt = u.getSalt();
		policyID = u.getPolicyId();
		pwdModDate = u.getPwdModDate();
		changePassNext = u.getChangePassNext();
		timeout = u.getTimeout();
		lang = u.getLanguage();
		roleName = u.getRoleName();
		superUser = u.getSuperUser();
	}

	/** The name the user is shown by, as in the lock a user holds. */
	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public Collection<String> getOriginalPerms() {
		return originalPerms;
	}

	/** True when the permission is granted to the user itself. */
	public boolean hasExplicitPermission(String permission) {
		return originalPerms.contains(permission);
	}

	public void initOriginalGroups() {
		originalGroups = user == null ? new HashSet<String>() : new HashSet<String>(user.getGroups());
	}

	public void initTmpGroups() {
		tmpGroups = new HashSet<String>(originalGroups);
	}

	public void initOriginalPerms() {
		originalPerms.clear();
		if (user != null)
			originalPerms.addAll(user.getPermissions());
	}

	public void initTmpPerms() {
		tmpPerms = new HashSet<String>(originalPerms);
	}

	public Collection<String> getOriginalGroups() {
		return originalGroups;
	}

	public Collection<String> getTmpGroups() {
		return tmpGroups;
	}

	public Collection<String> getTmpPerms() {
		return tmpPerms;
	}

	/** True when the stored user is in the group. */
	public boolean hasGroup(String group) {
		return user != null && user.hasGroup(group);
	}

	public boolean getSuper() {
		return superUser;
	}

	public void setSuper(boolean superUser) {
		this.superUser = superUser;
	}

	/** A user is enabled while it is stored. */
	public boolean isEnabled() {
		return user != null;
	}

	/**
	 * True when the password is the stored user's. No single sign-on provider is joined here, so an
	 * SSO request is checked by its password too.
	 */
	public boolean isAuthenticated(String password, boolean isSSORequest) {
		return user != null && user.isAuthenticated(password);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setUserPasswordSalt(String userPasswordSalt) {
		this.userPasswordSalt = userPasswordSalt;
	}

	/** Hashes the new password with a new salt; the one it replaces is kept as the old password. */
	public void setAndHashUserPassword(String password) {
		oldPassword = userPassword;
		oldSalt = userPasswordSalt;
		oldPasswordDate = pwdModDate;
		byte[] salt = PasswordUtil.getSalt();
		userPassword = PasswordUtil.hashPassword(password, salt);
		userPasswordSalt = PasswordUtil.getEncodedSalt(salt);
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getOldSalt() {
		return oldSalt;
	}

	public Date getOldPasswordDate() {
		return oldPasswordDate;
	}

	public String getPolicyID() {
		return policyID;
	}

	public Date getPwdModDate() {
		return pwdModDate;
	}

	public void setPwdModDate(Date pwdModDate) {
		this.pwdModDate = pwdModDate;
	}

	public boolean getChangePassNext() {
		return changePassNext;
	}

	public void setChangePassNext(boolean changePassNext) {
		this.changePassNext = changePassNext;
	}

	/** Seconds of inactivity that end the user's session; 0 for the default. */
	public int getTimeout() {
		return timeout;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/** The user's role; null when it has none. */
	public Role getRole() {
		return roleName == null ? null : new Role(roleName);
	}

	/** Saves the user onto its stored record; false when there is none any more or it cannot be written. */
	public boolean save(User u) {
		return u != null && save();
	}

	/** Writes the user's record, a new user's too; false when it cannot be written. */
	public boolean save() {
		int n = SecurityManager.update("UPDATE SCI_USER SET PASSWORD = ?, SALT = ? WHERE USER_ID = ?", userPassword, userPasswordSalt, userName);
		if (n == 0)
			n = SecurityManager.update("INSERT INTO SCI_USER (PASSWORD, SALT, USER_ID) VALUES (?, ?, ?)", userPassword, userPasswordSalt, userName);
		return n > 0 && SecurityManager.update("DELETE FROM SCI_USER_EXT WHERE USER_ID = ?", userName) >= 0
				&& SecurityManager.update("INSERT INTO SCI_USER_EXT (USER_ID, POLICY_ID, PWD_MOD_DATE, CHANGE_PASS_NEXT, SESSION_TIMEOUT, "
						+ "LANG, ROLE_NAME) VALUES (?, ?, ?, ?, ?, ?, ?)", userName, policyID, pwdModDate, changePassNext ? 1 : 0, timeout, lang, roleName) > 0;
	}

	/** Notes the time of the user's login on its record. */
	public void updateLastLogin() {
		SecurityManager.update("UPDATE SCI_USER_EXT SET LAST_LOGIN = ? WHERE USER_ID = ?", new Timestamp(System.currentTimeMillis()), userName);
	}
}
