package com.obbenor.woodstock.envelopes.si;

import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/**
 * A control number kept in the table CONTROL_NUMBER (schema: sql/envelope.sql): an envelope's
 * local number (its ID is the envelope's), a global number by its ID, or a generated global number
 * by name, sender and receiver. The value is the next one to use. While a user works on it, it is
 * locked under "CONTROL_NUMBER:" and its ID (an envelope's number under the envelope's lock, starting
 * at 1).
 */
public class SIControlNumber {
	private final String id;
	private final SIEnvelope envelope;
	private String value;
	private String lockUser;

	/**
	 * Loads the number; with lock, locks it for the user first, waiting up to timeout milliseconds,
	 * and throws ControlNumberLockedException when another user keeps it.
	 */
	public SIControlNumber(String id, Connection conn, boolean lock, String user, long timeout, long duration, SIEnvelope envelope)
			throws SQLException {
		this.id = id;
		this.envelope = envelope;
		if (lock) {
			if (!LockManager.lockEDISpecial(resource(), user, timeout, duration, true))
				throw new ControlNumberLockedException("Control number " + id + " is locked by another user");
			lockUser = user;
		}
		try (PreparedStatement ps = conn.prepareStatement("SELECT CN_VALUE FROM CONTROL_NUMBER WHERE CN_ID = ?")) {
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next())
					value = rs.getString(1);
			}
		} catch (SQLException e) {
			unlock();
			throw e;
		}
		if (value == null && envelope == null) {
			unlock();
			throw new SQLException("No control number " + id);
		}
		// An envelope's own number starts at 1.
		if (value == null)
			value = "1";
	}

	private String resource() {
		return "CONTROL_NUMBER:" + id;
	}

	/** The ID of the generated number of that name, sender and receiver, or null when there is none. */
	public static String checkExistsByName(String name, String senderID, String receiverID) throws SQLException {
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement("SELECT CN_ID FROM CONTROL_NUMBER WHERE NAME = ? AND SENDER_ID = ? AND RECEIVER_ID = ?")) {
			ps.setString(1, name);
			ps.setString(2, senderID);
			ps.setString(3, receiverID);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	/** The ID of the generated number of that name, sender and receiver; created with the initial value when there is none. */
	public static synchronized String createIfNotPresent(String name, String senderID, String receiverID, String initialValue)
			throws SQLException {
		String id = checkExistsByName(name, senderID, receiverID);
		if (id != null)
			return id;
		id = UUID.randomUUID().toString();
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO CONTROL_NUMBER (CN_ID, NAME, SENDER_ID, RECEIVER_ID, CN_VALUE) VALUES (?, ?, ?, ?, ?)")) {
			ps.setString(1, id);
			ps.setString(2, name);
			ps.setString(3, senderID);
			ps.setString(4, receiverID);
			ps.setString(5, initialValue);
			ps.executeUpdate();
			if (!conn.getAutoCommit())
				conn.commit();
			return id;
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	/**
	 * The value after this one: one more, with as many digits as the value had; past the maximum,
	 * or when the value is not a number, the reset value.
	 */
	public static String incrementHelper(String value, long max, String resetValue) {
		long next;
		try {
			next = Long.parseLong(value.trim()) + 1;
		} catch (RuntimeException e) {
			return resetValue;
		}
		if (next > max || next <= 0)
			return resetValue;
		String s = String.valueOf(next);
		StringBuilder padded = new StringBuilder();
		for (int i = s.length(); i < value.trim().length(); i++)
			padded.append('0');
		return padded.append(s).toString();
	}

	public String getValue() {
		return value;
	}

	public boolean isValueSet() {
		return value != null;
	}

	/** Takes count numbers from the current value on: the value becomes the one after them. */
	public void increment(String currentValue, int count, long max, String resetValue) {
		String v = currentValue == null ? resetValue : currentValue;
		for (int i = 0; i < count; i++)
			v = incrementHelper(v, max, resetValue);
		value = v;
	}

	/** Stores the value; a number not yet stored is added. */
	public void save(Connection conn) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement("UPDATE CONTROL_NUMBER SET CN_VALUE = ? WHERE CN_ID = ?")) {
			ps.setString(1, value);
			ps.setString(2, id);
			if (ps.executeUpdate() > 0)
				return;
		}
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO CONTROL_NUMBER (CN_ID, CN_VALUE) VALUES (?, ?)")) {
			ps.setString(1, id);
			ps.setString(2, value);
			ps.executeUpdate();
		}
	}

	/** Gives up the user's lock, if it holds one. */
	public void unlock() {
		if (lockUser != null) {
			LockManager.unlockEDISpecial(resource(), lockUser);
			lockUser = null;
		}
	}
}
