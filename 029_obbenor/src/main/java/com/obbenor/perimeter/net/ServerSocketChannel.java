/*
 * Server-side selectable channel that binds, test-binds and accepts. Its addresses are written out
 * as java.net types, because the bare name InetSocketAddress here means this package's own class.
 */
package com.obbenor.perimeter.net;

import java.io.IOException;
import java.net.ServerSocket;

public interface ServerSocketChannel extends SelectableChannel
{
    ServerSocket socket ( );

    SocketChannel accept ( )
      throws IOException, SocketAccessException;

    void bind ( java.net.InetSocketAddress bindAddr )
      throws IOException, SocketAccessException;
    
    void testBind ( java.net.InetSocketAddress bindAddr )
    throws IOException, SocketAccessException;

}    /* End interface ServerSocketChannel() */
