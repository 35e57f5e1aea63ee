package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A correlation: a name and value of some type attached to an object (a DOCUMENT and its id), by
 * which processes find the objects again. Correlations are rows of the table CORRELATION_SET of
 * the default pool (schema: sql/correlation_set.sql).
 */
public class Correlation {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private String correlationId;
	private final String name;
	private final String value;
	private final String type;
	private final String objectType;
	private String objectId;

	public Correlation(String name, String value, String type, String objectType, String objectId) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.objectType = objectType;
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationID(String correlationId) {
		this.correlationId = correlationId;
	}

	public void setObjectID(String objectId) {
		this.objectId = objectId;
	}

	/** Whether a correlation of this name and type is on the object; it then takes that row's id. */
	public boolean exists() throws CorrelationException {
		try {
			return query("SELECT CORRELATION_ID FROM CORRELATION_SET WHERE NAME = ? AND TYPE = ? AND OBJECT_TYPE = ? AND OBJECT_ID = ?", rs -> {
				if (!rs.next())
					return false;
				correlationId = rs.getString(1);
				return true;
			}, name, type, objectType, objectId);
		} catch (SQLException e) {
			throw new CorrelationException("Cannot look up correlation " + name + " of " + objectId, e);
		}
	}

	/** Stores the correlation as a new row. */
	public void save() throws CorrelationException {
		save(-1);
	}

	/** Stores the correlation as a new row owned by the process workFlowId (-1: none yet). */
	public void save(long workFlowId) throws CorrelationException {
		if (correlationId == null)
			correlationId = Util.createGUID();
		try {
			update("INSERT INTO CORRELATION_SET (CORRELATION_ID, NAME, VALUE, TYPE, OBJECT_TYPE, OBJECT_ID, REC_TIME, WF_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					correlationId, name, value, type, objectType, objectId, new Timestamp(System.currentTimeMillis()), workFlowId);
		} catch (SQLException e) {
			throw new CorrelationException("Cannot save correlation " + name + " of " + objectId, e);
		}
	}

	/** Stores each pair as a correlation of the object for the process; with checkExists, only those it does not carry yet. */
	public static void saveNameValuePairs(NameValuePairs pairs, String objectType, String type, String objectId, long workFlowId,
			boolean checkExists) throws CorrelationException {
		for (NameValue nv : pairs) {
			Correlation c = new Correlation(nv.name, nv.value, type, objectType, objectId);
			if (!checkExists || !c.exists())
				c.save(workFlowId);
		}
	}

	/** Sets the value of the correlation row of that id; the number of rows changed. */
	public static int updateValue(String correlationId, String value) throws CorrelationException {
		try {
			return update("UPDATE CORRELATION_SET SET VALUE = ? WHERE CORRELATION_ID = ?", value, correlationId);
		} catch (SQLException e) {
			throw new CorrelationException("Cannot update correlation " + correlationId, e);
		}
	}

	/** Sets the value of the named correlation of the object; the number of rows changed. */
	public static int updateValue(String objectId, String objectType, String name, String value) throws CorrelationException {
		try {
			return update("UPDATE CORRELATION_SET SET VALUE = ? WHERE OBJECT_ID = ? AND OBJECT_TYPE = ? AND NAME = ?", value, objectId, objectType, name);
		} catch (SQLException e) {
			throw new CorrelationException("Cannot update correlation " + name + " of " + objectId, e);
		}
	}

	/** The correlations of the object, name to value; empty when it has none. */
	public static HashMap<String, String> getCorrelations(String objectId) throws SQLException {
		return query("SELECT NAME, VALUE FROM CORRELATION_SET WHERE OBJECT_ID = ? ORDER BY REC_TIME", rs -> {
			HashMap<String, String> map = new HashMap<String, String>();
			while (rs.next())
				map.put(rs.getString(1), rs.getString(2));
			return map;
		}, objectId);
	}

	/** The correlation rows of the object of that type, oldest first. */
	public static ArrayList<Correlation> list(String objectId, String objectType) throws SQLException {
		return query("SELECT CORRELATION_ID, NAME, VALUE, TYPE FROM CORRELATION_SET WHERE OBJECT_ID = ? AND OBJECT_TYPE = ? ORDER BY REC_TIME", rs -> {
			ArrayList<Correlation> list = new ArrayList<Correlation>();
			while (rs.next()) {
				Correlation c = new Correlation(rs.getString(2), rs.getString(3), rs.getString(4), objectType, objectId);
				c.setCorrelationID(rs.getString(1));
				list.add(c);
			}
			return list;
		}, objectId, objectType);
	}

	/** As getCorrelations, for readers that need no consistent view with running writers. */
	public static HashMap<String, String> getCorrelationsNoLock(String objectId) throws SQLException {
		return getCorrelations(objectId);
	}

	/** The ids of the objects of that type that carry every one of the name/value pairs. */
	public static ArrayList<String> getCorrelationObjIdsWithJoinSyntax(NameValuePairs pairs, String objectType) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT C0.OBJECT_ID FROM CORRELATION_SET C0");
		Object[] args = new Object[pairs.size() * 2 + 1];
		for (int i = 1; i < pairs.size(); i++)
			sql.append(" JOIN CORRELATION_SET C").append(i).append(" ON C").append(i).append(".OBJECT_ID = C0.OBJECT_ID");
		sql.append(" WHERE C0.OBJECT_TYPE = ?");
		args[0] = objectType;
		for (int i = 0; i < pairs.size(); i++) {
			NameValue nv = pairs.get(i);
			sql.append(" AND C").append(i).append(".NAME = ? AND C").append(i).append(".VALUE = ?");
			args[1 + 2 * i] = nv.name;
			args[2 + 2 * i] = nv.value;
		}
		return query(sql.toString(), rs -> {
			ArrayList<String> ids = new ArrayList<String>();
			while (rs.next())
				ids.add(rs.getString(1));
			return ids;
		}, args);
	}

	/** The form in which dates are kept as correlation values. */
	public static String dateToString(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public static String dateToString(Timestamp time) {
		return dateToString((Date) time);
	}

	private interface Reader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	private static <T> T query(String sql, Reader<T> reader, Object... args) throws SQLException {
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			try (ResultSet rs = ps.executeQuery()) {
				return reader.read(rs);
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	private static int update(String sql, Object... args) throws SQLException {
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			int n = ps.executeUpdate();
			if (!conn.getAutoCommit())
				conn.commit();
			return n;
		} finally {
			JDBCService.freeConnection(conn);
		}
	}
}
