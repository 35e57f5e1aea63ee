/*
 * Chains stack workers over one connection base, with the most recently linked worker on top.
 * Start and reset go only to the top. The watcher callbacks turn accept, listening, connect and
 * disconnect into named events for the single observer given at construction. Elements can be
 * added only while the stack is inactive; startConnection makes it active and reset makes it
 * inactive again.
 */
package com.obbenor.perimeter.physical;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.AbstractIPAgent;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import org.apache.log4j.Logger;

public class ConnectionStack implements StackWatcher, Dumpable {
    protected static final Logger LOG = PlatformFactory.getLogger();
    /**
     * Package-visible so that Normal can read the base's local address, connection state and info
     * directly.
     */
    ConnectionBase base;
    private StackWorker top;
    private ConnectionObserver physConn;
    private SynchronizedBoolean active;

    public ConnectionStack(ConnectionBase aBase, ConnectionObserver obs)
     {

        active = new SynchronizedBoolean(false);
        base = aBase;
        // Top starts as the base; the base's own link call may then set it again through
        // setWorker.
        top = base;
        physConn = obs;
        base.link(this);
    }

    public void addElement(StackElement e)
     {

        if (active.get()) {
            throw new IllegalStateException("Cannot add a stack Element to an active ConnectionStack");
        }
        // The new element is linked above the current top before it links to this stack, so if its
        // link calls setWorker, it becomes the new top.
        top.link(e);
        e.link(this);
    }

    public void startConnection()
     {

        active.set(true);
        top.startConnect();
    }

    public void reset() {
        active.set(false);
        top.reset();
    }

    //
    // implement the StackWatcher interface
    //

    public void handleAccept(ObservableConnection conn)
     {

        physConn.connectionEvent(conn, "accept", null);
    }

    public void handleListening(ObservableConnection conn)
     {

        physConn.connectionEvent(conn, "listening", null);
    }

    public void handleConnect(ObservableConnection conn)
     {

        physConn.connectionEvent(conn, "connect",null);
    }

    public void handleDisconnect(CloseCode details)
     {
        if (details.isError()) {
            LOG.error("Connection " + top.getConnectionName() +
                              " closed due to " + details);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Connection " + top.getConnectionName() +
                          " closed due to " + details);
            }
        }

        // The event carries the base's current agent, cast to AbstractIPAgent, rather than any
        // connection object.
        physConn.connectionEvent((AbstractIPAgent)base.getAgent(), "disconnect", details);
    }

    public void setWorker(StackWorker worker)
     {

        top = worker;
    }

    public void setInfrastructure(boolean b) {
	base.setInfrastructure(b);
    }

    public void dump(DumpWriter dw) {
        dw.startBlock("ConnectionStack");
        dw.print("active", active.get());
        dw.dump("top", top);
        dw.endBlock();
    }
}
