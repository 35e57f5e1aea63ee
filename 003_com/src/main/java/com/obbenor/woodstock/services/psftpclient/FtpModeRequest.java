package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Sets the transmission mode (MODE S, or Z for deflate). */
public class FtpModeRequest extends FtpRequest {
	public FtpModeRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getTransmissionMode() {
		return getParm("TransmissionMode");
	}
}
