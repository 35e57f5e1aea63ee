package com.obbenor.perimeter.util;

import com.obbenor.perimeter.dispatcher.Dispatcher;
import com.obbenor.perimeter.net.ServerSocketChannel;
import com.obbenor.perimeter.net.SocketChannel;
import com.obbenor.perimeter.util.nio.Java14Factory;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The generic interface for all NIO Selector-based factory classes.
 *
 */
public abstract class AbstractIoFactory {
	/**
	 * Created lazily; both methods are synchronized so concurrent first calls create only one
	 * factory.
	 */
	private static AbstractIoFactory factory = null; // singleton instance so getFactory only creates one factory
	protected static final Logger LOG = PlatformFactory.getLogger();

	/**
	 * Return the factory, creating it on first use.
	 */
	public synchronized static AbstractIoFactory getFactory() {
		if (factory == null) {
			loadFactory();
		}
		return factory;
	}

	/**
	 * Load the factory interface.  This should only be invoked by getFactory.
	 *
	 */
	private synchronized static void loadFactory() {
		// Always a Java14Factory; no other implementation is chosen here.
		factory = new Java14Factory();
	}

	/**
	 * Return a dispatcher.
	 *
	 */
	public abstract Dispatcher getDispatcher() throws IOException;

	/**
	 * Return a ServerSocketChannel.
	 *
	 * @throws IOException if the channel cannot be created
	 */
	public abstract ServerSocketChannel createServerSocketChannel() throws IOException;

	/**
	 * Return a SocketChannel.
	 *
	 * @throws IOException if we are unable to open socket
	 */
	public abstract SocketChannel createSocketChannel() throws IOException;
}
