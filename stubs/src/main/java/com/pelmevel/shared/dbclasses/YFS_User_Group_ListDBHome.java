// Stand-in for the host framework's generated table access of group memberships
// (com.pelmevel.shared.dbclasses): the YFS_USER_GROUP_LIST table, read through the user's context.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class YFS_User_Group_ListDBHome extends YFCEntityDBHome {
	private static final YFS_User_Group_ListDBHome instance = new YFS_User_Group_ListDBHome();

	public static YFS_User_Group_ListDBHome getInstance() {
		return instance;
	}

	public String getTableName() {
		return "YFS_USER_GROUP_LIST";
	}

	public List<YFS_User_Group_List> listForUser(YCPContext ctx, String userKey) {
		List<YFS_User_Group_List> list = new ArrayList<>();
		try (PreparedStatement ps = ctx.getConnectionForTable(getTableName())
				.prepareStatement("SELECT USERGROUP_KEY FROM YFS_USER_GROUP_LIST WHERE USER_KEY = ?")) {
			ps.setString(1, userKey);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					list.add(new YFS_User_Group_List(rs.getString(1).trim()));
			}
		} catch (SQLException e) {
			throw getYFCException(ctx, e, ctx.getDBType(), getTableName());
		}
		return list;
	}
}
