package com.obbenor.woodstock.services.pshttp;

/**
 * What the adapter does for one configured URI: run a business process (action "BP") or serve a
 * web application (action "WebApp"); the target is the process name or the WAR path.
 */
public class URIOptions {
	public static final String ACTION_BP = "BP";
	public static final String ACTION_WEBAPP = "WebApp";

	private final String uri;
	private final String action;
	private final String target;
	private final boolean rawMessageMode;
	private final boolean runBPInSyncMode;

	public URIOptions(String uri, String action, String target, boolean rawMessageMode, boolean runBPInSyncMode) {
		this.uri = uri;
		this.action = action;
		this.target = target;
		this.rawMessageMode = rawMessageMode;
		this.runBPInSyncMode = runBPInSyncMode;
	}

	public String getURI() {
		return uri;
	}

	public boolean isActionBP() {
		return ACTION_BP.equalsIgnoreCase(action);
	}

	public boolean isActionWebApp() {
		return ACTION_WEBAPP.equalsIgnoreCase(action);
	}

	public String getTarget() {
		return target;
	}

	public boolean getRawMessageMode() {
		return rawMessageMode;
	}

	public boolean getRunBPInSyncMode() {
		return runBPInSyncMode;
	}

	public String toString() {
		return uri + "=" + action + ":" + target + (rawMessageMode ? " raw" : "") + (runBPInSyncMode ? " sync" : "");
	}
}
