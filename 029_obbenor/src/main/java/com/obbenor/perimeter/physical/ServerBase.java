package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.Dispatcher;
import com.obbenor.perimeter.dispatcher.IPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.dispatcher.ServerIPAgent;
import com.obbenor.perimeter.net.ServerSocketChannel;
import com.obbenor.perimeter.util.AbstractIoFactory;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

/**
 * ConnectionBase for a server PhysicalConnection that listens for incoming connections.
 * This object is used by a ConnectionStack to form the base of the connection stack.
 *
 */
public class ServerBase implements ConnectionBase, Dumpable {
    private static final Logger LOG = PlatformFactory.getLogger();
    private final InetAddress srcHost;
    /**
     * Stays 0 unless setLocalPort is called; after listening it holds the port actually bound.
     */
    private int srcPort; // local port to listen on
    private ServerSocketChannel serverSockChan = null; // channel the agent listens on
    ServerIPAgent agent = null; // IPAgent that handles network event processing for serverSockChan
    private StackWatcher watcher = null; // Owner of this object (see ConnectionBase interface)
    private boolean infrastructure = false; // flag that the connection is infrastructure related
    private final String name;

    /**
     * Construct a new ServerBase object.
     *
     * @param local address
     */
    public ServerBase(String name, InetAddress local) {
        this.name = name;
        srcHost = local;
    }

    /**
     * Perform the actual work of starting to listen.
     */
    public void startConnect() {
        if (LOG.isDebugEnabled())
            LOG.debug("ServerBase.startConnect() - Starting connection");
        try {
            // A new channel and agent are made on every start, so a retry never reuses a channel
            // from an earlier attempt.
            serverSockChan = AbstractIoFactory.getFactory().createServerSocketChannel();
            Dispatcher disp = PhysicalConnectionManager.instance().getDispatcher();
            agent = new ServerIPAgent(disp, serverSockChan, this);
            // The flag is copied to the new agent because setInfrastructure only reaches an agent
            // that exists at the time it is called.
            agent.setInfrastructure(infrastructure);
            agent.setName(name);
            // Listening completes asynchronously; success comes back through connectionEvent as a
            // listening event.
            agent.listen(new InetSocketAddress(srcHost, srcPort));
        } catch (IOException ioe) {
            LOG.error("Exception caught trying to start a server connection", ioe);
            // Creation failures are passed up the stack as a disconnect, so retry elements above
            // can react; watcher must be linked first.
            watcher.handleDisconnect(CloseCode.SERVER_CONNECT_FAILURE);
        }
    }

    /**
     * Reset the base to an uninitialized state.
     */
    public void reset() {
        if (LOG.isDebugEnabled())
            LOG.debug("ServerBase.reset() - Stopping connection");
        if (agent != null) {
            // The observer is removed before closing so the close does not report a disconnect
            // back into a base that is being reset.
            agent.deleteObserver(this);
            agent.close(CloseCode.NORMAL_UNBIND);
        }
        agent = null;
        serverSockChan = null;
    }

    /**
     * Set the owner of this connection base.
     *
     * @param watcher the owner over this connection base
     */
    public void link(StackWatcher watcher) {
        this.watcher = watcher;
        // Linking is two-way: the watcher gets this base as its worker so calls can travel down
        // the stack.
        this.watcher.setWorker(this);
    }

    /**
     * Set the local port to listen on.
     *
     * @param p port
     */
    public void setLocalPort(int p) {
        srcPort = p;
    }

    /**
     * Get the local address to listen on.
     */
    public InetSocketAddress getLocalAddress() {
        // Before listening this returns the configured port, which may be 0.
        return new InetSocketAddress(srcHost, srcPort);
    }

    /**
     * Get the IPAgent
     *
     * @return the agent
     */
    public IPAgent getAgent() {
        return agent;
    }

    /**
     * Predicate that states whether this stack is active or not.
     *
     * @return true if serverSockChan is active, false else.
     */
    public boolean isConnected() {
        // True as soon as the channel is created, even before listening completes.
        return serverSockChan != null;
    }

    /**
     * @see ConnectionBase
     */
    public String connectionInfo() {
        String result = "{" + srcHost + "/" + srcPort + "} ";
        if (serverSockChan == null)
            return result + "Unconnected";
        return result + serverSockChan.toString();
    }

    /**
     * Receive a connect event update from the agent/channel object.  This lets us know that asynchronous
     * workings have completed.
     *
     * @param conn    object to generate this event
     * @param event   type of event fired off
     * @param details reason the event took place
     */
    public void connectionEvent(ObservableConnection conn, String event, CloseCode details) {
        if (EVENT_LISTENING.equals(event)) {
            if (LOG.isDebugEnabled())
                LOG.debug("ServerBase.connEvent() - Connection is Listening");
            // The bound port is stored so a later restart or getLocalAddress uses the same port,
            // even if 0 was requested.
            srcPort = ((ServerIPAgent) conn).getSocket().getLocalPort();
            watcher.handleListening(conn);
        } else if (EVENT_ACCEPT.equals(event)) {
            watcher.handleAccept(conn);
        } else if (EVENT_DISCONNECT.equals(event)) {
            if (LOG.isDebugEnabled())
                LOG.debug("ServerBase.connEvent() - Connection disconnected");
            watcher.handleDisconnect(details);
        } else {
            LOG.error("ServerBase - Caught unknown event: " + event);
        }
    }

    public String getConnectionName() {
        // Uses the agent's name when one exists, otherwise the name given at construction.
        return agent == null ? name : agent.getName();
    }

    /**
     * Set whether this stack is/is not infrastructure related.
     * @param b indicator of whether this stack is/is not infrastructure related
     */
    public void setInfrastructure(boolean b) {
        infrastructure = b;
        if (agent != null)
            agent.setInfrastructure(b);
    }

    /**
     * Dump out connection info to out.
     *
     * @param dw dump writer for this object
     */
    public void dump(DumpWriter dw) {
        dw.startBlock("ServerBase[" + getConnectionName() + ']');
        dw.print("infrastructure", infrastructure);
        dw.print("srcHost", srcHost);
        dw.print("srcPort", srcPort);
        dw.dump("agent", agent);
        dw.endBlock();
    }
}
