// Stand-in for the host framework's generated entity of a routing channel (com.pelmevel.shared.dbi):
// one row of FG_ROUTCHAN, with the delivery channels added to it as its child list.
package com.pelmevel.shared.dbi;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.ArrayList;
import java.util.List;

public class FG_FgRoutingChannel extends YFCEntity {
	private static final long serialVersionUID = 1L;
	private final List<FG_FgDeliveryChannel> deliveryChannels = new ArrayList<FG_FgDeliveryChannel>();

	public FG_FgRoutingChannel(YCPContext ctx) {
		super(ctx);
	}

	public static FG_FgRoutingChannel newInstance(YCPContext ctx) {
		return new FG_FgRoutingChannel(ctx);
	}

	public String getTableName() {
		return "FG_ROUTCHAN";
	}

	public String getPrimaryKeyName() {
		return "ROUTING_CHANNEL_KEY";
	}

	protected List<FG_FgDeliveryChannel> getChildren() {
		return deliveryChannels;
	}

	public void addFgDeliveryChannel(FG_FgDeliveryChannel dc) {
		deliveryChannels.add(dc);
	}

	public String getRoutingChannelTemplateKey() {
		return getString("ROUTING_CHANNEL_TEMPLATE_KEY");
	}

	public void setRoutingChannelTemplateKey(String key) {
		put("ROUTING_CHANNEL_TEMPLATE_KEY", key);
	}

	public void setProducerOrganizationKey(String key) {
		put("PRODUCER_ORGANIZATION_KEY", key);
	}

	public void setConsumerOrganizationKey(String key) {
		put("CONSUMER_ORGANIZATION_KEY", key);
	}

	public void setMailboxName(String name) {
		put("MAILBOX_NAME", name);
	}
}
