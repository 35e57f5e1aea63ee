package com.obbenor.perimeter.external.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.dispatcher.ProtocolPlatform;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.message.AcceptMessage;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.muxrat.message.PeerInfo;
import com.obbenor.perimeter.physical.PhysicalConnection;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Listens on one bound local port and, for each accepted socket, opens a DataServer circuit and
 * reports it upstream. Removes itself from its BindServer when closed.
 */
public class AcceptServer implements CircuitUser, ConnectionObserver, Dumpable
{
	private static final Logger	LOG = PlatformFactory.getLogger();
	
	private final int					port;
	private final int					myId;
	private Circuit						circuit;
	private final PhysicalConnection	connection;
	private final BindServer			binder;
	
	public AcceptServer(PhysicalConnection conn, int id, BindServer aBindServer)
	{
		this.connection = conn;
		// The port is captured once at construction, so the connection must already be bound to a
		// local address here.
		this.port = this.connection.getLocalAddress().getPort();
		this.binder = aBindServer;
		this.myId = id;
		conn.addObserver(this);
	}

	public int getLocalPort()
	{
		return port;
	}
	

	public void setCircuit(Circuit aCircuit)
	{
		this.circuit = aCircuit;
	}
	
	public void received(CircuitMessage message)
	{
	}
	
	/**
	 * Only the "accept" event is handled; every other event, including a disconnect, is ignored
	 * here.
	 */
	public void connectionEvent(ObservableConnection aConnection, String anEvent, CloseCode aDetails)
	{
		if("accept".equals(anEvent))
		{
			connected(aConnection);
		}
	}
	
	public void connected(ObservableConnection aConnection)
	{
		if(LOG.isDebugEnabled())
		{
			LOG.debug("AcceptServer[port: " + port + "] - " + "Accepting new connection: " + aConnection);
		}
		if(aConnection instanceof PhysicalConnection)
		{
			PhysicalConnection pc = (PhysicalConnection) aConnection;
			ProtocolPlatform plat = pc.getPlatform();
			connected(pc, plat);
		}
		else
		{
			LOG.error("AcceptServer.connected(): unrecognized class: " 
					+ aConnection.getClass().getName());
		}
	}

	/**
	 * The new circuit must exist before the AcceptMessage, because the message carries its id. The
	 * protocol is attached last, so no data is delivered to the server until the peer has been
	 * told.
	 */
	private void connected(PhysicalConnection pc, ProtocolPlatform plat)
	{
		try
		{
			DataServer server = new DataServer();
			server.setPlatform(pc, plat);

			Circuit newCir = this.circuit.getFactory().newCircuit(server, "DataServerCircuit for port " + port);
			server.setCircuit(newCir);
		
			// Assumes the accepted platform is a DataIPAgent; any other platform type fails here
			// with a ClassCastException.
			PeerInfo pInfo = new PeerInfo(((DataIPAgent) plat).getSocket());
			AcceptMessage msg = new AcceptMessage(newCir.getCircuitId(), pInfo);
			this.circuit.send(msg);
		
			plat.setProtocol(server);
		}
		catch(IOException e)
		{
			LOG.error("Exception in AcceptServer.connected ", e);
			// Any IOException along the way closes only the accepted connection. This listener and
			// its circuit stay open.
			plat.close(CloseCode.NORMAL_UNBIND);
		}
	}
	
	public void circuitClosed(CloseCode reason)
	{
		close(reason);
	}
	
	/**
	 * Can run before setCircuit, hence the null check. The map entry is dropped first, so a
	 * BindServer dump no longer lists this listener once closing starts.
	 */
	public void close(CloseCode reason)
	{
		if(LOG.isDebugEnabled())
		{
			LOG.debug("AcceptServer[port: " + port + "] closed: " + reason);
		}
		this.binder.remove(this.myId);
		this.connection.close();
		this.connection.deleteObserver(this);
		if(this.circuit != null)
		{
			this.circuit.close(CloseCode.NORMAL_UNBIND);
		}
	}

	public String getCircuitLabel()
	{
		return "Accept Server circuit for port " + port;
	}
	
	public String toString()
	{
		return "AcceptServer[" + this.myId + ", port:" + this.port + "]";
	}

	public void dump(DumpWriter dw)
	{
		dw.startBlock(this.toString());
		dw.println("circuit: " + circuit);
		dw.dump("connection", this.connection);
		dw.endBlock();
	}
}
