/*
 * Opens an outbound TCP connection on a non-blocking channel and, once it is established, hands
 * the channel to a new DataIPAgent. connect() binds the local address and starts the connect; if
 * it completes at once, the finish step is submitted to the dispatcher, otherwise OP_CONNECT
 * interest is registered and doConnect() finishes it on the selector event. The connectionFinished
 * flag is shared by both paths, so the finish step is started once. Every failure cancels the
 * agent and reports a disconnect with a CloseCode.
 */
package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.net.SocketAccessException;
import com.obbenor.perimeter.net.SocketChannel;
import com.obbenor.perimeter.util.DumpWriter;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClientIPAgent extends AbstractIPAgent {

	/**
	 * The same channel passed to the superclass, kept under its concrete type for connect,
	 * finishConnect and pending checks.
	 */
	protected SocketChannel mySocketChan;

	/**
	 * Set before a finish is scheduled or run, so a later OP_CONNECT event does not run
	 * finishConnectCore() a second time.
	 */
	private AtomicBoolean connectionFinished = new AtomicBoolean(false);

	/**
	 * Counts connect events that find the channel neither pending nor connected; the first nine
	 * are ignored and the tenth tears the agent down.
	 */
	private int connectAttemptCount = 0;

	/**
	 * Buffer sizes are applied here, before connect() runs, so they are in place before the TCP
	 * handshake.
	 */
	public ClientIPAgent(Dispatcher disp, SocketChannel sock, ConnectionObserver ob) throws ClosedPlatformException, IOException {
		super(disp, sock);
		mySocketChan = sock;
		Socket rs = sock.socket();
		rs.setReceiveBufferSize(getReceiveBufferSize());
		rs.setSendBufferSize(getSendBufferSize());

		addObserver(ob);
	}

	/**
	 * A bind failure is reported as PORT_IN_USE; a BindException from connect is reported the same
	 * way; other I/O or access failures are reported as COULD_NOT_CONNECT.
	 */
	public void connect(InetSocketAddress addr, InetSocketAddress localAddress) {
		setAddress("connect", addr, localAddress);

		logCommEvent("connecting");
		try {
			mySocketChan.socket().bind(localAddress);
		} catch (IOException e) {
			logCommEvent("bind failed", e);
			cancel();
			sendDisconnect(CloseCode.PORT_IN_USE);
			return;
		}
		try {
			// True means the connection completed immediately, so no OP_CONNECT event will arrive
			// and the finish must be scheduled directly.
			boolean canFinishConnect = mySocketChan.connect(addr);
			if (LOG.isDebugEnabled()) LOG.debug(getName() + ".connect() - canFinishConnect=" + canFinishConnect);
			if (canFinishConnect) {
				finishConnectDeferred();
			} else {
				setInterestOpsFromOutside(SelectionKey.OP_CONNECT);
			}
		} catch (BindException be) {
			logCommEvent("port in use", be);
			cancel();
			sendDisconnect(CloseCode.PORT_IN_USE);
		} catch (IOException ioe) {
			logCommEvent("connect failed", ioe);
			cancel();
			sendDisconnect(CloseCode.COULD_NOT_CONNECT);
		} catch (SocketAccessException e) {
			logCommEvent("connect failed", e);
			cancel();
			sendDisconnect(CloseCode.COULD_NOT_CONNECT);

		}
	}

	@Override
	protected void doConnect() {
		if (LOG.isDebugEnabled()) LOG.debug(getName() + " - doConnect event encountered.");

		if (mySocketChan.isConnectionPending()) {
			// getAndSet claims the finish atomically, so a repeated event, or one that follows
			// finishConnectDeferred(), does nothing.
			if (connectionFinished.getAndSet(true)) {
				if (LOG.isDebugEnabled()) LOG.debug(getName() + ".finishConnect() - already finished, why are we here?");
			} else {
				finishConnectCore();
			}
		} else {
			if (LOG.isDebugEnabled()) LOG.debug(getName() + ".doConnect() - pending: " + mySocketChan.isConnectionPending());
			if (LOG.isDebugEnabled()) LOG.debug(getName() + ".doConnect() - connected: " + mySocketChan.isConnected());
			if (LOG.isDebugEnabled()) LOG.debug(getName() + ".doConnect() - connectionFinished: " + connectionFinished.get());

			// A channel that is already connected but not pending skips this block and only logs
			// the warning below.
			if (!mySocketChan.isConnectionPending() && !mySocketChan.isConnected()) {
				// Some JVMs report a connect event while the channel is neither
				// pending nor connected; tolerate a few of these before tearing down.
				if (++connectAttemptCount < 10) {
					LOG.warn(getName() + ".doConnect() - JVM bug encountered, looping to correct.");
					return;
				}
				LOG.error(getName() + ".doConnect() - not pending or connected, bogus.  Tearing down.");
				setInterestOps(0);
				close(CloseCode.CONNECTION_RESET);
				cancel();
				sendDisconnect(CloseCode.CONNECTION_RESET);
			}
			LOG.warn(getName() + " - Connection is not really ready to finish. Waiting for next event");
		}
	}

	/**
	 * On success, interest ops are cleared so this agent gets no more selector events before the
	 * channel passes to the DataIPAgent.
	 */
	void finishConnectCore() {
		try {
			if (mySocketChan.finishConnect()) {
				logCommEvent("connected");
				if (LOG.isDebugEnabled()) LOG.debug(getName() + ": finishConnect returns true.");
				setInterestOps(0);

				DataIPAgent newAgent = new DataIPAgent(myDispatcher, mySocketChan);
				// DataIPAgent inherits the client's infrastructure setting
				newAgent.setInfrastructure(isInfrastructure());
				sendConnect(newAgent);
			} else {
				if (LOG.isDebugEnabled()) LOG.debug(getName() + ": finishConnect returns false.  How funky.");
			}
		} catch (BindException be) {
			logCommEvent("port in use", be);
			cancel();
			sendDisconnect(CloseCode.PORT_IN_USE);
		} catch (IOException e) {
			logCommEvent("connect failed", e);
			cancel();
			sendDisconnect(CloseCode.COULD_NOT_CONNECT);
		}
	}

	private void finishConnectDeferred() {
		// The flag is set before submitting, so an event that arrives before the task runs is
		// ignored.
		connectionFinished.set(true);
		myDispatcher.submit(finishConnectTask);
	}

	private final Runnable finishConnectTask = new Runnable() {
		public void run() {
			finishConnectCore();
		}
	};

	@Override
	public void close(CloseCode reason) {
		try {
			logCommEvent("close: " + reason.getDescription());
			myChannel.close();
		} catch (IOException ioe) {
			logCommEvent("close error", ioe);
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	protected void dumpSpecifics(DumpWriter dw) {
		super.dumpSpecifics(dw);
		dw.print("connectionFinished", connectionFinished.get());
		dw.print("connectAttemptCount", connectAttemptCount);
	}
}
