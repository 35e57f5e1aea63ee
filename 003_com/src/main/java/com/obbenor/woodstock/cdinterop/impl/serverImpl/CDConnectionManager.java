package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.cd.cdjava.CDJava;
import com.obbenor.cd.oemglue.ICDJava;
import com.obbenor.cd.oemglue.InvalidSessionException;
import com.obbenor.cd.oemglue.SessionLimitExceeded;
import com.obbenor.woodstock.cdinterop.CDInteropSessionLimitExceededException;
import com.obbenor.woodstock.cdinterop.NetmapNodeRecord;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.db.IRepositoryDB;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.db.RepositoryDB;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Vends and keeps the PNode and SNode connections of one adapter within its session limits (the
 * adapter's, and a netmap node's own PNode limit when it has one), numbers the processes of new
 * PNode sessions from the configured first number on (kept per node in the repository, so a warm
 * start goes on from the last), and holds the adapter's C:D Java factory.
 */
public class CDConnectionManager {
	private final ICDJava factory = new CDJava();
	private final IRepositoryDB repository = new RepositoryDB();
	private final Map connections = new HashMap();
	private final Map pnodeTotalsByNode = new HashMap();
	private CDServer server;
	private int pnodeLimit;
	private int snodeLimit;
	private int processNumberStep;
	private int lastProcessNumber;
	private int pnodeTotal;
	private int snodeTotal;

	public CDConnectionManager(CDServer server, int pnodeLimit, int snodeLimit, int processNumber, int processNumberStep) {
		refresh(server, pnodeLimit, snodeLimit, processNumber, processNumberStep);
	}

	public synchronized void refresh(CDServer server, int pnodeLimit, int snodeLimit, int processNumber,
			int processNumberStep) {
		this.server = server;
		this.pnodeLimit = pnodeLimit;
		this.snodeLimit = snodeLimit;
		this.processNumberStep = processNumberStep;
		int kept = repository.readProcNumber(server.getNodeName());
		this.lastProcessNumber = Math.max(kept, processNumber - processNumberStep);
	}

	public ICDJava getFactory() {
		return factory;
	}

	public synchronized int getPnodeTotal() {
		return pnodeTotal;
	}

	public synchronized int getSnodeTotal() {
		return snodeTotal;
	}

	/**
	 * A new PNode connection to the remote node, counted against the limits but not yet kept: the
	 * caller adds it once connected. A session id given (a session begun again) is kept, else one is
	 * made; a process number of -1 takes the next one.
	 */
	public synchronized PNodeConnection createPNodeConnection(String sessionId, String remoteNodeName,
			String userToken, int processNumber, WorkFlowContext wfc)
			throws CDInteropSessionLimitExceededException, SessionLimitExceeded {
		if (pnodeTotal >= pnodeLimit) {
			throw new CDInteropSessionLimitExceededException("PnodeLimit", pnodeLimit, pnodeTotal);
		}
		String node = remoteNodeName.toUpperCase();
		int nodeTotal = pnodeTotalsByNode.containsKey(node) ? ((Integer) pnodeTotalsByNode.get(node)).intValue() : 0;
		NetmapNodeRecord nrec = server.lookupNetmapRecord(remoteNodeName);
		if (nrec != null && nrec.getMaxPnodeSessions() > -1 && nodeTotal >= nrec.getMaxPnodeSessions()) {
			throw new SessionLimitExceeded("Node " + remoteNodeName + " allows " + nrec.getMaxPnodeSessions()
					+ " PNode sessions; " + nodeTotal + " are in use");
		}
		if (sessionId == null) {
			sessionId = DmiVisEventFactory.appendSessionId(Util.createGUID().replace("-", ""));
		}
		if (processNumber == -1) {
			lastProcessNumber += processNumberStep;
			processNumber = lastProcessNumber;
			repository.writeProcNumber(server.getNodeName(), processNumber);
		}
		pnodeTotal++;
		pnodeTotalsByNode.put(node, Integer.valueOf(nodeTotal + 1));
		return new PNodeConnection(server, this, factory,
				DmiVisEventFactory.removeSessionIdSuffix(sessionId), sessionId, userToken, processNumber, wfc);
	}

	/** A new SNode connection for a remote node's session, kept from the start. */
	public synchronized SNodeConnection createSNodeConnection() throws CDInteropSessionLimitExceededException {
		if (snodeTotal >= snodeLimit) {
			throw new CDInteropSessionLimitExceededException("SnodeLimit", snodeLimit, snodeTotal);
		}
		snodeTotal++;
		String sessionId = DmiVisEventFactory.appendSessionId(Util.createGUID().replace("-", ""));
		SNodeConnection connection = new SNodeConnection(server, this,
				DmiVisEventFactory.removeSessionIdSuffix(sessionId), sessionId);
		connections.put(connection.getId(), connection);
		return connection;
	}

	public synchronized void addNewConnection(PNodeConnection connection) {
		connections.put(connection.getId(), connection);
	}

	public synchronized CDConnection getConnection(String id) {
		return (CDConnection) connections.get(id);
	}

	/** Closes the connection of that id and gives its sessions back. */
	public void removeConnection(String id) throws InvalidSessionException {
		CDConnection connection;
		synchronized (this) {
			connection = (CDConnection) connections.get(id);
		}
		if (connection == null) {
			throw new InvalidSessionException("No session " + id);
		}
		if (connection instanceof PNodeConnection) {
			((PNodeConnection) connection).close();
		}
		release(connection);
	}

	/** The connection no longer counts against the limits, nor is it kept. */
	synchronized void release(CDConnection connection) {
		if (!connection.release()) {
			return;
		}
		if (connections.get(connection.getId()) == connection) {
			connections.remove(connection.getId());
		}
		if (connection instanceof PNodeConnection) {
			pnodeTotal--;
			String node = ((PNodeConnection) connection).getRemoteCDName();
			Integer total = node == null ? null : (Integer) pnodeTotalsByNode.get(node.toUpperCase());
			if (total != null) {
				pnodeTotalsByNode.put(node.toUpperCase(), Integer.valueOf(total.intValue() - 1));
			}
		} else {
			snodeTotal--;
		}
	}

	/** Closes every PNode connection and forgets all connections. */
	public void shutdown(boolean force) {
		ArrayList all;
		synchronized (this) {
			all = new ArrayList(connections.values());
		}
		for (Iterator i = all.iterator(); i.hasNext();) {
			CDConnection connection = (CDConnection) i.next();
			if (connection instanceof PNodeConnection) {
				((PNodeConnection) connection).close();
			}
			release(connection);
		}
	}
}
