// Stand-in for the host framework's holder of one given connection (com.pelmevel.ycp.core): commits,
// rolls back and closes it for the context; the database type follows the connection's product name
// (1 Oracle, 2 SQL Server, 3 DB2, 4 MySQL, 5 Informix, 0 any other).
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.util.YFCDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

public class YCPConnHolder implements IYCPConnHolder {
	protected Connection connection;
	private int dbType;
	private boolean allowConnectionClose = true;
	private boolean updated;
	private YFCDate dbTime;
	private final PoolNameResolver resolver = new PoolNameResolver();

	public YCPConnHolder(YCPContext ctx, Connection connection, int dbType, String schemaName, boolean skipAutoCommitLogic)
			throws SQLException {
		this.dbType = dbType;
		setConnection(connection);
		if (connection != null && !skipAutoCommitLogic) {
			connection.setAutoCommit(false);
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public Connection getDBConnection() {
		return getConnection();
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
		if (connection != null && dbType == 0) {
			try {
				String product = connection.getMetaData().getDatabaseProductName().toLowerCase();
				dbType = product.contains("oracle") ? 1 : product.contains("sql server") ? 2 : product.contains("db2") ? 3
						: product.contains("mysql") ? 4 : product.contains("informix") ? 5 : 0;
			} catch (SQLException e) {
				throw new YFCDBException(e);
			}
		}
	}

	public void setAllowConnectionClose(boolean allow) {
		allowConnectionClose = allow;
	}

	public void flagDBUpdate() {
		updated = true;
	}

	public boolean isConnectionInitialized() {
		return connection != null;
	}

	public void commit() throws SQLException {
		if (connection != null && !connection.getAutoCommit()) {
			connection.commit();
		}
		updated = false;
		dbTime = null;
	}

	public void rollback() throws SQLException {
		if (connection != null && !connection.getAutoCommit()) {
			connection.rollback();
		}
		updated = false;
		dbTime = null;
	}

	public void close() throws SQLException {
		if (connection != null && allowConnectionClose) {
			Connection c = connection;
			connection = null;
			release(c);
		}
	}

	protected void release(Connection c) throws SQLException {
		c.close();
	}

	public void setDBTime(YFCDate date) {
		dbTime = date;
	}

	public Date getDBTime() throws SQLException {
		return dbTime != null ? dbTime : getDBDate();
	}

	public YTimestamp getDBDate() {
		return YTimestamp.newTimestamp();
	}

	public int getDBType() {
		return dbType;
	}

	public PoolNameResolver getResolver() {
		return resolver;
	}

	public void setIsolationLevel(int level) {
		try {
			getConnection().setTransactionIsolation(level);
		} catch (SQLException e) {
			throw new YFCDBException(e);
		}
	}

	public int getIsolationLevel() {
		try {
			return getConnection().getTransactionIsolation();
		} catch (SQLException e) {
			throw new YFCDBException(e);
		}
	}
}
