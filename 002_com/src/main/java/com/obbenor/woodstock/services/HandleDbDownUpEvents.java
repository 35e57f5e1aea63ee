package com.obbenor.woodstock.services;

import com.obbenor.woodstock.util.frame.monitor.DBResourceMonitor;

/**
 * The base of adapters that keep running through database outages: the resource monitor's down
 * and up events reach them as adapters of the node; the adapter's own code decides what to do.
 */
public abstract class HandleDbDownUpEvents extends IAdapterImpl {
	/** Registers this adapter with the database resource monitor. */
	protected void registerDBDownUpEvent() {
		DBResourceMonitor.register(this);
	}
}
