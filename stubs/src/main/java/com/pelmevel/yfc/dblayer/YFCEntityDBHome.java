// Stand-in for the host framework's base of a table's database home (com.pelmevel.yfc.dblayer): names
// its table and turns an SQLException into the framework's unchecked failure.
package com.pelmevel.yfc.dblayer;

import java.sql.SQLException;

public abstract class YFCEntityDBHome {
	public abstract String getTableName();

	public static YFCDBException getYFCException(YFCContext ctx, SQLException ex, int dbType, String tableName) {
		return new YFCDBException(ex);
	}
}
