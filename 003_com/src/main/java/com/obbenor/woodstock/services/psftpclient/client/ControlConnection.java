package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The control connection of an FTP session (RFC 959), over a perimeter conduit. Commands go out as
 * lines ending in CR LF. A reader takes the server's replies: a reply is "xyz text", or the lines
 * from "xyz-text" up to the one starting "xyz ", handed on as one REPLY (lines joined by "\n");
 * a line not starting with three digits is UNRECOGNIZED; the end of the connection is ControlClose.
 */
public class ControlConnection {
	private final FtpSession session;
	private final DataConduit conduit;
	private final ConduitStreamPair streams;
	private volatile boolean connectionReset = false;

	ControlConnection(FtpSession session, DataConduit conduit) {
		this.session = session;
		this.conduit = conduit;
		this.streams = new ConduitStreamPair(conduit, "ftpClientCommand");
		Thread reader = new Thread("ftpClientCommand-" + session.getSessionID()) {
			public void run() {
				readReplies();
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private void readReplies() {
		CloseCode code = CloseCode.EOF;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(streams.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() < 3 || !Character.isDigit(line.charAt(0)) || !Character.isDigit(line.charAt(1))
						|| !Character.isDigit(line.charAt(2))) {
					session.getExecutor().execute(session, "UNRECOGNIZED", line);
					continue;
				}
				StringBuilder reply = new StringBuilder(line);
				if (line.length() > 3 && line.charAt(3) == '-') {
					String end = line.substring(0, 3) + " ";
					while ((line = in.readLine()) != null) {
						reply.append('\n').append(line);
						if (line.startsWith(end)) {
							break;
						}
					}
				}
				session.getExecutor().execute(session, "REPLY", reply.toString());
			}
		} catch (IOException e) {
			code = CloseCode.CONNECTION_RESET;
		}
		session.getExecutor().execute(session, "ControlClose", connectionReset ? CloseCode.CONNECTION_RESET : code);
	}

	public void send(String command) {
		try {
			OutputStream out = streams.getOutputStream();
			out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			close(CloseCode.CONNECTION_RESET);
		}
	}

	public void close(CloseCode code) {
		streams.close(code);
	}

	/** The server's address, as the perimeter connected to it. */
	public String getRemoteHostAddress() {
		return conduit.getPeerInfo().getInetAddress().getHostAddress();
	}

	/** The perimeter's own address on that connection, for PORT and EPRT. */
	public String getHostAddress() {
		return conduit.getPeerInfo().getLocalAddress().getHostAddress();
	}

	public int getLocalPort() {
		return conduit.getPeerInfo().getLocalPort();
	}

	/** Set when the client itself resets the connection, so its close is reported as a reset. */
	public void setConnectionResetFlag(boolean reset) {
		connectionReset = reset;
	}

	public void fireCommAuthSecureEvent(boolean secure, boolean clearCommandChannel) {
		try {
			DmiVisEventFactory.fireCommSessionUpdateEvent(2, ExceptionLevel.NORMAL, session.getSessionID(), null, null,
					null, "controlSecure=" + secure + " clearCommandChannel=" + clearCommandChannel);
		} catch (InvalidEventException e) {
			FtpLogger.get().logException("ControlConnection.fireCommAuthSecureEvent", e);
		}
	}
}
