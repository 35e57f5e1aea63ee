// Stand-in for the host framework's output template manager (com.pelmevel.ycp.core). The host
// narrows an API's output to the template set for it; this stand-in keeps the template named for
// each API and hands the entity's full output back.
package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YCPTemplateManager {
	private static final YCPTemplateManager instance = new YCPTemplateManager();
	private final Map<String, String> templates = new ConcurrentHashMap<String, String>();

	public static YCPTemplateManager getInstance() {
		return instance;
	}

	public void setEntityTemplate(YFSContext ctx, String apiName, YFCDocument inDoc, String templateName) {
		templates.put(apiName, templateName);
	}
}
