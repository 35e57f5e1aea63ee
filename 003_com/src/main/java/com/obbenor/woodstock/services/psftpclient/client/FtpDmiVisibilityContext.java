package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.services.psftpclient.FtpResponse;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.workflow.Document;

/**
 * What the visibility events of one FTP client session report: the connect and its
 * authentication, and the document, remote file and transfer id of the current transfer.
 */
public class FtpDmiVisibilityContext {
	private final ServiceSession session;
	private final long startTime = System.currentTimeMillis();
	private boolean connecting = false;
	private boolean transferring = false;
	private boolean binary = false;
	private Document document;
	private String remoteFileName;
	private String transferId;
	private int localPort = -1;

	public FtpDmiVisibilityContext(ServiceSession session) {
		this.session = session;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	public boolean isTransferring() {
		return transferring;
	}

	public void setTransferring(boolean transferring) {
		this.transferring = transferring;
	}

	public boolean isPutting() {
		return session.isPutting();
	}

	public boolean isBinary() {
		return binary;
	}

	public void setIsBinary() {
		binary = true;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public String getDocumentId() {
		return document == null ? null : document.getDocumentId();
	}

	public String getDocumentName() {
		return document == null ? null : document.getDocumentName();
	}

	public long getDocumentSize() {
		return document == null ? -1L : document.getSize();
	}

	public String getRemoteFileName() {
		return remoteFileName;
	}

	public void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = remoteFileName;
	}

	public long getWfId() {
		return session.getRequest().getWorkflowId();
	}

	public String getNewTransferId() {
		transferId = Util.createGUID();
		return transferId;
	}

	public String getTransferId() {
		return transferId;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public void fireCommConnectEvent(FtpResponse response, String message) {
		try {
			FtpConfig config = (FtpConfig) session.getProtocolSession().getConfig();
			DmiVisEventFactory.fireCommConnectEvent(2, response.isSuccess() ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,
					session.getSessionID(), -1L, getWfId(), startTime, System.currentTimeMillis(), config.getServerName(),
					config.getFtpListenPort(), null, localPort, response.isSuccess(), message, "FTPClient",
					session.getSiiName(), session.getPerimeterServices().getPsName(), "FTP", "NONE", true,
					config.getUserId(), null, null, null);
		} catch (InvalidEventException e) {
			FtpLogger.get().logException("FtpDmiVisibilityContext.fireCommConnectEvent", e);
		}
	}

	public void fireCommAuthenticationEvent(FtpResponse response) {
		try {
			DmiVisEventFactory.fireCommAuthenticationEvent(2, response.isSuccess() ? ExceptionLevel.NORMAL
					: ExceptionLevel.ABNORMAL, Util.createGUID(), session.getSessionID(), getWfId(), 1,
					System.currentTimeMillis(), response.isSuccess(), session.getRemoteUser(), "password", null, true);
		} catch (InvalidEventException e) {
			FtpLogger.get().logException("FtpDmiVisibilityContext.fireCommAuthenticationEvent", e);
		}
	}
}
