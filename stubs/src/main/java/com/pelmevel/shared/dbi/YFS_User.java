// Stand-in for the host framework's user entity (com.pelmevel.shared.dbi): a user row read through a
// call context, which it keeps as its database context; its group list is read on first call.
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;

import java.util.List;

public class YFS_User {
	private final YFSContext dbContext;
	private String userKey;
	private String organizationKey;
	private List<YFS_User_Group_List> groups;

	public YFS_User(YFSContext dbContext) {
		this.dbContext = dbContext;
	}

	public YFS_User(YFSContext dbContext, String userKey, String organizationKey) {
		this(dbContext);
		this.userKey = userKey;
		this.organizationKey = organizationKey;
	}

	public YFSContext getDBContext() {
		return dbContext;
	}

	public String getOrganization_Key() {
		return organizationKey;
	}

	public List<YFS_User_Group_List> getUser_Group_ListList() {
		if (groups == null)
			groups = YFS_User_Group_ListDBHome.getInstance().listForUser((YCPContext) dbContext, userKey);
		return groups;
	}
}
