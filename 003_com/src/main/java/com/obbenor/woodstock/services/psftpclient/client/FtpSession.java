package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.services.psclientcommon.Session;
import com.obbenor.woodstock.services.psclientcommon.ftp.CommonExecutor;
import com.obbenor.woodstock.services.psclientcommon.ftp.DataConnection;
import com.obbenor.woodstock.services.psclientcommon.ftp.IFtpConfiguration;
import com.obbenor.woodstock.services.psclientcommon.ftp.Listener;
import com.obbenor.woodstock.services.sftpclient.client.ProgressTracker;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The protocol side of an FTP client session: the control and data connections, driven by the
 * FtpCommands on the FtpStateMachine. Each server line that a command handler records is picked up
 * by the observing ServiceSession when the state changes. Connection events run on the shared
 * CommonExecutor. The session negotiates no TLS (secure() is false).
 */
public class FtpSession extends Session {
	private static final Logger LOG = FtpLogger.get();
	private static final long UPDATE_INTERVAL_MILLIS = 1000L;
	private final CommonExecutor executor;
	private final IFtpConfiguration config;
	private final Listener listener;
	private final ClientSecurityContext securityContext = new ClientSecurityContext();
	private final TransferStatus transferStatus = new TransferStatus();
	private ControlConnection controlConnection;
	private DataConnection dataConnection;
	private Object lastRecordedCommandResult;
	private String lastCommand;
	private StringBuffer transcript = new StringBuffer();
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean deflatedMode = false;
	private boolean get = false;
	private boolean dataClose = false;
	private boolean dataFlag = false;
	private long lastUpdateTime;
	private ProgressTracker progressTracker;
	private FtpDmiVisibilityContext dmiVisibilityContext;
	private volatile boolean shutDown = false;

	public FtpSession(PerimeterServices perimeterServices, CommonExecutor executor, IFtpConfiguration config,
			String sessionID, String workflowId) {
		super(perimeterServices, sessionID, FtpStateMachine.getInstance(), LOG);
		this.executor = executor;
		this.config = config;
		this.listener = new Listener(this, config instanceof FtpConfig ? ((FtpConfig) config).getDataPortCollection() : null);
		setState(FtpStateMachine.START, true);
	}

	public IFtpConfiguration getConfig() {
		return config;
	}

	public CommonExecutor getExecutor() {
		return executor;
	}

	public void createControlConnection(DataConduit conduit) {
		controlConnection = new ControlConnection(this, conduit);
	}

	public ControlConnection getControlConnection() {
		return controlConnection;
	}

	public int getControlPort() {
		return controlConnection == null ? -1 : controlConnection.getLocalPort();
	}

	public void scheduleControlSend(String command) {
		controlConnection.send(command);
	}

	public DataConnection getDataConnection() {
		return dataConnection;
	}

	public void setDataConnection(DataConnection dataConnection) {
		this.dataConnection = dataConnection;
	}

	public Listener getListener() {
		return listener;
	}

	public Object getLastRecordedCommandResult() {
		return lastRecordedCommandResult;
	}

	public void setLastRecordedCommandResult(Object result) {
		lastRecordedCommandResult = result;
	}

	public String getLastCommand() {
		return lastCommand;
	}

	public void setLastCommand(String command) {
		lastCommand = command;
	}

	public void setTranscriptBuffer(StringBuffer transcript) {
		this.transcript = transcript;
	}

	public void appendToTranscript(String line) {
		transcript.append(line).append('\n');
	}

	/** Commands go out in UTF-8 (RFC 2640) as they are given; no other encoding is set. */
	public String getCharEncoding() {
		return null;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public boolean isDeflatedMode() {
		return deflatedMode;
	}

	public void setDeflatedMode(boolean deflatedMode) {
		this.deflatedMode = deflatedMode;
	}

	public void setGet(boolean get) {
		this.get = get;
	}

	/** Whether the data connection was seen closed with a 226 (active mode accept path). */
	public void setDataClose(boolean dataClose) {
		this.dataClose = dataClose;
	}

	public void setDataFlag(boolean dataFlag) {
		this.dataFlag = dataFlag;
	}

	public TransferStatus getTransferStatus() {
		return transferStatus;
	}

	public ProgressTracker getProgressTracker() {
		return progressTracker;
	}

	public void setProgressTracker(ProgressTracker progressTracker) {
		this.progressTracker = progressTracker;
	}

	public void removeProgressTracker() {
		progressTracker = null;
	}

	public void setDmiVisibilityContext(FtpDmiVisibilityContext context) {
		dmiVisibilityContext = context;
	}

	public void setLastUpdateTime(long time) {
		lastUpdateTime = time;
	}

	/** During a get, reports the bytes received at most once a second. */
	public void updateGetActivity() {
		long now = System.currentTimeMillis();
		if (!get || dmiVisibilityContext == null || now - lastUpdateTime < UPDATE_INTERVAL_MILLIS) {
			return;
		}
		lastUpdateTime = now;
		try {
			DmiVisEventFactory.fireCommFileXferUpdateEvent(2, ExceptionLevel.NORMAL, dmiVisibilityContext.getTransferId(),
					transferStatus.getTransferredByteTotal(), now);
		} catch (InvalidEventException e) {
			LOG.logException("FtpSession.updateGetActivity", e);
		}
	}

	public ClientSecurityContext getSecurityContext() {
		return securityContext;
	}

	/** Secures the control connection after AUTH; this session has no TLS, so it cannot. */
	public boolean secure() {
		return false;
	}

	/** After CCC the control connection goes on in the clear, as it already is here. */
	public void setClearCommandChannel() {
	}

	/** After shutdown the session takes no more commands or connection events. */
	public void handleCommand(String name, Object argument) {
		if (!shutDown) {
			super.handleCommand(name, argument);
		}
	}

	public void shutdown() {
		shutDown = true;
		if (dataConnection != null) {
			dataConnection.close(CloseCode.CONNECTION_RESET);
		}
		listener.close();
		if (controlConnection != null) {
			controlConnection.close(CloseCode.NORMAL_CLOSE);
		}
	}
}
