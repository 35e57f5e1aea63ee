package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Lists RemoteFileName (or the current directory): LIST, or NLST when NameList is true. */
public class FtpListRequest extends FtpDataRequest {
	public FtpListRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getRemoteFileName() {
		return getParm("RemoteFileName");
	}

	public boolean isNameList() {
		return isParmTrue("NameList");
	}

	public boolean getIgnoreNLSTerror() {
		return isParmTrue("IgnoreNLSTerror");
	}
}
