package com.obbenor.perimeter.external.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitResourcesException;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.muxrat.message.ConnectFailedMessage;
import com.obbenor.perimeter.muxrat.message.ConnectMessage;
import com.obbenor.perimeter.muxrat.message.ConnectSuccessMessage;
import com.obbenor.perimeter.muxrat.message.PeerInfo;
import com.obbenor.perimeter.physical.PhysicalConnection;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Handles outbound connect requests. Each pending PhysicalConnection maps to the request id and
 * target address until it connects or fails.
 */
public class ConnectServer implements CircuitUser, ConnectionObserver, Dumpable
{
	private static final Logger LOG = PlatformFactory.getLogger();

	private Circuit						circuit;
	private final HashMap<PhysicalConnection, ConnectionInfo> connectMap = new HashMap<PhysicalConnection, ConnectionInfo>();

	public ConnectServer()
	{
	}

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
			LOG.debug("ConnectServer received " + message);
		}
		if(message instanceof ConnectMessage)
		{
			doConnect((ConnectMessage) message);
		}
		else
		{
			LOG.warn("ConnectServer - Unsupported Command Message Encountered");
		}
	}
	
	/**
	 * If the host cannot be resolved, the request fails right away with UNKNOWN_HOST and no
	 * connection is created.
	 */
	private void doConnect(ConnectMessage msg)
	{
		LOG.debug(this + "Got connect message: " + msg);
		int id = msg.getId();
		InetSocketAddress addr = 
			new InetSocketAddress(msg.getRemoteHost(), msg.getRemotePort());
		if(addr.isUnresolved())
		{
			LOG.error(this + " - unknown host [" + msg.getRemoteHost() + "]");
			ConnectFailedMessage msgToSend = new ConnectFailedMessage(msg.getId(), 
					CloseCode.UNKNOWN_HOST);
			send(msgToSend);
			return;
		}
		
		PortCollection ports = msg.getLocalPortRange();
		LOG.debug(this + "with local port range: " + ports);
		PhysicalConnection conn = PhysicalConnectionManager.instance()
			.getConnection(addr, this, ports);
		// Registered before startConnection so a synchronous connect or disconnect event can find
		// the request id.
		this.connectMap.put(conn, new ConnectionInfo(id, addr));
		if(msg.shouldRetry())
		{
			conn.addRetry(msg.getRetryCount(), msg.getRetryDelay());
		}
		conn.startConnection();
	}
	
	private void send(CircuitMessage msgToSend)
	{
		try
		{
			this.circuit.send(msgToSend);
		}
		catch(ClosedPlatformException cpe)
		{
			circuitClosed(CloseCode.IO_EXCEPTION);
		}
	}

	/**
	 * cleanUp runs for both outcomes, so each connection reports at most once. A "disconnect" with
	 * no map entry, such as one already handled, sends nothing.
	 */
	public void connectionEvent(ObservableConnection aConnection, String anEvent, CloseCode aDetails)
	{
		CircuitMessage msgToSend = null;
		if("connect".equals(anEvent))
		{
			ConnectionInfo info = cleanUp(aConnection);
			// On "connect", info is assumed present; a connection with no map entry causes a
			// NullPointerException in buildDataServer.
			msgToSend = buildDataServer(aConnection, info);
		}
		else if("disconnect".equals(anEvent))
		{
			ConnectionInfo info = cleanUp(aConnection);
			if(info != null)
			{
				msgToSend = new ConnectFailedMessage(info.id, aDetails);
			}
		}
		if(msgToSend != null)
		{
			try
			{
				this.circuit.send(msgToSend);
			}
			catch(ClosedPlatformException cpe)
			{
				circuitClosed(CloseCode.IO_EXCEPTION);
			}
		}
	}
	
	/**
	 * Returns null when the connection was never registered or was already cleaned up.
	 */
	private ConnectionInfo cleanUp(ObservableConnection aConnection)
	{
		aConnection.deleteObserver(this);
		return this.connectMap.remove(aConnection);
	}

	/**
	 * PeerInfo is read before the DataServer is created, so an IOException only closes the socket
	 * and reports failure.
	 */
	private CircuitMessage buildDataServer(ObservableConnection aConnection, ConnectionInfo info)
	{
		PhysicalConnection pconn = (PhysicalConnection) aConnection;

		DataIPAgent agent = (DataIPAgent) pconn.getPlatform();

		PeerInfo pInfo;
		try
		{
			pInfo = new PeerInfo(agent.getSocket());
		}
		catch(IOException ioe)
		{
			LOG.error("New connection failed.", ioe);
			pconn.close();
			return new ConnectFailedMessage(info.id, CloseCode.IO_EXCEPTION);
		}
	
		DataServer server = new DataServer(info.address);
		server.setPlatform(pconn, agent);
		// The protocol is set before the circuit exists. Data arriving on the socket in that gap
		// would reach a DataServer whose circuit is still null.
		agent.setProtocol(server);
		CircuitMessage response;
		try
		{
			Circuit newCir = this.circuit.getFactory().newCircuit(server, "Data Circuit to " + info.address);
			server.setCircuit(newCir);
			response = new ConnectSuccessMessage(info.id, newCir.getCircuitId(), pInfo);
		}
		catch(CircuitResourcesException cre)
		{
			response = new ConnectFailedMessage(info.id, cre.getCloseCode());
			// On circuit exhaustion the DataServer closes its platform, which closes the new
			// socket.
			server.circuitClosed(cre.getCloseCode());
		}
		return response;
	}

	/**
	 * Safe to call repeatedly: the circuit is nulled after the first close. Any later send fails
	 * with a NullPointerException.
	 */
	public void circuitClosed(CloseCode reason)
	{
		if(LOG.isDebugEnabled())
		{
			LOG.debug("ConnectServer closed");
		}
		if(this.circuit != null)
		{
			this.circuit.close(reason);
		}
		this.circuit = null;
	}

	public String getCircuitLabel()
	{
		return "Connect Server's circuit";
	}
	
	private static class ConnectionInfo
	{
		public int id;
		public InetSocketAddress address;
		
		public ConnectionInfo(int identifier, InetSocketAddress addr)
		{
			id = identifier;
			address = addr;
		}
		
		public String toString()
		{
			return "ConnectionInfo with Address: " + address;
		}
	}
	
	public void dump(DumpWriter dw)
	{
		dw.startBlock("ConnectServer");
		dw.println("circuit: " + circuit);
		dw.startBlock("pending connections");
		for(PhysicalConnection pc : this.connectMap.keySet())
		{
			ConnectionInfo info = this.connectMap.get(pc);
			dw.println(info.id + ": " + pc);
		}
		dw.endBlock();
		dw.endBlock();
	}
}
