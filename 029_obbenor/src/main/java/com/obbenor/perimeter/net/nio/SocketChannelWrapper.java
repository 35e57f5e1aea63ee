package com.obbenor.perimeter.net.nio;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;
import com.obbenor.perimeter.net.Selector;
import com.obbenor.perimeter.net.SocketAccessException;
import com.obbenor.perimeter.net.SocketChannel;
import com.obbenor.perimeter.util.nio.ByteBufferUtil;
import com.obbenor.perimeter.util.nio.Java14Factory;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * This class is not thread safe.  Multiple threads should never simultaneously invoke any of the read, 
 * write, and close operations in this class.
 */
public final class SocketChannelWrapper implements SocketChannel {

    /**
     * Final and checked non-null in the constructor, so every method can use it directly.
     */
    private final java.nio.channels.SocketChannel wrappedObject;
    
    /**
     * 256 * 1024 = 262144 bytes.
     */
    private static final int DEFAULT_WORK_BUFFER_SIZE = 256 * 1024;

    private static final String OSNAME = "os.name";
    /* Operating system name, used to skip SO_REUSEADDR on Windows */
    private static final String osName = System.getProperty(OSNAME);

    /* Work buffer size, configurable through socketChannel.bufferSize;
     * defaults to 256K.
     */
    static final int WORK_BUFFER_SIZE = 
        (int) Configuration.getInstance().getMemSizeProperty(
                "socketChannel.bufferSize", DEFAULT_WORK_BUFFER_SIZE);

    

    
    /**
     * com.obbenor.perimeter.net.nio.SocketChannelWrapper constructor
     * @param wrapped A java.nio.channels.SocketChannel object
     * that is wrapped by this instance.
     */
    public SocketChannelWrapper(java.nio.channels.SocketChannel wrapped) {

        // Rejecting null here keeps the failure at construction rather than at first I/O.
        if (wrapped == null) throw new NullPointerException();
        wrappedObject = wrapped;
        
        // SO_REUSEADDR is enabled on every platform except Windows.
        if (!osName.contains("Windows")) {
            try {
                // Applied to every wrapped channel, including accepted ones, where it has no
                // effect after the connection exists.
                wrappedObject.socket().setReuseAddress(true);
            } catch (java.net.SocketException se) {
                // failure to set SO_REUSEADDR is ignored
            }
        }

    }
    
    /**
     * Dynamically create a new instance of a SocketChannelWrapper to wrap a
     * corresponding java.nio.channel.SocketChannel instance.
     * @return A reference to a new instance of a SocketChannelWrapper
     * @throws IOException If there is an error when creating the channel.
     */
    public static SocketChannel open() throws IOException{
        return new SocketChannelWrapper(Java14Factory.getSelectorProvider().openSocketChannel());
    }

    /**
     * Dynamically create a new instance of a SocketChannelWrapper to wrap a
     * corresponding java.nio.channel.SocketChannel instance, and connect it. 
     * @param remote SocketAddress reference representing a remote address to which the new channel is
     * to be connected.
     * @return A reference to a new instance of a SocketChannelWrapper
     * @throws IOException If there is an error when creating the channel.
     * @throws SocketAccessException if access to connect is denied by the security manager.
     */
    public static SocketChannel open(InetSocketAddress remote) 
        throws IOException, SocketAccessException{
        SocketChannel sc = new SocketChannelWrapper(
            Java14Factory.getSelectorProvider().openSocketChannel());
        // May return false in non-blocking mode; the result is discarded, so the caller must then
        // call finishConnect.
        sc.connect(remote);
        return sc;
    }

    /**
     * Dynamically create a new instance of a SocketChannelWrapper to wrap a
     * corresponding java.nio.channel.SocketChannel instance.
     * @param chan The SocketChannel instance to wrap
     * @return A reference to a new instance of a SocketChannelWrapper
     * @throws IOException If there is an error when wrapping the channel.
     */
    public static SocketChannel wrap(java.nio.channels.SocketChannel chan)
    throws IOException {
        // Declares IOException but only the constructor runs, which throws nothing checked.
        return new SocketChannelWrapper(chan);
    }

    /**
     * Get the underlying java.nio.channel.SocketChannel for the wrapped object.
     * @return A reference to the java.nio.channels.SocketChannel object for the wrapped object.
     */
    public java.nio.channels.SocketChannel getTarget() {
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
     * Register the SocketChannelWrapper object using the SelectorWrapper and the ops set
     * along with any associated attachment data.
     * @param sel A SelectorWrapper to contain the SocketChannelWrapper.
     * @param ops The operations set for the given SocketChannelWrapper.
     * @param att An object that is a attachment to be associated with the channel for this ops set.
     * @return A SelectionKeyWrapper representing the SocketChannelWrapper registration in the
     * given SelectorWrapper.
     * @throws ClosedPlatformException If the SocketChannel is closed.
     */
    public SelectionKey register(Selector sel, int ops, Object att)
        throws ClosedPlatformException
    {
        try {
            return new SelectionKeyWrapper(
                    wrappedObject.register(((SelectorWrapper) sel).getTarget(), ops, att));
        } catch (java.nio.channels.ClosedChannelException cce) {
            ClosedPlatformException cpe = new ClosedPlatformException(
                    "SelectableChannel register exception:" +
                    cce.getMessage(), cce);
            throw cpe;
        }

    }

    /**
     * Register the SocketChannelWrapper using the SelectorWrapper and the ops set.
     * @param sel The SelectorWrapper with which to register the SocketChannelWrapper.
     * @param ops The operations set for the given SocketChannelWrapper.
     * @return A SelectionKeyWrapper representing the SocketChannelWrapper registration in the given
     * SelectorWrapper.
     * @see com.obbenor.perimeter.net.SelectableChannel#register(com.obbenor.perimeter.net.Selector, int)
     */
    public SelectionKey register(Selector sel, int ops)
    throws ClosedPlatformException
    {
        try {
            return new SelectionKeyWrapper(
                    wrappedObject.register(((SelectorWrapper) sel).getTarget(), ops));
        } catch (java.nio.channels.ClosedChannelException cce) {
            ClosedPlatformException cpe = new ClosedPlatformException(
                    "SelectableChannel register exception:" +
                    cce.getMessage(), cce);
            throw cpe;
        }

    }

    public boolean isBlocking() {
        return wrappedObject.isBlocking();
    }

    public void close()
        throws IOException
    {
        wrappedObject.close();
    }

    public SelectionKey keyFor(Selector sel) {
        // Returns a wrapper even when the channel is not registered with the selector, so callers
        // must test the wrapped key.
        return new SelectionKeyWrapper(wrappedObject.keyFor(((SelectorWrapper) sel).getTarget()));
    }

    public java.net.Socket socket() {
        return wrappedObject.socket();
    }

    public boolean isConnected() {
        return wrappedObject.isConnected();
    }

    public boolean isConnectionPending() {
        return wrappedObject.isConnectionPending();
    }

    public void bind(InetSocketAddress local)
        throws IOException, SocketAccessException{
        try {
            // Binds the local end before connect, for example to choose the outgoing port.
            wrappedObject.socket().bind(local);
        } catch (java.security.AccessControlException e){
            // The channel stays open after a security denial, unlike after an I/O failure.
            throw new SocketAccessException("bind to local port not allowed.", e);
        } catch (IOException ioe) {
            try {
                // The channel is closed on a failed bind so the caller does not have to release
                // it; any close error is dropped so the bind error is the one thrown.
                wrappedObject.close();
            } catch (IOException e) {
                // nothing
            }
            throw ioe;
        }
    }

    public boolean connect(InetSocketAddress remote)
        throws IOException, SocketAccessException{
        try {
            // True when connected at once; false while a non-blocking connect is still in
            // progress.
            return wrappedObject.connect(remote);
        } catch (java.security.AccessControlException e){
            throw new SocketAccessException("Connect not allowed.", e);
        }
    }

    public boolean finishConnect()
        throws IOException
    {
        return wrappedObject.finishConnect();
    }

    public boolean isOpen() {
        return wrappedObject.isOpen();
    }

    public Object blockingLock() {
        return wrappedObject.blockingLock();
    }

    public SelectableChannel configureBlocking(boolean block)
        throws IOException
    {
        return new SelectableChannelWrapper(wrappedObject.configureBlocking(block));
    }

    public long read(ByteBuffer[] dsts)
        throws IOException
    {
        // Covers every buffer in the array, from offset 0.
        return read(dsts, 0, dsts.length);
    }

    public long read(ByteBuffer[] dsts, int offset, int length)
        throws IOException
    {
        // Offset and length index the converted java.nio array, so that array must follow the
        // order of dsts.
        return wrappedObject.read(
            ByteBufferUtil.convertToNIOArray(dsts), offset, length);
    }

    public int read(ByteBuffer dst)
        throws IOException
    {
        // The read lands in the converted java.nio buffer, so the caller's buffer shows the new
        // position only if the conversion shares its state.
        java.nio.ByteBuffer mybuffer = ByteBufferUtil.convertToNIO(dst);
        return wrappedObject.read(mybuffer);
    }

    public long write(ByteBuffer[] srcs)
        throws IOException
    {
        return write(srcs, 0, srcs.length);
    }

    public long write(ByteBuffer[] srcs, int offset, int length)
        throws IOException
    {
        long bytesWritten = 0;
        // stop at the first buffer that could not be written completely
        for (int i = offset; i < offset + length; i++) {
            // Each buffer is written separately, not as a gathering write, so the total is the sum
            // of the single writes.
            bytesWritten += write(srcs[i]);
            // A buffer with bytes left means the socket accepted no more, so the later buffers are
            // not tried. For example, with three 10-byte buffers where the second takes only 4,
            // the result is 14 and the third is untouched.
            if (srcs[i].remaining() != 0) {
                break;
            }
        }
        return bytesWritten;
    }
    
    public int write(ByteBuffer src)
        throws IOException
    {
        java.nio.ByteBuffer mybuffer = ByteBufferUtil.convertToNIO(src);
        return wrappedObject.write(mybuffer);
    }

    
    /* (non-Javadoc)
     * @see com.obbenor.perimeter.net.SocketChannel#toString()
     */
    public String toString() {
        return wrappedObject.toString();
    }

    public boolean isOutputShutdown() {
        return wrappedObject.socket().isOutputShutdown();
    }

    public boolean isInputShutdown() {
        return wrappedObject.socket().isInputShutdown();
    }

    public void shutdownOutput() throws IOException {
        // The check makes a repeated shutdown a no-op.
        if (!wrappedObject.socket().isOutputShutdown()) {
            wrappedObject.socket().shutdownOutput();
        }
    }

    public void shutdownInput() throws IOException {
        if (!wrappedObject.socket().isInputShutdown()) {
            // The check makes a repeated shutdown a no-op.
            wrappedObject.socket().shutdownInput();
        }
    }
    
}
