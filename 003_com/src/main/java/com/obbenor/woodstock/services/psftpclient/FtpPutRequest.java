package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.InputStream;

/** Sends the process's primary document to RemoteFileName, with StoreAction (STOR by default). */
public class FtpPutRequest extends FtpDataRequest {
	private boolean documentTaken = false;
	private InputStream inputStream;

	public FtpPutRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	public String getRemoteFileName() {
		return getParm("RemoteFileName");
	}

	public String getStoreAction() {
		String action = getParm("StoreAction");
		return action == null ? "STOR" : action;
	}

	public boolean getUseDocBodyName() {
		return isParmTrue("UseDocBodyName");
	}

	public boolean hasNextDocument() {
		return !documentTaken && wfc.getPrimaryDocument() != null;
	}

	public Document getNextDocument() {
		documentTaken = true;
		return wfc.getPrimaryDocument();
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
