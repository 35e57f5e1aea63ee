package com.obbenor.woodstock.packager.dataflow;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.SchedulerManager;

/** The one scheduler on which the messaging services (ebXML, SOA) run the packaging pipelines they build. */
public class PipelineBuilderScheduler {
    private static Scheduler scheduler;

    private PipelineBuilderScheduler() {
    }

    public static synchronized Scheduler getScheduler() {
        if (scheduler == null)
            scheduler = SchedulerManager.createPooledScheduler("PackagingPipeline", 8, 2);
        return scheduler;
    }
}
