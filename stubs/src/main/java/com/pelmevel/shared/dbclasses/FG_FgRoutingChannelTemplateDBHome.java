// Stand-in for the host framework's generated table access of routing channel templates
// (com.pelmevel.shared.dbclasses): the FG_ROUTCHAN_TMPL table, read through the calling context.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.shared.dbi.FG_FgRoutingChannelTemplate;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

import java.util.List;

public class FG_FgRoutingChannelTemplateDBHome extends YFCEntityDBHome {
	private static final FG_FgRoutingChannelTemplateDBHome instance = new FG_FgRoutingChannelTemplateDBHome();

	public static FG_FgRoutingChannelTemplateDBHome getInstance() {
		return instance;
	}

	public String getTableName() {
		return "FG_ROUTCHAN_TMPL";
	}

	/** The template of that key, or null when the table holds none. */
	public FG_FgRoutingChannelTemplate selectWithPK(YCPContext ctx, String key) {
		List<FG_FgRoutingChannelTemplate> list = YFCEntity.select(ctx, () -> new FG_FgRoutingChannelTemplate(ctx),
				"ROUTING_CHANNEL_TEMPLATE_KEY = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<FG_FgRoutingChannelTemplate> listAll(YCPContext ctx) {
		return YFCEntity.select(ctx, () -> new FG_FgRoutingChannelTemplate(ctx), "1 = 1");
	}
}
