/*
 * Platform client socket channel. It combines the selectable, readable and gathering-write
 * contracts, and adds connection control, half-close, and scattering reads into arrays of the
 * platform ByteBuffer.
 */
package com.obbenor.perimeter.net;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.io.IOException;
import java.net.Socket;

public interface SocketChannel
   extends SelectableChannel, ReadableByteChannel, GatheringByteChannel
{
    public int validOps ( );
    Socket socket ( );
    boolean isConnected ( );
    boolean isConnectionPending ( );
    /**
     * Takes the java.net address type, written out in full because the bare name here resolves to
     * this package's InetSocketAddress.
     */
    boolean connect ( java.net.InetSocketAddress remote )
      throws IOException, SocketAccessException;
    void bind ( java.net.InetSocketAddress local )
      throws IOException, SocketAccessException;

    boolean finishConnect ( ) throws IOException;

    boolean isOutputShutdown ( );
    boolean isInputShutdown ( );
    void shutdownOutput ( ) throws IOException;
    void shutdownInput ( ) throws IOException;
    
    int   read(ByteBuffer dst) throws IOException;
    /**
     * Scattering reads have no counterpart in ReadableByteChannel, which declares only the
     * single-buffer read.
     */
    long  read(ByteBuffer[] dsts, int offset, int length) throws IOException;
    long  read(ByteBuffer [] dsts) throws IOException;

    int  write (ByteBuffer src) throws IOException;
    long write (ByteBuffer[] srcs, int offset, int length)
      throws IOException;
    long write (ByteBuffer [] srcs) throws IOException;
}    /* End interface SocketChannel() */
