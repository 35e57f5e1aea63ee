package com.obbenor.woodstock.services.psclientcommon.ftp;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.woodstock.services.psftpclient.client.FtpSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The data connection of an FTP session, over a perimeter conduit. While the session wants to
 * receive, a reader takes what arrives and queues one DataReceive per buffer; the end of the data
 * gives one DataClose. While it wants to send, each DataSend that wrote a buffer queues the next,
 * until the sender closes with EOF. All events run on the session's executor, in order.
 */
public class DataConnection {
	private final FtpSession session;
	private ConduitStreamPair streams;
	private final ConcurrentLinkedQueue<ByteBuffer> received = new ConcurrentLinkedQueue<ByteBuffer>();
	private volatile boolean sending = false;
	private boolean receiving = false;
	private boolean closeReported = false;

	/**
	 * The agent, port and ports are those of the outbound connect (passive mode), whose transfer
	 * starts without data streams; none for a connection the listener accepts (active mode).
	 */
	public DataConnection(FtpSession session, PerimeterServices perimeterServices, ActiveConnectAgent agent, int port,
			PortCollection ports) {
		this.session = session;
		if (agent != null) {
			session.setInputStream(null);
			session.setOutputStream(null);
		}
	}

	public boolean setDataConduit(DataConduit conduit) {
		if (conduit == null) {
			return false;
		}
		streams = new ConduitStreamPair(conduit, "ftpClientData");
		return conduit.isOpen();
	}

	/**
	 * Takes the connection that the server made to the session's listener (active mode). When the
	 * transfer's stream came before the connection, the transfer starts once the accept is done.
	 */
	public boolean listenerAcceptConnection() {
		try {
			if (!setDataConduit(session.getListener().accept())) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		if (session.getInputStream() != null) {
			session.getExecutor().execute(session, "SEND_DATA", session.getInputStream());
		} else if (session.getOutputStream() != null) {
			session.getExecutor().execute(session, "RECEIVE_DATA", session.getOutputStream());
		}
		return true;
	}

	public void wantToSend(boolean want) {
		sending = want;
		if (want) {
			session.getExecutor().execute(session, "DataSend", null);
		}
	}

	public synchronized void wantToReceive(boolean want) {
		if (!want || receiving || streams == null) {
			return;
		}
		receiving = true;
		final InputStream in = streams.getInputStream();
		Thread reader = new Thread("ftpClientData-" + session.getSessionID()) {
			public void run() {
				byte[] chunk = new byte[65536];
				try {
					int n;
					while ((n = in.read(chunk)) >= 0) {
						byte[] data = new byte[n];
						System.arraycopy(chunk, 0, data, 0, n);
						received.add(ByteBuffer.wrap(data));
						session.getExecutor().execute(session, "DataReceive", null);
					}
					reportClose(CloseCode.EOF);
				} catch (IOException e) {
					reportClose(CloseCode.CONNECTION_RESET);
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** The next buffer received, or null when none is waiting. */
	public ByteBuffer read() throws IOException {
		return received.poll();
	}

	public boolean write(ByteBuffer buffer, boolean flush) {
		byte[] data = new byte[buffer.remaining()];
		buffer.get(data);
		buffer.release();
		try {
			streams.getOutputStream().write(data);
			if (flush) {
				streams.getOutputStream().flush();
			}
		} catch (IOException e) {
			close(CloseCode.CONNECTION_RESET);
			return false;
		}
		if (sending) {
			session.getExecutor().execute(session, "DataSend", null);
		}
		return true;
	}

	public void close() {
		close(CloseCode.NORMAL_CLOSE);
	}

	public void close(CloseCode code) {
		sending = false;
		if (streams != null) {
			if (code == CloseCode.EOF) {
				streams.shutdownOutputStream();
			}
			streams.close(code);
		}
		reportClose(code);
	}

	private void reportClose(CloseCode code) {
		synchronized (this) {
			if (closeReported) {
				return;
			}
			closeReported = true;
		}
		session.getExecutor().execute(session, "DataClose", code);
	}
}
