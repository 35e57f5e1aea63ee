package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.cd.cdjava.BaseSNodeSession;
import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.cd.oemglue.ISNodeHost;
import com.obbenor.cd.oemglue.IRunjobStatus;
import com.obbenor.cd.oemglue.IRuntaskStatus;
import com.obbenor.cd.oemglue.SubmitStatus;
import com.obbenor.woodstock.cdinterop.NetmapNodeRecord;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.copy.MailboxCopyHandler;
import com.obbenor.woodstock.cdinterop.server.CDInteropCDJavaMessage;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.HashMap;

/**
 * A session a remote PNode begins at this node (this node is the SNode). The PNode's user signs on
 * through the adapter's netmap check, SNode limits and user authentication; the files it copies
 * are mailbox messages, named by mailbox path and message name.
 */
public class SNodeConnection extends CDConnection implements ISNodeHost {
	private String remoteNodeLocation;
	private String remoteNodeName;
	private String userName;
	private HashMap connectHashMap;
	private NetmapNodeRecord countedAt;

	SNodeConnection(CDServer cdServer, CDConnectionManager manager, String id, String sessionId) {
		super(cdServer, manager, id, sessionId);
	}

	public BaseSNodeSession getSNodeSession() {
		return new BaseSNodeSession();
	}

	public boolean signOn(String remoteNode, String userId, String password, String processName, int processNumber) {
		this.remoteNodeName = remoteNode;
		setProcessName(processName);
		InetAddress peer = null;
		try {
			peer = InetAddress.getByName(remoteNodeLocation);
		} catch (Exception e) {
			CDServer.LOG.logError("SNodeConnection.signOn() - unknown peer address " + remoteNodeLocation);
		}
		if (!cdServer.validateNetmapNode(remoteNode, peer)) {
			return false;
		}
		boolean available = cdServer.areSnodeSessionsAvailableForThisNode(remoteNode);
		// The netmap record counts the session, accepted or not, until the session ends.
		countedAt = cdServer.getNetmap() == null ? null : cdServer.lookupNetmapRecord(remoteNode);
		if (!available) {
			return false;
		}
		String[] effectiveUserid = new String[1];
		if (!cdServer.authenticateUser(userId, remoteNode, password, effectiveUserid)) {
			return false;
		}
		this.userName = effectiveUserid[0];
		return true;
	}

	public InputStream openLocalInput(String name) throws CopyException {
		return new MailboxCopyHandler(this, userName, cdServer.getMailboxExtractionPolicy()).openInput(name);
	}

	public OutputStream openLocalOutput(String name, String disp) throws CopyException {
		return new MailboxCopyHandler(this, userName, cdServer.getMailboxExtractionPolicy()).openOutput(name, disp);
	}

	/** The session has ended: its netmap count and its place in the manager are given back. */
	public void sessionEnded() {
		if (countedAt != null) {
			countedAt.releaseSNodeConnection();
			countedAt = null;
		}
		manager.release(this);
	}

	/**
	 * A process the remote node submits starts the business process the adapter maps to that node
	 * (cdserveradapterBPMapping), as the signed-on user or, when the submit names one, as that user
	 * once authenticated. Its process number is the business process's workflow id.
	 */
	public SubmitStatus submit(String processFile, String processParms, String userId, String password) {
		String bpName = cdServer.getCdBPMap().getProperty(remoteNodeName);
		SubmitStatus status = new SubmitStatus();
		if (bpName == null) {
			status.setResults(CDInteropCDJavaMessage.NO_BUSINESS_PROCESS.getId(), 8, "-1", null);
			return status;
		}
		String[] effectiveUserid = new String[1];
		if (userId == null || userId.length() == 0) {
			effectiveUserid[0] = userName;
		} else {
			status = cdServer.authenticateUser(userId, remoteNodeName, password, bpName, effectiveUserid);
		}
		if (effectiveUserid[0] == null) {
			if (status.getRc() < 0) {
				status.setResults(CDInteropCDJavaMessage.INVALID_USERID.getId(), 8, "-1", bpName);
			}
			return status;
		}
		InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
		iwfc.setWorkFlowName(bpName);
		iwfc.setInitiatorName(effectiveUserid[0]);
		iwfc.setUserToken(effectiveUserid[0]);
		iwfc.addContentElement("SessionId", getSessionId());
		iwfc.addContentElement("RemoteNode", remoteNodeName);
		iwfc.addContentElement("ProcessFile", processFile);
		iwfc.addContentElement("ProcessParms", processParms);
		try {
			iwfc.start();
		} catch (InitialWorkFlowContextException e) {
			CDServer.LOG.logException("SNodeConnection.submit() - cannot start " + bpName, e);
			status.setResults(e.getMessage(), 8, "-1", bpName);
			return status;
		}
		status.setResults(CDInteropCDJavaMessage.PROCESS_SUBMITTED.getId(), 0, String.valueOf(iwfc.getWorkFlowId()), bpName);
		return status;
	}

	/** Run job for a remote node's process: the stand-in engine serves none, so it is refused. */
	public IRunjobStatus runjob(String userId, String password, String remoteNodeName, String localNodeName,
			String processName, int processNum, String sysopts, String pgm) {
		throw new UnsupportedOperationException("run job is not served without the C:D Java engine");
	}

	/** Run task for a remote node's process: the stand-in engine serves none, so it is refused. */
	public IRuntaskStatus runtask(String userId, String password, String remoteNodeName, String localNodeName,
			String processName, int processNum, String sysopts, byte[][] parms, String pgm) {
		throw new UnsupportedOperationException("run task is not served without the C:D Java engine");
	}

	public void setRemoteNodeLocation(String remoteNodeLocation) { this.remoteNodeLocation = remoteNodeLocation; }
	public String getUserName() { return userName; }
	public void setConnectHashMap(HashMap connectHashMap) { this.connectHashMap = connectHashMap; }
}
