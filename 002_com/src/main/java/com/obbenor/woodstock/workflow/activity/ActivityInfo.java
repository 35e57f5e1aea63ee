package com.obbenor.woodstock.workflow.activity;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The definition of one step of a business process: the names of the parameters it gives its
 * service and its output mappings.
 */
public class ActivityInfo implements Serializable {
	private final Properties parms;
	private final Vector<Mapping> outputMapping;

	public ActivityInfo() {
		this(new Properties(), null);
	}

	public ActivityInfo(Properties parms, Vector<Mapping> outputMapping) {
		this.parms = parms;
		this.outputMapping = outputMapping;
	}

	public Enumeration<Object> getParmNames() {
		return parms.keys();
	}

	/** The output mappings, or null when the step has none. */
	public Enumeration<Mapping> getOutputMapping() {
		return outputMapping == null ? null : outputMapping.elements();
	}
}
