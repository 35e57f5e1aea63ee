package com.obbenor.perimeter.net.nio;

import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;
import com.obbenor.perimeter.net.Selector;
import com.obbenor.perimeter.net.ServerSocketChannel;
import com.obbenor.perimeter.net.SocketAccessException;
import com.obbenor.perimeter.net.SocketChannel;
import com.obbenor.perimeter.util.nio.Java14Factory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Implementation of ServerSocketChannel interface which wraps a real java.nio ServerSocketChannel object.
 * 
 * This class is not thread safe, and the owner must ensure synchronized
 * access.
 * 
 * @see com.obbenor.perimeter.net.ServerSocketChannel
 *
 */
public class ServerSocketChannelWrapper implements ServerSocketChannel {
	
	/**
	 * Pending-connection queue length passed to ServerSocket.bind when the
	 * serverSocketChannel.backlogSize property is not set.
	 */
	private static final int DEFAULT_BACKLOG = 50;
	public static final String OSNAME = "os.name";
	/**
	 * Overwritten with the os.name system property on every bind call; it is shared by all
	 * instances and is not final.
	 */
	public static String osName = "";
	
	/**
	 * Wrapped object which maintains the state of the java.nio.channel.ServerSocketChannel.
	 */
	private java.nio.channels.ServerSocketChannel wrappedObject;
	
	/**
	 * Used to wrap an accepted java.nio SocketChannel into our own SocketChannel.
	 */
	private static Java14Factory factory = new Java14Factory();
	
	/**
	 * com.obbenor.perimeter.net.nio.ServerSocketChannelWrapper constructor
	 * @param wrapped A java.nio.channels.ServerSocketChannel object
	 * that is wrapped by this instance.
	 */
	public ServerSocketChannelWrapper(java.nio.channels.ServerSocketChannel wrapped) {
		// No null check here, unlike SocketChannelWrapper, so a null channel only fails on first
		// use.
		wrappedObject = wrapped;
	}
	
	/**
	 * Dynamically create a new instance of a ServerSocketChannelWrapper to wrap a
	 * corresponding java.nio.channel.ServerSocketChannel instance.
	 * @return A reference to a new instance of a ServerSocketChannelWrapper
     * @throws IOException If the underlying java.nio.channels.ServerSocketChannel throws IOException during creation.
	 */
	public static ServerSocketChannel open() throws IOException {
		return new ServerSocketChannelWrapper(Java14Factory.getSelectorProvider().openServerSocketChannel());
	}
	
	/**
	 * Get the underlying java.nio.channel.ServerSocketChannel for the wrapped object.
	 * @return A reference to the java.nio.channels.ServerSocketChannel object for the wrapped object
	 * or null if there is no wrapped object.
	 */
	public java.nio.channels.ServerSocketChannel getTarget() {
		return wrappedObject;
	}
	
	/**
	 * Get the valid operations set for the wrapped object.
	 * @return An int representing the valid operations for the wrapped object.
	 */
	public int validOps() {
		return wrappedObject.validOps();
	}

	/**
	 * Get the reference to the SelectionKey for the Selector and wrapped object.
	 * @param sel A Selector object.
	 * @return A SelectionKeyWrapper wrapping the key for the given Selector and the wrapped object;
	 * the wrapped key is null if the channel is not registered with the Selector.
	 */
	public SelectionKey keyFor(Selector sel) {
		// Always returns a new wrapper, even when the channel is not registered; callers must test
		// the wrapped key rather than the result for null.
		return new SelectionKeyWrapper(wrappedObject.keyFor(((SelectorWrapper)sel).getTarget()));
	}

	/**
	 * Register the ServerSocketChannelWrapper object using the SelectorWrapper and the ops set
	 * along with any associated attachment data.
	 * @param sel A SelectorWrapper to contain the ServerSocketChannelWrapper.
	 * @param ops The operations set for the given ServerSocketChannelWrapper.
	 * @param att An object that is a attachment to be associated with the channel for this ops set.
	 * @return A SelectionKeyWrapper representing the ServerSocketChannelWrapper registration in the
	 * given SelectorWrapper.
	 * @throws ClosedPlatformException If the ServerSocketChannel is closed.
	 */
	public SelectionKey register(Selector sel, int ops, Object att) 
			throws ClosedPlatformException {
		SelectionKeyWrapper result = null;
		
		try {
			// The cast assumes the Selector is a SelectorWrapper; any other implementation throws
			// ClassCastException.
			result = new SelectionKeyWrapper(
					wrappedObject.register(((SelectorWrapper)sel).getTarget(), ops, att));
		} catch (java.nio.channels.ClosedChannelException cce) {
			// Translated so callers deal with the platform's closed exception instead of the
			// java.nio one, and the cause is kept.
			throw new ClosedPlatformException(
					"SelectableChannel register exception:" + cce.getMessage(), cce);					
		}		
		return result;
	}

	/**
	 * Register the ServerSocketChannelWrapper using the SelectorWrapper and the ops set.
	 * @param sel The SelectionWrapper with which to register the ServerSocketChannelWrapper.
	 * @param ops The operations set for the given ServerSocketChannelWrapper.
	 * @return A SelectionKeyWrapper representing the ServerSocketChannelWrapper registration in the given
	 * SelectionWrapper.
	 * @see com.obbenor.perimeter.net.SelectableChannel#register(com.obbenor.perimeter.net.Selector, int)
	 */
	public SelectionKey register(Selector sel, int ops) 
		throws ClosedPlatformException {
		SelectionKeyWrapper result = null;

		try {
		// Same cast and translation as the three-argument register, without an attachment.
		result = new SelectionKeyWrapper(
				wrappedObject.register(((SelectorWrapper)sel).getTarget(), ops));
		} catch (java.nio.channels.ClosedChannelException cce) {
			throw new ClosedPlatformException(
					"SelectableChannel register exception:" + cce.getMessage(), cce);					
		}		
		return result;
	}
	
	/**
	 * Configure the ServerSocketChannelWrapper to be in blocking or non-blocking mode.
	 * @param block A boolean to indicate blocking (true) or non-blocking (false).
	 * @return A new SelectableChannelWrapper wrapping the channel returned by the wrapped object.
	 * @throws IOException if the configuation fails for the wrapped object.
	 */
	public SelectableChannel configureBlocking(boolean block)
		throws IOException {
		// configureBlocking on the java.nio channel returns that same channel, so the result wraps
		// this channel and is not a different one.
		return new SelectableChannelWrapper(wrappedObject.configureBlocking(block));
	}

	/**
	 * Check to see if the ServerSocketChannelWrapper is in blocking mode.
	 * @return A boolean representing the blocking state of the ServerSocketChannelWrapper.
	 */
	public boolean isBlocking() {
		return wrappedObject.isBlocking();
	}
	
	/**
	 * Check to see what the ServerSocketChannelWrapper associated blocking lock is.
	 * @return An object representing the blocking lock of the ServerSocketChannelWrapper.
	 */
	public Object blockingLock() {
		return wrappedObject.blockingLock();
	}
	
	/**
	 * Close the ServerSocketChannelWrapper.
	 * @throws IOException If the underlying java.nio.channels.ServerSocketChannel throws IOException during close.
	 * @see com.obbenor.perimeter.net.SelectableChannel#close()
	 */
	public void close() throws IOException {
		wrappedObject.close();
	}

	/**
	 * Check to see if the ServerSocketChannelWrapper is open.
	 * @return Boolean representing the state of the ServerSocketChannelWrapper.
	 */
	public boolean isOpen() {
		return wrappedObject.isOpen();
	}

	/**
	 * Get the underlying java.net.ServerSocket object for this ServerSocketChannelWrapper.
	 * @return The reference to the java.net.ServerSocket object.
	 */
	public ServerSocket socket() {
		return wrappedObject.socket();
	}
	
	/**
	 * Accept a SocketChannelWrapper from the ServerSocketChannelWrapper.
	 * @return A SocketChannelWrapper for the new connection, or null if none available in non-blocking mode.
     * @throws IOException If the underlying java.nio.channels.SocketChannel throws IOException during accept.
     * @throws SocketAccessException if the accept of a socket is denied by the security manager.
     */
	public SocketChannel accept() throws IOException, SocketAccessException {
		java.nio.channels.SocketChannel acceptedSocketChannel;
		try {
			// In non-blocking mode accept returns null when no connection is pending, and null
			// passes straight through to the caller.
			acceptedSocketChannel = wrappedObject.accept();
		} catch (java.security.AccessControlException e){
			// A security manager denial is unchecked in java.nio; wrapping it makes it a declared
			// exception of this method.
			SocketAccessException e2 = new SocketAccessException("Socket accept not allowed.", e);
			throw e2;
		}

		if (acceptedSocketChannel == null) {
			return null;
		}
		// Each accepted channel is wrapped by the shared static factory.
		return factory.wrapSocketChannel(acceptedSocketChannel);
	}
	
	/**
	 * Bind the ServerSocketChannelWrapper to an existing ServerSocket using the InetSocketAddress object.
	 * @param address A SocketAddress object specifying the IP address and port for this ServerSocketChannelWrapper.
     * @throws IOException If the underlying java.nio.channels.ServerSocketChannel throws IOException during bind (port in use).
     * @throws SocketAccessException if the bind to a socket is denied by the security manager.
	 *
	 */
	public void bind(InetSocketAddress address)
			throws IOException, SocketAccessException 
	{
		InetSocketAddress nioAddress;
	
		// A wildcard address is rebuilt from the port alone, which again binds all local
		// interfaces.
		if (address.getAddress().isAnyLocalAddress()) {
			nioAddress= new InetSocketAddress(address.getPort());
		} else {
			nioAddress = new InetSocketAddress(address.getAddress(), address.getPort());
		}
		
		Configuration config = Configuration.getInstance();
		
		// A missing property gives DEFAULT_BACKLOG of 50.
		int backlog = config.getIntProperty("serverSocketChannel.backlogSize", DEFAULT_BACKLOG);		
		
		ServerSocket ss = wrappedObject.socket();
		// Reading os.name assumes the property is present; if it were missing, indexOf would throw
		// NullPointerException.
		osName = System.getProperty(OSNAME);

		// SO_REUSEADDR is enabled on every platform except Windows.
		if (osName.indexOf("Windows") < 0) {
			// SO_REUSEADDR must be set before bind or it has no effect; it lets a restarted
			// listener reuse a port still in TIME_WAIT.
			ss.setReuseAddress(true);
		}
		try {
			// The backlog only hints at the queue length; the operating system may cap or adjust
			// it.
			ss.bind(nioAddress, backlog);
		} catch (java.security.AccessControlException e) {
			SocketAccessException e2 = new SocketAccessException("Socket listen not allowed.", e);
			throw e2;
		}
	}
	
    /**
     * Test to see if a given address is available to listen on.
     * SO_REUSEADDR is disabled for the test, and the socket is closed afterwards.
     * @param address A SocketAddress object specifying the IP address and port for this ServerSocketChannelWrapper.
     * @throws IOException If the underlying java.nio.channels.ServerSocketChannel throws IOException during 
     * bind (port in use).
     * @throws SocketAccessException if the bind to a socket is denied by the security manager.
     */
    public void testBind(InetSocketAddress address) throws IOException, SocketAccessException{
    	
    	InetSocketAddress nioAddress;
    	
    	if (address.getAddress().isAnyLocalAddress()) {
    		nioAddress = new InetSocketAddress(address.getPort());
    	} else {
    		nioAddress = new InetSocketAddress(address.getAddress(), address.getPort());
    	}
    	
    	ServerSocket ss = wrappedObject.socket();
    	// Reuse is forced off so a port still held by another socket makes the bind fail, which is
    	// what the test detects.
    	ss.setReuseAddress(false);
		try {
			// Binds with the default backlog because the socket is never used to accept.
			ss.bind(nioAddress);
	    } catch (java.security.AccessControlException e){
	    	SocketAccessException e2 = new SocketAccessException("Failed test bind.", e);
			throw e2;
		}
		// Reached only on a successful bind; if bind throws, the socket is left open for the
		// caller to close.
		ss.close();
    }
	
    /* (non-Javadoc)
     * @see com.obbenor.perimeter.net.ServerSocketChannel#toString()
     */
    public String toString() {
        return wrappedObject.toString();
    }
}
