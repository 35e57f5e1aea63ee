package com.obbenor.woodstock.services.psclientcommon.ftp;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.ServerAgent;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.woodstock.services.psftpclient.client.FtpSession;

import java.io.IOException;

/**
 * The listening port of an active-mode data connection (PORT/EPRT): bound through the perimeter on
 * the configured data ports; when bound, CanBind runs, when the server connects, CanAccept runs.
 */
public class Listener implements ServerAgent {
	private final FtpSession session;
	private final PortCollection ports;
	private ServerConduit server;

	public Listener(FtpSession session, PortCollection ports) {
		this.session = session;
		this.ports = ports;
	}

	/** Starts listening; the transfer's data streams are set afresh once the server connects. */
	public boolean open() {
		session.setInputStream(null);
		session.setOutputStream(null);
		server = session.getPerimeterServices().newServerConduit(this, "ftpClientListener");
		server.wantToAccept(true);
		server.bind(ports == null ? PortCollection.ANY_PORT : ports);
		return true;
	}

	public int getBoundPort() {
		return server == null ? -1 : server.getBoundPort();
	}

	public DataConduit accept() throws IOException {
		return server.accept();
	}

	public void rejectConnection() {
		close();
	}

	public void close() {
		if (server != null) {
			server.close(CloseCode.NORMAL_CLOSE);
			server = null;
		}
	}

	public void canFinishBinding() {
		try {
			server.finishBinding();
		} catch (IOException e) {
			session.getExecutor().execute(session, "ActiveConnectFailed", e.toString());
			return;
		}
		session.getExecutor().execute(session, "CanBind", null);
	}

	public void canAccept() {
		session.getExecutor().execute(session, "CanAccept", null);
	}

	public void closed(CloseCode why) {
	}
}
