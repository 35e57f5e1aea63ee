// Stand-in for the host framework's post-commit cache refresh (com.pelmevel.ycp.core): drops the cached
// entries of the classes made dirty in the transaction from the "Database" cache group.
package com.pelmevel.ycp.core;

import com.obbenor.woodstock.util.frame.cache.CacheHandlerStruct;
import com.pelmevel.yfc.cache.YFCCacheManager;

import java.util.List;
import java.util.Set;

public class YCPCacheSync {
	private final Set<String> dirtyCache;

	public YCPCacheSync(Set<String> dirtyCache, List<CacheHandlerStruct> cacheHandlers) {
		this.dirtyCache = dirtyCache;
	}

	public void refreshCache() {
		YFCCacheManager.getInstance().getCachedForGroup("Database").keySet().removeAll(dirtyCache);
	}
}
