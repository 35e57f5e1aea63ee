package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.Manager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

/**
 * The node's database access: connection pools named in the "jdbcService" properties (see
 * JDBCProps; "defaultPool" names the pool of getConnection()), and named SQL, read from the
 * "namedSQL" properties, where "namedSQL_vendor" overrides statements for the pool's database
 * vendor.
 */
public class JDBCService {
	public static final String PROPERTIES = "jdbcService";
	public static final String NAMED_SQL = "namedSQL";

	private static final Map<String, LinkedList<Connection>> free = new HashMap<String, LinkedList<Connection>>();
	private static final Map<String, Integer> open = new HashMap<String, Integer>();
	private static final Map<Connection, String> poolOf = new IdentityHashMap<Connection, String>();

	private static Properties props() {
		Properties p = Manager.getProperties(PROPERTIES);
		return p == null ? new Properties() : p;
	}

	public static String getDefaultPool() {
		return props().getProperty("defaultPool");
	}

	public static JDBCProps getProps(String pool) {
		return new JDBCProps(pool, props());
	}

	/** The database vendor of the default pool. */
	public static String getDBType() {
		return getProps(getDefaultPool()).getDbType();
	}

	public static Connection getConnection() throws JDBCConnectionException {
		try {
			return getConnection(getDefaultPool());
		} catch (JDBCConnectionException e) {
			throw e;
		} catch (SQLException e) {
			throw new JDBCConnectionException(e.getMessage(), e);
		}
	}

	/** A connection of the pool: a free one that still answers, or a new one while the pool is below its maximum. */
	public static Connection getConnection(String pool) throws JDBCConnectionException {
		try {
			return openConnection(pool);
		} catch (JDBCConnectionException e) {
			throw e;
		} catch (SQLException e) {
			throw new JDBCConnectionException(e.getMessage(), e);
		}
	}

	private static Connection openConnection(String pool) throws SQLException {
		JDBCProps p = getProps(pool);
		if (pool == null || p.getUrl() == null)
			throw new JDBCConnectionException("No connection pool " + pool + " in " + PROPERTIES + ".properties");
		synchronized (free) {
			LinkedList<Connection> list = free.computeIfAbsent(pool, k -> new LinkedList<Connection>());
			while (!list.isEmpty()) {
				Connection c = list.removeFirst();
				if (c.isValid(5))
					return c;
				open.merge(pool, -1, Integer::sum);
			}
			if (open.getOrDefault(pool, 0) >= p.getMaxConn())
				throw new JDBCConnectionException("Connection pool " + pool + " is at its maximum of " + p.getMaxConn());
			try {
				if (p.getDriver() != null)
					Class.forName(p.getDriver());
				Connection c = DriverManager.getConnection(p.getUrl(), p.getUser(), p.getPassword());
				open.merge(pool, 1, Integer::sum);
				poolOf.put(c, pool);
				return c;
			} catch (ClassNotFoundException e) {
				throw new JDBCConnectionException("No JDBC driver " + p.getDriver(), e);
			}
		}
	}

	/** Gives the connection back to its pool; an unknown or closed one is closed and dropped. */
	public static void freeConnection(Connection conn) {
		freeConnection(null, conn);
	}

	public static void freeConnection(String pool, Connection conn) {
		if (conn == null)
			return;
		synchronized (free) {
			String owner = poolOf.get(conn);
			try {
				if (owner != null && !conn.isClosed()) {
					if (!conn.getAutoCommit())
						conn.rollback();
					free.computeIfAbsent(owner, k -> new LinkedList<Connection>()).add(conn);
					return;
				}
				conn.close();
			} catch (SQLException e) {
				try {
					conn.close();
				} catch (SQLException ignored) {
				}
			}
			if (owner != null) {
				poolOf.remove(conn);
				open.merge(owner, -1, Integer::sum);
			}
		}
	}

	/** The statement of that name for the pool's database vendor, or null when none is named so. */
	public static String getNamedSQL(String pool, String name) {
		String vendor = pool == null ? null : getProps(pool).getDbType();
		Properties vendorSql = vendor == null ? null : Manager.getProperties(NAMED_SQL + "_" + vendor);
		if (vendorSql != null && vendorSql.getProperty(name) != null)
			return vendorSql.getProperty(name);
		Properties sql = Manager.getProperties(NAMED_SQL);
		return sql == null ? null : sql.getProperty(name);
	}

	/** The named statement with each token of the map (e.g. "@USER@") replaced by its value. */
	public static String getNamedSQL(String pool, String name, Map vars) {
		String sql = getNamedSQL(pool, name);
		if (sql != null && vars != null) {
			for (Object e : vars.entrySet()) {
				Map.Entry var = (Map.Entry) e;
				sql = sql.replace(String.valueOf(var.getKey()), String.valueOf(var.getValue()));
			}
		}
		return sql;
	}

	/** The named statement for the database of the connection's pool. */
	public static String getNamedSQL(Connection conn, String name) {
		String pool;
		synchronized (free) {
			pool = poolOf.get(conn);
		}
		return getNamedSQL(pool != null ? pool : getDefaultPool(), name);
	}

	public static ResultSet executeQuery(Connection conn, PreparedStatement ps) throws SQLException {
		return ps.executeQuery();
	}

	public static int executeUpdate(Connection conn, PreparedStatement ps) throws SQLException {
		return ps.executeUpdate();
	}

	public static int[] executeBatch(Connection conn, PreparedStatement ps) throws SQLException {
		return ps.executeBatch();
	}

	/** Sets the pool's fetch size, when it has one, on the statement. */
	public static void applyFetchSize(Connection conn, PreparedStatement ps) throws SQLException {
		String pool;
		synchronized (free) {
			pool = poolOf.get(conn);
		}
		int size = getProps(pool != null ? pool : getDefaultPool()).getFetchSize();
		if (size > 0)
			ps.setFetchSize(size);
	}

	public static ArrayList<String> getMetaDataColumnNames(Connection conn, ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 1; i <= md.getColumnCount(); i++)
			names.add(md.getColumnName(i));
		return names;
	}

	/** The object serialized in the blob table under the id that the result set's column holds; null when there is none. */
	public static Object getBlobObject(Connection conn, ResultSet rs, String column, String table) throws SQLException {
		String id = rs.getString(column);
		if (id == null)
			return null;
		try (PreparedStatement ps = conn.prepareStatement("SELECT DATA_OBJECT FROM " + table + " WHERE DATA_ID = ?")) {
			ps.setString(1, id);
			try (ResultSet blob = ps.executeQuery()) {
				if (!blob.next())
					return null;
				byte[] data = blob.getBytes(1);
				try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
					return in.readObject();
				} catch (IOException | ClassNotFoundException e) {
					throw new SQLException("Cannot read the object " + id + " of " + table, e);
				}
			}
		}
	}
}
