package com.obbenor.woodstock.envelopes.si;

import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * An EDI envelope definition (UNB, UNG, UNH, ISA ...) with its parameters, kept in the tables
 * ENVELOPE and ENVELOPE_PARMS (schema: sql/envelope.sql) and read through the "SIEnvelopeCache".
 * Its control number is its own (parameter global_control_no "NO", or "RESET" to count from 1 in
 * each interchange) or global ("YES"): the number GlobalControlNumberID, or, with
 * GenerateControlNumberName "YES", one by the generated name, sender and receiver. The cached
 * envelope keeps its own number in memory between runs; while a user works on it, the envelope is
 * locked under "ENVELOPE:" and its ID.
 */
public class SIEnvelope {
	private final String id;
	private final String name;
	private final int version;
	private final String standard;
	private final String senderId;
	private final String receiverId;
	private final Map<String, String> parms;
	/** The envelope's segments and syntax (ENVELOPE_TYPE, e.g. "GS GE"). */
	private String type;
	private SIControlNumber controlNumber;
	private String lockUser;

	public SIEnvelope(String id, String name, int version, String standard, String senderId, String receiverId, Map<String, String> parms) {
		this.id = id;
		this.name = name;
		this.version = version;
		this.standard = standard;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.parms = parms;
	}

	/** Loads an envelope into the SIEnvelopeCache by its ID; an unknown ID gives null. */
	public static class Loader implements CacheManager.CacheLoader {
		public Object load(Object key) throws SQLException {
			Connection conn = JDBCService.getConnection();
			try {
				SIEnvelope envelope = null;
				try (PreparedStatement ps = conn.prepareStatement("SELECT NAME, VERSION, STANDARD, SENDER_ID, RECEIVER_ID, ENVELOPE_TYPE FROM ENVELOPE WHERE ENVELOPE_ID = ?")) {
					ps.setString(1, key.toString());
					try (ResultSet rs = ps.executeQuery()) {
						if (!rs.next())
							return null;
						envelope = new SIEnvelope(key.toString(), rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5),
								new HashMap<String, String>());
						envelope.type = rs.getString(6);
					}
				}
				try (PreparedStatement ps = conn.prepareStatement("SELECT PARM_NAME, PARM_VALUE FROM ENVELOPE_PARMS WHERE ENVELOPE_ID = ?")) {
					ps.setString(1, key.toString());
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next())
							envelope.parms.put(rs.getString(1), rs.getString(2));
					}
				}
				return envelope;
			} finally {
				JDBCService.freeConnection(conn);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public String getType() {
		return type;
	}

	public String getStandard() {
		return standard;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public String getParm(String name) {
		return parms.get(name);
	}

	/** The names of the envelope's parameters. */
	public java.util.Set<String> getParmNames() {
		return parms.keySet();
	}

	public String getParm(String name, String defaultValue) {
		String value = parms.get(name);
		return value == null ? defaultValue : value;
	}

	public boolean isGlobalControlNumber() {
		return "YES".equalsIgnoreCase(getParm("global_control_no", "NO"));
	}

	public boolean getGenerateControlNumberName() {
		return "YES".equalsIgnoreCase(getParm("GenerateControlNumberName", "NO"));
	}

	public String getGlobalControlNumberId() {
		return getParm("GlobalControlNumberID");
	}

	/** 0: the envelope's own number; 1: a global number by ID; 2: a global number by generated name. */
	public int getControlNumberType() {
		if (!isGlobalControlNumber())
			return 0;
		return getGenerateControlNumberName() ? 2 : 1;
	}

	/** Locks the envelope for the user, waiting up to timeout milliseconds; false when another user keeps it. */
	public synchronized boolean localLock(String user, long timeout, long duration) {
		if (!LockManager.lockEDISpecial("ENVELOPE:" + id, user, timeout, duration, true))
			return false;
		lockUser = user;
		return true;
	}

	/** The envelope's own number as the last run left it in memory; null before it is loaded. */
	public SIControlNumber getControlNumber() {
		return controlNumber;
	}

	/** Locks the envelope and loads its own number from the store; EnvelopeLockedException when another user keeps it. */
	public SIControlNumber loadControlNumber(String user, long timeout, long duration, Connection conn) throws SQLException {
		if (!localLock(user, timeout, duration))
			throw new EnvelopeLockedException("Envelope " + name + " (" + id + ") is locked by another user");
		try {
			controlNumber = new SIControlNumber(id, conn, false, user, timeout, duration, this);
		} catch (SQLException e) {
			unlock();
			throw e;
		}
		return controlNumber;
	}

	public void saveControlNumber(Connection conn) throws SQLException {
		controlNumber.save(conn);
	}

	public synchronized void unlock() {
		if (lockUser != null) {
			LockManager.unlockEDISpecial("ENVELOPE:" + id, lockUser);
			lockUser = null;
		}
	}

	@Override
	public String toString() {
		return name + " (" + id + ")";
	}
}
