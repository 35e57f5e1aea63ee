// Stand-in for the host framework's generated entity of a delivery channel template
// (com.pelmevel.shared.dbi): one row of FG_DELIVCHAN_TMPL, under its routing channel template.
package com.pelmevel.shared.dbi;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

public class FG_FgDeliveryChannelTemplate extends YFCEntity {
	private static final long serialVersionUID = 1L;

	public FG_FgDeliveryChannelTemplate(YCPContext ctx) {
		super(ctx);
	}

	public String getTableName() {
		return "FG_DELIVCHAN_TMPL";
	}

	public String getPrimaryKeyName() {
		return "DELIVERY_CHANNEL_TEMPLATE_KEY";
	}

	public String getDeliveryChannelTemplateKey() {
		return getPrimaryKey();
	}

	public String getPartnerVisibleMailboxPattern() {
		return getString("PARTNER_VISIBLE_MAILBOX_PATTERN");
	}
}
