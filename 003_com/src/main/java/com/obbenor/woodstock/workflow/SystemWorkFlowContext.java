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

	/** The process data element of that name (its text, or the element), null when there is none. */
	public Object get(String name) {
		return wfc.getWFContent(name, null, false, true);
	}

	/** Removes the process data elements of that name. */
	public void remove(String name) {
		wfc.removeWFContent(name);
	}
}
