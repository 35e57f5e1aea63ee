/*
 * Defines the commands of an FTP client state machine and the handler run for each one. Each
 * static command registers itself by name with the FtpStateMachine singleton when it is
 * constructed. Every handler takes the session, an accepted flag and one argument. It casts the
 * session to FtpSession, keeps its working state there (connections, streams, transfer status,
 * last result) and returns a boolean outcome. The control connection starts in CONTROL_CONNECT.
 * Data setup runs through DATA_CONNECT_PASSIVE or DATA_CONNECT_ACTIVE, then CanBind and CanAccept.
 * SEND_DATA and RECEIVE_DATA install the streams; DataSend and DataReceive then move one buffer
 * per call, and DataClose ends the transfer.
 */
package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.conduit.IllegallyUsingClosedConduitException;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.woodstock.services.AdapterException;
import com.obbenor.woodstock.services.psclientcommon.ftp.ActiveConnectAgent;
import com.obbenor.woodstock.services.psclientcommon.ftp.CompressedInputStream;
import com.obbenor.woodstock.services.psclientcommon.ftp.CompressedOutputStream;
import com.obbenor.woodstock.services.psclientcommon.ftp.DataConnection;
import com.obbenor.woodstock.services.psclientcommon.ftp.IFtpConfiguration;
import com.obbenor.woodstock.services.psclientcommon.ftp.Listener;
import com.obbenor.woodstock.services.psclientcommon.statemachine.Command;
import com.obbenor.woodstock.services.psclientcommon.statemachine.ISession;
import com.obbenor.woodstock.services.psclientcommon.statemachine.State;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Command subclass whose handlers are named handle<CommandName>Command, matching the names passed
 * to the constructor. Each handler reads or changes the shared FtpSession rather than fields of
 * this class.
 */
public class FtpCommand extends Command {
	private static final String CLASS_NAME = "client.FtpCommand";
	private static final Logger LOG = FtpLogger.get();
	/**
	 * These constants are built during class initialisation, and each one is registered with the
	 * state machine as it is built. Constants with the same name string as another command would
	 * register under that same name again.
	 */
	static final FtpCommand CanBind = new FtpCommand("CanBind", true, "", 0);
	static final FtpCommand CanAccept = new FtpCommand("CanAccept", true, "",
			0);
	static final FtpCommand DataReceive = new FtpCommand("DataReceive", true,
			"", 0);
	static final FtpCommand DataSend = new FtpCommand("DataSend", true, "", 0);
	static final FtpCommand DataClose = new FtpCommand("DataClose", true, "", 0);
	static final FtpCommand ControlClose = new FtpCommand("ControlClose", true,
			"", 0);
	static final FtpCommand ActiveConnectFinish = new FtpCommand(
			"ActiveConnectFinish", true, "", 0);
	static final FtpCommand ActiveConnectFailed = new FtpCommand(
			"ActiveConnectFailed", true, "", 0);
	static final FtpCommand NEED_ACCEPT = new FtpCommand("NEED_ACCEPT", true,
			"", 0);
	static final FtpCommand UNRECOGNIZED = new FtpCommand("UNRECOGNIZED", true,
			"", 4);
	static final FtpCommand CONTROL_CONNECT = new FtpCommand("CONTROL_CONNECT",
			true, "", 1);
	static final FtpCommand CONTROL_CONNECTED = new FtpCommand(
			"CONTROL_CONNECTED", true, "", 1);
	static final FtpCommand SEND_COMMAND = new FtpCommand("SEND_COMMAND", true,
			"", 1);
	static final FtpCommand DATA_CONNECT_PASSIVE = new FtpCommand(
			"DATA_CONNECT_PASSIVE", true, "", 1);
	static final FtpCommand DATA_CONNECT_ACTIVE = new FtpCommand(
			"DATA_CONNECT_ACTIVE", true, "", 1);
	static final FtpCommand SEND_DATA = new FtpCommand("SEND_DATA", true, "",
			1);
	static final FtpCommand RECEIVE_DATA = new FtpCommand("RECEIVE_DATA", true,
			"", 1);
	static final FtpCommand REPLY = new FtpCommand("REPLY", true, "", 1);
	static final FtpCommand CANCEL_DATA_CONNECTED = new FtpCommand(
			"CANCEL_DATA_CONNECTED", true, "", 1);
	/**
	 * Upper bound on one DataSend step: each call reads at most 65536 bytes from the session input
	 * stream into a single buffer.
	 */
	private static final int BIN_BUFFER_SIZE = 65536;

	public static final String FTP_PROPERTIES_FILENAME = "ps_ftpclient";
	/**
	 * Loaded once when the class initialises. honourPASV and isFallback are therefore read a
	 * single time, and later changes to the properties are not seen by this class.
	 */
	private static final Properties ftpProperties = Manager
			.getProperties(FTP_PROPERTIES_FILENAME);
	private static String honourPASV = ftpProperties.getProperty("honourPASV");
	private static String fallback = ftpProperties.getProperty("isFallback");

	/**
	 * Registers the new command with the state machine singleton by name. Creating a command
	 * therefore has a side effect even when the instance is never used directly.
	 */
	protected FtpCommand(String name, boolean implemented, String helpMessage,
			int type) {
		super(name, implemented, helpMessage, type, FtpCommand.LOG);
		String METHOD_NAME = ".FtpCommand(S,b,S,i)";
		if (LOG.debug) {
			FtpCommand.LOG.logDebug((new StringBuilder())
					.append("client.FtpCommand.FtpCommand(S,b,S,i) constructing command [")
					.append(name)
					.append("] as ")
					.append((implemented) ? "" : "un").append("implemented.")
					.toString());
		}
		FtpStateMachine.getInstance().addCommand(name, this);
	}

	// Active connect failed use cases
	public boolean handleActiveConnectFailedCommand(ISession session,
			boolean accepted, Object reason) {
		String METHOD_NAME = ".handleActiveConnectFailedCommand(IS,b,O)";
		if (LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleActiveConnectFailedCommand(IS,b,O) entered.");
		}
		boolean successful = false;

		// When accepted, the failure is reported to observers as "connectionEstablished" with
		// false, and the session is shut down. reason must be a String or null, or the cast throws
		// ClassCastException. When not accepted, only a warning is logged and false is returned.
		if (accepted) {
			FtpCommand.LOG
					.logError("client.FtpCommand.handleActiveConnectFailedCommand(IS,b,O) got active connect failed command.");
			((FtpSession) session).notifyObservers("connectionEstablished",
					(String) reason, false);
			session.shutdown();
			successful = true;
		} else {
			FtpCommand.LOG
					.logWarn("client.FtpCommand.handleActiveConnectFailedCommand(IS,b,O) got unexpected failed event.");
		}

		return successful;
	}

	// The control and data conduits created by active connect open event.
	public boolean handleActiveConnectFinishCommand(ISession session,
			boolean accepted, Object arguments) {

		String METHOD_NAME = ".handleActiveConnectFinishCommand(IS,b,O)";
		FtpSession fSession = (FtpSession) session;
		boolean successful = false;
		if (!accepted) {
			FtpCommand.LOG
					.logWarn("client.FtpCommand.handleActiveConnectFinishCommand(IS,b,O) got unexpected finish event.");
		} else {
			if (FtpCommand.LOG.debug) {
				FtpCommand.LOG
						.logDebug("client.FtpCommand.handleActiveConnectFinishCommand(IS,b,O)accepted.");
			}

			// The session state decides what the finished conduit is for. In WAITING_FOR_CONNECT
			// it becomes the control connection. In WAITING_FOR_DATA_CONNECT it is attached to the
			// data connection already stored by the passive handler. In any other state nothing is
			// done and false is returned.
			FtpState state = (FtpState) session.getState();
			if (state == FtpStateMachine.WAITING_FOR_CONNECT) {
				// created the conduit for the control connect
				successful = true;
				fSession.createControlConnection((DataConduit) arguments);

			} else if (state == FtpStateMachine.WAITING_FOR_DATA_CONNECT) {
				// created a conduit for the data connect
				DataConduit dc = (DataConduit) arguments;
				DataConnection dataConnection = fSession.getDataConnection();

				// After attaching, both the send and receive wishes are cleared, so no data moves
				// until SEND_DATA or RECEIVE_DATA sets one of them again.
				successful = dataConnection.setDataConduit(dc);
				dataConnection.wantToSend(false);
				dataConnection.wantToReceive(false);

				// A rejected conduit closes the whole data connection.
				if (successful == false) {
					dataConnection.close();
				}

				// The result is recorded as DATA_CONNECTED whether or not the attach succeeded.
				fSession.setLastRecordedCommandResult("DATA_CONNECTED");
			}
		}
		return successful;
	}

	public boolean handleCanBindCommand(ISession session, boolean accepted,
			Object dummy) {
		String METHOD_NAME = ".handleCanBindCommand(IS,b,O)";
		FtpSession fsession = (FtpSession) session;
		boolean successful = false;

		if (!accepted)
			FtpCommand.LOG
					.logWarn("client.FtpCommand.handleCanBindCommand(IS,b,O) got unexpected can bind.");
		else {
			// The bound port decides success: a port of 0 or below counts as not bound, returns
			// false and records nothing. For example, port 50000 returns true and records
			// DATA_PORT_BOUND.
			int port = fsession.getListener().getBoundPort();
			successful = (port > 0);
			if (successful) {
				fsession.setLastRecordedCommandResult("DATA_PORT_BOUND");
			}
		}
		return successful;
	}

	public boolean handleCanAcceptCommand(ISession session, boolean accepted,
			Object dummy) {
		FtpSession fSession = (FtpSession) session;
		boolean successful = false;
		Listener listener = fSession.getListener();
		// When not accepted, the pending inbound connection is rejected and false is returned.
		if (!accepted)
			listener.rejectConnection();
		else {
			// The connection arrives through the listener, so this DataConnection has no connect
			// agent, port 0 and no port collection. It replaces any data connection the session
			// held before.
			DataConnection dataConnection = new DataConnection(
					fSession,
					fSession.getPerimeterServices(),
					(ActiveConnectAgent) null, 0,
					(PortCollection) null);
			fSession.setDataConnection(dataConnection);
			successful = fSession.getDataConnection()
					.listenerAcceptConnection();

			// The listener is closed straight after the accept attempt, whatever its result, so
			// each listen serves one connection. Send and receive wishes then start cleared, as in
			// the active-connect path.
			listener.close();
			dataConnection.wantToSend(false);
			dataConnection.wantToReceive(false);
		}

		return successful;
	}

	public boolean handleControlCloseCommand(ISession session,
			boolean accepted, Object closeCode) {
		String METHOD_NAME = ".handleControlCloseCommand(IS,b,O)";
		FtpSession fsession = (FtpSession) session;

		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleControlCloseCommand(IS,b,O) entering.");
		}

		// Only records the close as the last result, for example "CONTROL_CLOSED <code>"; nothing
		// is closed here. The return value is simply the accepted flag.
		if (closeCode == null) {
			FtpCommand.LOG
					.logError("client.FtpCommand.handleControlCloseCommand(IS,b,O) got null close code argument.");
			fsession.setLastRecordedCommandResult("CONTROL_CLOSED No Close Code");
		} else {
			fsession.setLastRecordedCommandResult("CONTROL_CLOSED "
					+ closeCode);
		}

		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleControlCloseCommand(IS,b,O) exiting.");
		}

		return accepted;
	}

	public boolean handleDataCloseCommand(ISession session, boolean accepted,
			Object arg) {
		String METHOD_NAME = ".handleDataCloseCommand(IS,b,O)";
		FtpSession fsession = (FtpSession) session;
		// arg must be a CloseCode or null, or the cast throws ClassCastException. With null, the
		// error is logged and false is returned without closing anything.
		CloseCode reasonCode = (CloseCode) arg;
		boolean successful = false;
		AdapterException adapterEx = null;
		if (reasonCode == null) {
			FtpCommand.LOG
					.logError("client.FtpCommand.handleDataCloseCommand(IS,b,O) entered with null reason code argument.");
		} else {
			if (FtpCommand.LOG.debug) {
				FtpCommand.LOG
						.logDebug((new StringBuilder())
								.append("client.FtpCommand.handleDataCloseCommand(IS,b,O) entered with CloseCode[")
								.append(reasonCode).append("].").toString());
			}

			// The close is recorded as the last result in every state except CONTROL_CONNECTED.
			if (fsession.getState() != FtpStateMachine.CONTROL_CONNECTED) {
				fsession.setLastRecordedCommandResult("DATA_CLOSE "
						+ reasonCode.toString());
			}
			if (accepted) {
				// EOF, NORMAL_CLOSE, FULL_CLOSE and SHUTDOWN_INPUT count as a normal end of
				// transfer. Any other code, such as CONNECTION_RESET, marks the transfer status as
				// not closed normally.
				boolean normalClose = reasonCode.equals(CloseCode.EOF)
						|| reasonCode.equals(CloseCode.NORMAL_CLOSE)
						|| reasonCode.equals(CloseCode.FULL_CLOSE)
						|| reasonCode.equals(CloseCode.SHUTDOWN_INPUT);

				fsession.getTransferStatus().setNormalClose(normalClose);

				if (!normalClose)
					FtpCommand.LOG
							.logError((new StringBuilder())
									.append("client.FtpCommand.handleDataCloseCommand(IS,b,O) got abnormal close reply code=[")
									.append(reasonCode).append("].")
									.toString());
				// The document output stream is closed before the connection is closed. A failure
				// here is logged, but the method still goes on to close the connection and return
				// true.
				try {
					if (fsession.getOutputStream() != null)
						fsession.getOutputStream().close();
				} catch (IOException e) {
					FtpCommand.LOG
							.logException(
									"client.FtpCommand.handleDataCloseCommand(IS,b,O)Exception closing document stream",
									e);
					adapterEx = new AdapterException(e.getMessage());
				}

				// The data connection is closed if one exists. The listener is closed only when
				// there is no data connection.
				if (fsession.getDataConnection() != null)
					fsession.getDataConnection().close();
				else if (fsession.getListener() != null)
					fsession.getListener().close();

				successful = true;
			} else {
				FtpCommand.LOG
						.logWarn((new StringBuilder())
								.append("client.FtpCommand.handleDataCloseCommand(IS,b,O) got unexpected close reply code=[")
								.append(reasonCode).append("].").toString());
			}
		}
		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleDataCloseCommand(IS,b,O) exiting.");
		}
		return successful;
	}

	public boolean handleDataReceiveCommand(ISession session,
			boolean accepted, Object dummy) {
		String METHOD_NAME = ".handleDataReceiveCommand(IS,b,O)";
		FtpSession fsession = (FtpSession) session;
		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleDataReceiveCommand(IS,b,O) entered.");
		}

		boolean success = false;
		if (!accepted) {
			FtpCommand.LOG
					.logWarn("client.FtpCommand.handleDataReceiveCommand(IS,b,O) got unexpected receive.");
		} else {
			try {
				// One read per call. A null buffer is not an error: the call returns true, writes
				// nothing and leaves the progress time unchanged.
				ByteBuffer receivedBuffer = fsession.getDataConnection()
						.read();

				if (receivedBuffer == null) {
					FtpCommand.LOG
							.logWarn("client.FtpCommand.handleDataReceiveCommand(IS,b,O) received null byte buffer.");
					success = true;
				} else {
					if (fsession.getProgressTracker() != null) {
						fsession.getProgressTracker().setTimeOfLastProgress(
								System.currentTimeMillis());
					}
					// The buffer's remaining bytes are copied into an exact-size array before the
					// buffer is released, so no data is read after release. For example, 1500
					// remaining bytes give a 1500-byte array, a 1500-byte write and a count raised
					// by 1500.
					int bytesReceived = receivedBuffer.remaining();
					byte[] data = new byte[bytesReceived];
					receivedBuffer.get(data);

					if (FtpCommand.LOG.debug) {
						FtpCommand.LOG
								.logDebug((new StringBuilder())
										.append("client.FtpCommand.handleDataReceiveCommand(IS,b,O) received ")
										.append(bytesReceived)
										.append(" bytes from the dataConduit.")
										.toString());
					}
					// The output stream must already be set by RECEIVE_DATA, possibly wrapped for
					// deflated mode, before data arrives here.
					fsession.getOutputStream().write(data);

					fsession.getTransferStatus().addBytesTransferred(
							bytesReceived);
					success = true;
					receivedBuffer.release();
					fsession.updateGetActivity();
				}
			} catch (IllegallyUsingClosedConduitException ex) {
				FtpCommand.LOG
						.logException(
								"client.FtpCommand.handleDataReceiveCommand(IS,b,O) caught IllegallyUsingClosedConduitException, ignoring as workaround.",
								ex);
				fsession.getDataConnection()
						.close(CloseCode.CONNECTION_RESET);
			} catch (IOException e) {
				FtpCommand.LOG
						.logException(
								"client.FtpCommand.handleDataReceiveCommand(IS,b,O) caught IOException",
								e);
				fsession.getDataConnection()
						.close(CloseCode.CONNECTION_RESET);
			}
		}
		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleDataReceiveCommand(IS,b,O) exiting.");
		}
		return success;
	}

	public boolean handleDataSendCommand(ISession session, boolean accepted,
			Object dummy) {
		String METHOD_NAME = ".handleDataSendCommand(IS,b,O)";
		FtpSession fsession = (FtpSession) session;
		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleDataSendCommand(IS,b,O) entered.");
		}

		// The result starts as the accepted flag. It is then overwritten only by the EOF path or
		// by the write result, so an exception raised before either leaves it true.
		boolean success = accepted;
		if (!accepted) {
			FtpCommand.LOG
					.logWarn("client.FtpCommand.handleDataSendCommand(IS,b,O) got unexpected send.");
		} else {
			DataConnection dataConnection = fsession.getDataConnection();
			try {
				if (fsession.getProgressTracker() != null) {
					fsession.getProgressTracker().setTimeOfLastProgress(
							System.currentTimeMillis());
				}
				ByteBuffer buffer = null;

				buffer = ByteBuffer.blockingAllocate(BIN_BUFFER_SIZE);

				// Reads straight into the buffer's backing array. A count of 0 or more sets the
				// limit to the bytes read. For example, 1000 bytes left give limit 1000, a write
				// of those bytes and a count raised by 1000; a 0-byte read still writes an empty
				// buffer.
				int cntRead = fsession.getInputStream().read(buffer.array());
				if (cntRead >= 0) {
					buffer.limit(cntRead);
				} else {
					buffer.release();
					buffer = null;
				}

				if (buffer == null) {
					// At end of input the retrieve is marked as succeeded, the data connection is
					// closed with EOF and the input stream is closed. The next DataClose then sees
					// EOF as a normal close.
					fsession.getTransferStatus().setRetrieveSucceeded();

					if (FtpCommand.LOG.debug) {
						FtpCommand.LOG
								.logDebug("client.FtpCommand.handleDataSendCommand(IS,b,O) EOF detected while reading from tranferStore.");
					}

					dataConnection.close(CloseCode.EOF);
					fsession.getInputStream().close();
					success = true;

				} else {
					success = dataConnection.write(buffer, true);
					fsession.getTransferStatus().addBytesTransferred(cntRead);
				}

			} catch (Exception ex) {
				FtpCommand.LOG
						.logException(
								"client.FtpCommand.handleDataSendCommand(IS,b,O) caught Exception.",
								ex);
				dataConnection.close();
			}
		}
		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleDataSendCommand(IS,b,O) exited.");
		}
		return success;
	}

	public boolean handleUNIMPLEMENTEDCommand(ISession session,
			boolean accepted, Object arg) {
		String METHOD_NAME = ".handleUNIMPLEMENTEDCommand(IS,b,O)";
		String commandName = (String) arg;
		// Returns true for any argument. An empty or null name only produces a warning.
		if ((commandName == null) || (commandName.length() == 0)) {
			FtpCommand.LOG
					.logWarn("client.FtpCommand.handleUNIMPLEMENTEDCommand(IS,b,O) got null command.");
			commandName = "?";
		}
		return true;
	}

	public boolean handleUNRECOGNIZEDCommand(ISession session,
			boolean accepted, Object dummy) {
		String METHOD_NAME = ".handleUNRECOGNIZEDCommand(IS,b,O)";
		if (FtpCommand.LOG.debug)
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleUNRECOGNIZEDCommand(IS,b,O) entering, arg = "
							+ (String) dummy);

		boolean success = true;
		// dummy is treated as the raw server reply. A null or empty reply is shown to observers as
		// "?". The recorded result uses dummy itself, so null becomes "UNRECOGNIZED null".
		String commandName = (String) dummy;
		FtpSession fSession = (FtpSession) session;

		if ((commandName == null) || (commandName.length() == 0)) {
			FtpCommand.LOG
					.logWarn("client.FtpCommand.handleUNRECOGNIZEDCommand(IS,b,O) got null command.");
			commandName = "?";
		}

		// Only a String reply is added to the transcript. Observers always get a false
		// notification, yet the handler still returns true. For example, "xyz" produces the reason
		// " Unrecognised response received from the server[xyz]".
		if (dummy instanceof String) {
			fSession.appendToTranscript((String) dummy);
		}

		fSession.setLastRecordedCommandResult("UNRECOGNIZED " + dummy);

		String reason = " Unrecognised response received from the server["
				+ commandName + "]";
		((FtpSession) session).notifyObservers(
				"Unrecognised ResponseReceivedFromTheServer", reason, false);

		if (FtpCommand.LOG.debug)
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleUNRECOGNIZEDCommand(IS,b,O) exits.");

		return success;
	}

	public boolean handleSEND_COMMANDCommand(ISession session,
			boolean accepted, Object arguments) {
		String METHOD_NAME = ".handleSEND_COMMANDCommand(IS,b,O)";

		FtpSession fsession = (FtpSession) session;
		// When not accepted, observers are told about the current state with false, and nothing is
		// sent.
		if (!accepted)
			fsession.notifyObservers(fsession.getState(), false);
		else {
			String strEncoding = fsession.getCharEncoding();
			if (FtpCommand.LOG.debug) {
				FtpCommand.LOG
						.logDebug("client.FtpCommand.handleSEND_COMMANDCommand(IS,b,O) character encoding - "
								+ strEncoding);
			}

			String cmd;
			// In every branch cmd ends up as the argument string itself. The encoding only matters
			// in that an unknown encoding name raises UnsupportedEncodingException, which is
			// logged at debug level before the same string is used.
			try {
				if (strEncoding != null) {
					cmd = new String("".getBytes(strEncoding), strEncoding);
					cmd = (String) arguments;
				} else {
					cmd = (String) arguments;
				}
			} catch (UnsupportedEncodingException ue) {
				if (FtpCommand.LOG.debug) {
					FtpCommand.LOG
							.logDebug("client.FtpCommand.handleSEND_COMMANDCommand(IS,b,O) unsupported encoding - "
									+ ue.toString());
				}
				cmd = (String) arguments;
			}
			// The command is recorded as the last command and added to the transcript with a "> "
			// prefix before it is queued for sending on the control connection.
			fsession.setLastCommand(cmd);
			fsession.appendToTranscript("> " + cmd);
			fsession.scheduleControlSend(cmd);
		}
		return accepted;
	}

	// Opens the passive data connection to the server
	public boolean handleDATA_CONNECT_PASSIVECommand(ISession session,
			boolean accepted, Object arguments) {
		String METHOD_NAME = ".handleDATA_CONNECT_PASSIVECommand(IS,b,O)";

		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug((new StringBuilder())
							.append("client.FtpCommand.handleDATA_CONNECT_PASSIVECommand(IS,b,O) entering with arguments[")
							.append(arguments).append("].").toString());
		}

		boolean success = false;
		FtpSession fSession = (FtpSession) session;
		// The accepted flag is not consulted. This handler always tries to open the data conduit.
		IFtpConfiguration config = fSession.getConfig();

		// this is for async active connect.
		ActiveConnectAgent connectAgent = new ActiveConnectAgent(session,
				fSession.getExecutor(), FtpCommand.ActiveConnectFailed,
				FtpCommand.ActiveConnectFinish);

		try {
			String hostPortString = (String) arguments;
			// arguments must be "host:port". For example, "h:50123" gives addr "h" and port 50123.
			// A missing part throws NoSuchElementException and a non-numeric port throws
			// NumberFormatException; neither is caught here.
			StringTokenizer st = new StringTokenizer(hostPortString, ":");
			String addr = st.nextToken();
			int port = Integer.parseInt(st.nextToken());
			boolean isHonourPASV = true;
			boolean isFallback = true;
			// Only the text "false", ignoring case and surrounding spaces, turns either option
			// off. A missing property or any other value leaves it on.
			if (honourPASV != null && "false".equalsIgnoreCase(honourPASV.trim())) {
				isHonourPASV = false;
			}
			
			if (fallback != null && "false".equalsIgnoreCase(fallback.trim())) {
				isFallback = false;
			}

			// The DataConnection is stored on the session before the conduit is requested.
			// handleActiveConnectFinishCommand in WAITING_FOR_DATA_CONNECT fetches it from the
			// session to attach the conduit. Only this object gets the configured data port
			// collection; the conduit requests below pass none.
			DataConnection dataConnection = new DataConnection(
					fSession,
					fSession.getPerimeterServices(),
					connectAgent,
					port,
					((FtpConfig) config).getDataPortCollection());

			fSession.setDataConnection(dataConnection);

			// With honourPASV on, the host from the PASV reply is used. In every branch the port
			// passed is the one parsed from the reply.
			if (isHonourPASV) {
				try{
				if (FtpCommand.LOG.debug) {
					FtpCommand.LOG
							.logDebug((new StringBuilder())
									.append("client.FtpCommand.handleDATA_CONNECT_PASSIVECommand(IS,b,O) getting newOutboundConduit[")
									.append(addr).append(", ").append(port)
									.append("].").toString());
				}

				fSession.getPerimeterServices().newOutboundConduit(
						"ftpClientData", connectAgent, addr, port,
						(PortCollection) null,
						config.getConnectionRetries(),
						config.getRetryDelayMsecs());

				success = true;
				}catch(UnknownHostException e){
					// If the reply's host cannot be resolved and fallback is on, the configured
					// server name is tried with the reply's port. With fallback off, the exception
					// is rethrown to the outer catch, which logs it and returns false.
					if(isFallback==true){
						 if (FtpCommand.LOG.debug){
					        	FtpCommand.LOG
								.logDebug((new StringBuilder()).append(
										"client.FtpCommand.handleDATA_CONNECT_PASSIVECommand(IS,b,O)Connecting to ip returned by PASV failed, falling back and connecting to original "+config.getServerName()+", "+config.getFtpListenPort()).toString());
				         }
				
						fSession.getPerimeterServices()
								.newOutboundConduit(
										"ftpClientData",
										connectAgent,
										config.getServerName(),
										port,
										(PortCollection) null,
										config.getConnectionRetries(),
										config.getRetryDelayMsecs());
						success = true;
					}else{
						LOG.logError("Since you have disabled fall back option, not using the original ip to connect");
						throw e;
					}                
				}
				
			} else {

			 if (FtpCommand.LOG.debug) {
						     FtpCommand.LOG
								.logDebug((new StringBuilder())
										.append("client.FtpCommand.handleDATA_CONNECT_PASSIVECommand(IS,b,O) getting newOutboundConduit[")
										.append(config.getServerName())
										.append(", ")
										.append(config.getFtpListenPort())
										.append("].").toString());
					}
				// With honourPASV off, the reply's host is ignored and the configured server name
				// is used with the reply's port.
				fSession.getPerimeterServices()
						.newOutboundConduit(
								"ftpClientData",
								connectAgent,
								config.getServerName(),
								port,
								(PortCollection) null,
								config.getConnectionRetries(),
								config.getRetryDelayMsecs());
				success = true;
			}

		} catch (UnknownHostException e) {
			FtpCommand.LOG
					.logError((new StringBuilder())
							.append("Unable to locate server [")
							.append(config.getServerName())
							.append("]. Exception thrown was: ")
							.append(e.getMessage()).toString());
		}

		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleDATA_CONNECT_PASSIVECommand(IS,b,O) exiting.");
		}

		return success;
	}

	public boolean handleDATA_CONNECT_ACTIVECommand(ISession session,
			boolean accepted, Object arguments) {
		String METHOD_NAME = ".handleDATA_CONNECT_ACTIVECommand(IS,b,O)";

		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug((new StringBuilder())
							.append("client.FtpCommand.handleDATA_CONNECT_ACTIVECommand(IS,b,O) entering with arguments[")
							.append(arguments).append("].").toString());
		}

		FtpSession fsession = (FtpSession) session;
		boolean successful = false;
		if (accepted) {
			// Opens the session listener for an inbound data connection and returns its result.
			// When not accepted, the listener is not opened and false is returned.
			// handleCanBindCommand later checks that the listener got a port above 0.
			successful = fsession.getListener().open();
		}

		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleDATA_CONNECT_ACTIVECommand(IS,b,O) exiting.");
		}

		return successful;
	}

	// The control connection to the server
	public boolean handleCONTROL_CONNECTCommand(ISession session,
			boolean accepted, Object arguments) {

		String METHOD_NAME = ".handleCONTROL_CONNECTCommand(IS,b,O)";
		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleCONTROL_CONNECTCommand(IS,b,O) entering.");
		}

		boolean success = false;
		FtpSession fSession = (FtpSession) session;
		IFtpConfiguration config = fSession.getConfig();

		PortCollection controlPortRange = null;

		// A control port range is used only when the configuration is an FtpConfig; for any other
		// configuration none is passed.
		if (config instanceof FtpConfig) {
			FtpConfig ftpConfig = (FtpConfig) config;
			controlPortRange = ftpConfig.getControlPortCollection();
		}

		// this is for async active connect.
		ActiveConnectAgent controlAgent = new ActiveConnectAgent(session,
				fSession.getExecutor(), FtpCommand.ActiveConnectFailed,
				FtpCommand.ActiveConnectFinish);

		try {
			if (FtpCommand.LOG.debug) {
				FtpCommand.LOG.logDebug((new StringBuilder())
						.append("client.FtpCommand.handleCONTROL_CONNECTCommand(IS,b,O) getting newOutboundConduit[")
						.append(config.getServerName()).append(", ")
						.append(config.getFtpListenPort()).append("].")
						.toString());
			}

			// success true means only that the request was made. The resulting conduit reaches
			// handleActiveConnectFinishCommand, which installs it as the control connection in
			// WAITING_FOR_CONNECT.
			fSession.getPerimeterServices()
					.newOutboundConduit(
							"ftpClientCommand",
							controlAgent,
							config.getServerName(),
							config.getFtpListenPort(),
							controlPortRange,
							config.getConnectionRetries(),
							config.getRetryDelayMsecs());

			success = true;

		} catch (UnknownHostException e) {
			FtpCommand.LOG.logError((new StringBuilder())
					.append("Unable to locate server [")
					.append(config.getServerName()).append("]. Exception: ")
					.append(e.getMessage()).toString());
			((FtpSession) session).notifyObservers("connectionFailed",
					(new StringBuilder()).append("Unable to locate server [")
							.append(config.getServerName()).append(":")
							.append(config.getFtpListenPort()).append("].")
							.toString(), false);
		} catch (IllegalArgumentException e) {
			// A message containing "msecs" is logged as an out-of-range retry delay, with the 1 to
			// 7200 second bounds. Any other message is logged as it is.
			if (e.getMessage().contains("msecs"))
				FtpCommand.LOG
						.logError((new StringBuilder())
								.append("Unable to locate server [")
								.append(config.getServerName())
								.append("]. Exception: Retry delay cannot be < 1sec or > 7200secs")
								.toString());
			else
				FtpCommand.LOG.logError((new StringBuilder())
						.append("Unable to locate server [")
						.append(config.getServerName()).append("]. Exception: ")
						.append(e.getMessage()).toString());
			((FtpSession) session).notifyObservers("connectionEstablished",
					(new StringBuilder()).append("Unable to locate server [")
							.append(config.getServerName()).append(":")
							.append(config.getFtpListenPort()).append("].")
							.toString(), false);
		}
		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleCONTROL_CONNECTCommand(IS,b,O) exiting.");
		}
		return success;
	}

	public boolean handleREPLYCommand(ISession session, boolean accepted,
			Object arguments) {
		String METHOD_NAME = ".handleREPLYCommand(IS,b,O)";
		if (FtpCommand.LOG.debug) {
			FtpCommand.LOG
					.logDebug("client.FtpCommand.handleREPLYCommand(IS,b,O) entering.");
		}

		boolean success = true;
		FtpSession fSession = (FtpSession) session;

		// Every reply is recorded as the last result, and String replies are also added to the
		// transcript.
		if (arguments instanceof String) {
			fSession.appendToTranscript((String) arguments);
		}

		fSession.setLastRecordedCommandResult(arguments);

		// In RECEIVE_DATA_NEED_ACCEPT the reply decides the data-close flag. "226 Transfer
		// complete" sets it true and returns true, while "150 Opening" sets it false and returns
		// false.
		if (fSession.getState()
				.equals(FtpStateMachine.RECEIVE_DATA_NEED_ACCEPT)) {
			if (arguments instanceof String
					&& ((String) arguments).startsWith("226")) {
				fSession.setDataClose(true);
				return true;
			} else {
				fSession.setDataClose(false);
				return false;
			}
		} else if (fSession.getState()
				.equals(FtpStateMachine.NEED_ACCEPT_AFTER_REPLY_226)) {
			if (FtpCommand.LOG.debug) {
				FtpCommand.LOG
						.logDebug("client.FtpCommand.handleREPLYCommand(IS,b,O) Checking for 226 response.");
			}
			if (arguments instanceof String
					&& ((String) arguments).startsWith("226")) {
				if (FtpCommand.LOG.debug) {
					FtpCommand.LOG
							.logDebug("client.FtpCommand.handleREPLYCommand(IS,b,O)setting Data Flag as True.");
				}
				fSession.setDataFlag(true);
				return true;
			} else {
				fSession.setDataFlag(false);
				if (FtpCommand.LOG.debug) {
					FtpCommand.LOG
							.logDebug("client.FtpCommand.handleREPLYCommand(IS,b,O)setting Data Flag as false.");
				}
				return false;
			}
		}
		return success;
	}

	public boolean handleSEND_DATACommand(ISession session, boolean accepted,
			Object arguments) {
		String METHOD_NAME = "handleSEND_DATACommand";

		FtpSession fsession = (FtpSession) session;
		if (!accepted) {
			FtpCommand.LOG
					.logWarn("client.FtpCommandhandleSEND_DATACommand got unexpected SEND_DATA event.");
		} else {
			// In deflated mode the argument is wrapped only when no input stream is set yet, so an
			// existing stream is kept and the new argument is ignored. In plain mode the argument
			// replaces the stream every time.
			if (fsession.isDeflatedMode()) {
				if (fsession.getInputStream() == null) {
					InputStream inputStream = new CompressedInputStream(
							(InputStream) arguments);
					fsession.setInputStream(inputStream);
				}
			} else {
				fsession.setInputStream((InputStream) arguments);
			}
			// In DATA_CONNECT_ACCEPTING the stream is only stored. Otherwise the byte counter is
			// reset and the data connection is asked to send. This requires a data connection to
			// exist, since it is used without a null check.
			if (!fsession.getState()
					.equals(FtpStateMachine.DATA_CONNECT_ACCEPTING)) {
				fsession.getTransferStatus().resetCounter();
				fsession.getDataConnection().wantToSend(true);
			}
		}
		return accepted;
	}

	public boolean handleCANCEL_DATA_CONNECTEDCommand(ISession session,
			boolean accepted, Object arguments) {
		String METHOD_NAME = "handleCANCEL_DATA_CONNECTEDCommand";
		if (!accepted) {
			FtpCommand.LOG
					.logWarn("client.FtpCommandhandleCANCEL_DATA_CONNECTEDCommand got unexpected CANCEL_DATA_CONNECTED event.");
		} else {
			FtpSession fsession = (FtpSession) session;

			State state = fsession.getState();
			// The data connection is reset only if it exists and the state is DATA_CONNECTED or
			// DC_CLOSING_WAITING_FOR_COMMAND. Otherwise observers are told there is nothing to
			// cancel. The return value is the accepted flag either way.
			if ((fsession.getDataConnection() != null)
					&& ((state == FtpStateMachine.DATA_CONNECTED) || (state == FtpStateMachine.DC_CLOSING_WAITING_FOR_COMMAND))) {
				fsession.getDataConnection()
						.close(CloseCode.CONNECTION_RESET);
			} else {
				((FtpSession) session)
						.notifyObservers(
								"connectionCancelled",
								"No Data Connection to cancel. Session is ok to continue.",
								false);
			}
		}
		return accepted;
	}

	public boolean handleRECEIVE_DATACommand(ISession session,
			boolean accepted, Object arguments) {
		String METHOD_NAME = "handleRECEIVE_DATACommand(IS,b,O)";
		if (LOG.debug) {
			LOG.logDebug("client.FtpCommand.handleRECEIVE_DATACommand(IS,b,O) entered");
		}

		FtpSession fsession = (FtpSession) session;
		if (!accepted) {
			FtpCommand.LOG
					.logWarn("client.FtpCommandhandleRECEIVE_DATACommand(IS,b,O) got unexpected RECEIVE_DATA event.");
		} else {
			// In deflated mode the new output stream is always wrapped and replaces any earlier
			// one, unlike SEND_DATA, which keeps an existing input stream.
			if (fsession.isDeflatedMode()) {
				LOG.logDebug("client.FtpCommandhandleRECEIVE_DATACommand(IS,b,O)"
						+ "deflated Mode**********Stream is "
						+ fsession.getOutputStream());
				fsession.setOutputStream(new CompressedOutputStream(
						(OutputStream) arguments));
			} else {
				LOG.logDebug("client.FtpCommandhandleRECEIVE_DATACommand(IS,b,O)"
						+ "Normal Mode**********Stream is "
						+ fsession.getOutputStream());
				fsession.setOutputStream((OutputStream) arguments);
			}
			// As with SEND_DATA, the counter reset and the receive wish are skipped in
			// DATA_CONNECT_ACCEPTING.
			if (!fsession.getState()
					.equals(FtpStateMachine.DATA_CONNECT_ACCEPTING)) {
				fsession.getTransferStatus().resetCounter();
				fsession.getDataConnection().wantToReceive(true);
			}
		}
		return accepted;
	}

	public boolean handleNEED_ACCEPTCommand(ISession session,
			boolean accepted, Object arguments) {
		String METHOD_NAME = "handleNEED_ACCEPTCommand(IS,b,O)";
		if (LOG.debug) {
			LOG.logDebug("client.FtpCommand.handleNEED_ACCEPTCommand(IS,b,O) entered");
		}

		FtpSession fsession = (FtpSession) session;
		if (!accepted) {
			FtpCommand.LOG
					.logWarn("client.FtpCommandhandleNEED_ACCEPTCommand(IS,b,O) got unexpected NEED_ACCEPT event.");
		}
		// Only logs. A state other than RECEIVE_DATA_NEED_ACCEPT adds a debug line, and the
		// accepted flag is returned unchanged.
		State fstate = fsession.getState();
		if (fstate != FtpStateMachine.RECEIVE_DATA_NEED_ACCEPT) {
			FtpCommand.LOG.logDebug("CAN ACCEPT nedded before Reply 226");
		}

		return accepted;
	}
}
