// Stand-in for the host framework's generated entity of a routing channel template
// (com.pelmevel.shared.dbi): one row of FG_ROUTCHAN_TMPL. A STATIC template names its consumer when a
// channel is made from it, a DYNAMIC one leaves it to run time; the producer and consumer partner
// groups (none: every partner) say who may take part. Its delivery channel and provisioning fact
// templates are read on first call.
package com.pelmevel.shared.dbi;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.List;

public class FG_FgRoutingChannelTemplate extends YFCEntity {
	private static final long serialVersionUID = 1L;
	private List<FG_FgDeliveryChannelTemplate> deliveryChannelTemplates;
	private List<FG_FgProvisioningFactTemplate> provisioningFactTemplates;

	public FG_FgRoutingChannelTemplate(YCPContext ctx) {
		super(ctx);
	}

	public String getTableName() {
		return "FG_ROUTCHAN_TMPL";
	}

	public String getPrimaryKeyName() {
		return "ROUTING_CHANNEL_TEMPLATE_KEY";
	}

	public String getTemplateName() {
		return getString("TEMPLATE_NAME");
	}

	public boolean isDynamic() {
		return "DYNAMIC".equalsIgnoreCase(getString("TEMPLATE_TYPE"));
	}

	public String getPartnerVisibleMailboxPattern() {
		return getString("PARTNER_VISIBLE_MAILBOX_PATTERN");
	}

	public String getProducerGroupKey() {
		return getString("PRODUCER_GROUP_KEY");
	}

	public String getConsumerGroupKey() {
		return getString("CONSUMER_GROUP_KEY");
	}

	public List<FG_FgDeliveryChannelTemplate> getFgDeliveryChannelTemplateList() {
		if (deliveryChannelTemplates == null)
			deliveryChannelTemplates = select(getDBContext(), () -> new FG_FgDeliveryChannelTemplate(getDBContext()),
					"ROUTING_CHANNEL_TEMPLATE_KEY = ? ORDER BY DELIVERY_CHANNEL_TEMPLATE_KEY", getPrimaryKey());
		return deliveryChannelTemplates;
	}

	public List<FG_FgProvisioningFactTemplate> getFgProvisioningFactTemplateList() {
		if (provisioningFactTemplates == null)
			provisioningFactTemplates = select(getDBContext(), () -> new FG_FgProvisioningFactTemplate(getDBContext()),
					"ROUTING_CHANNEL_TEMPLATE_KEY = ? ORDER BY PROVISIONING_FACT_TEMPLATE_KEY", getPrimaryKey());
		return provisioningFactTemplates;
	}
}
