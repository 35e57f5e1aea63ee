package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Changes the remote working directory (CWD). */
public class FtpCdRequest extends FtpRequest {
	public FtpCdRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getDirectory() {
		return getParm("Directory");
	}
}
