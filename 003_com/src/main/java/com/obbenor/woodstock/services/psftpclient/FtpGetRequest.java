package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Retrieves RemoteFileName, or every file that RemoteFilePattern lists (mget). */
public class FtpGetRequest extends FtpDataRequest {
	public FtpGetRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getRemoteFileName() {
		return getParm("RemoteFileName");
	}

	public String getRemoteFilePattern() {
		return getParm("RemoteFilePattern");
	}

	public boolean isMget() {
		return getRemoteFilePattern() != null;
	}

	public boolean getIgnoreRETRerror() {
		return isParmTrue("IgnoreRETRerror");
	}

	public boolean getIgnoreNLSTerror() {
		return isParmTrue("IgnoreNLSTerror");
	}
}
