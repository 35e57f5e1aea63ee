package com.obbenor.woodstock.util.frame.monitor;

import com.obbenor.woodstock.services.HandleDbDownUpEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches whether the database can be reached. Adapters that keep running through an outage
 * register here; they learn of the outage by asking getDatabaseUnreachable.
 */
public class DBResourceMonitor {
	private static volatile boolean databaseUnreachable;
	private static final List<HandleDbDownUpEvents> adapters = new ArrayList<HandleDbDownUpEvents>();

	public static boolean getDatabaseUnreachable() {
		return databaseUnreachable;
	}

	/** Recorded by the resource monitor's check: the database failed (true) or answers again (false). */
	public static void setDatabaseUnreachable(boolean unreachable) {
		databaseUnreachable = unreachable;
	}

	public static synchronized void register(HandleDbDownUpEvents adapter) {
		if (!adapters.contains(adapter)) {
			adapters.add(adapter);
		}
	}
}
