package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PortCollection;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Server PhysicalConnections represent listening accept() configured sockets.  They aid in the setup of the
 * Data connections that will represent active connectivity between peers.
 *
 */
class Server extends PhysicalConnection implements ConnectionObserver, Dumpable {
    private boolean connected; // Flag set when server is connected.
    private ConnectionStack connStack; // Connection stack that manages the backend physical connection.
    private final InetAddress localInterface;
    private InetSocketAddress localAddress;

    /**
     * Construct a new server PhysicalConnection object.
     */
    public Server(String name, InetAddress hostInterface, ConnectionObserver decorator) {
        // The decorator is handed to the parent before the stack is built, so observers are in
        // place before any stack event can be reported.
        super(decorator);
        localInterface = hostInterface;
        // The stack is built here but nothing listens until startConnection is called.
        createStack(name);
    }

    /**
     * Construct the connection stack for this connection.
     *
     * @param name stack identifying name
     */
    private void createStack(String name) {
        ConnectionBase base = new ServerBase(name, localInterface);
        connStack = new ConnectionStack(base, this);
    }

    /**
     * When called, the physical connection notifies its observers that an event has occurred on
     * the connection.  The event name is specified and is sent to all the notified observers as
     * well.
     *
     * @param conn    - the connection the event took place on
     * @param event   - the event being reported
     * @param details why the event happened (a.k.a. CloseCode)
     */
    public void connectionEvent(ObservableConnection conn, String event, CloseCode details) {
        // An accepted agent is wrapped in a new PhysicalConnection before observers see it; this
        // cast assumes accept events always carry a DataIPAgent.
        if ("accept".equals(event)) {
            PhysicalConnection pconn = newPhysicalConnection((DataIPAgent) conn);
            sendAccept(pconn);
        } else if ("listening".equals(event)) {
            // The address is read from the base only after listening, because the base records the
            // bound port then; with port 0 this gives the real port.
            localAddress = connStack.base.getLocalAddress();
            LOG.debug("Server PhysicalConnection is listening: " + localAddress);
            sendListening();
        } else
            notifyObservers(this, event, details);
    }

    /**
     * Start listening through the connection stack.
     */
    public void startConnection() {
        // The flag is set before the stack starts, so it reads true even while listening is still
        // pending or has failed.
        connected = true;
        connStack.startConnection();
    }

    /**
     * Obtain a representation of the data inside this object.
     *
     * @return This is the representation of the Object in flattened String form.
     */
    public String toString() {
        return "Server PhysicalConnection: " + connStack.base.connectionInfo();
    }

    /** Disconnect the physical connection and stop retrying to connect. */
    public void close() {
        // Resetting the stack drops the agent and channel; the flag is cleared afterwards and is
        // not touched by later disconnect events.
        connStack.reset();
        connected = false;
    }

    /**
     * Get the local address this server is listening on.
     *
     * @return the listening address, or null before listening has started.
     */
    public InetSocketAddress getLocalAddress() {
        return localAddress;
    }

    /**
     * Returns a boolean flag indicating whether the PhysicalConnection is active
     *
     * @return the boolean flag of the Physical Connection connectionState.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Adds a <CODE>PortCollection</CODE> to the underlying connection stack.
     *
     * @param ports to be used.
     */
    public void addPortCollection(PortCollection ports) {
        // Elements are added to the stack in call order, so the order of these add calls decides
        // how events pass between elements.
        connStack.addElement(new PortCollectionElement(ports));
    }

    /** Add an unsheddable Element to the stack. */
    public void addPersistence() {
        connStack.addElement(new UnsheddableElement());
    }

    /**
     * Add a RetryElement to the connection stack with N retry attempts.
     *
     * @param tries the number of retries
     */
    public void addRetry(int tries) {
        connStack.addElement(new RetryElement(tries));
    }

    /**
     * Adds a RetryElement to the connection stack with N retry attempts spaced at delay milliseconds.
     *
     * @param tries the number of retries
     * @param delayTime the number of milliseconds between retries
     */
    public void addRetry(int tries, int delayTime) {
        connStack.addElement(new RetryElement(tries, delayTime));
    }

    /** Inform the server PhysicalConnection that events happening with it are/are not infrastructure related. */
    public void setInfrastructure(boolean b) {
        connStack.setInfrastructure(b);
    }

    /**
     * Write out this connection state to the dump writer.
     *
     * @param dw the DumpWriter to dump to
     */
    @Override
    public void dump(DumpWriter dw) {
        dw.startBlock(toString());
        dw.print("connected", connected);
        dw.dump("connStack", connStack);
        dw.endBlock();
    }
}
