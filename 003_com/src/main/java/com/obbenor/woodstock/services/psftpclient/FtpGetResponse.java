package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** The answer to a get; for mget, its name listing gives the files to retrieve. */
public class FtpGetResponse extends FtpDataResponse {
	public FtpGetResponse(WorkFlowContext wfc) {
		super(wfc);
	}
}
