package com.obbenor.perimeter.api.nio;

import com.obbenor.perimeter.api.PerimeterServices;

import java.io.IOException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelector;
import java.nio.channels.spi.SelectorProvider;

import org.apache.log4j.Logger;

/**
 * A SelectorProvider implementation that generates PsSelector instances
 * for use with PsSelectionKey
 * 
 *
 */
public class PsSelectorProvider extends SelectorProvider {

	/**
	 * Optional second logger; may be null, in which case the logAux methods do nothing.
	 */
	private final Logger auxiliaryLogger;
	private final PerimeterServices perimeterServices;

	public PsSelectorProvider(final PerimeterServices ps) {
		this(ps, null);
	}

	public PsSelectorProvider(final PerimeterServices ps, final Logger auxiliaryLogger) {
		if (ps == null) {
			// A null services object is rejected here, so getPerimeterServices only throws if this
			// field is somehow unset.
			throw new IllegalArgumentException("Perimeter services cannot be null.");
		}
		this.auxiliaryLogger = auxiliaryLogger;
		this.perimeterServices = ps;
	}

	public PerimeterServices getPerimeterServices() {
		if (this.perimeterServices == null) {
			throw new IllegalArgumentException("perimeterServices not set.");
		}
	    return this.perimeterServices;
	}

	public void logAuxError(String msg) {
		if (this.auxiliaryLogger != null) {
			this.auxiliaryLogger.error(msg);
		}
	}
	
	public void logAuxException(String msg, Exception e) {
		if (this.auxiliaryLogger != null) {
			this.auxiliaryLogger.error(msg, e);
		}
	}
	
	/**
	 * The Throwable overload also covers Errors; the Exception overload is chosen for Exception
	 * arguments by static overload resolution, with the same result.
	 */
	public void logAuxException(String msg, Throwable t) {
		if (this.auxiliaryLogger != null) {
			this.auxiliaryLogger.error(msg, t);
		}
	}
	
	/**
	 * Datagram channels are not supported, so it throws an exception.
	 * 
	 * @see java.nio.channels.spi.SelectorProvider#openDatagramChannel()
	 * 
	 * @return (nothing : always throws ) 
	 * @throws IOException Datagram channels are not supported here, so we always throw the exception instead.
	 */
	public DatagramChannel openDatagramChannel() throws IOException {
		// Only socket and server socket channels are served by this provider; datagram channel
		// requests always fail with IOException.
		throw new IOException(
				"PsSelectorProvider.openDatagramChannel(): DatagramChannels not supported.");
	}

	/**
	 * Pipes are not supported, so it throws an exception.
	 * 
	 * @see java.nio.channels.spi.SelectorProvider#openPipe()
	 * @return - (nothing : always throws )
	 * @throws IOException - Data pipes are not supported here, so an exception is always thrown.
	 */
	public DatagramChannel openDatagramChannel(java.net.ProtocolFamily family) throws IOException {
		return openDatagramChannel();
	}

	public Pipe openPipe() throws IOException {
		throw new IOException(
				"PsSelectorProvider.openPipe(): Pipes not supported.");
	}

	/**
	 * Open a new PsSelector.
	 * 
	 * @see java.nio.channels.spi.SelectorProvider#openSelector()
	 * @return - A new AbstractSelector instance for this provider.
	 */
	public AbstractSelector openSelector() throws IOException {
		// Every selector from this provider is a PsSelector, which PsSelectionKey relies on when
		// it casts its selector's provider back to PsSelectorProvider.
		return new PsSelector(this);
	}

	/**
	 * Open a new PsServerSocketChannel
	 * 
	 * @see java.nio.channels.spi.SelectorProvider#openServerSocketChannel()
	 * 
	 * @return - A new PsServerSocketChannel instance for this provider.
	 */
	public ServerSocketChannel openServerSocketChannel() throws IOException {
		return new PsServerSocketChannel(this);
	}

	/**
	 * Open a new PsSocketChannel
	 * 
	 * @see java.nio.channels.spi.SelectorProvider#openSocketChannel()
	 * @return - A new PsSocketChannel instance for this provider.
	 */
	public SocketChannel openSocketChannel() throws IOException {
		return new PsSocketChannel(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return super.toString() + ":ps=[" + perimeterServices + ']';
	}
}
