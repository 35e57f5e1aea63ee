// Stand-in for the host framework's entity of a user's group membership (com.pelmevel.shared.dbi):
// one row of YFS_USER_GROUP_LIST.
package com.pelmevel.shared.dbi;

public class YFS_User_Group_List {
	private final String usergroupKey;

	public YFS_User_Group_List(String usergroupKey) {
		this.usergroupKey = usergroupKey;
	}

	public String getUsergroup_Key() {
		return usergroupKey;
	}
}
