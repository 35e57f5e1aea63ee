package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.jdbc.Conn;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.LinkedList;

/**
 * A row of one of the EDIINT tables (sql/ediint.sql): each column is the public field "m_" plus
 * its name. Works on the connection given, else on one from the pool for each statement. OBJECT_ID
 * is the key; a new row gets a new one.
 */
public abstract class TableBase {
	protected Connection m_Connection;

	protected TableBase(Connection conn) {
		m_Connection = conn;
	}

	protected abstract String table();

	protected abstract String[] columns();

	/** Base64 of the bytes, on one line (the form MICs travel in). */
	public static String encodeToString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	private Field field(String column) throws SQLException {
		try {
			return getClass().getField("m_" + column);
		} catch (NoSuchFieldException e) {
			throw new SQLException("No field for column " + column, e);
		}
	}

	/** Reads the first row of the table that the condition finds into the fields; false when none. */
	protected boolean select(String where, Object... args) throws SQLException {
		LinkedList rows = selectAll(getClass(), m_Connection, where, args);
		if (rows.isEmpty())
			return false;
		TableBase row = (TableBase) rows.getFirst();
		for (String column : columns())
			try {
				field(column).set(this, field(column).get(row));
			} catch (IllegalAccessException e) {
				throw new SQLException(e);
			}
		return true;
	}

	/** Each row that the condition finds, as an object of that class on that connection. */
	protected static LinkedList selectAll(Class type, Connection conn, String where, Object... args) throws SQLException {
		LinkedList rows = new LinkedList();
		Connection con = conn == null ? Conn.getConnection() : conn;
		try {
			TableBase proto = (TableBase) type.getDeclaredConstructor(Connection.class).newInstance(conn);
			try (PreparedStatement ps = con.prepareStatement("SELECT " + String.join(", ", proto.columns()) + " FROM " + proto.table()
					+ " WHERE " + where)) {
				for (int i = 0; i < args.length; i++)
					ps.setObject(i + 1, args[i]);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						TableBase row = (TableBase) type.getDeclaredConstructor(Connection.class).newInstance(conn);
						for (int i = 0; i < row.columns().length; i++) {
							Object value = rs.getObject(i + 1);
							Field f = row.field(row.columns()[i]);
							if (value instanceof Number && f.getType() == int.class)
								f.setInt(row, ((Number) value).intValue());
							else if (value instanceof Number && f.getType() == long.class)
								f.setLong(row, ((Number) value).longValue());
							else if (value != null || !f.getType().isPrimitive())
								f.set(row, value);
						}
						rows.add(row);
					}
				}
			}
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException("Cannot read " + type.getName(), e);
		} finally {
			if (conn == null)
				Conn.freeConnection(con);
		}
		return rows;
	}

	/** Stores the fields as a new row under a new OBJECT_ID, which it returns. */
	protected String insert() throws SQLException {
		try {
			field("OBJECT_ID").set(this, Util.createGUID());
		} catch (IllegalAccessException e) {
			throw new SQLException(e);
		}
		String[] columns = columns();
		StringBuffer marks = new StringBuffer("?");
		for (int i = 1; i < columns.length; i++)
			marks.append(", ?");
		execute("INSERT INTO " + table() + " (" + String.join(", ", columns) + ") VALUES (" + marks + ")", columns);
		return (String) value("OBJECT_ID");
	}

	/** Writes the fields (OBJECT_ID aside) to the rows the condition finds; true when there was one. */
	protected boolean update(String where, Object... args) throws SQLException {
		String[] columns = columns();
		String[] set = new String[columns.length - 1];
		System.arraycopy(columns, 1, set, 0, set.length);
		return execute("UPDATE " + table() + " SET " + String.join(" = ?, ", set) + " = ? WHERE " + where, set, args) > 0;
	}

	private Object value(String column) throws SQLException {
		try {
			return field(column).get(this);
		} catch (IllegalAccessException e) {
			throw new SQLException(e);
		}
	}

	private int execute(String sql, String[] columns, Object... args) throws SQLException {
		Connection con = m_Connection == null ? Conn.getConnection() : m_Connection;
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			int i = 1;
			for (String column : columns)
				ps.setObject(i++, value(column));
			for (Object arg : args)
				ps.setObject(i++, arg);
			return ps.executeUpdate();
		} finally {
			if (m_Connection == null)
				Conn.freeConnection(con);
		}
	}
}
