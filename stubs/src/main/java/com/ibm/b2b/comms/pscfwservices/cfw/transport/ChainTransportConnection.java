/*
 * Stand-in for the channel framework's HTTP transport SPI, which no registry serves: a thin layer
 * over the JDK's com.sun.net.httpserver (see HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.comms.pscfwservices.cfw.transport;

import com.ibm.b2b.wsspi.channelfw.VirtualConnection;

import java.util.Map;
import java.util.concurrent.Executor;

import com.sun.net.httpserver.HttpExchange;

/** One HTTP exchange as the listener sees it: a reader, a writer and the connection state. */
public class ChainTransportConnection {

    private final HttpExchange exchange;
    private final Executor executor;
    private final VirtualConnection virtualConnection = new VirtualConnection();
    private final ChainDataReader reader;
    private final ChainDataWriter writer;
    private final Map<String, ChainTransportConnection> connections;
    private final String connectionId;
    private int runningTasks;
    private boolean closeAsked;

    ChainTransportConnection(HttpExchange exchange, Executor executor, Map<String, ChainTransportConnection> connections, String connectionId) {
        this.exchange = exchange;
        this.executor = executor;
        this.connections = connections;
        this.connectionId = connectionId;
        this.reader = new ChainDataReader(this);
        this.writer = new ChainDataWriter(this);
    }

    public ChainDataReader getReader() {
        return reader;
    }

    public ChainDataWriter getWriter() {
        return writer;
    }

    /** The local port that the request came in on. */
    public int getPort() {
        return exchange.getLocalAddress().getPort();
    }

    public VirtualConnection getVirtualConnection() {
        return virtualConnection;
    }

    /**
     * Ends the exchange once the reads and writes already started have run, so that a reply being
     * written still reaches the client.
     */
    public void close(VirtualConnection vc, Exception cause) {
        synchronized (connections) {
            connections.remove(connectionId);
        }
        synchronized (this) {
            if (runningTasks > 0) {
                closeAsked = true;
                return;
            }
        }
        exchange.close();
    }

    HttpExchange getExchange() {
        return exchange;
    }

    void execute(final Runnable task) {
        synchronized (this) {
            runningTasks++;
        }
        executor.execute(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    boolean closeNow;
                    synchronized (ChainTransportConnection.this) {
                        closeNow = --runningTasks == 0 && closeAsked;
                    }
                    if (closeNow) {
                        exchange.close();
                    }
                }
            }
        });
    }
}
