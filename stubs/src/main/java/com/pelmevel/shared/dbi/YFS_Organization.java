// Stand-in for the host framework's generated organization entity (com.pelmevel.shared.dbi): one row
// of YFS_ORGANIZATION, a partner of the File Gateway.
package com.pelmevel.shared.dbi;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

public class YFS_Organization extends YFCEntity {
	private static final long serialVersionUID = 1L;

	public YFS_Organization(YCPContext ctx) {
		super(ctx);
	}

	public String getTableName() {
		return "YFS_ORGANIZATION";
	}

	public String getPrimaryKeyName() {
		return "ORGANIZATION_KEY";
	}

	public String getOrganization_Key() {
		return getString("ORGANIZATION_KEY");
	}

	public String getOrganization_Code() {
		return getString("ORGANIZATION_CODE");
	}

	public String getOrganization_Name() {
		return getString("ORGANIZATION_NAME");
	}
}
