/*
 * Builds two in-process connection ends, joined by a pair of loopback platforms from the manager's
 * dispatcher, with each end holding the other as its peer. Both ends count as connected from
 * construction. Close sends a normal-close disconnect and clears that flag. Port collections,
 * persistence and retries only log a warning, and the infrastructure flag is ignored.
 */
package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.LoopbackPlatform;
import com.obbenor.perimeter.util.PortCollection;

import java.net.InetSocketAddress;

/**
 * Implements a loopback (internal loop) connection.
 */
 class LoopbackConnection extends PhysicalConnection {
     // private fields
    private LoopbackConnection peer;
    private boolean connected;

     /**
      * ob1 observes this end and ob2 the peer; connect events fire here, which is why
      * startConnection has nothing to do.
      */
     LoopbackConnection(ConnectionObserver ob1, ConnectionObserver ob2)
      {
         super(ob1);
         connected = true;
         LoopbackPlatform[] plats =
          LoopbackPlatform.buildLoopback(PhysicalConnectionManager.instance().getDispatcher());
         // The first platform drives this end and the second drives the peer.
         platform = plats[0];
         peer = new LoopbackConnection(this, plats[1], ob2);
         connected = true;
         // fire the connect events for both ends, peer first
         peer.sendConnect();
         sendConnect();
     }

     /**
      * Builds only the peer end and fires no events itself; the public constructor fires them.
      */
     private LoopbackConnection(LoopbackConnection peer, LoopbackPlatform platform,
     ConnectionObserver ob2)
      {

         super(ob2);
         this.peer = peer;
         this.platform = platform;
         connected = true;
     }

    public PhysicalConnection getPeer()
     {

        return peer;
    }

    public String toString()
     {

        return "PhysCon: loopback["+System.identityHashCode(this) +
                      " : "+System.identityHashCode(peer)+"]";
    }

    // Public methods
    public void startConnection()
     {
    }

    public void close()
     {
        // Sends the disconnect before clearing the flag; the peer end is not closed by this call.
        sendDisconnect(CloseCode.NORMAL_CLOSE);
        connected = false;
    }

    public InetSocketAddress getLocalAddress()
     {
        // Wildcard address with port 0, since a loopback end has no socket of its own.
        return new InetSocketAddress(0);
    }

    public boolean isConnected() {
        return connected;
    }

    public void addPortCollection(PortCollection ports)
     {
        LOG.warn("PortCollections mean nothing to LoopbackConnections");
    }

    public void addPersistence()
     {
        LOG.warn("Persistence means nothing to LoopbackConnections");
    }

    public void addRetry(int tries)
     {
        LOG.warn("Retries mean nothing to LoopbackConnections");
    }

    public void addRetry(int tries, int delayTime)
     {
        LOG.warn("Retries mean nothing to LoopbackConnections");
    }

    public void setInfrastructure(boolean infrastructure) {
    }
}
