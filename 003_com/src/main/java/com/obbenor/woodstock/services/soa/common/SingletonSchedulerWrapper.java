package com.obbenor.woodstock.services.soa.common;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.woodstock.packager.dataflow.PipelineBuilderScheduler;

/** The one scheduler on which the SOA services run their packaging pipelines: that of all packaging pipelines. */
public class SingletonSchedulerWrapper {
	private SingletonSchedulerWrapper() {
	}

	public static Scheduler instance() {
		return PipelineBuilderScheduler.getScheduler();
	}
}
