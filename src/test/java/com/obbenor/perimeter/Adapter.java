package com.obbenor.perimeter;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ConnectAgent;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.ServerAgent;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What an adapter does with PerimeterServices in the tests: bind a ServerConduit and take
 * accepted conduits, or open an outbound conduit; data goes through ConduitStreamPair.
 */
public class Adapter implements ServerAgent, ConnectAgent {
    final BlockingQueue<Object> events = new ArrayBlockingQueue<>(16);
    ServerConduit server;

    /** Binds a port on the perimeter server's external interface and returns it. */
    public int bind(PerimeterServices ps, int port) throws Exception {
        server = ps.newServerConduit(this, "test-bind");
        server.wantToAccept(true);
        server.bind(port);
        Object ev = next();
        if (ev instanceof CloseCode) throw new IOException("bind failed: " + ev);
        server.finishBinding();
        return server.getBoundPort();
    }

    public ConduitStreamPair accept() throws Exception {
        return new ConduitStreamPair(acceptConduit(), "test");
    }

    public DataConduit acceptConduit() throws Exception {
        next();
        return server.accept();
    }

    public ConduitStreamPair connect(PerimeterServices ps, String host, int port) throws Exception {
        ps.newOutboundConduit("test-connect", this, host, port);
        Object ev = next();
        if (!(ev instanceof DataConduit)) throw new IOException("connect failed: " + ev);
        return new ConduitStreamPair((DataConduit) ev, "test");
    }

    Object next() throws InterruptedException {
        Object ev = events.poll(20, TimeUnit.SECONDS);
        if (ev == null) throw new IllegalStateException("no event from the perimeter services");
        return ev;
    }

    public void canFinishBinding() { events.add("bound"); }
    public void canAccept() { events.add("accept"); }
    public void finishConnect(DataConduit conduit) { events.add(conduit); }
    public void connectFailed(String reason) { events.add("failed: " + reason); }
    public void closed(CloseCode why) { events.add(why); }
    public void canSend() { }
    public void canReceive() { }
}
