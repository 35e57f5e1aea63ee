package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Removes a remote directory (RMD). */
public class FtpRmdRequest extends FtpRequest {
	public FtpRmdRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getRemoteDirName() {
		return getParm("RemoteDirName");
	}
}
