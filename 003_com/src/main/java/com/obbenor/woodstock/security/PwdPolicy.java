package com.obbenor.woodstock.security;

import com.obbenor.woodstock.ui.UserAutho;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A password policy (table SCI_PWD_POLICY): the length a password must have, the days it stays
 * valid (0 for ever) and how many earlier passwords of a user are kept (SCI_PWD_HISTORY) and may not
 * be used again. The checks give null when the password passes, else the key of the page's message.
 */
public class PwdPolicy {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private int minLength;
	private int maxLength;
	private int numDaysValid;
	private int numHistEntries;

	/** The policy of that id; null when there is none or it cannot be read. */
	public static PwdPolicy load(String policyId) {
		Connection conn = null;
		try {
			conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement(
					"SELECT MIN_LENGTH, MAX_LENGTH, NUM_DAYS_VALID, NUM_HIST_ENTRIES FROM SCI_PWD_POLICY WHERE POLICY_ID = ?")) {
				ps.setString(1, policyId);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next())
						return null;
					PwdPolicy p = new PwdPolicy();
					p.minLength = rs.getInt(1);
					p.maxLength = rs.getInt(2);
					p.numDaysValid = rs.getInt(3);
					p.numHistEntries = rs.getInt(4);
					return p;
				}
			}
		} catch (SQLException e) {
			return null;
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	public int getMinLength() {
		return minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getNumDaysValid() {
		return numDaysValid;
	}

	public int getNumHistEntries() {
		return numHistEntries;
	}

	/** Whether the user's password passes the policy: "InvalidPwdLength" or "SameAsLogin" when not. */
	public String validateNewPassword(String userName, String password) {
		if (password == null || password.length() < minLength || (maxLength > 0 && password.length() > maxLength))
			return "InvalidPwdLength";
		if (password.equals(userName))
			return "SameAsLogin";
		return null;
	}

	/**
	 * The password change of the login page, the old password being checked already: the new one
	 * must pass the policy and not be one of the user's kept passwords ("PwdInHistory"); it is then
	 * stored, dated today, and the old one kept.
	 */
	public String validateNewPasswordLogin(String userName, String newPassword, String oldPassword) {
		String str = validateNewPassword(userName, newPassword);
		if (str != null)
			return str;
		if (isInHistory(userName, newPassword))
			return "PwdInHistory";
		User u = User.load(userName);
		UserAutho autho = new UserAutho(u);
		autho.setAndHashUserPassword(newPassword);
		autho.setPwdModDate(new Date(System.currentTimeMillis()));
		autho.setChangePassNext(false);
		if (!autho.save(u))
			return "NewPassSaveFailed";
		if (numHistEntries > 0)
			updatePasswordHistory(userName, autho.getOldPassword(), autho.getOldSalt(), autho.getOldPasswordDate());
		return null;
	}

	/** "ChangePassNext" when the user must change it now, "PasswordExpired" when it is older than the days it is valid. */
	public String requiresPwdChange(String userName, Date pwdModDate, boolean changePassNext) {
		if (changePassNext)
			return "ChangePassNext";
		if (numDaysValid > 0 && pwdModDate != null && pwdModDate.getTime() + numDaysValid * DAY < System.currentTimeMillis())
			return "PasswordExpired";
		return null;
	}

	/** Keeps the old password of the user, and of its kept ones only the newest the policy asks for. */
	public boolean updatePasswordHistory(String userName, String oldPassword, String oldSalt, Date oldPasswordDate) {
		if (SecurityManager.update("INSERT INTO SCI_PWD_HISTORY (USER_ID, PASSWORD, SALT, PWD_DATE, CREATED) VALUES (?, ?, ?, ?, ?)",
				userName, oldPassword, oldSalt, oldPasswordDate, new java.sql.Timestamp(System.currentTimeMillis())) < 0)
			return false;
		return SecurityManager.update("DELETE FROM SCI_PWD_HISTORY WHERE USER_ID = ? AND CREATED NOT IN (SELECT CREATED FROM "
				+ "(SELECT CREATED FROM SCI_PWD_HISTORY WHERE USER_ID = ? ORDER BY CREATED DESC LIMIT " + numHistEntries + ") K)",
				userName, userName) >= 0;
	}

	private boolean isInHistory(String userName, String password) {
		Connection conn = null;
		try {
			conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT PASSWORD, SALT FROM SCI_PWD_HISTORY WHERE USER_ID = ?")) {
				ps.setString(1, userName);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						if (User.matches(password, rs.getString(1), rs.getString(2)))
							return true;
				}
			}
		} catch (SQLException e) {
			return false;
		} finally {
			JDBCService.freeConnection(conn);
		}
		return false;
	}
}
