package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.api.gmm.MemoryManager;
import com.obbenor.perimeter.api.gmm.Request;
import com.obbenor.perimeter.muxrat.IntConfigValue;
import com.obbenor.perimeter.muxrat.message.InvalidMessageException;
import com.obbenor.perimeter.net.SocketChannel;
import com.obbenor.perimeter.util.DumpWriter;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.util.Date;
import java.util.LinkedList;

/**
 * An IPAgent to deal with data sockets. Reads incoming data into buffers,
 * optionally framed by a {@link FramingStrategy}, and hands them to a
 * {@link Protocol}; queues outgoing buffers and writes them when the channel
 * allows it.
 */
public class DataIPAgent extends AbstractIPAgent implements ProtocolPlatform {
	/**
	 * Special object to put in the list of writes to trigger shutting down the
	 * connection.
	 */
	private static final ByteBuffer[] CLOSE_MARKER = new ByteBuffer[0];
	/**
	 * How long a connection that has not done any I/O yet will remain open before
	 * closing, in seconds. 0 means wait forever.
	 */
	private static final IntConfigValue startupIdleTimeoutSeconds = new IntConfigValue(
		"*.startupIdleTimeoutSeconds", 0,
		0, /* Min of 0 (no timeout). */
		24 * 60 * 60);

	/**
	 * The wrapped socket.
	 */
	SocketChannel chan;

	/** Has the worker performed any Input/Output. */
	boolean hasWorked;
	/** Current protocol we are serving. */
	Protocol myProtocol;
	/** If set, reads must get memory even in low memory situations. */
	boolean unsheddable;

	/** Approximate bytes in the write queue. */
	private long bytesInQueue;

	/** Close state of the connection. */
	private CloseCode closeState = CloseCode.NOT_CLOSING;

	/**
	 * Once true, won't accept more data for sending, waiting for write queue to
	 * flush.
	 */
	private boolean closing;

	/** When this agent was created. */
	private final long createTime = System.currentTimeMillis();

	/** Buffers currently being written. */
	private ByteBuffer[] currentWrite;

	/**
	 * Have we sent a disconnect notice? Made once.
	 */
	private boolean disconnectSent;

	/**
	 * Guards against re-entrant write queue processing.
	 */
	private boolean inWriteNext;

	/** Queue for writes that are a higher priority than normal. */
	private final LinkedList<ByteBuffer[]> pendingOOBWrites = new LinkedList<ByteBuffer[]>();

	/** Queue data waiting for a write outlet. */
	private final LinkedList<ByteBuffer[]> pendingWrites = new LinkedList<ByteBuffer[]>();

	/**
	 * Notified with the byte count of every write that moves at least one byte; null means no one
	 * is told.
	 */
	private WriteListener writeListener;

	private static final int SEC_TO_MSEC = 1000;
	private ByteBuffer currentReadBuffer;
	private ByteBuffer lengthPrefixBuffer = null;
	private int lengthPrefixSize = 0;
	/**
	 * Default strategy: -1 from both methods means no framing, so each read fills a basic-size
	 * buffer and hands whatever arrived to the protocol.
	 */
	private FramingStrategy framingStrategy = new FramingStrategy() {
		@Override
		public int getBytesNeeded(ByteBuffer buffer) {
			return -1;
		}

		@Override
		public int getLengthPrefixSize() {
			return -1;
		}
	};

	/**
	 * Running count of bytes read; stamped on each new read buffer as its stream offset.
	 */
	private long totalBytesRead;

	/**
	 * Build up the agent.
	 *
	 * @param disp
	 *          Dispatcher scheduling the tasks of this agent.
	 * @param chan
	 *          The networking endpoint we poll on and eventually close.
	 * @throws ClosedPlatformException
	 *           If the platform is closed.
	 * @throws IOException
	 *           If the socket could not be set up.
	 */
	public DataIPAgent(Dispatcher disp, SocketChannel chan)
		throws ClosedPlatformException, IOException {
		super(disp, chan);
		this.chan = chan;

		// always set TCP_NODELAY
		final Socket sock = chan.socket();
		sock.setTcpNoDelay(true);

		try {
			// Wrapped because some JDKs throw an Error rather than an IOException when the socket
			// closes during address lookup; only that case is turned into an IOException, any
			// other Error is rethrown.
			setAddress("data", sock.getRemoteSocketAddress(), //
				sock.getLocalSocketAddress());
		} catch (Error e) {
			String message = e.getMessage();
			if ((e instanceof Error) && (message != null)
				&& message.contains("SocketException")) {
				IOException ioException = new IOException("JDK bug -- socket closed");
				ioException.initCause(e);
				throw ioException;
			}
			throw e;
		}

		if (getTcpKeepAlive()) {
			sock.setKeepAlive(true);
			if (LOG.isDebugEnabled()) {
				LOG.debug("tcp keepalive enabled for " + getName());
			}
		}
	}

	/**
	 * Build up the agent.
	 *
	 * @param disp
	 *          Dispatcher scheduling the tasks of this agent.
	 * @param chan
	 *          The networking endpoint we poll on and eventually close.
	 * @param prot
	 *          Protocol who writes to the agent and wants to process our reads.
	 * @throws ClosedPlatformException
	 *           If the platform is closed.
	 * @throws IOException
	 *           If the socket could not be set up.
	 */
	public DataIPAgent(Dispatcher disp, SocketChannel chan, Protocol prot)
		throws ClosedPlatformException, IOException {
		this(disp, chan);
		setProtocol(prot);
	}

	/**
	 * Turn on/off the reading of incoming data. Once off, incoming data will be
	 * buffered in OS packet buffers.
	 *
	 * @param flag
	 *          If to read inbound data from the connection.
	 */
	@Override
	public void allowReading(boolean flag) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(getName() + ": flow control: " + flag);
		}

		if (flag) {
			// Read interest is only restored on an open channel.
			if (chan.isOpen()) {
				setInterestOps(getInterestOps() | SelectionKey.OP_READ);
			}
		} else {
			setInterestOps(getInterestOps() & ~SelectionKey.OP_READ);
		}
	}

	/**
	 * Close the connection if it has not done any I/O within the startup idle
	 * timeout.
	 */
	public void checkForUnused() {
		// A setting of 0 turns the idle check off.
		if (startupIdleTimeoutSeconds.value() > 0) {
			// Example: with a 30 second timeout, an agent created at t=1000 ms is closed by the
			// first check after t=31000 ms if it has done no I/O.
			if (!hasWorked
					&& (createTime < (System.currentTimeMillis() - startupIdleTimeoutSeconds
						.value() * SEC_TO_MSEC))) {
				logCommEvent("closing due to startup idle timeout");
				setStateAndSend(CloseCode.CONNECTION_TIMEOUT);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void close(CloseCode reasonCode) {
		CloseCode workingReason = reasonCode;

		/* An EOF only queues the close marker behind the pending writes. */
		if (workingReason == CloseCode.EOF) {
			closing = true;
			// The marker goes behind queued data, so everything already sent is flushed before the
			// EOF takes effect.
			internalSend(CLOSE_MARKER, pendingWrites);
			return;
		}

		/* If this is a NORMAL_CLOSE, convert it to a SHUTDOWN_INPUT. */
		if (workingReason == CloseCode.NORMAL_CLOSE) {
			closing = true;
			// As with EOF, queued data is flushed first; the input side is then shut at once as a
			// SHUTDOWN_INPUT.
			internalSend(CLOSE_MARKER, pendingWrites);

			workingReason = CloseCode.SHUTDOWN_INPUT;
		}

		/*
		 * If the state changed and the new combined state is final although the
		 * request was not, tell the protocol.
		 */
		if (setState(workingReason) && !workingReason.isFinal()
			&& (closeState.isFinal()) && (myProtocol != null)) {
			myProtocol.closed(closeState);
		}
	}

	public SocketChannel getChannel() {
		return chan;
	}

	public Socket getSocket() {
		if (chan == null) {
			return null;
		}
		return chan.socket();
	}

	/** {@inheritDoc} */
	@Override
	public void send(ByteBuffer[] bufs) throws ClosedPlatformException {
		if (closing) {
			throw new ClosedPlatformException(getName() + //
				" is in a closing state and will not entertain send requests.");
		}

		// Empty or null sends are dropped without queueing anything.
		if (bufs == null || bufs.length == 0) {
			return;
		}

		internalSend(bufs, pendingWrites);
	}

	@Override
	public void sendDisconnect(CloseCode details) {
		// Sent only once, even if setState runs again after the socket is gone.
		if (!disconnectSent) {
			disconnectSent = true;
			super.sendDisconnect(details);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void sendOutOfBand(ByteBuffer[] bufs) //
		throws ClosedPlatformException {
		if (closing) {
			throw new ClosedPlatformException(//
				"The DataIPAgent is in a closing state and will not entertain send requests.");
		}
		// Out-of-band writes go to their own queue, which fillCurrentWrite drains before normal
		// writes.
		internalSend(bufs, pendingOOBWrites);
	}

	/** {@inheritDoc} */
	@Override
	public final void setProtocol(Protocol prot) {
		myProtocol = prot;
		if (prot == null) {
			setInterestOps(getInterestOps() & ~SelectionKey.OP_READ);
		} else {
			setInterestOps(getInterestOps() | SelectionKey.OP_READ);

			/*
			 * Close state already set prior to new protocol class. Let protocol class
			 * know old news.
			 */
			if (closeState != CloseCode.NOT_CLOSING) {
				// A protocol attached after a close began still hears the current close state.
				prot.closed(closeState);
			}
		}
	}

	/**
	 * Name the agent after its purpose.
	 */
	public void setUsage(String use) {
		setName(use);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return getName();
	}

	/** Make read buffer allocation mandatory even under memory pressure. */
	public void turnOnUnsheddable() {
		unsheddable = true;
	}

	/**
	 * Read data from the wire, attempting to satisfy buffer allocation.
	 */
	@Override
	protected void doRead() {
		/* Once a buffer, always a buffer. May have been interrupted earlier. */
		if (currentReadBuffer == null) {
			/*
			 * If we were framing, use the framing size buffer.
			 */
			if (lengthPrefixSize > 0) {
				// With framing, each frame starts by reading only the length prefix into the
				// reused prefix buffer.
				currentReadBuffer = lengthPrefixBuffer;
			}
			/*
			 * Normally, allocate a buffer and read into it.
			 */
			else {
				if (unsheddable) {
					// Unsheddable agents must get a buffer; others may get null when memory is
					// low.
					currentReadBuffer = MemoryManager.instance().mustAllocate(
						ByteBuffer.getBasicSize());
				} else {
					currentReadBuffer = MemoryManager.instance().tryAllocate(
						ByteBuffer.getBasicSize());
				}
			}

			if (currentReadBuffer == null) {
				// Reading stops until the MemoryManager can serve a buffer.
				allocateReadBufferLowMemory();
				return;
			}
			currentReadBuffer.setStreamOffset(totalBytesRead);
		}

		try {
			// -1 means unknown, 0 means the frame is complete, a positive value is how many bytes
			// are still missing.
			int bytesNeeded = framingStrategy.getBytesNeeded(currentReadBuffer);

			do {
				/*
				 * If we didn't get an answer back from getBytesNeeded(), assume we just
				 * need a full read operation.
				 */
				if (bytesNeeded != -1) {
					// Limits the read so it never reads past the current frame; this may swap in a
					// larger buffer.
					fixCurrentReadBufferSize(currentReadBuffer.position() + bytesNeeded);
				}

				int rc = chan.read(currentReadBuffer);
				if (rc == 0) {
					/* Nothing more available right now. */
					logCommEvent("read zero bytes");
					break;
				}

				if (rc == -1) {
					logCommEvent("read EOF");

					/* If it wasn't just the length prefix, we got a partial. */
					if (currentReadBuffer != lengthPrefixBuffer) {
						sendCurrentToProtocol();
					}

					else {
						/* If it was the length prefix, we got 0 bytes, and thats ok. */
						currentReadBuffer = null;
					}
					setInterestOps(getInterestOps() & ~SelectionKey.OP_READ);
					// The peer's EOF is taken from its side, so the perspective is switched before
					// combining.
					setStateAndSend(CloseCode.EOF.switchPerspective());
					return;
				}

				logCommEvent("read bytes: " + rc);
				totalBytesRead += rc;
				hasWorked = true;

				/* Ask for the next read operation. */
				bytesNeeded = framingStrategy.getBytesNeeded(currentReadBuffer);
			} while (bytesNeeded > 0);

			/* Part of the frame is still missing; wait for more data. */
			if (bytesNeeded != -1 && bytesNeeded != 0) {
				return;
			}

			sendCurrentToProtocol();
		} catch (IOException ioe) {
			logCommEvent("read error", ioe);
			setInterestOps(getInterestOps() & ~SelectionKey.OP_READ);
			setStateAndSend(CloseCode.READ_FAILURE);
			logState();

			/* If it wasn't just the length prefix, release. */
			if ((currentReadBuffer != null)
				&& (currentReadBuffer != lengthPrefixBuffer)) {
				currentReadBuffer.release();
			}
			currentReadBuffer = null;
		} catch (InvalidMessageException e) {
			logCommEvent("Framing error", e);
			setInterestOps(getInterestOps() & ~SelectionKey.OP_READ);
			setStateAndSend(CloseCode.FRAMING_ERROR);
			logState();

			/* If it wasn't just the length prefix, release. */
			if (currentReadBuffer != lengthPrefixBuffer) {
				currentReadBuffer.release();
			}
			currentReadBuffer = null;
		}
	}

	private void sendCurrentToProtocol() {
		// An empty buffer is kept for the next read and not passed on.
		if (currentReadBuffer.position() > 0) {
			currentReadBuffer.flip();

			logCommEvent(String.format("Sending %d to protocol",
				currentReadBuffer.remaining()));

			/*
			 * Hand it on to the Protocol object. Then clear ours out so
			 * we don't try to fill it again, and so we don't release it
			 * in case of an error.
			 */
			if (myProtocol != null) {
				// The protocol now owns the buffer; it is not released here.
				myProtocol.received(currentReadBuffer);
			} else {
				if (LOG.isDebugEnabled()) {
					logDebugEvent("Discarding received data, no Protocol.");
				}

				currentReadBuffer.release();
			}
			currentReadBuffer = null;
		}
	}

	/**
	 * Resize currentReadBuffer for reading (limit) or for re-reading the partial
	 * frame (resize larger).
	 *
	 * @param totalSize
	 *          Number of bytes the buffer has to hold in total.
	 */
	private void fixCurrentReadBufferSize(int totalSize) {
		/*
		 * If we need to read more than currentReadBuffer's capacity, we must
		 * replace it with a new buffer. This is because we cannot resize
		 * ByteBuffers.
		 */
		if (totalSize > currentReadBuffer.capacity()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(getName() + ": resizing buffer from: "
					+ currentReadBuffer.capacity() + ", to: " + totalSize);
			}

			/* Create a new buffer. */
			ByteBuffer newBuffer = MemoryManager.instance().mustAllocate(totalSize);
			/* Flip our partial for reading. */
			currentReadBuffer.flip();
			/* Put the partial into the new buffer for refilling. */
			newBuffer.put(currentReadBuffer);

			/*
			 * currentReadBuffer should be either the reusable lengthPrefixBuffer, or
			 * some other one. Take care of it differently.
			 */
			if (currentReadBuffer == lengthPrefixBuffer) {
				/* Keep the length prefix buffer for reuse, just clear it. */
				lengthPrefixBuffer.clear();

				if (LOG.isDebugEnabled()) {
					LOG.debug(getName() + ": processed frame length prefix of "
						+ totalSize);
				}
			} else {
				/* Free it back to the pool. */
				currentReadBuffer.release();
			}

			/* Point to the new buffer. */
			currentReadBuffer = newBuffer;
			// The new buffer may be larger than asked for; the limit stops reads at the frame end.
			currentReadBuffer.limit(totalSize);
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug(getName() + ": re-limiting buffer from: "
					+ currentReadBuffer.limit() + ", to: " + totalSize);
			}
			/* Since we can still read that much, just set the limit to fill. */
			currentReadBuffer.limit(totalSize);
		}
	}

	/**
	 * Stops reading and asks the MemoryManager for a read buffer; reading resumes
	 * once the request is served.
	 */
	protected void allocateReadBufferLowMemory() {
		setInterestOps(getInterestOps() & ~SelectionKey.OP_READ);
		MemoryManager.instance().request(
			new Request(ByteBuffer.getBasicSize(), myDispatcher) {
				@Override
				public void run() {
					if (buffer != null) {
						// The buffer from the request is used, and reading goes on at once.
						currentReadBuffer = buffer;
						setInterestOps(getInterestOps() | SelectionKey.OP_READ);
						doRead();
					} else if (unsheddable) {
						// Unsheddable agents retry the same request instead of closing.
						reset();
						MemoryManager.instance().request(this);
					} else {
						logCommEvent("force closed due to memory shortage");
						close(CloseCode.MEMORY_ALLOCATION_FAILURE);
					}
				}
			});
	}

	/** Start a write. */
	@Override
	protected void doWrite() {
		writeNextEntry();

		/*
		 * Drop interest in writing if nothing is left to write, otherwise keep it.
		 * Do this after writeNextEntry() returns, since that can be re-entrant.
		 */
		if ((currentWrite == null) && pendingOOBWrites.isEmpty()
			&& (pendingWrites.isEmpty())) {
			setInterestOps(getInterestOps() & ~SelectionKey.OP_WRITE);
		} else {
			setInterestOps(getInterestOps() | SelectionKey.OP_WRITE);
		}
	}

	/** Describe this agent state objects for debugging. */
	@Override
	protected void dumpSpecifics(DumpWriter dw) {
		super.dumpSpecifics(dw);

		dw.print("hasWorked", hasWorked);
		dw.print("unsheddable", unsheddable);
		dw.print("bytesInQueue", bytesInQueue);
		dw.print("closeState", closeState);
		dw.print("closing", closing);
		dw.print("createTime", new Date(createTime));
		dw.print("currentWrite length", (currentWrite == null ? 0
			: currentWrite.length));
		dw.print("pendingOOBWrites size", pendingOOBWrites.size());
		dw.print("pendingWrites size", pendingWrites.size());
		dw.print("transmitterOn", true);
		dw.print("CLOSE_MARKER", CLOSE_MARKER);
	}

	/**
	 * Converts a NORMAL_CLOSE state into FULL_CLOSE.
	 *
	 * @param in
	 *          To be converted, maybe.
	 * @return Given, or maybe converted state.
	 */
	protected CloseCode normalizeState(CloseCode in) {
		if (in == CloseCode.NORMAL_CLOSE) {
			return CloseCode.FULL_CLOSE;
		}
		return in;
	}

	/**
	 * Combine a close reason into the close state and shut down the connection
	 * as far as the new state requires.
	 *
	 * @param reasonCode
	 *          The close reason to combine in.
	 * @return <code>true</code> if new state is different then old.
	 */
	protected boolean setState(CloseCode reasonCode) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(getName() + ".setState() - " + reasonCode + ", from: "
				+ closeState);
		}

		final CloseCode oldState = closeState;
		// The requested close is taken from the other side before it is combined with the current
		// state.
		final CloseCode newState = normalizeState(closeState.combine(reasonCode
			.switchPerspective()));

		closeState = newState;

		if (LOG.isDebugEnabled()) {
			LOG.debug(getName() + ".setState() - combines to: " + newState);
		}

		if (newState == oldState) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(getName() + ".setState() - no change.");
			}

			return false;
		}

		// final state that flushes buffers, shut it all down
		if (newState.isFinal() && newState.isFlushBuffers()) {
			if (newState == CloseCode.CONNECTION_RESET) {
				if (LOG.isDebugEnabled()) {
					LOG
						.debug(getName() + ".setState() - The newState is CONNECTION_RESET");
				}

				if (LOG.isDebugEnabled()) {
					LOG.debug(getName()
						+ ".setState() - Try to force a RST packet to be sent");
				}

				logCommEvent("forcing reset");

				/*
				 * This turns close() into an abortive close(). Instead of the usual
				 * TCP/IP handshake, a RST packet is sent.
				 */
				final Socket socket = chan.socket();
				try {
					// Linger 0 makes close() send an RST and discard any unsent data.
					socket.setSoLinger(true, 0);
					socket.close();
				} catch (IOException e) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(getName() + //
							".setState(): forcing reset: " + e);
					}
				}
			}

			cancel();

			// Closed after cancel() so the dispatcher no longer selects on it.
			closeChannel(closeState);
			closing = true;

			if (myProtocol != null) {
				myProtocol.closed(closeState);
			}

			// deallocate mem.
			if ((currentReadBuffer != null)
				&& (currentReadBuffer != lengthPrefixBuffer)) {
				currentReadBuffer.release();
				currentReadBuffer = null;
			}
		} // check if we should shutdown this conn.
		else {

			// if the new combined state contains an inbound close request, go
			// ahead and do it now.
			if (newState.isReceivingInboundClosed() //
				&& (!oldState.isReceivingInboundClosed())) {
				logCommEvent("closing inbound");
				shutdownInput();
			}

			// if the new combined state contains an outbound close request, go
			// ahead and do it now.
			if (newState.isReceivingOutboundClosed() //
				&& (!oldState.isReceivingOutboundClosed())) {
				logCommEvent("closing outbound");
				shutdownOutput();
			}

			// if we're a closed conn, shutdown everything
			if (newState.isFinal()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(getName() + ".setState() - closing socket.");
				}

				logCommEvent("closing socket");
				closing = true;

				// take ourself off the dispatcher
				cancel();
				// close it after we take ourself out the list.
				closeChannel(closeState);

				// deallocate mem.
				if ((currentReadBuffer != null)
					&& (currentReadBuffer != lengthPrefixBuffer)) {
					currentReadBuffer.release();
					currentReadBuffer = null;
				}
			}
		}

		// if the socket is no longer connected, send the disconnect notice.
		if (!chan.isConnected()) {
			sendDisconnect(closeState);
		}

		return true;
	}

	/**
	 * Since a setState could cause the system to send to a {@link Protocol}
	 * report this separately for re-entrant calls.
	 */
	protected void setStateAndSend(CloseCode reasonCode) {
		// The protocol may call back into this agent, so it is told only after setState has
		// finished.
		boolean stateChanged = setState(reasonCode);
		if (stateChanged && (myProtocol != null)) {
			myProtocol.closed(closeState);
		}
	}

	/**
	 * Closes the input half of the connection. Its possible that the channel has
	 * been previously closed.
	 */
	protected void shutdownInput() {
		try {
			setInterestOps(getInterestOps() & ~SelectionKey.OP_READ);
		} catch (IllegalStateException ise) {
			/*
			 * This is most likely because the key was already cancelled. Since we're
			 * shutting down the input channel now anyhow, so just ignore this.
			 */
			LOG.warn(getName() + " Caught " + ise
				+ " turning off interest in reads.  Key is already canceled. Ignoring.");
		}

		try {
			logDebugEvent("closing for read");

			final Socket socket = chan.socket();
			if (socket.isConnected() && (!socket.isInputShutdown())) {
				chan.shutdownInput();
			}
		} catch (IOException ioe) {
			// assuming channel was closed by someone else
			if (LOG.isDebugEnabled()) {
				LOG.debug(getName() + ".shutdownInput(): " + ioe);
			}
		}
	}

	/**
	 * Closes the output half of the connection. Its possible that the channel has
	 * been previously closed.
	 */
	protected void shutdownOutput() {
		try {
			setInterestOps(getInterestOps() & ~SelectionKey.OP_WRITE);
		} catch (IllegalStateException ise) {
			/*
			 * This is most likely because the key was already cancelled. Since we're
			 * shutting down the output channel now anyhow, just ignore this.
			 */
			LOG
				.warn(getName()
					+ " Caught "
					+ ise
					+ " turning off interest in writes. Key is already canceled. Ignoring.");
		}

		try {
			logDebugEvent("closing for write");

			final Socket socket = chan.socket();
			if (socket.isConnected() && (!socket.isOutputShutdown())) {
				chan.shutdownOutput();
			}
		} catch (IOException ioe) {
			// assuming channel was closed by someone else
			if (LOG.isDebugEnabled()) {
				LOG.debug(getName() + ".shutdownOutput(): " + ioe);
			}
		}
	}

	/** Dump the state of this worker to the logging subsystem. */
	void logState() {
		LOG.info(getName() + ": " + closeState + ", writeQ:" + bytesInQueue);
	}

	/**
	 * Queue some buffers for writing by appending to the respective queue.
	 *
	 * @param buffers
	 *          What will eventually be dumped to the wire.
	 * @param queue
	 *          The target queue.
	 */
	private void internalSend(ByteBuffer[] buffers,
		final LinkedList<ByteBuffer[]> queue) {
		// count the buffers into the write queue size
		for (final ByteBuffer buf : buffers) {
			buf.logIfPainted("DataIPAgent.internalSend()");
			// Counted by storage size, so bytesInQueue is approximate; cleanCurrentWrite subtracts
			// the same amount.
			bytesInQueue += buf.storageSize();
		}

		// add the buffers to the queue
		queue.addLast(buffers);
		// Tries to write at once; write interest is kept only if data remains.
		doWrite();
	}

	/** Perform the stuff necessary to write out the next buffer to the pipe. */
	private void writeNextEntry() {
		// If we're already running, just return, to prevent re-entrancy.
		if (inWriteNext) {
			return;
		}

		try {
			/*
			 * Now, set inWriteNext (finally ensures that inWriteNext is reset to
			 * false).
			 */
			inWriteNext = true;
			while (true) {
				fillCurrentWrite();

				if (currentWrite == null) {
					return;
				}

				// Loops until the queues are empty or the channel takes no more bytes.
				if (lowLevelWrite()) {
					cleanCurrentWrite();
				} else {
					return;
				}
			}
		} finally {
			inWriteNext = false;
		}
	}

	/**
	 * Call an actual write to the pipe. Don't muck with writing state since we
	 * might get reentrant calls.
	 *
	 * @return <code>true</code> if any bytes were written.
	 *         <code>false</code> if nothing was written, the channel is closed or
	 *         an error occurred.
	 */
	private boolean lowLevelWrite() {
		if (!chan.isOpen()) {
			if (LOG.isDebugEnabled()) {
				logDebugEvent(getName() + "lowLevelWrite to closed channel.");
			}
			return false;
		}

		// perform an actual write
		try {
			long written = chan.write(currentWrite);
			// A full socket buffer; the rest waits for the next write readiness.
			if (written == 0) {
				return false;
			}

			logCommEvent("wrote bytes: " + written);
			if (writeListener != null) {
				writeListener.writeCompleted(written);
			}

			hasWorked = true;
			return true;
		} catch (IOException ioe) {
			logCommEvent("error during write", ioe);
			setStateAndSend(CloseCode.WRITE_FAILURE);
			logState();
			return false;
		}
	}

	/**
	 * Set up the next buffer to write. Don't set interest in writing, again to
	 * prevent re-entrancy.
	 */
	private void fillCurrentWrite() {
		// look for next write, if any
		if (currentWrite == null) {
			if (!pendingOOBWrites.isEmpty()) {
				currentWrite = pendingOOBWrites.removeFirst();
			} else if (!pendingWrites.isEmpty()) {
				currentWrite = pendingWrites.removeFirst();
			}
		}

		// check for the close marker
		if (currentWrite == CLOSE_MARKER) {
			if (setState(CloseCode.EOF) && closeState.isFinal() //
				&& (myProtocol != null)) {
				myProtocol.closed(closeState);
			}

			currentWrite = null;
		}
	}

	/** Clean up the array of buffers just consumed by a write. */
	private void cleanCurrentWrite() {
		int buffersWithData = 0;

		for (int i = 0; i < currentWrite.length; i++) {
			final ByteBuffer buf = currentWrite[i];

			// A gathering write may finish the leading buffers and leave later ones partly
			// written.
			if (buf.remaining() != 0) {
				/* This buffer still has unwritten bytes. */
				buffersWithData++;
			} else {
				buf.logIfPainted("DataIPAgent.written");
				/*
				 * Subtract away the resources committed to this buffer away from
				 * bytesInQueue.
				 */
				bytesInQueue -= buf.storageSize();

				buf.release();
				currentWrite[i] = null;
			}
		}

		// did everything get written
		if (buffersWithData == 0) {
			currentWrite = null;
		}
		// nope, so compress the data buffers left as a new array
		else if (buffersWithData < currentWrite.length) {
			final ByteBuffer[] work = new ByteBuffer[buffersWithData];

			int destinationIndex = 0;
			for (final ByteBuffer element : currentWrite) {
				if (element != null) {
					work[destinationIndex++] = element;
				}
			}

			currentWrite = work;
		}
	}

	public void setWriteListener(WriteListener writeListener) {
		this.writeListener = writeListener;
	}

	public void setFramingStrategy(FramingStrategy framingStrategy) {
		this.framingStrategy = framingStrategy;
		// Read once, so the strategy must return the same prefix size for its whole use.
		this.lengthPrefixSize = this.framingStrategy.getLengthPrefixSize();

		if (LOG.isDebugEnabled()) {
			LOG.debug(getName()
				+ ": setFramingStrategy() lengthPrefixSize is " + lengthPrefixSize);
		}

		/*
		 * Clean out any existing lengthPrefixBuffer, before reallocating.
		 */
		if (null != lengthPrefixBuffer) {
			// The old prefix buffer is released before a new one is allocated for the new size.
			lengthPrefixBuffer.release();
			lengthPrefixBuffer = null;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug(getName() + ": basicBufferSize is "
				+ ByteBuffer.getBasicSize());
		}

		if (lengthPrefixSize > 0) {
			lengthPrefixBuffer = MemoryManager.instance().mustAllocate(
				lengthPrefixSize);
			if (LOG.isDebugEnabled()) {
				LOG.debug(getName() + ": allocated lengthPrefixBuffer of size "
					+ lengthPrefixSize);
			}
		}
	}
}
