package com.obbenor.woodstock.cdinterop.server;

/** The outcome of a run task or run job at the remote node. */
public class CDServerRunResponse {
	private String status;
	private String pNodeName;
	private String sNodeName;
	private String messageId;
	private int returnCount;
	private String recordType;
	private String processNum;
	private String processName;

	public void setStatus(String status) { this.status = status; }
	public void setPNodeName(String pNodeName) { this.pNodeName = pNodeName; }
	public void setSNodeName(String sNodeName) { this.sNodeName = sNodeName; }
	public void setMessageId(String messageId) { this.messageId = messageId; }
	public void setReturnCount(int returnCount) { this.returnCount = returnCount; }
	public void setRecordType(String recordType) { this.recordType = recordType; }
	public void setProcessNum(String processNum) { this.processNum = processNum; }
	public void setProcessName(String processName) { this.processName = processName; }
	public String getMessageId() { return messageId; }
	public int getReturnCount() { return returnCount; }
}
