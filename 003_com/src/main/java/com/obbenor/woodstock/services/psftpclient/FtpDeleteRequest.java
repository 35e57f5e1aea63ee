package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Deletes a remote file (DELE). */
public class FtpDeleteRequest extends FtpRequest {
	public FtpDeleteRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getFile() {
		return getParm("File");
	}
}
