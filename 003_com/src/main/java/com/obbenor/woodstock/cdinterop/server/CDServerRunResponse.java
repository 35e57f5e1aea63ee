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

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getPNodeName() { return pNodeName; }
	public void setPNodeName(String pNodeName) { this.pNodeName = pNodeName; }
	public String getSNodeName() { return sNodeName; }
	public void setSNodeName(String sNodeName) { this.sNodeName = sNodeName; }
	public String getMessageId() { return messageId; }
	public void setMessageId(String messageId) { this.messageId = messageId; }
	public int getReturnCount() { return returnCount; }
	public void setReturnCount(int returnCount) { this.returnCount = returnCount; }
	public String getRecordType() { return recordType; }
	public void setRecordType(String recordType) { this.recordType = recordType; }
	public String getProcessNum() { return processNum; }
	public void setProcessNum(String processNum) { this.processNum = processNum; }
	public String getProcessName() { return processName; }
	public void setProcessName(String processName) { this.processName = processName; }
}
