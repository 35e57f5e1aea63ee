// Stand-in for the host framework's holder of a call context's database connection (com.pelmevel.ycp.core).
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCDate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

public interface IYCPConnHolder {
	Connection getConnection();

	Connection getDBConnection();

	void setConnection(Connection connection);

	void setAllowConnectionClose(boolean allow);

	void flagDBUpdate();

	boolean isConnectionInitialized();

	void commit() throws SQLException;

	void rollback() throws SQLException;

	void close() throws SQLException;

	void setDBTime(YFCDate date);

	Date getDBTime() throws SQLException;

	YTimestamp getDBDate();

	int getDBType();

	PoolNameResolver getResolver();

	void setIsolationLevel(int level);

	int getIsolationLevel();
}
