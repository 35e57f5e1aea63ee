// Stand-in for the host framework's generated table access (a DB home per entity table): reads and
// writes the rows of one table through the platform's connection pool. Rows are column/value maps;
// only columns the table has are used, and every value goes in as a parameter.
package com.pelmevel.yfc.entityapi;

import com.obbenor.woodstock.util.frame.jdbc.Conn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class YFCDBHome {
	public abstract String getTableName();

	public abstract String getPrimaryKey();

	public abstract String getPoolName();

	/** The rows whose columns equal the given values, as maps made by the row factory. */
	public List<Map<String, Object>> listWhere(Map<String, Object> equal, RowFactory rows) throws SQLException {
		Connection c = Conn.getConnection(getPoolName());
		try {
			Map<String, Integer> types = columns(c);
			StringBuilder sql = new StringBuilder("SELECT * FROM " + getTableName());
			List<String> used = known(equal, types);
			for (int i = 0; i < used.size(); i++)
				sql.append(i == 0 ? " WHERE " : " AND ").append(used.get(i)).append(" = ?");
			try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
				bind(ps, 1, used, equal, types);
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				try (ResultSet rs = ps.executeQuery()) {
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next()) {
						Map<String, Object> row = rows.newRow();
						for (int i = 1; i <= md.getColumnCount(); i++)
							row.put(md.getColumnName(i).toUpperCase(), rs.getObject(i));
						result.add(row);
					}
				}
				return result;
			}
		} finally {
			Conn.freeConnection(c, getPoolName());
		}
	}

	public int insert(Map<String, Object> row) throws SQLException {
		Connection c = Conn.getConnection(getPoolName());
		try {
			Map<String, Integer> types = columns(c);
			List<String> used = known(row, types);
			String marks = String.join(",", java.util.Collections.nCopies(used.size(), "?"));
			try (PreparedStatement ps = c.prepareStatement(
					"INSERT INTO " + getTableName() + " (" + String.join(",", used) + ") VALUES (" + marks + ")")) {
				bind(ps, 1, used, row, types);
				return ps.executeUpdate();
			}
		} finally {
			Conn.freeConnection(c, getPoolName());
		}
	}

	/** Sets the given columns of the row that has the given primary key. */
	public int update(Map<String, Object> row) throws SQLException {
		Connection c = Conn.getConnection(getPoolName());
		try {
			Map<String, Integer> types = columns(c);
			List<String> used = known(row, types);
			used.remove(getPrimaryKey());
			StringBuilder sql = new StringBuilder("UPDATE " + getTableName() + " SET ");
			for (int i = 0; i < used.size(); i++)
				sql.append(i == 0 ? "" : ", ").append(used.get(i)).append(" = ?");
			sql.append(" WHERE ").append(getPrimaryKey()).append(" = ?");
			try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
				bind(ps, 1, used, row, types);
				bind(ps, used.size() + 1, List.of(getPrimaryKey()), row, types);
				return ps.executeUpdate();
			}
		} finally {
			Conn.freeConnection(c, getPoolName());
		}
	}

	public int delete(Object key) throws SQLException {
		Connection c = Conn.getConnection(getPoolName());
		try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + getTableName() + " WHERE " + getPrimaryKey() + " = ?")) {
			ps.setObject(1, key);
			return ps.executeUpdate();
		} finally {
			Conn.freeConnection(c, getPoolName());
		}
	}

	private Map<String, Integer> columns(Connection c) throws SQLException {
		Map<String, Integer> types = new LinkedHashMap<String, Integer>();
		try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + getTableName() + " WHERE 1 = 0");
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++)
				types.put(md.getColumnName(i).toUpperCase(), md.getColumnType(i));
		}
		return types;
	}

	private static List<String> known(Map<String, Object> row, Map<String, Integer> types) {
		List<String> used = new ArrayList<String>();
		for (String k : row.keySet())
			if (types.containsKey(k))
				used.add(k);
		return used;
	}

	private static void bind(PreparedStatement ps, int first, List<String> cols, Map<String, Object> row,
			Map<String, Integer> types) throws SQLException {
		for (int i = 0; i < cols.size(); i++) {
			Object v = row.get(cols.get(i));
			int type = types.get(cols.get(i));
			if (v instanceof String) {
				String s = (String) v;
				if (type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT)
					v = Integer.valueOf(s);
				else if (type == Types.BIGINT || type == Types.NUMERIC || type == Types.DECIMAL)
					v = Long.valueOf(s);
				else if (type == Types.TIMESTAMP)
					v = Timestamp.valueOf(s);
			}
			if (v == null)
				ps.setNull(first + i, type);
			else
				ps.setObject(first + i, v);
		}
	}

	/** Makes the map each row is read into. */
	public interface RowFactory {
		Map<String, Object> newRow();
	}
}
