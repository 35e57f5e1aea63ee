package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** Sends a SITE command. */
public class FtpSiteRequest extends FtpRequest {
	public FtpSiteRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getSiteCommand() {
		return getParm("SiteCommand");
	}
}
