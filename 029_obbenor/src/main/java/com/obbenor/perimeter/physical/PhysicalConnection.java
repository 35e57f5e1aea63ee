/*
 * Provides factory methods for physical connections and holds the state they share. Outbound and
 * accepted connections are built as Normal, listening ones as Server, and newLoopback returns the
 * two joined ends of a LoopbackConnection. Each instance is observable on the manager's dispatcher
 * and registers the manager before any other observer. Subclasses set the platform, and the id
 * stays -1 until setId is called.
 */
package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.dispatcher.ProtocolPlatform;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

/**
 * Abstract base class for PhysicalConnections.  Each PhysicalConnection
 * instance represents a synchronous or asynchronous connection that has
 * a configurable stack.
 * 
 * The PhysicalConnection class is an abstract class with a factory-method
 * pattern to retrieve an instance.
 */
public abstract class PhysicalConnection extends ObservableConnection {
    protected static final Logger LOG = PlatformFactory.getLogger();

    public static PhysicalConnection newPhysicalConnection(InetSocketAddress addr,
                                                           ConnectionObserver decorator,
                                                           InetAddress localAddress) {
        return new Normal(addr, decorator,localAddress);
    }

    public static PhysicalConnection newPhysicalConnection(String name,
        InetSocketAddress addr, ConnectionObserver decorator, InetAddress localAddress) {
        return new Normal(name, addr, decorator, localAddress);
    }

    public static PhysicalConnection newPhysicalConnection(DataIPAgent agent)
     {

        return new Normal(agent);
    }

    public static PhysicalConnection newServerPhysicalConnection(InetAddress address,
                                                         ConnectionObserver decorator) {

        // The null name is passed on to the named form.
        return newServerPhysicalConnection(null, address, decorator);
    }

    public static PhysicalConnection newServerPhysicalConnection(String name,
        InetAddress address, ConnectionObserver decorator) {

        return new Server(name, address, decorator);
    }

    public static PhysicalConnection[] newLoopback(ConnectionObserver ob1,
                                                   ConnectionObserver ob2) {
        // Index 0 holds the end observed by ob1, and index 1 holds its peer, observed by ob2.
        PhysicalConnection[] result = new PhysicalConnection[2];
        LoopbackConnection first = new LoopbackConnection(ob1,ob2);
        result[0]=first;
        result[1]=first.getPeer();
        return result;
    }

    /**
     * Set to -1 at construction and changed only by setId.
     */
    protected int id;
    /**
     * Null until a subclass assigns it, for example when Normal receives a connect from an agent.
     */
    protected ProtocolPlatform platform;

    protected PhysicalConnection(ConnectionObserver o) {
        super(PhysicalConnectionManager.instance().getDispatcher());
        id = -1;
        // The manager is registered before the caller's observer.
        addObserver(PhysicalConnectionManager.instance());
        addObserver(o);
    }

     /**
      * Registers only the manager; Normal's agent constructor uses this form and supplies no
      * outside observer.
      */
     protected PhysicalConnection() {
        super(PhysicalConnectionManager.instance().getDispatcher());
        id = -1;
        addObserver(PhysicalConnectionManager.instance());
    }

    public ProtocolPlatform getPlatform() {
        return platform;
    }

    public void setId(int i) {
        id = i;
    }

    public int getId() {
        return id;
    }

    /**
     * Defaults to false; Normal returns true once persistence has been added.
     */
    public boolean isPersistent() {
        return false;
    }

     public abstract boolean isConnected();

    public abstract void startConnection();

    public abstract void close();

    public abstract InetSocketAddress getLocalAddress();

    public abstract void addPortCollection(PortCollection ports);

    public abstract void addPersistence();

    public abstract void addRetry(int tries);

    public abstract void addRetry(int tries, int retryDelay);

    public abstract void setInfrastructure(boolean infrastructure);

    //
    // Object's methods
    //

    public abstract String toString();

}
