/*
 * Stand-in for the channel framework's HTTP transport SPI, which no registry serves: a thin layer
 * over the JDK's com.sun.net.httpserver (see HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.comms.pscfwservices.cfw.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP server of the chain: listens on one address and hands each exchange to the
 * HTTPChainTransportListener service, registered in the bundle context, whose URI is the longest
 * prefix of the request path. A path that no listener takes gets 404.
 */
public class HTTPChainTransport {

    private final BundleContext bundleContext;
    private final InetSocketAddress address;
    private final String chainName;
    private final AtomicLong connectionCount = new AtomicLong();
    private ExecutorService executor;
    private HttpServer server;

    public HTTPChainTransport(BundleContext bundleContext, String host, int port) {
        this.bundleContext = bundleContext;
        this.address = new InetSocketAddress(host, port);
        this.chainName = "HTTP_" + host + "_" + port;
    }

    public void start() throws IOException {
        executor = Executors.newCachedThreadPool();
        server = HttpServer.create(address, 0);
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port listened on, which the system picked when the port asked for was 0. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        HTTPChainTransportListener listener = findListener(exchange.getRequestURI().getRawPath());
        if (listener == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String connectionId = chainName + "_" + connectionCount.incrementAndGet();
        ChainTransportConnection connection = new ChainTransportConnection(exchange, executor, listener.getConnections(), connectionId);
        synchronized (listener.getConnections()) {
            listener.getConnections().put(connectionId, connection);
        }
        listener.readyToAccept(connectionId, connection);
    }

    private HTTPChainTransportListener findListener(String path) {
        ServiceReference[] references;
        try {
            references = bundleContext.getServiceReferences(HTTPChainTransportListener.class.getName(), null);
        } catch (InvalidSyntaxException e) {
            throw new IllegalStateException(e);
        }
        HTTPChainTransportListener found = null;
        for (int i = 0; references != null && i < references.length; i++) {
            HTTPChainTransportListener listener = (HTTPChainTransportListener) bundleContext.getService(references[i]);
            bundleContext.ungetService(references[i]);
            String uri = listener.getURI();
            if ((path.equals(uri) || path.startsWith(uri.endsWith("/") ? uri : uri + "/"))
                    && (found == null || uri.length() > found.getURI().length())) {
                found = listener;
            }
        }
        if (found != null && !chainName.equals(found.getChainName())) {
            found.setChainName(chainName);
            found.setPort(getPort());
            found.finishBinding();
        }
        return found;
    }
}
