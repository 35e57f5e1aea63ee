package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.woodstock.workflow.Document;

/** The outcome of a copy: status, the nodes, the bytes moved, the process and the local document. */
public class CDServerCopyResponse {
	private String status;
	private String pNodeName;
	private String sNodeName;
	private long bytesSent;
	private long bytesReceived;
	private String processNumber;
	private String processName;
	private Document document;
	private String documentId;
	private String remoteFileName;
	private boolean isFilesysPersist;

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public void setPNodeName(String pNodeName) { this.pNodeName = pNodeName; }
	public String getSNodeName() { return sNodeName; }
	public void setSNodeName(String sNodeName) { this.sNodeName = sNodeName; }
	public long getBytesSent() { return bytesSent; }
	public void setBytesSent(long bytesSent) { this.bytesSent = bytesSent; }
	public long getBytesReceived() { return bytesReceived; }
	public void setBytesReceived(long bytesReceived) { this.bytesReceived = bytesReceived; }
	public void setProcessNumber(String processNumber) { this.processNumber = processNumber; }
	public void setProcessName(String processName) { this.processName = processName; }
	public void setDocument(Document document) { this.document = document; }
	public String getDocumentId() { return documentId; }
	public void setDocumentId(String documentId) { this.documentId = documentId; }
	public void setRemoteFileName(String remoteFileName) { this.remoteFileName = remoteFileName; }
	public void setIsFilesysPersist(boolean isFilesysPersist) { this.isFilesysPersist = isFilesysPersist; }
}
