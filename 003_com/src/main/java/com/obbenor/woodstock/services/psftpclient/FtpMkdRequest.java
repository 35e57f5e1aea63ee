package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Makes a remote directory (MKD). */
public class FtpMkdRequest extends FtpRequest {
	public FtpMkdRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getRemoteDirName() {
		return getParm("RemoteDirName");
	}
}
