package com.obbenor.woodstock.util.frame.jdbc;

import java.util.Properties;

/**
 * The settings of one connection pool, from the "jdbcService" properties: "pool.url",
 * "pool.user", "pool.password", "pool.driver", "pool.dbvendor" (e.g. postgres, oracle, db2),
 * "pool.maxConn" and "pool.fetchSize".
 */
public class JDBCProps {
	private final String pool;
	private final Properties props;

	JDBCProps(String pool, Properties props) {
		this.pool = pool;
		this.props = props;
	}

	private String get(String key) {
		String v = props.getProperty(pool + "." + key);
		return v == null ? null : v.trim();
	}

	public String getUrl() {
		return get("url");
	}

	public String getUser() {
		return get("user");
	}

	public String getPassword() {
		return get("password");
	}

	public String getDriver() {
		return get("driver");
	}

	public String getDbType() {
		return get("dbvendor");
	}

	/** The vendor code that callers compare: 3 oracle, 4 mysql, 5 mssql, 0 any other. */
	public int getDbVendor() {
		String type = getDbType();
		return "oracle".equals(type) ? 3 : "mysql".equals(type) ? 4 : "mssql".equals(type) ? 5 : 0;
	}

	public int getMaxConn() {
		String v = get("maxConn");
		return v == null ? 10 : Integer.parseInt(v);
	}

	public int getFetchSize() {
		String v = get("fetchSize");
		return v == null ? 0 : Integer.parseInt(v);
	}
}
