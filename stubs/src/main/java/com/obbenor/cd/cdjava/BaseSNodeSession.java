// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.cd.oemglue.IRunjobStatus;
import com.obbenor.cd.oemglue.IRuntaskStatus;
import com.obbenor.cd.oemglue.ISNodeHost;
import com.obbenor.cd.oemglue.SnodeApiException;
import com.obbenor.cd.oemglue.SnodeConnectException;
import com.obbenor.cd.oemglue.SnodeDisconnectException;
import com.obbenor.cd.oemglue.SubmitStatus;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * The SNode end of a session: signs the PNode's user on through the host, then answers its steps
 * until it disconnects. Files are read and written through the host, submitted processes go to the
 * host, and so are run job and run task, as the signed-on user.
 */
public class BaseSNodeSession {

	public void beTheNode(ISNodeHost host, InputStream is, OutputStream os, int bufferSize, InetAddress peer)
			throws SnodeConnectException, SnodeDisconnectException, SnodeApiException {
		CDWire wire = new CDWire(is, os, bufferSize);
		try {
			if (!CDWire.CONNECT.equals(wire.in.readUTF())) {
				throw new SnodeConnectException("the PNode at " + peer + " did not sign on first");
			}
			String pnode = wire.in.readUTF();
			wire.in.readUTF(); // the SNode name the PNode asked for
			String user = wire.in.readUTF();
			String password = wire.in.readUTF();
			String processName = wire.in.readUTF();
			int processNumber = wire.in.readInt();
			boolean accepted = host.signOn(pnode, user, password, processName, processNumber);
			answer(wire, accepted ? 0 : 8, accepted ? CDWire.OK : CDWire.SIGNON_REFUSED);
			wire.out.writeUTF(host.getLocalCDName());
			wire.out.flush();
			if (!accepted) {
				throw new SnodeConnectException("sign-on of " + user + "@" + pnode + " refused");
			}
			while (true) {
				String command;
				try {
					command = wire.in.readUTF();
				} catch (EOFException end) {
					throw new SnodeDisconnectException("the PNode " + pnode + " went away without disconnecting");
				}
				if (CDWire.PUT.equals(command)) {
					receive(host, wire);
				} else if (CDWire.GET.equals(command)) {
					send(host, wire);
				} else if (CDWire.DISCONNECT.equals(command)) {
					answer(wire, 0, CDWire.OK);
					wire.out.flush();
					return;
				} else if (CDWire.SUBMIT.equals(command)) {
					SubmitStatus status = host.submit(wire.in.readUTF(), wire.in.readUTF(), wire.in.readUTF(),
							wire.in.readUTF());
					boolean done = status.getRc() >= 0;
					answer(wire, done ? status.getRc() : 8, done ? status.getMessage() : CDWire.SIGNON_REFUSED);
					wire.out.writeInt(done && status.getProcessNumber() != null ? Integer.parseInt(status.getProcessNumber()) : -1);
				} else if (CDWire.RUNTASK.equals(command)) {
					IRuntaskStatus status = host.runTask(user, password, processNumber, wire.in.readUTF(), wire.in.readUTF());
					answer(wire, status.getRc(), status.getMessageId());
				} else if (CDWire.RUNJOB.equals(command)) {
					IRunjobStatus status = host.runJob(user, password, processNumber, wire.in.readUTF());
					answer(wire, status.getRc(), status.getMessageId());
				} else {
					throw new SnodeApiException("unknown command from " + pnode + ": " + command);
				}
				wire.out.flush();
			}
		} catch (IOException e) {
			throw new SnodeApiException("session with " + peer + " failed: " + e.getMessage());
		} finally {
			host.sessionEnded();
		}
	}

	/** Secure+ sessions need the engine's TLS layer, which this stand-in does not have. */
	public void beTheNode(ISNodeHost host, InputStream is, OutputStream os, int bufferSize, String protocol,
			InputStream keyCertificate, InputStream caCertificates, String localName, InetAddress peer)
			throws SnodeConnectException, SnodeDisconnectException, SnodeApiException {
		throw new SnodeConnectException("Secure+ (" + protocol + ") sessions are not served by this engine");
	}

	private void receive(ISNodeHost host, CDWire wire) throws IOException {
		String name = wire.in.readUTF();
		String disp = wire.in.readUTF();
		wire.in.readBoolean();
		OutputStream data = null;
		String failure = null;
		try {
			data = host.openLocalOutput(name, disp);
		} catch (CopyException e) {
			failure = e.getMessage();
		}
		long bytes = wire.receiveData(data);
		if (data != null) {
			try {
				data.close();
			} catch (IOException e) {
				failure = e.getMessage();
			}
		}
		answer(wire, failure == null ? 0 : 8, failure == null ? CDWire.OK : CDWire.COPY_FAILED);
		wire.out.writeLong(failure == null ? bytes : 0);
		wire.out.writeUTF(name);
	}

	private void send(ISNodeHost host, CDWire wire) throws IOException {
		String name = wire.in.readUTF();
		wire.in.readBoolean();
		InputStream data;
		try {
			data = host.openLocalInput(name);
		} catch (CopyException e) {
			answer(wire, 8, CDWire.COPY_FAILED);
			return;
		}
		answer(wire, 0, CDWire.OK);
		try {
			wire.sendData(data);
		} finally {
			data.close();
		}
		wire.out.writeUTF(name);
	}

	private void answer(CDWire wire, int rc, String messageId) throws IOException {
		wire.out.writeInt(rc);
		wire.out.writeUTF(messageId);
	}
}
