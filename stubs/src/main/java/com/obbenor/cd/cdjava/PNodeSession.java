// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import com.obbenor.cd.oemglue.ConnectionException;
import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.cd.oemglue.DisconnectException;
import com.obbenor.cd.oemglue.ICDStatus;
import com.obbenor.cd.oemglue.IConnectStatus;
import com.obbenor.cd.oemglue.IPNodeSession;
import com.obbenor.cd.oemglue.IStep;
import com.obbenor.cd.oemglue.InvalidParameterException;
import com.obbenor.cd.oemglue.InvalidSessionException;
import com.obbenor.cd.oemglue.InvalidStepException;
import com.obbenor.cd.oemglue.MissingParameterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The PNode end of a session: signs on, then sends each step to the SNode and reads its answer. */
class PNodeSession implements IPNodeSession {
	private final CDWire wire;
	private boolean connected;
	private String localNode, remoteNode, processName;
	private int processNumber;

	PNodeSession(CDWire wire) {
		this.wire = wire;
	}

	public IConnectStatus connect(String localNode, String remoteNode, String userId, String password,
			String processName, int processNumber) throws ConnectionException {
		this.localNode = localNode;
		this.remoteNode = remoteNode;
		this.processName = processName;
		this.processNumber = processNumber;
		try {
			wire.out.writeUTF(CDWire.CONNECT);
			wire.out.writeUTF(nz(localNode));
			wire.out.writeUTF(nz(remoteNode));
			wire.out.writeUTF(nz(userId));
			wire.out.writeUTF(nz(password));
			wire.out.writeUTF(nz(processName));
			wire.out.writeInt(processNumber);
			wire.out.flush();
			CDStatus status = answer();
			wire.in.readUTF(); // the name the SNode gives itself
			connected = status.rc < 8;
			return status;
		} catch (IOException e) {
			throw new ConnectionException("sign-on to " + remoteNode + " failed: " + e.getMessage());
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public ICDStatus execute(IStep step) throws ConnectionException, CopyException, DisconnectException,
			InvalidParameterException, InvalidSessionException, InvalidStepException, MissingParameterException {
		if (!connected) {
			throw new InvalidSessionException("the session to " + remoteNode + " is not signed on");
		}
		try {
			if (step instanceof Steps.Copy) {
				return copy((Steps.Copy) step);
			}
			if (step instanceof Steps.Submit) {
				Steps.Submit s = (Steps.Submit) step;
				if (!s.set) throw new InvalidStepException("submit without parameters");
				if (s.processFile == null) throw new MissingParameterException("submit needs a process file");
				wire.out.writeUTF(CDWire.SUBMIT);
				wire.out.writeUTF(s.processFile);
				wire.out.writeUTF(nz(s.processParms));
				wire.out.writeUTF(nz(s.userId));
				wire.out.writeUTF(nz(s.password));
				wire.out.flush();
				CDStatus status = answer();
				status.processNum = wire.in.readInt();
				return status;
			}
			if (step instanceof Steps.Runtask) {
				Steps.Runtask r = (Steps.Runtask) step;
				wire.out.writeUTF(CDWire.RUNTASK);
				wire.out.writeUTF(nz(r.program));
				wire.out.writeUTF(nz(r.sysOpts));
				wire.out.flush();
				return r.status = answer();
			}
			if (step instanceof Steps.Runjob) {
				Steps.Runjob r = (Steps.Runjob) step;
				wire.out.writeUTF(CDWire.RUNJOB);
				wire.out.writeUTF(nz(r.sysOpts));
				wire.out.flush();
				return r.status = answer();
			}
			if (step instanceof Steps.Disconnect) {
				wire.out.writeUTF(CDWire.DISCONNECT);
				wire.out.flush();
				CDStatus status = answer();
				connected = false;
				return status;
			}
		} catch (IOException e) {
			connected = false;
			if (step instanceof Steps.Disconnect) {
				throw new DisconnectException("disconnect from " + remoteNode + " failed: " + e.getMessage());
			}
			throw new ConnectionException("session to " + remoteNode + " lost: " + e.getMessage());
		}
		throw new InvalidStepException("not a step of this engine: " + step);
	}

	private ICDStatus copy(Steps.Copy c) throws IOException, CopyException, InvalidParameterException,
			InvalidStepException, MissingParameterException {
		if (!c.set) throw new InvalidStepException("copy without parameters");
		if (c.source == null || c.destination == null || c.host == null) {
			throw new MissingParameterException("copy needs a source, a destination and a local host");
		}
		CDStatus status;
		if ("lcl".equals(c.direction)) {
			InputStream data = translate(c, c.host.openLocalInput(c.source));
			try {
				wire.out.writeUTF(CDWire.PUT);
				wire.out.writeUTF(c.destination);
				wire.out.writeUTF(nz(c.disp));
				wire.out.writeBoolean(c.binary);
				wire.sendData(data);
			} finally {
				data.close();
			}
			status = answer();
			status.bytes = wire.in.readLong();
			status.receivingFileName = wire.in.readUTF();
			status.sendingFileName = c.source;
		} else if ("rmt".equals(c.direction)) {
			wire.out.writeUTF(CDWire.GET);
			wire.out.writeUTF(c.source);
			wire.out.writeBoolean(c.binary);
			wire.out.flush();
			status = answer();
			if (status.rc < 8) {
				OutputStream data = c.host.openLocalOutput(c.destination, c.disp);
				try {
					status.bytes = wire.receiveData(data);
				} finally {
					data.close();
				}
				status.sendingFileName = wire.in.readUTF();
				status.receivingFileName = c.destination;
			}
		} else {
			throw new InvalidParameterException("copy direction must be lcl or rmt: " + c.direction);
		}
		c.status = status;
		return status;
	}

	/** Text sent with two different code pages is turned from the one into the other. */
	private InputStream translate(Steps.Copy c, InputStream data) throws IOException {
		if (c.binary || c.fromCodePage == null || c.toCodePage == null || c.fromCodePage.length() == 0
				|| c.toCodePage.length() == 0 || c.fromCodePage.equalsIgnoreCase(c.toCodePage)) {
			return data;
		}
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		data.transferTo(all);
		data.close();
		return new ByteArrayInputStream(new String(all.toByteArray(), c.fromCodePage).getBytes(c.toCodePage));
	}

	private CDStatus answer() throws IOException {
		CDStatus status = new CDStatus(wire.in.readInt(), wire.in.readUTF());
		status.processNum = processNumber;
		status.processName = processName;
		status.localInfo = localNode + "/" + localNode;
		status.remoteInfo = remoteNode + "/" + remoteNode;
		return status;
	}

	public void close() {
		connected = false;
		try {
			wire.out.close();
		} catch (IOException e) {
			// already closed
		}
		try {
			wire.in.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
