package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The connection pools as an object, for callers that hold one.
 */
public class ConnectionService {
	private static final ConnectionService instance = new ConnectionService();

	public static ConnectionService getInstance() {
		return instance;
	}

	public Connection getConnection(String pool) throws SQLException {
		return JDBCService.getConnection(pool);
	}

	public void freeConnection(String pool, Connection conn) {
		JDBCService.freeConnection(pool, conn);
	}
}
