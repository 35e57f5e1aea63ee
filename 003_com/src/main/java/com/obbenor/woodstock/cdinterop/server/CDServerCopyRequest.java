package com.obbenor.woodstock.cdinterop.server;

/**
 * A copy a business process asks of a PNode session: the local document, the remote file and the
 * C:D copy parameters. Unset parameters are null (or false), which leaves them to the nodes.
 */
public class CDServerCopyRequest {
	private CDSessionToken sessionToken;
	private int restartAttempts;
	private String localDocumentId;
	private String localDocumentName;
	private String remoteFileName;
	private boolean binaryMode;
	private String checkPoint;
	private String compression;
	private String disp;
	private String recordType;
	private String localFromCodePage;
	private String localToCodePage;
	private String sysOpts;
	private String localFileNameLabel;
	private boolean localKill;
	private String localXlateTable;
	private boolean autoDetectTerminator;
	private boolean localXlate;
	private boolean localStripBlanks;
	private boolean vb;
	private String oldDcb, oldDisp, dcb, sms, label, msvgp, space, unit, vol, bufnd, ioexit, dataexit;
	private long wfid = -1L;
	private long wfStepId = -1L;

	public CDSessionToken getSessionToken() { return sessionToken; }
	public void setSessionToken(CDSessionToken sessionToken) { this.sessionToken = sessionToken; }
	public int getRestartAttempts() { return restartAttempts; }
	public String getLocalDocumentId() { return localDocumentId; }
	public void setLocalDocumentId(String localDocumentId) { this.localDocumentId = localDocumentId; }
	public String getLocalDocumentName() { return localDocumentName; }
	public void setLocalDocumentName(String localDocumentName) { this.localDocumentName = localDocumentName; }
	public String getRemoteFileName() { return remoteFileName; }
	public void setRemoteFileName(String remoteFileName) { this.remoteFileName = remoteFileName; }
	public boolean getBinaryMode() { return binaryMode; }
	public void setBinaryMode(boolean binaryMode) { this.binaryMode = binaryMode; }
	public boolean isBinary() { return binaryMode; }
	public String getCheckPoint() { return checkPoint; }
	public String getCompression() { return compression; }
	public String getDisp() { return disp; }
	public void setDisp(String disp) { this.disp = disp; }
	public String getRecordType() { return recordType; }
	public String getLocalFromCodePage() { return localFromCodePage; }
	public String getLocalToCodePage() { return localToCodePage; }
	public String getSysOpts() { return sysOpts; }
	public String getLocalFileNameLabel() { return localFileNameLabel; }
	public boolean getLocalKill() { return localKill; }
	public String getLocalXlateTable() { return localXlateTable; }
	public boolean isAutoDetectTerminator() { return autoDetectTerminator; }
	public boolean isLocalXlate() { return localXlate; }
	public boolean isLocalStripBlanks() { return localStripBlanks; }
	public boolean isVb() { return vb; }

	/** C:D Java translates the copy itself unless the process asked for its own translation. */
	public boolean useDefaultBehavior() {
		return !localXlate && !localStripBlanks && !vb;
	}

	public String getOldDcb() { return oldDcb; }
	public String getOldDisp() { return oldDisp; }
	public String getDcb() { return dcb; }
	public String getSms() { return sms; }
	public String getLabel() { return label; }
	public String getMsvgp() { return msvgp; }
	public String getSpace() { return space; }
	public String getUnit() { return unit; }
	public String getVol() { return vol; }
	public String getBufnd() { return bufnd; }
	public String getIoexit() { return ioexit; }
	public String getDataexit() { return dataexit; }
	public long getWfid() { return wfid; }
	public long getWfStepId() { return wfStepId; }

	public String toString() {
		return "CDServerCopyRequest[" + sessionToken + " local=" + localDocumentId + "/" + localDocumentName
				+ " remote=" + remoteFileName + " binary=" + binaryMode + " disp=" + disp + " dcb=" + dcb + "]";
	}
}
