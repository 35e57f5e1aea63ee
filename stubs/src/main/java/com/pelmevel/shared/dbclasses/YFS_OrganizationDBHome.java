// Stand-in for the host framework's generated table access of organizations
// (com.pelmevel.shared.dbclasses): the YFS_ORGANIZATION table, and the members of a partner group in
// FG_PARTGRP_MEMBER, read through the calling context's connection.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

import java.util.List;

public class YFS_OrganizationDBHome extends YFCEntityDBHome {
	private static final YFS_OrganizationDBHome instance = new YFS_OrganizationDBHome();

	public static YFS_OrganizationDBHome getInstance() {
		return instance;
	}

	public String getTableName() {
		return "YFS_ORGANIZATION";
	}

	/** The organization of that key, or null when the table holds none. */
	public YFS_Organization selectWithPK(YCPContext ctx, String key) {
		List<YFS_Organization> list = YFCEntity.select(ctx, () -> new YFS_Organization(ctx), "ORGANIZATION_KEY = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The organizations of the partner group by code, or all of them when the group is null. */
	public List<YFS_Organization> listForGroup(YCPContext ctx, String groupKey) {
		if (groupKey == null)
			return YFCEntity.select(ctx, () -> new YFS_Organization(ctx), "1 = 1 ORDER BY ORGANIZATION_CODE");
		return YFCEntity.select(ctx, () -> new YFS_Organization(ctx), "ORGANIZATION_KEY IN (SELECT ORGANIZATION_KEY FROM"
				+ " FG_PARTGRP_MEMBER WHERE PARTNER_GROUP_KEY = ?) ORDER BY ORGANIZATION_CODE", groupKey);
	}
}
