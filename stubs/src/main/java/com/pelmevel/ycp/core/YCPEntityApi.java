// Stand-in for the host framework's entity API dispatcher (com.pelmevel.ycp.core). An entity API
// name is a verb (create, get, list, modify, delete) followed by the entity name; the call goes to
// the entity API registered under that entity name.
package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YCPEntityApi {
	private static final YCPEntityApi instance = new YCPEntityApi();
	private static final Map<String, YFCEntityApiImpl> entityApis = new ConcurrentHashMap<String, YFCEntityApiImpl>();
	private static final String[] VERBS = { "create", "get", "list", "modify", "delete" };

	public static YCPEntityApi getInstance() {
		return instance;
	}

	public static void addEntityApis(Map apis) {
		entityApis.putAll(apis);
	}

	public YFCDocument invoke(YFSContext ctx, String apiName, YFCDocument inDoc, YFCElement template) {
		for (String verb : VERBS) {
			if (apiName.startsWith(verb)) {
				String entity = apiName.substring(verb.length());
				YFCEntityApiImpl api = entityApis.get(entity);
				if (api == null)
					throw new YFCException("No entity API for " + entity);
				return api.invoke(ctx, verb, entity, inDoc);
			}
		}
		throw new YFCException("Not an entity API: " + apiName);
	}
}
