// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import com.obbenor.cd.oemglue.ICDStatus;
import com.obbenor.cd.oemglue.IConnectStatus;
import com.obbenor.cd.oemglue.ICopyStatus;
import com.obbenor.cd.oemglue.IRunjobStatus;
import com.obbenor.cd.oemglue.IRuntaskStatus;

/** One answer of the SNode, seen as the status of whatever step it answered. */
public class CDStatus implements ICDStatus, IConnectStatus, ICopyStatus, IRunjobStatus, IRuntaskStatus {
	int rc;
	String messageId;
	int processNum;
	String processName;
	String localInfo;
	String remoteInfo;
	long bytes;
	String sendingFileName;
	String receivingFileName;
	String recordType;

	public CDStatus(int rc, String messageId) {
		this.rc = rc;
		this.messageId = messageId;
	}

	public int getRc() { return rc; }
	public String getMessageId() { return messageId; }
	public String getMsgId() { return messageId; }
	public int getProcessNum() { return processNum; }
	public String getProcessName() { return processName; }
	public String getLocalConnectionInfo() { return localInfo; }
	public String getRemoteConnectionInfo() { return remoteInfo; }
	public long getBytes() { return bytes; }
	public String getSendingFileName() { return sendingFileName; }
	public String getReceivingFileName() { return receivingFileName; }
	public String getRecordType() { return recordType; }

	public String toString() {
		return "rc=" + rc + " msgId=" + messageId + " pnum=" + processNum + " pname=" + processName
				+ " bytes=" + bytes + " local=" + localInfo + " remote=" + remoteInfo;
	}
}
