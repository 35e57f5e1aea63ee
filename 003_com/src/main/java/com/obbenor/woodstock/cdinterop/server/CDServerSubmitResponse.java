package com.obbenor.woodstock.cdinterop.server;

/** The outcome of a submit at the remote node. */
public class CDServerSubmitResponse {
	private String status;
	private String pNodeName;
	private String sNodeName;
	private String processNum;
	private String processName;

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public void setPNodeName(String pNodeName) { this.pNodeName = pNodeName; }
	public void setSNodeName(String sNodeName) { this.sNodeName = sNodeName; }
	public void setProcessNum(String processNum) { this.processNum = processNum; }
	public void setProcessName(String processName) { this.processName = processName; }
}
