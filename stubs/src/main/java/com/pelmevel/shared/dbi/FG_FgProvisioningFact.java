// Stand-in for the host framework's generated entity of a provisioning fact (com.pelmevel.shared.dbi):
// one row of FG_PROVFACT, a fact value given to a routing channel.
package com.pelmevel.shared.dbi;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

public class FG_FgProvisioningFact extends YFCEntity {
	private static final long serialVersionUID = 1L;

	public FG_FgProvisioningFact(YCPContext ctx) {
		super(ctx);
	}

	public static FG_FgProvisioningFact newInstance(YCPContext ctx) {
		return new FG_FgProvisioningFact(ctx);
	}

	public String getTableName() {
		return "FG_PROVFACT";
	}

	public String getPrimaryKeyName() {
		return "PROVISIONING_FACT_KEY";
	}

	public void setProvisioningFactTemplateKey(String key) {
		put("PROVISIONING_FACT_TEMPLATE_KEY", key);
	}

	public void setFactValue(String value) {
		put("FACT_VALUE", value);
	}

	public void setRoutingChannelKey(String key) {
		put("ROUTING_CHANNEL_KEY", key);
	}
}
