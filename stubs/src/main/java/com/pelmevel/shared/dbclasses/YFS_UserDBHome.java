// Stand-in for the host framework's generated table access of users (com.pelmevel.shared.dbclasses):
// the YFS_USER table, read through the calling context's connection.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class YFS_UserDBHome extends YFCEntityDBHome {
	private static final YFS_UserDBHome instance = new YFS_UserDBHome();

	public static YFS_UserDBHome getInstance() {
		return instance;
	}

	public String getTableName() {
		return "YFS_USER";
	}

	/** The user of the login id, or null when the table holds none. */
	public YFS_User selectWithLoginID(YCPContext ctx, String loginId) {
		try (PreparedStatement ps = ctx.getConnectionForTable(getTableName())
				.prepareStatement("SELECT USER_KEY, ORGANIZATION_KEY FROM YFS_USER WHERE LOGINID = ?")) {
			ps.setString(1, loginId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? new YFS_User(ctx, rs.getString(1), rs.getString(2)) : null;
			}
		} catch (SQLException e) {
			throw getYFCException(ctx, e, ctx.getDBType(), getTableName());
		}
	}
}
