package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import EDU.oswego.cs.dl.util.concurrent.FutureResult;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ConnectAgent;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;
import com.obbenor.woodstock.cdinterop.CDInteropConnectionException;

/**
 * Perimeter Services calls this agent back when the outbound conduit of a PNode session is
 * connected (or cannot be). It then signs the session on at the remote node, on a thread of its
 * own, and relays the outcome: the connect status, or the exception that ended the sign-on.
 */
public class PNodeConnectionAgent implements ConnectAgent {
	private final PNodeConnection connection;
	private final FutureResult resultRelay;
	private final int socketReadTimeout;
	private volatile int localOutboundPort = -1;
	private volatile boolean connectionRequestAborted;

	public PNodeConnectionAgent(PNodeConnection connection, FutureResult resultRelay, int socketReadTimeout) {
		this.connection = connection;
		this.resultRelay = resultRelay;
		this.socketReadTimeout = socketReadTimeout;
	}

	public void finishConnect(final DataConduit conduit) {
		if (conduit.getPeerInfo() != null) {
			localOutboundPort = conduit.getPeerInfo().getLocalPort();
		}
		if (connectionRequestAborted) {
			conduit.close(CloseCode.CONNECTION_RESET);
			return;
		}
		Thread signOn = new Thread(new Runnable() {
			public void run() {
				ConduitStreamPair streams = new ConduitStreamPair(conduit, "cdinteroplogger");
				// Seconds in the configuration, milliseconds for the streams.
				streams.setTimeout(socketReadTimeout * 1000);
				try {
					connection.connect(streams, connection.getCDServer().getCopyBuffersize());
					resultRelay.set(connection.getConnectionStatus());
				} catch (Exception e) {
					streams.close(CloseCode.CONNECTION_RESET);
					resultRelay.setException(e);
				}
			}
		}, "CDServer-PNode-" + connection.getId());
		signOn.setDaemon(true);
		signOn.start();
	}

	public void connectFailed(String reason) {
		resultRelay.setException(new CDInteropConnectionException("Connection to " + connection.getRemoteCDName()
				+ " failed: " + reason));
	}

	public int getLocalOutboundPort() {
		return localOutboundPort;
	}

	public void setConnectionRequestAborted(boolean aborted) {
		this.connectionRequestAborted = aborted;
	}

	public void closed(CloseCode why) {
		// The stream pair takes the conduit over once connected.
	}

	public void canSend() {
	}

	public void canReceive() {
	}
}
