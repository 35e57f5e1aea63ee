// Stand-in for the host framework's generated table access of routing channels
// (com.pelmevel.shared.dbclasses): the FG_ROUTCHAN table, read through the calling context.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.FG_FgRoutingChannel;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

import java.util.List;

public class FG_FgRoutingChannelDBHome extends YFCEntityDBHome {
	private static final FG_FgRoutingChannelDBHome instance = new FG_FgRoutingChannelDBHome();

	public static FG_FgRoutingChannelDBHome getInstance() {
		return instance;
	}

	public String getTableName() {
		return "FG_ROUTCHAN";
	}

	/**
	 * The channels of that template between that producer and consumer (a null consumer matches a
	 * channel without one), and the channels whose mailbox has that name.
	 */
	public List<FG_FgRoutingChannel> listForScenarioOrMailbox(YCPContext ctx, String templateKey, String producerKey,
			String consumerKey, String mailboxName) {
		return YFCEntity.select(ctx, () -> new FG_FgRoutingChannel(ctx), "(ROUTING_CHANNEL_TEMPLATE_KEY = ?"
				+ " AND PRODUCER_ORGANIZATION_KEY = ? AND COALESCE(CONSUMER_ORGANIZATION_KEY, '') = COALESCE(?, ''))"
				+ " OR MAILBOX_NAME = ?", templateKey, producerKey, consumerKey, mailboxName);
	}
}
