package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Short forms of JDBCService's pool calls.
 */
public class Conn {
	public static Connection getConnection() throws SQLException {
		return JDBCService.getConnection();
	}

	public static Connection getConnection(String pool) throws SQLException {
		return JDBCService.getConnection(pool);
	}

	public static void freeConnection(Connection conn) {
		JDBCService.freeConnection(conn);
	}

	public static void freeConnection(Connection conn, String pool) {
		JDBCService.freeConnection(pool, conn);
	}
}
