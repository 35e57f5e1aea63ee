// Stand-in for the host framework's base database context (com.pelmevel.yfc.dblayer): the set of
// cached classes made dirty in the transaction, and the call description of the current statement.
package com.pelmevel.yfc.dblayer;

import java.util.HashSet;
import java.util.Set;

public abstract class YFCContext {
	private final Set<String> dirtyCache = new HashSet<String>();
	private String callType;
	private String callName;
	private String viewId;

	public Set<String> getDirtyCache() {
		return dirtyCache;
	}

	public void clearDirtyCacheSet() {
		dirtyCache.clear();
	}

	public void clearCache() {
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public boolean useGeneratedKeysForSqlServer() {
		return Boolean.getBoolean("yfc.sqlserver.generatedkeys");
	}
}
