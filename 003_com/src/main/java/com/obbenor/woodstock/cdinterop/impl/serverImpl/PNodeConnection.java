package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.cd.oemglue.ConnectionException;
import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.cd.oemglue.DisconnectException;
import com.obbenor.cd.oemglue.ICDJava;
import com.obbenor.cd.oemglue.ICDStatus;
import com.obbenor.cd.oemglue.IConnectStatus;
import com.obbenor.cd.oemglue.IConnectionHost;
import com.obbenor.cd.oemglue.IPNodeSession;
import com.obbenor.cd.oemglue.IStep;
import com.obbenor.cd.oemglue.InvalidParameterException;
import com.obbenor.cd.oemglue.InvalidSessionException;
import com.obbenor.cd.oemglue.InvalidStepException;
import com.obbenor.cd.oemglue.MissingParameterException;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;
import com.obbenor.woodstock.cdinterop.NetmapNodeRecord;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.copy.DocumentCopyHandler;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.copy.ICopyHandler;
import com.obbenor.woodstock.cdinterop.server.CDSessionToken;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A session this node begins at a remote C:D node (this node is the PNode): who signs on there, the
 * retry settings, the C:D Java session over the outbound conduit and the step it is in. Local files
 * of its copies are documents.
 */
public class PNodeConnection extends CDConnection implements IConnectionHost {
	static final int INACTIVE = 0, ACTIVE = 1, COPY_TO = 2, COPY_FROM = 3, SUBMIT = 4, RUN_TASK = 5, RUN_JOB = 6;

	private final ICDJava cdjava;
	private final WorkFlowContext wfc;
	private final int cdProcessNumber;
	private NetmapNodeRecord netmapNodeRecord;
	private String firewallPortRange;
	private String userToken;
	private String userPwd;
	private String remoteUserName;
	private String remotePwd;
	private String plexClass;
	private String adapterName;
	private boolean restart;
	private int retryMax, retryInterval, shortTermRetryMax, shortTermRetryInterval;
	private String submitDateTime;
	private IPNodeSession session;
	private IConnectStatus connectionStatus;
	private ConduitStreamPair streams;
	private ICopyHandler copyHandler;
	private int state = INACTIVE;

	PNodeConnection(CDServer cdServer, CDConnectionManager manager, ICDJava cdjava, String id, String sessionId,
			String userToken, int cdProcessNumber, WorkFlowContext wfc) {
		super(cdServer, manager, id, sessionId);
		this.cdjava = cdjava;
		this.userToken = userToken;
		this.cdProcessNumber = cdProcessNumber;
		this.wfc = wfc;
		this.copyHandler = new DocumentCopyHandler(this, cdServer.isFilesysPersist(), wfc);
	}

	/** Signs on at the remote node over the streams of the connected conduit. */
	void connect(ConduitStreamPair streams, int bufferSize) throws ConnectionException {
		this.streams = streams;
		this.session = cdjava.newPNodeSession(streams.getInputStream(), streams.getOutputStream(), bufferSize);
		this.connectionStatus = session.connect(getLocalCDName(), getRemoteCDName(), remoteUserName, remotePwd,
				getProcessName(), cdProcessNumber);
		if (connectionStatus.getRc() >= 8) {
			throw new ConnectionException("Sign-on at " + getRemoteCDName() + " refused: " + connectionStatus.getMsgId());
		}
		state = ACTIVE;
	}

	public ICDStatus execute(IStep step) throws ConnectionException, CopyException, DisconnectException,
			InvalidParameterException, InvalidSessionException, InvalidStepException, MissingParameterException {
		if (session == null) {
			throw new InvalidSessionException("Session " + getSessionId() + " is not connected");
		}
		try {
			return session.execute(step);
		} finally {
			if (!session.isConnected()) {
				close();
			}
		}
	}

	public CDSessionToken getCDSessionToken() {
		return new CDSessionToken(userToken, getSessionId(), getRemoteCDName(), remoteUserName, remotePwd, plexClass,
				getProcessName(), cdProcessNumber, submitDateTime, shortTermRetryMax, shortTermRetryInterval, retryMax,
				retryInterval);
	}

	public InputStream openLocalInput(String documentId) throws CopyException {
		copyHandler = new DocumentCopyHandler(this, cdServer.isFilesysPersist(), wfc);
		return copyHandler.openInput(documentId);
	}

	public OutputStream openLocalOutput(String documentName, String disp) throws CopyException {
		copyHandler = new DocumentCopyHandler(this, cdServer.isFilesysPersist(), wfc);
		return copyHandler.openOutput(documentName, disp);
	}

	public ICopyHandler getCopyHandler() {
		return copyHandler;
	}

	/** Ends the conduit; the manager keeps the connection, which is inactive from now on. */
	public synchronized void close() {
		state = INACTIVE;
		if (session != null) {
			session.close();
		}
		if (streams != null) {
			streams.close(CloseCode.NORMAL_CLOSE);
			streams = null;
		}
	}

	/** The connection was never added to the manager: closes it and gives back its session count. */
	public void closeWithoutConnection() {
		close();
		manager.release(this);
	}

	public boolean isActive() {
		return state != INACTIVE && session != null && session.isConnected();
	}

	public boolean isInactive() {
		return !isActive();
	}

	public void gotoCopyToState() { state = COPY_TO; }
	public void gotoCopyFromState() { state = COPY_FROM; }
	public void gotoSubmitState() { state = SUBMIT; }
	public void gotoRunTaskState() { state = RUN_TASK; }
	public void gotoRunJobState() { state = RUN_JOB; }

	/** Back to active after a step, unless the step lost the session. */
	public void gotoActiveState() {
		if (state != INACTIVE) {
			state = ACTIVE;
		}
	}

	public void postCopyComplete() {
		restart = false;
	}

	public boolean isSecurePlusEnabled() {
		return cdServer.getSecurityPolicy().isSecurePlusEnabled(getRemoteCDName());
	}

	public String getRemoteCDName() {
		return netmapNodeRecord == null ? null : netmapNodeRecord.getNodeName();
	}

	public IConnectStatus getConnectionStatus() { return connectionStatus; }
	public int getCdProcessNumber() { return cdProcessNumber; }
	public void setNetmapNodeRecord(NetmapNodeRecord netmapNodeRecord) { this.netmapNodeRecord = netmapNodeRecord; }
	public void setFirewallPortRange(String firewallPortRange) { this.firewallPortRange = firewallPortRange; }
	public String getUserToken() { return userToken; }
	public void setUserToken(String userToken) { this.userToken = userToken; }
	public void setUserPwd(String userPwd) { this.userPwd = userPwd; }
	public String getRemoteUserName() { return remoteUserName; }
	public void setRemoteUserName(String remoteUserName) { this.remoteUserName = remoteUserName; }
	public void setRemotePwd(String remotePwd) { this.remotePwd = remotePwd; }
	public void setPlexClass(String plexClass) { this.plexClass = plexClass; }
	public void setAdapterName(String adapterName) { this.adapterName = adapterName; }
	public boolean isRestart() { return restart; }
	public void setRestart(boolean restart) { this.restart = restart; }
	public void setRetryMax(int retryMax) { this.retryMax = retryMax; }
	public void setRetryInterval(int retryInterval) { this.retryInterval = retryInterval; }
	public void setShortTermRetryMax(int shortTermRetryMax) { this.shortTermRetryMax = shortTermRetryMax; }
	public void setShortTermRetryInterval(int shortTermRetryInterval) { this.shortTermRetryInterval = shortTermRetryInterval; }
	public void setSubmitDateTime(String submitDateTime) { this.submitDateTime = submitDateTime; }
}
