package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The answer to one FtpRequest. sendResults hands it to the process once: the basic status
 * (success or error), the error message as advanced status, and in process data the last server
 * reply (ServerResponse, ServerReasonCode), the transcript of the session and any named results.
 */
public class FtpResponse {
	protected final WorkFlowContext wfc;
	private final StringBuffer transcript = new StringBuffer();
	private final CountDownLatch sent = new CountDownLatch(1);
	private boolean success = false;
	private String errorMessage = "No result";
	private String serverResponse;
	private String serverReasonCode;
	private boolean synchronizedResponse = false;

	public FtpResponse(WorkFlowContext wfc) {
		this.wfc = wfc;
	}

	public StringBuffer getTranscriptBuffer() {
		return transcript;
	}

	public void setResult(String name, String value) {
		wfc.setWFContent(name, value);
	}

	public void setSuccessful() {
		success = true;
		errorMessage = null;
	}

	public void setFailed(String errorMessage) {
		success = false;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setServerResponse(String serverResponse) {
		this.serverResponse = serverResponse;
	}

	public void setServerReasonCode(String serverReasonCode) {
		this.serverReasonCode = serverReasonCode;
	}

	/** Set when the answer comes on the path of the original request (a failed connect). */
	public void setSynchronizedResponse(boolean synchronizedResponse) {
		this.synchronizedResponse = synchronizedResponse;
	}

	public void sendResults() {
		synchronized (sent) {
			if (sent.getCount() == 0) {
				return;
			}
			if (success) {
				wfc.setBasicStatusSuccess();
			} else {
				wfc.setBasicStatusError();
				wfc.setAdvancedStatus(errorMessage);
			}
			if (serverResponse != null) {
				wfc.setWFContent("ServerResponse", serverResponse);
			}
			if (serverReasonCode != null) {
				wfc.setWFContent("ServerReasonCode", serverReasonCode);
			}
			wfc.setWFContent("Transcript", transcript.toString());
			sent.countDown();
		}
	}

	/** Waits for sendResults; false when the time ran out first. */
	public boolean waitForResults(long millis) throws InterruptedException {
		return sent.await(millis, TimeUnit.MILLISECONDS);
	}
}
