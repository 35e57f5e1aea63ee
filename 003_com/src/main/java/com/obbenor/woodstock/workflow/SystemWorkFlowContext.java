package com.obbenor.woodstock.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's own view of a step's context, for services that walk all of its documents.
 */
public class SystemWorkFlowContext {
	private final WorkFlowContext wfc;

	public SystemWorkFlowContext(WorkFlowContext wfc) {
		this.wfc = wfc;
	}

	/** The names of the context's documents, in the order they were put. */
	public List<String> getDocKeys() {
		return new ArrayList<String>(wfc.getDocuments().keySet());
	}
}
