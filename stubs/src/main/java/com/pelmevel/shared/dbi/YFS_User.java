// Stand-in for the host framework's user entity (com.pelmevel.shared.dbi): a user row read through a
// call context, which it keeps as its database context.
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.ycp.YFSContext;

public class YFS_User {
	private final YFSContext dbContext;

	public YFS_User(YFSContext dbContext) {
		this.dbContext = dbContext;
	}

	public YFSContext getDBContext() {
		return dbContext;
	}
}
