// Stand-in for the host framework's per-transaction caches (com.pelmevel.ycp.core.cache): one map per
// module, living until the context clears it.
package com.pelmevel.ycp.core.cache;

import com.pelmevel.ycp.core.YCPContext;

import java.util.HashMap;
import java.util.Map;

public class YCPTransactionCacheManager {
	private final Map<String, Map<Object, Object>> caches = new HashMap<String, Map<Object, Object>>();
	private YCPContext context;

	public void setContext(YCPContext context) {
		this.context = context;
	}

	public Object getTransactionCache(String module) {
		return caches.computeIfAbsent(module, m -> new HashMap<Object, Object>());
	}

	public void clear() {
		caches.clear();
	}
}
