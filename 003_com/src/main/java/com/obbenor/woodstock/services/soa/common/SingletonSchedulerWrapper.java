package com.obbenor.woodstock.services.soa.common;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.SchedulerManager;

/** The one scheduler on which the SOA services run their packaging pipelines. */
public class SingletonSchedulerWrapper {
	private static Scheduler scheduler;

	private SingletonSchedulerWrapper() {
	}

	public static synchronized Scheduler instance() {
		if (scheduler == null)
			scheduler = SchedulerManager.createPooledScheduler("SOAPipeline", 8, 2);
		return scheduler;
	}
}
