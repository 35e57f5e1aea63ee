// Stand-in for the host framework's cache manager (com.pelmevel.yfc.cache): named groups of cached
// objects, keyed by class name.
package com.pelmevel.yfc.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YFCCacheManager {
	private static final YFCCacheManager instance = new YFCCacheManager();
	private final Map<String, Map<String, Object>> groups = new ConcurrentHashMap<String, Map<String, Object>>();

	public static YFCCacheManager getInstance() {
		return instance;
	}

	public Map<String, Object> getCachedForGroup(String group) {
		return groups.computeIfAbsent(group, g -> new ConcurrentHashMap<String, Object>());
	}
}
