package com.obbenor.perimeter.external.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitResourcesException;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.message.BindFailedMessage;
import com.obbenor.perimeter.muxrat.message.BindMessage;
import com.obbenor.perimeter.muxrat.message.BindResponseMessage;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.physical.PhysicalConnection;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Handles bind requests arriving on its circuit. For each request it starts a server connection
 * and answers with BindResponseMessage or BindFailedMessage once the listen succeeds or fails.
 */
public class BindServer implements CircuitUser, ConnectionObserver, Dumpable
{
	private static final Logger LOG = PlatformFactory.getLogger();

	/**
	 * Keyed by bind id. A value is the pending PhysicalConnection until "listening", then it is
	 * replaced by its AcceptServer. A later bind with the same id overwrites the earlier entry.
	 */
	private final Map<Integer, Object>	acceptorMap	= new HashMap<Integer, Object>();
	private Circuit						circuit;

	public void setCircuit(Circuit aCircuit)
	{
		this.circuit = aCircuit;
	}

	public void received(CircuitMessage message)
	{
		if(message == null)
		{
			return;
		}
		if(LOG.isDebugEnabled())
		{
			LOG.debug("BindServer received " + message);
		}
		if(message instanceof BindMessage)
		{
			doBind((BindMessage) message);
		}
		else
		{
			LOG.warn("BindServer - Unsupported Command Message Error");
		}
	}

	/**
	 * The entry is stored before startConnection so that an immediate "listening" or "disconnect"
	 * event finds it.
	 */
	private void doBind(BindMessage msg)
	{
		int id = msg.getId();
		PortCollection ports = msg.getPorts();
		LOG.debug("BindServer[" + this + "]: received bind request id:" + id + ", ports: " + ports);
		PhysicalConnectionManager manager = PhysicalConnectionManager.instance();
		PhysicalConnection server = manager.newServerConnection(id, ports, this);
		
		if(msg.shouldRetry())
		{
			server.addRetry(msg.getRetryCount(), msg.getRetryDelay());
		}
		this.acceptorMap.put(id, server);
		server.startConnection();
	}

	/**
	 * On CircuitResourcesException, accept is already built because only newCircuit can throw it.
	 * Closing it undoes the listener and the map entry.
	 */
	private CircuitMessage buildAcceptServer(ObservableConnection aConnection)
	{
		AcceptServer accept = null;
		CircuitMessage resp;
		PhysicalConnection pconn = (PhysicalConnection) aConnection;
		int id = pconn.getId();
		try
		{
			accept = new AcceptServer(pconn, id, this);
			int port = accept.getLocalPort();
			LOG.debug("BindServer: now listening on port: " + port + ", id:" + id);
			Circuit newCir = this.circuit.getFactory().newCircuit(accept, "Accept Circuit on port " + port);
			accept.setCircuit(newCir);
			this.acceptorMap.put(id, accept);
			resp = new BindResponseMessage(newCir.getCircuitId(), id, port);
		}
		catch(CircuitResourcesException cre)
		{
			resp = new BindFailedMessage(id, cre.getCloseCode());
			accept.close(cre.getCloseCode());
		}
		return resp;
	}

	public void circuitClosed(CloseCode reason)
	{
		if(LOG.isDebugEnabled())
		{
			LOG.debug("BindServer closed");
		}
		this.circuit.close(reason);
	}
	
	/**
	 * The observer is removed on both outcomes. After that, the AcceptServer becomes the only
	 * observer of a listening connection, and it handles the "accept" events.
	 */
	public void connectionEvent(ObservableConnection aConnection, String anEvent, CloseCode aDetails)
	{
		CircuitMessage msgToSend = null;
		if("listening".equals(anEvent))
		{
			aConnection.deleteObserver(this);
			msgToSend = buildAcceptServer(aConnection);
		}
		else if("disconnect".equals(anEvent))
		{
			int id = ((PhysicalConnection) aConnection).getId();
			LOG.error("BindServer: Bind failed for bind with id# " + id + ", reason: " + aDetails);
			this.acceptorMap.remove(id);
			aConnection.deleteObserver(this);
			msgToSend = new BindFailedMessage(id, aDetails);
		}
		if(msgToSend != null)
		{
			try
			{
				this.circuit.send(msgToSend);
			}
			catch(ClosedPlatformException cpe)
			{
				// A failed send treats the whole bind circuit as closed.
				circuitClosed(CloseCode.IO_EXCEPTION);
			}
		}
	}

	protected void remove(int id)
	{
		this.acceptorMap.remove(id);
	}

	public String getCircuitLabel()
	{
		return "BindServer's circuit";
	}
	
	/**
	 * Entries are printed in id order. The cast assumes every entry is an AcceptServer, so a dump
	 * taken while a bind is still pending hits a PhysicalConnection value.
	 */
	public void dump(DumpWriter dw)
	{
		dw.startBlock("BindServer");
		dw.println("circuit: " + circuit);
		for(Iterator iterator = new TreeSet<Integer>(this.acceptorMap.keySet()).iterator(); iterator
			.hasNext();)
		{
			Integer id = (Integer) iterator.next();
			AcceptServer asvr = (AcceptServer) this.acceptorMap.get(id);
			dw.println(id + ": " + asvr);
		}
		dw.endBlock();
	}
}
