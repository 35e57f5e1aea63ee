package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.services.psftpclient.client.DataCollector;
import com.obbenor.woodstock.workflow.WorkFlowContext;

/** The answer to a get or list: the data received becomes the process's primary document; a listing is also kept as text. */
public class FtpDataResponse extends FtpResponse {
	private String listResults;

	public FtpDataResponse(WorkFlowContext wfc) {
		super(wfc);
	}

	public void addResults(DataCollector collector) {
		wfc.putPrimaryDocument(collector.getDocument());
		if (collector.isForList()) {
			listResults = collector.getText();
		}
	}

	public String getListResults() {
		return listResults;
	}
}
