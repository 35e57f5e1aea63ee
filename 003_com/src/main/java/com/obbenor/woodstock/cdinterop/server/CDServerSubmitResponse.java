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
	public String getPNodeName() { return pNodeName; }
	public void setPNodeName(String pNodeName) { this.pNodeName = pNodeName; }
	public String getSNodeName() { return sNodeName; }
	public void setSNodeName(String sNodeName) { this.sNodeName = sNodeName; }
	public String getProcessNum() { return processNum; }
	public void setProcessNum(String processNum) { this.processNum = processNum; }
	public String getProcessName() { return processName; }
	public void setProcessName(String processName) { this.processName = processName; }
}
