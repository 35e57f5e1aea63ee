package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.SQLException;

/**
 * No connection can be had from a pool: the pool is not configured, full, or the database
 * refuses.
 */
public class JDBCConnectionException extends SQLException {
	public JDBCConnectionException(String message) {
		super(message);
	}

	public JDBCConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
