/*
 * Stand-in for the harness through which the translation engine reads and writes binary data (BIN
 * segments) as documents of the process (a host engine not in this tree).
 */
package com.obbenor.woodstock.services.translation;

import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.Map;

public class ExternalBinaryDataWrapper {
	private WorkFlowContext wfc;
	/** The binary documents by name. */
	private Map binDocs;
	/** Whether binary documents written get new names rather than those of the input. */
	private boolean changeBinDocName = true;

	public void setWFC(WorkFlowContext wfc) {
		this.wfc = wfc;
	}

	public void setBinDocsMap(Map binDocs) {
		this.binDocs = binDocs;
	}

	public void changeBinDocName(boolean change) {
		changeBinDocName = change;
	}
}
