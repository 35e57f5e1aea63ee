package com.obbenor.woodstock.workflow.activity;

import java.io.Serializable;

/**
 * One output mapping of a step: the value at source_context in the step's results goes to
 * target_context in the process data.
 */
public class Mapping implements Serializable {
	public String source_context;
	public String target_context;

	public Mapping(String source_context, String target_context) {
		this.source_context = source_context;
		this.target_context = target_context;
	}
}
