// Stand-in for the host framework's generated entity of a provisioning fact template
// (com.pelmevel.shared.dbi): one row of FG_PROVFACT_TMPL, a fact that a channel made from its routing
// channel template must be given.
package com.pelmevel.shared.dbi;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

public class FG_FgProvisioningFactTemplate extends YFCEntity {
	private static final long serialVersionUID = 1L;

	public FG_FgProvisioningFactTemplate(YCPContext ctx) {
		super(ctx);
	}

	public String getTableName() {
		return "FG_PROVFACT_TMPL";
	}

	public String getPrimaryKeyName() {
		return "PROVISIONING_FACT_TEMPLATE_KEY";
	}

	public String getFactName() {
		return getString("FACT_NAME");
	}
}
