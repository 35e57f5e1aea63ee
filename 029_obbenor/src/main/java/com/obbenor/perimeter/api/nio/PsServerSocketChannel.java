package com.obbenor.perimeter.api.nio;

import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;
import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.ServerAgent;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Non-blocking server implementation of <code>java.nio.channel.ServerSocketChannel</code> API that plugs into
 * a <code>PsSelectorProvider</code>.
 *
 * This implementation does not support blocking mode. If blocking mode is requested, an
 * <code>IOException</code> exception will be thrown.
 */
public class PsServerSocketChannel extends ServerSocketChannel implements PsSelectableChannel {
    /** log4j based logger class object for writing messages to the platform log */
    static final Logger LOG = PlatformFactory.getLogger();
    // Class name for log4j messages.
    private static final String CLASS_NAME = "#### PsServerSocketChannel";
    // Milliseconds to wait for the conduit to finish binding.
    private static final long DEFAULT_BIND_TIMEOUT = 60000L;

    /**
     * This is not the socket end point associated with this channel; there isn't one for a ServerSocketChannel. The
     * object returned from socket() will represent the socket end point. Will be instantiated as a PsServerSocket
     * object.
     */
    private final ServerSocket serverSocket;
    /**
     * Observers of this channel; they are notified of changes that need to be acted on, such as readiness changes
     * and closing.
     */
    private final Set<ChannelObserver> channelObservers = Collections.synchronizedSet(new HashSet<ChannelObserver>());
    /**
     * Thread safe, signed, 32-bit integer protected by an object lock available for synchronized statements, supports
     * atomic operations.
     *
     * Its bits hold the same semantics as arguments to a SelectionKey instance's readyOps() and interestOps() methods;
     * indicating which portions of this channel's API can be used without delay.
     */
    final SynchronizedInt liveReady = new SynchronizedInt(0);
    /**
     * Future result used to indicate a bind call is finished or failed with an exception.
     * The agent canFinishBinding() method, which is called from the broker thread, sets this result.
     * The bind method waits for the future result to be set.
     */
    final FutureResult psBindResult = new FutureResult();
    /**
     * Available API to perimeter services (ES, OS, DS) that the agent delegates callbacks to. See @see ServerAgent.
     */
    final ServerAgent serverAgent;
    /**
     * Available API to perimeter services (ES, OS, DS) to support binding, listening to new connection attempts,
     * accepting connections, and closing channels. See @see ServerConduit.
     *
     * This conduit delivers its callbacks to this channel's agent.
     */
    private ServerConduit serverConduit;
    /**
     * This channel's state.
     */
    private State state = State.UNBOUND;

	/**
     * Constructor initializes provider ref, and instantiates agent and socket, not conduit (needs agent reference,
     * use -bind()- to instantiate conduit).
     */
    PsServerSocketChannel(PsSelectorProvider provider) throws IOException {
        super(provider);
        serverAgent = new Agent();
        serverSocket = new PsServerSocket();
    }

    /**
     * Accepts a connection from this channel's socket, if one is ready; otherwise returns null.
     *
     * @see	java.nio.channels.ServerSocketChannel accept
     */
    public SocketChannel accept() throws IOException {
        final String METHOD_NAME = ".accept()";

        if (LOG.isDebugEnabled()) {
            LOG.debug(CLASS_NAME + METHOD_NAME);
        }

        // The open check comes first, so a closed channel reports ClosedChannelException rather
        // than NotYetBoundException.
        if (!isOpen()) {
            logError(CLASS_NAME + METHOD_NAME + " throwing ClosedChannelException");
            throw new ClosedChannelException();
        }
        // accept() is valid only after a successful bind. UNBOUND, BIND_PENDING and BIND_FAILED
        // all give NotYetBoundException.
        if (!state.equals(State.BOUND)) {
            logError(CLASS_NAME + METHOD_NAME + " throwing NotYetBoundException");
            throw new NotYetBoundException();
        }

        SocketChannel socketChannel = null;

        // The channel is always non-blocking, so when no connection is flagged this returns null
        // at once instead of waiting.
        if ((liveReady.get() & SelectionKey.OP_ACCEPT) == 0) {
            LOG.warn(CLASS_NAME + METHOD_NAME + " not ready, returning null.");
        } else {
            // Clear the accept bit before taking the connection. The next canAccept() then finds
            // the bit off, turns it on and notifies observers again. If the bit were left set,
            // later connection attempts would raise no readiness change.
            liveReady.and(~SelectionKey.OP_ACCEPT);
            DataConduit sockConduit = serverConduit.accept();
            socketChannel = new PsSocketChannel(provider(), sockConduit);
        }
        return socketChannel;
    }

    /**
     * Add an observer of this channel.
     *
     * @see PsSelectableChannel#addObserver(ChannelObserver)
     */
    public void addObserver(ChannelObserver obs) {
        channelObservers.add(obs);
    }

    /**
     * Gets this channel's immediately ready operations.
     *
     * @see PsSelectableChannel#getLiveReady()
     */
    public int getLiveReady() {
        // No synchronization necessary, a synchronized int is used.
        return liveReady.get();
    }

    /**
     * Returns a <code>ServerSocket</code> object representing the socket for this channel. Never be null.
     *
     * @see java.nio.channels.ServerSocketChannel#socket()
     */
    public ServerSocket socket() {
        return serverSocket;
    }

    /**
     * Closes this channel.
     *
     * Closes the server conduit, if one was created, marks this channel closed and notifies the channel observers.
     * Does nothing if the channel is already closed.
     */
    @Override
    protected void implCloseSelectableChannel() throws IOException {
        final String METHOD_NAME = ".implCloseSelectableChannel()";

        if (LOG.isDebugEnabled()) {
            LOG.debug(CLASS_NAME + METHOD_NAME + " this=[" + this + "].");
        }

        // Closing twice has no effect. The conduit is closed and observers are told at most once.
        if (this.state == State.CLOSED) {
            return;
        }

        // The conduit only exists once bind has been called.
        if (this.serverConduit != null) {
            this.serverConduit.close(CloseCode.NORMAL_UNBIND);
        }
        // The state becomes CLOSED before observers are told, so any observer that inspects this
        // channel sees it closed.
        this.state = State.CLOSED;

        notifyObserversChannelClosed();
    }

    /**
     * Adjusts this channel's blocking mode.
     *
     * This implementation does not support putting a server socket channel into blocking mode. If blocking mode is
     * requested, an <code>IOException</code> exception will be thrown.
     *
     * @see	java.nio.channels.spi.AbstractSelectableChannel#implConfigureBlocking
     *
     * @throws	IOException
     *			If the <code>block</code> argument is <code>true</code>
     */
    protected void implConfigureBlocking(boolean block) throws IOException {
        if (block) {
            // Only non-blocking mode is accepted. Asking for blocking mode fails, and the channel
            // stays non-blocking.
            throw new IOException("Blocking not supported.");
        }
    }

    /**
     * Log an error to the application's log and the provider's auxiliary stream.
     */
    void logError(String msg) {
        LOG.error(msg);
        ((PsSelectorProvider) provider()).logAuxError(msg);
    }

    /**
     * Logs an exception to the application's log and the provider's auxiliary stream.
     */
    void logException(String msg, Exception e) {
        LOG.error(msg, e);
        ((PsSelectorProvider) provider()).logAuxException(msg, e);
    }

    /**
     * Logs an exception to the application's log and the provider's auxiliary stream.
     */
    void logException(String msg, Throwable t) {
        LOG.error(msg, t);
        ((PsSelectorProvider) provider()).logAuxException(msg, t);
    }

    /**
     * Notify all of this channel's observers that it has been closed.
     */
    private void notifyObserversChannelClosed() {
        // Iterating a Collections.synchronizedSet requires holding its lock. This also stops
        // addObserver() and removeObserver() from changing the set during notification.
        synchronized (channelObservers) {
            for (ChannelObserver channelObserver : channelObservers) {
                channelObserver.channelClosed(this);
            }
        }
    }

    /**
     * Notifies all of this channel's observers that it is ready. Any observers are able to determine changes in the
     * state of their interest based on the contents of this channel's liveReady property.
     */
    void notifyObserversChannelReady() {
        // Each observer gets the current liveReady value and works out from it which of its
        // interests changed.
        synchronized (channelObservers) {
            for (ChannelObserver channelObserver : channelObservers) {
                channelObserver.channelReadyChange(this, liveReady.get());
            }
        }
    }

    /**
     * Returns the operations currently valid for this channel, which are always its valid operations.
     *
     * @see PsSelectableChannel#stateValidOps()
     */
    public int stateValidOps() {
        // A server channel's usable operations never depend on its state, so this is always
        // validOps().
        return validOps();
    }

    /**
     * Informs this channel that the provider has disconnected. Does nothing for a server channel.
     *
     * @see PsSelectableChannel#signalDisconnect()
     */
    public void signalDisconnect() {
    }

    /**
     * Remove an observer of this channel.
     *
     * @see PsSelectableChannel#removeObserver(ChannelObserver)
     */
    public void removeObserver(ChannelObserver obs) {
        channelObservers.remove(obs);
    }

    /**
     * Override the toString method to output state information that can be used to understand the channel's current
     * state.
     */
    public String toString() {
        return "hash=[" + Integer.toHexString(this.hashCode()) +
                "], liveReady=[" + liveReady +
                "], state=[" + state + ']';
    }
    /**
     * Available API to perimeter services (ES, OS, DS) for callbacks from conduits of channels interested in a
     * connection. See @see ServerAgent.
     */
    private class Agent implements ServerAgent {
        public Agent() {
        }

        /**
         * Update the incoming connection attempt operation flag in this channel's liveReady, and notify any observers that
         * it is ready.
         */
        public void canAccept() {
            final String METHOD_NAME = ".Agent.canAccept()";

            if (LOG.isDebugEnabled()) {
                LOG.debug(CLASS_NAME + METHOD_NAME + " this=[" + this + "].");
            }

            // The read of oldValue and the or() must happen under one lock so that no other thread
            // changes liveReady in between. Observers are notified while the lock is still held.
            synchronized (liveReady.getLock()) {
                int oldValue = liveReady.get();

                // Only notify observers of change to liveReady if a new bit was turned on (i.e., do not waste CPU cycles if
                // it was already on, accept ready already detected but not acted on yet).

                if (oldValue != liveReady.or(SelectionKey.OP_ACCEPT)) {
                    notifyObserversChannelReady();
                }
            }
        }

        /**
         * Finishes binding on the conduit and sets the bind result (or its exception), releasing the thread waiting in
         * the bind method.
         */
        public void canFinishBinding() {
            final String METHOD_NAME = ".Agent.canFinishBinding()";

            if (LOG.isDebugEnabled()) {
                LOG.debug(CLASS_NAME + METHOD_NAME + " this=[" + this + "].");
            }

            try {
                serverConduit.finishBinding();
                // State is updated before the future is set, so the thread released in bind() sees
                // BOUND or BIND_FAILED when it checks.
                state = State.BOUND;
                psBindResult.set(null);
            } catch (IOException e) {
                state = State.BIND_FAILED;
                psBindResult.setException(e);
            }
        }

        /**
         * Closes the channel when the conduit reports that it was closed.
         */
        public void closed(final CloseCode code) {
            final String METHOD_NAME = ".Agent.closed(CC)";

            if (LOG.isDebugEnabled()) {
                LOG.debug(CLASS_NAME + METHOD_NAME + " this=[" + this + "], code=" + code.getName() + ", this=[" + this + "].");
            }

            try {
                // Proxy the close, since this channel is an agent for its socket.
                PsServerSocketChannel.this.close();
            } catch (IOException e) {
                // An IOException from closing cannot be returned to the conduit's caller, so it is
                // only logged.
                logException("Caught IOException closing channel from agent.", e);
            }
        }

        /**
         * Output information about this agent for printing or debugging.
         *
         * Return the super.toString, since there are no instance fields to output.
         */
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A server socket associated with a socket channel.
     */
    private class PsServerSocket extends ServerSocket {
        /**
         * Default queue depth for accepting incoming server socket requests.
         */
        private static final int BACKLOG = 50;

        // Endpoint last passed to bind.
        private InetSocketAddress endpointAddr = null;

        /**
         * Constructor simply instantiates this server socket.
         */
        PsServerSocket() throws IOException {
        }

        /**
         * Not supported; always throws an exception. The channel's accept() should be used instead.
         */
        @Override
        public Socket accept() throws IOException {
            final String METHOD_NAME = ".PsServerSocket.accept()";
            LOG.warn(CLASS_NAME + METHOD_NAME + " not supported.");
            // Connections are taken only through the channel's accept(), which relies on the
            // readiness flag kept by the agent.
            throw new IOException("Accept not supported from this class.");
        }

        /**
         * Binds with the default backlog. The endpoint may be null.
         */
        @Override
        public void bind(final SocketAddress endpoint) throws IOException {
            // The default backlog of 50 is passed on, but the two-argument bind() does not use it.
            bind(endpoint, BACKLOG);
        }

        /**
         * Bind this server socket's associated socket channel.
         *
         * Creates a server conduit, asks it to bind the endpoint's port and waits for the bind to finish. A null
         * endpoint binds port 0. The backlog is not used.
         */
        @Override
        public void bind(SocketAddress endpoint, int backlog) throws IOException {
            final String METHOD_NAME = ".PsServerSocket.bind(SA,i)";

            if (LOG.isDebugEnabled()) {
                LOG.debug(CLASS_NAME + METHOD_NAME + " binding to endpoint=[" + endpoint + "], with backlog=" + backlog);
            }

            // Binding is allowed only once, from UNBOUND. A failed bind leaves BIND_FAILED and a
            // closed channel is CLOSED, so any later bind() throws here.
            if (!state.equals(State.UNBOUND)) {
                throw new IOException("Expecting UNBOUND start state, was " + state.name + '.');
            }

            SocketAddress bindEndpoint = endpoint;
            if (bindEndpoint == null) {
                // A null endpoint becomes the wildcard address with port 0, and that port 0 is
                // what the conduit is asked to bind.
                bindEndpoint = new InetSocketAddress(0);
            }
            // Only InetSocketAddress endpoints are accepted. Any other SocketAddress type is
            // rejected before a conduit is created.
            if (!(bindEndpoint instanceof InetSocketAddress)) {
                throw new IllegalArgumentException("Unsupported address type; [" + bindEndpoint.getClass().getName() + "].");
            }

            endpointAddr = (InetSocketAddress) endpoint;
            InetSocketAddress inetEndpt = (InetSocketAddress) bindEndpoint;
            // An unresolved host is rejected before any conduit is created, so state stays UNBOUND
            // and bind() may be called again.
            if (inetEndpt.isUnresolved()) {
                throw new SocketException("Unresolved address");
            }

            // Create the conduit and request the bind from the platform.
            serverConduit = ((PsSelectorProvider) provider()).getPerimeterServices().newServerConduit(serverAgent, null);
            serverConduit.wantToAccept(true);
            // BIND_PENDING is set before the bind request, because canFinishBinding() runs on the
            // broker thread and may set BOUND or BIND_FAILED before bind() returns here. Setting
            // the pending state after the request could overwrite that result.
            state = State.BIND_PENDING;
            // Only the port is passed to the conduit; the host part of the endpoint is not used.
            serverConduit.bind(inetEndpt.getPort());

            try {
                // Wait for bind operation to finish; the result is set by the agent's callback from the broker thread.
                psBindResult.timedGet(DEFAULT_BIND_TIMEOUT);

                // A result can arrive while state is not BOUND, for example if the channel was
                // closed meanwhile. The bind is reported as failed in that case.
                if (!state.equals(State.BOUND)) {
                    final String errMsg = "Expecting BOUND end state, was " + state.name + '.';
                    logError(CLASS_NAME + METHOD_NAME + " " + errMsg);
                    throw new IOException(errMsg);
                }
            } catch (TimeoutException e) {
                String errMsg = "Timed out waiting for bind.";
                logException(CLASS_NAME + METHOD_NAME + " " + errMsg, e);
                throw new IOException(errMsg);
            } catch (InterruptedException e) {
                logException(CLASS_NAME + METHOD_NAME, e);
                throw new IOException("Got InterruptedException waiting for bindFinished FutureResult: [" +
                        e.getMessage() + ']');
            } catch (InvocationTargetException e) {
                logException(CLASS_NAME + METHOD_NAME, e.getCause());
                // The cause is the IOException passed to setException() in canFinishBinding(). It
                // is rethrown so the caller sees the conduit's own failure.
                throw (IOException) e.getCause();
            }
        }

        /**
         * Closes this server socket's channel.
         *
         * @see java.net.ServerSocket#close()
         */
        public void close() throws IOException {
            // Closing the socket closes the whole channel, the same as calling close() on the
            // channel.
            PsServerSocketChannel.this.close();
        }

        /**
         * This ServerSocket interface method is supported.
         */
        @Override
        public int getLocalPort() {
            // -1 is returned until a conduit exists, in the same way an unbound ServerSocket
            // reports its local port.
            int port = -1;

            if (serverConduit != null) {
                port = serverConduit.getBoundPort();
            }
            return port;
        }

        /**
         * This ServerSocket interface method is NOT supported.
         */
        @Override
        public void setReceiveBufferSize(int size) throws SocketException {
        }

        /**
         * This ServerSocket interface method is NOT supported.
         */
        @Override
        public void setReuseAddress(boolean on) throws SocketException {
        }

        /**
         * This ServerSocket interface method is NOT supported.
         */
        @Override
        public void setSoTimeout(int timeout) throws SocketException {
        }

        /**
         * @see java.net.ServerSocket#toString()
         */
        @Override
        public String toString() {
            return getClass().getName() + '@' + Integer.toHexString(this.hashCode());
        }

        /**
         * @see java.net.ServerSocket#getChannel()
         */
        public ServerSocketChannel getChannel() {
            return PsServerSocketChannel.this;
        }

        /**
         * This ServerSocket interface method is supported.
         */
        @Override
        public InetAddress getInetAddress() {
            // Once bound, this always returns the wildcard address, whatever host was given to
            // bind(). Before that it returns null.
            return (state == State.BOUND) ? new InetSocketAddress(0).getAddress() : null;
        }

        /**
         * This ServerSocket interface method is supported.
         */
        @Override
        public SocketAddress getLocalSocketAddress() {
            // The port comes from the conduit, so an endpoint with port 0 reports the port
            // actually bound.
            return (state == State.BOUND) ? (new InetSocketAddress(serverConduit.getBoundPort())) : null;
        }

        /**
         * This ServerSocket interface method is NOT supported.
         */
        @Override
        public boolean getReuseAddress() throws SocketException {
            // This always reports false, and setReuseAddress() has no effect.
            return false;
        }

        /**
         * This ServerSocket interface method is NOT supported.
         */
        @Override
        public int getReceiveBufferSize() throws SocketException {
            throw new UnsupportedOperationException("Method not implemented");
        }

        /**
         * This ServerSocket interface method is NOT supported.
         */
        @Override
        public int getSoTimeout() throws IOException {
            throw new UnsupportedOperationException("Method not implemented");
        }

        /**
         * This ServerSocket interface method is NOT supported.
         */
        @Override
        public boolean isBound() {
            throw new UnsupportedOperationException("Method not implemented");
        }

        /**
         * This ServerSocket interface method is NOT supported.
         */
        @Override
        public boolean isClosed() {
            throw new UnsupportedOperationException("Method not implemented");
        }

    }

    /**
     * Private enumeration class used to indicate the state of this channel. The following transitions are valid:
     *
     * From: UNBOUND, To: BIND_PENDING, when bind is called.
     * From: BIND_PENDING, To: BOUND, when the bind result is set by canFinishBinding.
     * From: BIND_PENDING, To: BIND_FAILED, when the bind result exception is set by a failed bind in canFinishBinding.
     * From: Any but CLOSED, To: CLOSED.
     */
    private static class State {
        /**
         * This channel has been created but not yet bound.
         */
        static final State UNBOUND = new State("UNBOUND");
        /**
         * This channel is in the midst of binding.
         */
        static final State BIND_PENDING = new State("BIND_PENDING");
        /**
         * This channel tried, but failed to bind.
         */
        static final State BIND_FAILED = new State("BIND_FAILED");
        /**
         * This channel successfully bound, and hasn't been closed.
         */
        static final State BOUND = new State("BOUND");
        /**
         * This channel has been closed.
         */
        static final State CLOSED = new State("CLOSED");

        /**
         * States are compared by identity, so only the five constants above are ever used as
         * values.
         */
        final String name;

        private State(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    // NetworkChannel methods (Java 7): binding and the address go through socket(); options are not supported.
    public ServerSocketChannel bind(SocketAddress local, int backlog) throws IOException { socket().bind(local, backlog); return this; }
    public SocketAddress getLocalAddress() { return socket().getLocalSocketAddress(); }
    public <T> ServerSocketChannel setOption(java.net.SocketOption<T> name, T value) { throw new UnsupportedOperationException(); }
    public <T> T getOption(java.net.SocketOption<T> name) { throw new UnsupportedOperationException(); }
    public Set<java.net.SocketOption<?>> supportedOptions() { return Collections.emptySet(); }
}
