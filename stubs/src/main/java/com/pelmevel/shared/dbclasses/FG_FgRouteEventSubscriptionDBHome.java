// Stand-in for the host framework's generated table access of route event subscriptions
// (com.pelmevel.shared.dbclasses): the FG_EVENT_SUBSCR table, listed with the caller's where clause.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.FG_FgRouteEventSubscription;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class FG_FgRouteEventSubscriptionDBHome extends YFCEntityDBHome {
	private static final FG_FgRouteEventSubscriptionDBHome instance = new FG_FgRouteEventSubscriptionDBHome();

	public static FG_FgRouteEventSubscriptionDBHome getInstance() {
		return instance;
	}

	public String getTableName() {
		return "FG_EVENT_SUBSCR";
	}

	/** Adds to the list at most max rows of the table joined and filtered by the where clause. */
	public void listWithWhere(YCPContext ctx, String where, String orderBy, List<FG_FgRouteEventSubscription> list, int max) {
		String sql = "SELECT FG_EVENT_SUBSCR.SUBSCRIBER FROM FG_EVENT_SUBSCR" + where
				+ (orderBy == null ? "" : " ORDER BY " + orderBy);
		try (Statement st = ctx.getConnectionForTable(getTableName()).createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			while (rs.next() && list.size() < max)
				list.add(new FG_FgRouteEventSubscription(rs.getString(1).trim()));
		} catch (SQLException e) {
			throw getYFCException(ctx, e, ctx.getDBType(), getTableName());
		}
	}
}
