package com.obbenor.woodstock.services.pshttp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The URIs of an HTTP server adapter, read from its properties: for n = 1, 2, ... until the first
 * missing "URI.n", "URI.n.Action" (BP or WebApp), "URI.n.Target", "URI.n.RawMessageMode" and
 * "URI.n.RunBPInSyncMode". A URI ending in "/*" matches itself and every path below it; an exact
 * URI wins over a wildcard, and a longer wildcard over a shorter one.
 */
public class URIOptionsMap {
	private final Map<String, URIOptions> options = new LinkedHashMap<String, URIOptions>();

	public URIOptionsMap(Properties adapterProperties) throws PSHttpException {
		String uri;
		for (int i = 1; (uri = adapterProperties.getProperty("URI." + i)) != null; i++) {
			String prefix = "URI." + i + ".";
			String action = adapterProperties.getProperty(prefix + "Action", URIOptions.ACTION_BP).trim();
			if (!action.equalsIgnoreCase(URIOptions.ACTION_BP) && !action.equalsIgnoreCase(URIOptions.ACTION_WEBAPP)) {
				throw new PSHttpException("URIOptionsMap - unknown action [" + action + "] for URI [" + uri + "]");
			}
			options.put(uri.trim(), new URIOptions(uri.trim(), action, adapterProperties.getProperty(prefix + "Target"),
					Boolean.valueOf(adapterProperties.getProperty(prefix + "RawMessageMode", "false").trim()).booleanValue(),
					Boolean.valueOf(adapterProperties.getProperty(prefix + "RunBPInSyncMode", "false").trim()).booleanValue()));
		}
	}

	public URIOptions getOptions(String uri) {
		if (uri == null) {
			return null;
		}
		URIOptions exact = options.get(uri);
		if (exact != null) {
			return exact;
		}
		URIOptions best = null;
		for (URIOptions o : options.values()) {
			String key = o.getURI();
			if (key.endsWith("/*")) {
				String base = key.substring(0, key.length() - 2);
				if ((uri.equals(base) || uri.startsWith(base + "/"))
						&& (best == null || key.length() > best.getURI().length())) {
					best = o;
				}
			}
		}
		return best;
	}

	public Iterator getURIsForBPAction() {
		return urisFor(true);
	}

	public Iterator getURIsForWebAppAction() {
		return urisFor(false);
	}

	private Iterator urisFor(boolean bp) {
		List<String> uris = new ArrayList<String>();
		for (URIOptions o : options.values()) {
			if (bp ? o.isActionBP() : o.isActionWebApp()) {
				uris.add(o.getURI());
			}
		}
		return uris.iterator();
	}

	public String toString() {
		return options.values().toString();
	}
}
