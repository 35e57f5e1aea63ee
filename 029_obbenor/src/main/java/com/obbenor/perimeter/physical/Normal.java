package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.IPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.dispatcher.ProtocolPlatform;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PortCollection;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Implements a standard connection.  This class is a delegation wrapper
 * for the components that implement a connection.
 */

class Normal extends PhysicalConnection 
	     implements ConnectionObserver, Dumpable {
    // private fields
    private InetSocketAddress address;
    private InetSocketAddress localAddress;
    private InetAddress localInterface;
    private ConnectionStack connStack;
    private boolean persistent;

    public Normal(InetSocketAddress addr, ConnectionObserver decorator, InetAddress local)
     {

	// A null name; the base then reports the agent's name once an agent exists.
	this(null, addr, decorator,local);
    }

    public Normal(String name, InetSocketAddress addr, ConnectionObserver decorator, 
	    InetAddress local)
     {

	super(decorator);
	address = addr;
	localInterface = local;
	ConnectionBase base = new NormalBase(name, address, localInterface);
        connStack = new ConnectionStack(base, this);
    }

    public Normal(DataIPAgent agent)
     {

	// The accepted-socket path does not call super(ConnectionObserver), so only the manager
	// observes this connection, and the platform is the agent itself.
	connStack = new ConnectionStack(new NormalBase(agent), this);
	agent.addObserver(this);
	platform = agent;
    }

    // implement ConnectionObserver interface
    public void connectionEvent(ObservableConnection conn, String event,
				CloseCode details)
     {

	LOG.debug(toString() + ": got event: "+event);
	// Events come from the ConnectionStack and are passed on to this connection's observers.
	if ("disconnect".equals(event)) {
	    sendDisconnect(details);
	} else if ("connect".equals(event)) {
	    // Only on a connect from an IPAgent are the platform and the local address refreshed, so
	    // getLocalAddress may stay null until then.
	    if (conn instanceof IPAgent) {
		platform = (ProtocolPlatform)conn;
		localAddress = connStack.base.getLocalAddress();
			    conn.addObserver(this);
	    }
	    sendConnect();
	}
    }

    public boolean isPersistent() {
        return persistent;
    }
    
    // public methods
    public String toString()
     {

	StringBuffer result = new StringBuffer("PhysCon(");
	result.append(System.identityHashCode(this));
	if (isConnected()) {
	    result.append("): [").append(connStack.base.connectionInfo())
		.append("]");

	} else {
	    result.append("): Disconnected, Address: [")
		.append(address).append(']');
	}
	return result.toString();
    }

    // Start the connection (does nothing, except tell the
    // stack to start the connection.
    public void startConnection()
      throws IllegalStateException {
	connStack.startConnection();
    }

    // Stop the connection, and reset the connection stack
    public void close()
     {

	// Reset before the disconnect event, so the agent is closed with CONNECTION_RESET before
	// observers hear NORMAL_CLOSE.
	if (connStack != null) {
	    connStack.reset();
	}
	sendDisconnect(CloseCode.NORMAL_CLOSE);
    }

    // Return the local address of the connection
    public InetSocketAddress getLocalAddress()
     {
        
	return localAddress;
    }

    // Check if the connection is connected
    public boolean isConnected() {
	return connStack != null && connStack.base.isConnected();
    }

    // Add a portCollection element
    public void addPortCollection(PortCollection ports)
     {

	connStack.addElement(new PortCollectionElement(ports));
    }

    // add a persistence element to the stack
    public void addPersistence()
     {

	// Set first, so later addRetry calls throw; the order of elements matters because each new one
	// sits above the last.
	persistent = true;
	connStack.addElement(new PersistenceElement());
	// a persistent connection cannot be easily shed
	connStack.addElement(new UnsheddableElement());
    }

    // add a retry element to the stack
    public void addRetry(int tries)
     {

	// A retry element cannot be stacked on a persistence element, which is itself an endless
	// RetryElement.
	if (persistent) {
	    throw new IllegalStateException(
		"Cannot add Retries to a persistent connection");
	}
	connStack.addElement(new RetryElement(tries));
    }

    // Add a RetryElement to the stack
    public void addRetry(int tries, int retryDelay)
     {

	if (persistent) {
	    throw new IllegalStateException(
		"Cannot add Retries to a persistent connection");
	}
	connStack.addElement(new RetryElement(tries, retryDelay));
    }

    public void setInfrastructure(boolean b) {
	connStack.setInfrastructure(b);
    }
    
    public void dump(DumpWriter dw) {
        dw.startBlock(toString());
        dw.print("address", address);
        dw.print("localAddress", localAddress);
        dw.print("localInterface", localInterface);
        dw.print("persistent", persistent);
        dw.dump("connStack", connStack);
        dw.endBlock();
    }
}
