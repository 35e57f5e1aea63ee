// Stand-in for the host framework's holder of pooled connections (com.pelmevel.ycp.core): the first use
// takes a connection of the node's default pool (woodstock JDBCService); closing hands it back.
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.yfc.dblayer.YFCDBException;

import java.sql.Connection;
import java.sql.SQLException;

public class YCPMultiConnHolder extends YCPConnHolder {

	public YCPMultiConnHolder(YCPContext ctx, String localeCode) throws SQLException {
		super(ctx, null, 0, null, true);
	}

	public Connection getConnection() {
		if (connection == null) {
			try {
				Connection c = JDBCService.getConnection();
				c.setAutoCommit(false);
				setConnection(c);
			} catch (SQLException e) {
				throw new YFCDBException(e);
			}
		}
		return connection;
	}

	protected void release(Connection c) {
		JDBCService.freeConnection(c);
	}
}
