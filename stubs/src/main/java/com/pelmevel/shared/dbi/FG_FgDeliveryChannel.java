// Stand-in for the host framework's generated entity of a delivery channel (com.pelmevel.shared.dbi):
// one row of FG_DELIVCHAN, the consumer side of a routing channel.
package com.pelmevel.shared.dbi;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

public class FG_FgDeliveryChannel extends YFCEntity {
	private static final long serialVersionUID = 1L;

	public FG_FgDeliveryChannel(YCPContext ctx) {
		super(ctx);
	}

	public static FG_FgDeliveryChannel newInstance(YCPContext ctx) {
		return new FG_FgDeliveryChannel(ctx);
	}

	public String getTableName() {
		return "FG_DELIVCHAN";
	}

	public String getPrimaryKeyName() {
		return "DELIVERY_CHANNEL_KEY";
	}

	public void setDeliveryChannelTemplateKey(String key) {
		put("DELIVERY_CHANNEL_TEMPLATE_KEY", key);
	}

	public void setRoutingChannelKey(String key) {
		put("ROUTING_CHANNEL_KEY", key);
	}

	public void setMailboxName(String name) {
		put("MAILBOX_NAME", name);
	}
}
