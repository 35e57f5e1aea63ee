// Stand-in for the host framework's extension points (com.pelmevel.yfc.util): the handlers held for a
// point name are called in order with the context and the point's argument; none is held here.
package com.pelmevel.yfc.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class YFCExtensionPointRegistry {
	private static final YFCExtensionPointRegistry instance = new YFCExtensionPointRegistry();
	private final Map<String, List<BiConsumer<Object, Object>>> extensions = new ConcurrentHashMap<String, List<BiConsumer<Object, Object>>>();

	public static YFCExtensionPointRegistry getInstance() {
		return instance;
	}

	public boolean isImplemented(String point) {
		return extensions.containsKey(point);
	}

	public void invokeExtensions(Object ctx, String point, Object arg) {
		List<BiConsumer<Object, Object>> list = extensions.get(point);
		if (list != null) {
			for (BiConsumer<Object, Object> e : list) {
				e.accept(ctx, arg);
			}
		}
	}
}
