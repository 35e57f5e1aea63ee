package com.obbenor.woodstock.util.frame.cache;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The node's named caches ("SIEnvelopeCache", "WebTemplateCache", "SchemaCache", ...). A cache is
 * filled on a miss by its loader, the class named "&lt;cache&gt;.loader" in the "cacheManager"
 * properties; a cache with no loader, or a key its loader does not know, gives null.
 */
public class CacheManager {

	/** Loads the value of one key of a cache from where the node keeps it. */
	public interface CacheLoader {
		Object load(Object key) throws Exception;
	}

	private static final Map<String, Map<Object, Object>> caches = new HashMap<String, Map<Object, Object>>();

	private static final Map<String, CacheLoader> loaders = new HashMap<String, CacheLoader>();

	public static Object get(String cacheName, Object key) {
		Map<Object, Object> cache;
		synchronized (caches) {
			cache = caches.computeIfAbsent(cacheName, k -> new HashMap<Object, Object>());
		}
		synchronized (cache) {
			Object value = cache.get(key);
			if (value == null) {
				CacheLoader loader = getLoader(cacheName);
				if (loader != null) {
					try {
						value = loader.load(key);
					} catch (Exception e) {
						LogService.logException("CacheManager: cannot load " + key + " into " + cacheName, e);
					}
					if (value != null)
						cache.put(key, value);
				}
			}
			return value;
		}
	}

	/** Drops the key from the cache, or the whole cache for a null key, so the next get loads it again. */
	public static void remove(String cacheName, Object key) {
		Map<Object, Object> cache;
		synchronized (caches) {
			cache = key == null ? caches.remove(cacheName) : caches.get(cacheName);
		}
		if (cache != null && key != null) {
			synchronized (cache) {
				cache.remove(key);
			}
		}
	}

	private static CacheLoader getLoader(String cacheName) {
		synchronized (loaders) {
			if (loaders.containsKey(cacheName))
				return loaders.get(cacheName);
			CacheLoader loader = null;
			Properties props = Manager.getProperties("cacheManager");
			String className = props == null ? null : props.getProperty(cacheName + ".loader");
			if (className != null) {
				try {
					loader = (CacheLoader) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					LogService.logException("CacheManager: cannot create the loader " + className + " of " + cacheName, e);
				}
			}
			loaders.put(cacheName, loader);
			return loader;
		}
	}
}
