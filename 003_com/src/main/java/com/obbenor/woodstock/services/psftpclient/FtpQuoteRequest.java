package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Sends a command as it is given. */
public class FtpQuoteRequest extends FtpRequest {
	public FtpQuoteRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getQuoteCommand() {
		return getParm("QuoteCommand");
	}
}
