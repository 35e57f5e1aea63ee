package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * One request of a business process to the FTP client: the process step it comes from, and its
 * service parameters, each read under the name of the getter that reads it ("CharEncoding",
 * "RemoteFileName", ...).
 */
public class FtpRequest {
	protected final WorkFlowContext wfc;

	public FtpRequest(WorkFlowContext wfc) {
		this.wfc = wfc;
	}

	public WorkFlowContext getWorkFlowContext() {
		return wfc;
	}

	public long getWorkflowId() {
		return wfc.getWorkFlowId();
	}

	public long getCurrentStepId() {
		return wfc.getStepId();
	}

	public String getCharEncoding() {
		return getParm("CharEncoding");
	}

	/** The parameter, trimmed; null when missing or blank. */
	public String getParm(String name) {
		String value = wfc.getParm(name);
		return value == null || value.trim().length() == 0 ? null : value.trim();
	}

	protected boolean isParmTrue(String name) {
		return "true".equalsIgnoreCase(getParm(name));
	}
}
