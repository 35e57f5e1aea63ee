/*
 * Bottom element of a socket connection stack, with two modes. When built from a destination and a
 * local interface, startConnect opens a socket channel and a client agent bound to srcAddr. When
 * built from an existing data agent, it adopts that agent's channel and reads both endpoints from
 * its socket. Connect events record the agent and channel and notify the linked watcher, and
 * disconnects pass straight to it, so link must run before any event. The infrastructure flag is
 * kept here and copied to each agent held.
 */
package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.AbstractIPAgent;
import com.obbenor.perimeter.dispatcher.ClientIPAgent;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.IPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.net.SocketChannel;
import com.obbenor.perimeter.util.AbstractIoFactory;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * The base element of a normal connection.
 */
public class NormalBase implements ConnectionBase, Dumpable {
    private static final Logger LOG = PlatformFactory.getLogger();
    // private fields
    private InetSocketAddress destAddr;
    /**
     * The local bind address. Its port stays 0 until setLocalPort is called or, for an accepted
     * socket, it takes the socket's local port.
     */
    private InetSocketAddress srcAddr;
    private InetAddress srcHost;
    private SocketChannel socketChan;
    private AbstractIPAgent agent;
    private StackWatcher watcher;
    private boolean infrastructure;
    /**
     * Null for an accepted connection; getConnectionName falls back to it only while no agent is
     * held.
     */
    private final String name;

    public NormalBase(String name, InetSocketAddress aDestination, InetAddress local)
     {

	destAddr = null;
	srcAddr = null;
	srcHost = null;

	socketChan = null;
	agent = null;
	watcher = null;
        infrastructure = false;

	this.name = name;
	destAddr = aDestination;
	srcHost = local;
	// Port 0 lets the system choose the local port at bind time unless setLocalPort replaces it.
	srcAddr = new InetSocketAddress(srcHost,0);
    }

    public NormalBase(DataIPAgent dagent)
      {
	destAddr = null;
	srcAddr = null;
	srcHost = null;

	socketChan = null;
	agent = null;
	watcher = null;
        infrastructure = false;

	name=null;
	agent = dagent;
	socketChan = dagent.getChannel();
	Socket sock = socketChan.socket();
	destAddr= new InetSocketAddress(sock.getInetAddress(),sock.getPort());
	// Host info is read at most twice. If both reads fail, the agent is closed with
	// GET_HOSTINFO_FAILED, but the object is still constructed.
	if(!getHostInfo(sock)) {
	    if(!getHostInfo(sock)) {
		LOG.error("Failed to get host info from new connection. "+
			  "Aborting connection...");
		dagent.close(CloseCode.GET_HOSTINFO_FAILED);
	    }
	}
    }

    // Attempt to retrieve the host info from a socket.  Retrieve the
    // source host name, and source host port.  Returns true on success,
    // and false on failure
    private boolean getHostInfo(Socket sock)
     {

	boolean successful = false;
	// Only an Error whose message mentions SocketException yields false; any other Error is
	// rethrown.
	try {
	    srcHost = sock.getLocalAddress();
	    srcAddr = new InetSocketAddress(srcHost,sock.getLocalPort());
	    successful = true;
	} catch(Error th) {
	// Return false so we can try to get again
	    if(th.getMessage().indexOf("SocketException") >= 0) {
		LOG.error("Error caught while attempting to get host info: ", th);
		successful = false;
	    } else {
		throw th;
	    }
	}
	return successful;
    }

    // Start the connection.  This creates a new socket, attempts to connect
    // to the destAddr.
    public void startConnect()
     {

	try {

	    // Each call creates a fresh channel and agent, replacing any earlier ones held here.
	    socketChan =
	        AbstractIoFactory.getFactory().createSocketChannel();

            PhysicalConnectionManager manager = PhysicalConnectionManager.instance();
	    ClientIPAgent client =
		new ClientIPAgent(manager.getDispatcher(), socketChan, this);

	    agent = client;
            agent.setInfrastructure(infrastructure);
            agent.setName(name);
	    client.connect(destAddr,srcAddr);
	} catch(IOException ioe) {
	    // An IOException from creating the channel or connecting is reported to the watcher as
	    // COULD_NOT_CONNECT.
	    watcher.handleDisconnect(CloseCode.COULD_NOT_CONNECT);
	}
    }

    // Reset the stopped connection.  Closes any existing connection.
    public void reset()
     {

	if (agent != null) {
            // Does nothing when no agent exists yet, as before the first startConnect of an
            // outbound base.
            agent.close(CloseCode.CONNECTION_RESET);
	}
    }

    // Link this element to the ConnectionStack
    public void link(StackWatcher aWatcher)
     {

	watcher = aWatcher;
	// Makes this element the watcher's worker; in ConnectionStack that makes it the top.
	watcher.setWorker(this);
    }

    // Set the local port for the agent
    public void setLocalPort(int aPort)
     {

	srcAddr = new InetSocketAddress(srcHost,aPort);
    }

    // Return the InetSocketAddress of the connection
    public InetSocketAddress getLocalAddress()
     {

	return srcAddr;
    }

    public IPAgent getAgent() {
	return agent;
    }

    // Check if the connection is connected
    public boolean isConnected() {

	// The state is captured before checkForUnused runs on a data agent.
	boolean state = (socketChan != null && socketChan.isConnected());
	if(socketChan != null && (agent instanceof DataIPAgent)) {
	    ((DataIPAgent)agent).checkForUnused();
	}
	return state;
    }

    // return a descriptive string of the socketchannel
    public String connectionInfo()
     {

	// Requires a channel, so it works only after startConnect or on an accepted base.
	return socketChan.toString();
    }

    // Implement the ConnectionObserver interface
    public void connectionEvent(ObservableConnection conn, String event,
				CloseCode details)
     {
	if ("connect".equals(event)) {
	    // The connecting agent replaces the one held, and its channel becomes the one whose state
	    // isConnected reports.
	    agent = (AbstractIPAgent)conn;
            agent.setInfrastructure(infrastructure);
	    conn.addObserver(this);
	    socketChan = ((DataIPAgent)conn).getChannel();
	    watcher.handleConnect(conn);
	} else if("disconnect".equals(event)) {
	    watcher.handleDisconnect(details);
	} else {
	    LOG.error("NormalBase - Caught unknown event: "+event);
	}
    }

    public String getConnectionName() {
        return agent == null ? name : agent.getName();
    }

    public void dump(DumpWriter dw) {
        dw.startBlock("NormalBase["+getConnectionName()+"]");
        dw.print("infrastructure", infrastructure);
        dw.print("srcHost", srcHost);
        dw.print("srcAddr", srcAddr);
        dw.print("destAddr", destAddr);
        dw.dump("agent", agent);
        dw.endBlock();
    }
    
    public void setInfrastructure(boolean infrastructure) {
	this.infrastructure = infrastructure;
        // The flag is stored for agents that startConnect creates later, and is also pushed to the
        // current agent.
        if (agent != null) {
            agent.setInfrastructure(infrastructure);
        }
    }
}
