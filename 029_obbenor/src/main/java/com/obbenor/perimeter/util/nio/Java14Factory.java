/*
 * Supplies the NIO-based versions of the low-level I/O objects: each getDispatcher call builds a
 * new NioDispatcher, and socket channels are opened or wrapped through the NIO wrapper classes.
 * The selector provider is looked up once, when the class loads, and is handed out through a
 * static getter.
 */
package com.obbenor.perimeter.util.nio;

import com.obbenor.perimeter.dispatcher.Dispatcher;
import com.obbenor.perimeter.dispatcher.nio.NioDispatcher;
import com.obbenor.perimeter.net.ServerSocketChannel;
import com.obbenor.perimeter.net.SocketChannel;
import com.obbenor.perimeter.net.nio.ServerSocketChannelWrapper;
import com.obbenor.perimeter.net.nio.SocketChannelWrapper;
import com.obbenor.perimeter.util.AbstractIoFactory;

import java.io.IOException;
import java.nio.channels.spi.SelectorProvider;

/**
 * Provide a factory for creating low-level I/O objects appropriate for the
 * Java 1.4 (and greater) environment.
 */
public
class Java14Factory
extends AbstractIoFactory {
    private static final SelectorProvider theSelectorProvider;

    static {
        // SelectorProvider.provider() returns the platform default; fetching it here means every
        // getSelectorProvider caller gets the same instance.
        theSelectorProvider = SelectorProvider.provider();
    }

    public static SelectorProvider
    getSelectorProvider() {
        return theSelectorProvider;
    }

    @Override
    public Dispatcher
    getDispatcher()
        throws IOException
    {
        // A new dispatcher is returned on every call, so a caller that needs a single shared
        // dispatcher must keep this result.
        return new NioDispatcher();
    }


    @Override
    public ServerSocketChannel
    createServerSocketChannel()
        throws IOException
    {
        return ServerSocketChannelWrapper.open();
    }


    @Override
    public SocketChannel
    createSocketChannel()
        throws IOException
    {
        return SocketChannelWrapper.open();
    }


    public SocketChannel
    wrapSocketChannel(
        java.nio.channels.SocketChannel chan
    ) throws IOException {
        // Adopts an already-open NIO channel instead of opening a new one.
        return SocketChannelWrapper.wrap(chan);
    }
}
