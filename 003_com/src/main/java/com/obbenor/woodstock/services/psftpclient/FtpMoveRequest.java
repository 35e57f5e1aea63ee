package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Renames a remote file (RNFR, RNTO). */
public class FtpMoveRequest extends FtpRequest {
	public FtpMoveRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getFromFile() {
		return getParm("FromFile");
	}

	public String getToFile() {
		return getParm("ToFile");
	}
}
