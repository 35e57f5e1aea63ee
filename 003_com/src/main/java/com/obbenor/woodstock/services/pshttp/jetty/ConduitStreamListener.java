package com.obbenor.woodstock.services.pshttp.jetty;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.ServerAgent;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;
import com.obbenor.perimeter.api.conduit.SSLStreamPair;
import com.obbenor.perimeter.ssl.TLSParms;
import com.obbenor.woodstock.services.pshttp.IComponents.IThreadPool;
import com.obbenor.woodstock.services.pshttp.PSHttpAdapterImpl;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Observable;
import java.util.Properties;
import java.util.Set;

import org.mortbay.io.Buffer;
import org.mortbay.io.ByteArrayBuffer;
import org.mortbay.io.EndPoint;
import org.mortbay.jetty.AbstractConnector;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Request;

/**
 * Joins the perimeter to Jetty: the adapter's server conduit hands accepted connections here, and
 * each runs as a Jetty HTTP connection on the adapter's thread pool. Observers learn when the
 * server conduit has finished binding, successfully or not.
 */
public class ConduitStreamListener extends Observable implements ServerAgent {
	private static final Logger LOG = LogService.getLogger("httplogger");
	private final Properties httpProperties = Manager.getProperties("http");
	private final PSHttpAdapterImpl adapter;
	private final int port;
	private final IThreadPool threadPool;
	private final boolean useSSL;
	private final JettyConnector connector = new JettyConnector();
	private final Set<JettyJob> jobs = Collections.synchronizedSet(new HashSet<JettyJob>());
	private ServerConduit serverConduit;
	private volatile boolean finishedBinding;
	private volatile boolean accepting = true;
	private PrivateKey identityKey;
	private Certificate[] identityCerts;
	private String cipherStrength;
	private String caCert;

	public ConduitStreamListener(PSHttpAdapterImpl adapter, int port, IThreadPool threadPool, boolean useSSL) {
		this.adapter = adapter;
		this.port = port;
		this.threadPool = threadPool;
		this.useSSL = useSSL;
	}

	public Connector getJettyConnector() {
		return connector;
	}

	public void setServerConduit(ServerConduit serverConduit) {
		this.serverConduit = serverConduit;
		serverConduit.wantToAccept(true);
	}

	public boolean isFinishedBinding() {
		return finishedBinding;
	}

	public void stopAcceptingRequest() {
		accepting = false;
		if (serverConduit != null) {
			serverConduit.wantToAccept(false);
		}
	}

	public void setIdentityKeyAndCert(PrivateKey key, Certificate[] certs) {
		this.identityKey = key;
		this.identityCerts = certs;
	}

	public void setCipherStrength(String cipherStrength) {
		this.cipherStrength = cipherStrength;
	}

	public void setCaCert(String caCert) {
		this.caCert = caCert;
	}

	public void canFinishBinding() {
		try {
			finishedBinding = serverConduit.finishBinding();
		} catch (IOException e) {
			LOG.logException("ConduitStreamListener.canFinishBinding() - port " + port + " could not be bound", e);
			finishedBinding = false;
		}
		setChanged();
		notifyObservers();
	}

	public void canAccept() {
		if (!accepting) {
			return;
		}
		try {
			DataConduit conduit = serverConduit.accept();
			if (conduit != null && !threadPool.dispatch(new JettyJob(conduit))) {
				LOG.logError("ConduitStreamListener.canAccept() - no thread free for a connection on port " + port);
				conduit.close(CloseCode.NORMAL_CLOSE);
			}
		} catch (IOException e) {
			LOG.logException("ConduitStreamListener.canAccept() - accept failed on port " + port, e);
		}
	}

	/** The server conduit closed: a bind in progress has failed. */
	public void closed(CloseCode why) {
		if (LOG.debug) LOG.logDebug("ConduitStreamListener.closed() - server conduit on port " + port + " closed: " + why);
		if (!finishedBinding) {
			setChanged();
			notifyObservers();
		}
	}

	private TLSParms tlsParms() throws Exception {
		TLSParms parms = new TLSParms();
		parms.setServerMode(true);
		parms.setIdentityKeyAndCert(identityKey, identityCerts);
		if ("Weak".equalsIgnoreCase(cipherStrength)) {
			parms.setWeakCipherSuites();
		} else if ("All".equalsIgnoreCase(cipherStrength)) {
			parms.setAllCipherSuites();
		} else {
			parms.setStrongCipherSuites();
		}
		if (caCert != null && caCert.length() > 0) {
			parms.setTruster(null, null, null, false, new ByteArrayInputStream(caCert.getBytes("US-ASCII")), false);
			parms.setClientAuth(true);
		}
		return parms;
	}

	/** One accepted connection, served request by request until either side closes it. */
	public class JettyJob implements Runnable {
		private final DataConduit conduit;
		private volatile boolean stopped;
		private ConduitStreamPair streams;
		private SSLStreamPair sslStreams;

		JettyJob(DataConduit conduit) {
			this.conduit = conduit;
		}

		public void run() {
			jobs.add(this);
			try {
				InputStream in;
				OutputStream out;
				if (useSSL) {
					sslStreams = new SSLStreamPair(conduit, tlsParms());
					in = sslStreams.getSSLInputStream();
					out = sslStreams.getSSLOutputStream();
				} else {
					streams = new ConduitStreamPair(conduit, "PSHttp");
					in = streams.getInputStream();
					out = streams.getOutputStream();
				}
				InetAddress remote = conduit.getPeerInfo() == null ? null : conduit.getPeerInfo().getInetAddress();
				FlushingHttpConnection connection = new FlushingHttpConnection(connector, in, out, connector.getServer(), remote, this, conduit);
				connection.setCloseConn(Boolean.valueOf(httpProperties.getProperty("CLOSE_CONN_4_BP_URI", "false")).booleanValue());
				connection.setBlockLocationHeader(Boolean.valueOf(httpProperties.getProperty("blockLocationHeader", "true")).booleanValue());
				connection.setMaxByteRangeSize(Integer.parseInt(httpProperties.getProperty("maxByteRangeSize", "10").trim()));
				connection.setAttribute("uriOptionsMap", adapter.getURIOptionsMap());
				if (conduit.getPeerInfo() != null) {
					connection.setAttribute("REMOTE_PORT", Integer.valueOf(conduit.getPeerInfo().getPort()));
					connection.setAttribute("LOCAL_HOST_IP_ADDRESS", conduit.getPeerInfo().getLocalAddress().getHostAddress());
				}
				while (!stopped && conduit.isOpen()) {
					connection.handle();
				}
			} catch (Exception e) {
				if (!stopped) LOG.logException("ConduitStreamListener.JettyJob.run() - connection failed", e);
			} finally {
				stop();
			}
		}

		/** Ends this connection: no further request is read and the conduit is closed. */
		public void stop() {
			if (stopped) {
				return;
			}
			stopped = true;
			jobs.remove(this);
			if (sslStreams != null) {
				sslStreams.close();
			} else if (streams != null) {
				streams.close();
			} else {
				conduit.close(CloseCode.NORMAL_CLOSE);
			}
		}
	}

	/** A Jetty connector with no socket of its own: its connections come from the perimeter. */
	class JettyConnector extends AbstractConnector {
		JettyConnector() {
			setAcceptors(0);
			setPort(port);
		}

		public void open() {
		}

		/** The server stops: its open connections are ended. */
		public void close() {
			JettyJob[] open;
			synchronized (jobs) {
				open = jobs.toArray(new JettyJob[jobs.size()]);
			}
			for (JettyJob job : open) {
				job.stop();
			}
		}

		public Object getConnection() {
			return serverConduit;
		}

		public int getLocalPort() {
			return serverConduit == null ? -1 : serverConduit.getBoundPort();
		}

		protected void accept(int acceptorID) {
		}

		protected Buffer newBuffer(int size) {
			return new ByteArrayBuffer(size);
		}

		public void customize(EndPoint endpoint, Request request) throws IOException {
			super.customize(endpoint, request);
			if (useSSL) {
				request.setScheme("https");
			}
		}
	}
}
