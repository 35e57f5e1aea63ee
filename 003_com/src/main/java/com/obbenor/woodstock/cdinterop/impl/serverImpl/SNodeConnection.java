package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.cd.cdjava.BaseSNodeSession;
import com.obbenor.cd.cdjava.CDStatus;
import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.cd.oemglue.ISNodeHost;
import com.obbenor.cd.oemglue.IRunjobStatus;
import com.obbenor.cd.oemglue.IRuntaskStatus;
import com.obbenor.cd.oemglue.SubmitStatus;
import com.obbenor.woodstock.cdinterop.CDInteropException;
import com.obbenor.woodstock.cdinterop.NetmapNodeRecord;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.copy.MailboxCopyHandler;
import com.obbenor.woodstock.cdinterop.server.CDInteropCDJavaMessage;
import com.obbenor.woodstock.cdinterop.server.IBPInvokerAgent;
import com.obbenor.woodstock.cdinterop.server.SNodeRunResponse;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.util.xml.XMLUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
	private static final String RUN_TASK_AGENT = "RunTask";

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
		InitialWorkFlowContext iwfc = process(bpName, effectiveUserid[0], remoteNodeName);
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

	/** A business process started for the remote node, as that user, with the session and node in its process data. */
	private InitialWorkFlowContext process(String bpName, String user, String remoteNodeName) {
		InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
		iwfc.setWorkFlowName(bpName);
		iwfc.setInitiatorName(user);
		iwfc.setUserToken(user);
		iwfc.addContentElement("SessionId", getSessionId());
		iwfc.addContentElement("RemoteNode", remoteNodeName);
		return iwfc;
	}

	/** A job the remote node runs in this session goes to the adapter as that node's run job. */
	public IRunjobStatus runJob(String userId, String password, int processNumber, String sysopts) {
		try {
			SNodeRunResponse run = cdServer.sNodeRunJob(userId, password, remoteNodeName, getLocalCDName(),
					getProcessName(), processNumber, sysopts, null);
			return new CDStatus(run.getRc(), run.getMessageId());
		} catch (CDInteropException e) {
			return new CDStatus(8, e.getMessage());
		}
	}

	/** A program the remote node runs in this session goes to the adapter as that node's run task. */
	public IRuntaskStatus runTask(String userId, String password, int processNumber, String program, String sysopts) {
		try {
			SNodeRunResponse run = cdServer.sNodeRunTask(userId, password, remoteNodeName, getLocalCDName(),
					getProcessName(), processNumber, sysopts, null, program);
			return new CDStatus(run.getRc(), run.getMessageId());
		} catch (CDInteropException e) {
			return new CDStatus(8, e.getMessage());
		}
	}

	/**
	 * A job a remote node runs here starts the run job business process as the user it signs on
	 * with; the job runs on by itself, so the answer is that it was started. This connection lasts
	 * only for the run.
	 */
	public IRunjobStatus runjob(String userId, String password, String remoteNodeName, String localNodeName,
			String processName, int processNum, String sysopts, String pgm) {
		try {
			return run(cdServer.getRunJobBPName(), null, userId, password, remoteNodeName, processName, processNum,
					sysopts, null, pgm);
		} finally {
			manager.release(this);
		}
	}

	/**
	 * A task a remote node runs here starts the run task business process as the user it signs on
	 * with and waits, as long as the adapter waits for that process, until the process hands its
	 * process data back (CDServer.notifyBPInvokerAgent, agent type RunTask); its CDServerNodeData
	 * ReturnCode and MessageId are the task's. This connection lasts only for the run.
	 */
	public IRuntaskStatus runtask(String userId, String password, String remoteNodeName, String localNodeName,
			String processName, int processNum, String sysopts, byte[][] parms, String pgm) {
		try {
			return run(cdServer.getRunTaskBPName(), RUN_TASK_AGENT, userId, password, remoteNodeName, processName,
					processNum, sysopts, parms, pgm);
		} finally {
			manager.release(this);
		}
	}

	private CDStatus run(String bpName, String agentType, String userId, String password, String remoteNodeName,
			String processName, int processNum, String sysopts, byte[][] parms, String pgm) {
		String[] effectiveUserid = new String[1];
		SubmitStatus signOn = cdServer.authenticateUser(userId, remoteNodeName, password, bpName, effectiveUserid);
		if (effectiveUserid[0] == null) {
			return new CDStatus(8, signOn.getRc() < 0 ? CDInteropCDJavaMessage.INVALID_USERID.getId() : signOn.getMessage());
		}
		InitialWorkFlowContext iwfc = process(bpName, effectiveUserid[0], remoteNodeName);
		iwfc.addContentElement("ProcessName", processName);
		iwfc.addContentElement("ProcessNumber", String.valueOf(processNum));
		iwfc.addContentElement("Sysopts", sysopts);
		iwfc.addContentElement("Pgm", pgm);
		for (int i = 0; parms != null && i < parms.length; i++) {
			iwfc.addContentElement("Parm", new String(parms[i]));
		}
		final BlockingQueue result = new ArrayBlockingQueue(1);
		String key = getId() + "_" + agentType;
		if (agentType != null) {
			Element nodeData = iwfc.getProcessData().createElement("BPInvokerAgentType");
			nodeData.appendChild(iwfc.getProcessData().createTextNode(agentType));
			iwfc.addContentElement("CDServerNodeData", nodeData);
			cdServer.registerBPInvokerAgent(key, new IBPInvokerAgent() {
				public void notifyWaiter(Object processData) {
					result.offer(processData);
				}
			});
		}
		try {
			iwfc.start();
			if (agentType == null) {
				return new CDStatus(0, CDInteropCDJavaMessage.PROCESS_SUBMITTED.getId());
			}
			Node processData = (Node) result.poll(cdServer.getBpResponseTimeLimit(bpName), TimeUnit.MILLISECONDS);
			if (processData == null) {
				return new CDStatus(8, CDInteropCDJavaMessage.RUN_TIMED_OUT.getId());
			}
			String rc = XMLUtil.getXObject("//CDServerNodeData/ReturnCode/text()", processData, null, null).str().trim();
			return new CDStatus(rc.length() == 0 ? 0 : Integer.parseInt(rc),
					XMLUtil.getXObject("//CDServerNodeData/MessageId/text()", processData, null, null).str());
		} catch (Exception e) {
			CDServer.LOG.logException("SNodeConnection.run() - " + bpName + ": " + e.getMessage(), e);
			return new CDStatus(8, e.getMessage());
		} finally {
			if (agentType != null) {
				cdServer.unRegisterBPInvokerAgent(key);
			}
		}
	}

	public void setRemoteNodeLocation(String remoteNodeLocation) { this.remoteNodeLocation = remoteNodeLocation; }
	public String getUserName() { return userName; }
	public void setConnectHashMap(HashMap connectHashMap) { this.connectHashMap = connectHashMap; }
}
