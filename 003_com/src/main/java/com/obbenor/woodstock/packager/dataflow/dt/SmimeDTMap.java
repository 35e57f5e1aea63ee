package com.obbenor.woodstock.packager.dataflow.dt;

import java.util.HashMap;

/**
 * The DT map of the MIME packaging pipelines. A stage made with a DT map is a source of its
 * pipeline: its transform produces data itself instead of taking it from upstream stages.
 */
public class SmimeDTMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
