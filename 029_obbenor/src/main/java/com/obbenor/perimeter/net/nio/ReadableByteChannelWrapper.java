/*
 * Adapts the source end of a java.nio Pipe to the platform ReadableByteChannel, forwarding each
 * call to the pipe. Platform selectors are unwrapped to the java.nio Selector held by a
 * SelectorWrapper. Keys and channels returned by java.nio come back wrapped in fresh platform
 * objects.
 */
package com.obbenor.perimeter.net.nio;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.net.ReadableByteChannel;
import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;
import com.obbenor.perimeter.net.Selector;
import com.obbenor.perimeter.util.nio.ByteBufferUtil;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.Pipe;

public class ReadableByteChannelWrapper implements ReadableByteChannel
{
    /**
     * The pipe end that every method delegates to; getTarget exposes it to code that needs
     * java.nio directly.
     */
    private Pipe.SourceChannel wrappedObject;

    public ReadableByteChannelWrapper(Pipe.SourceChannel wrapped)
    {
        this.wrappedObject = wrapped;
    }

    public Pipe.SourceChannel getTarget()
    {
        return this.wrappedObject;
    }    /* End method getTarget() */

    public int validOps()
    {
        return this.wrappedObject.validOps();
    }    /* End method validOps() */

    public SelectionKey keyFor(Selector sel)
    {
        // A Selector that is not a SelectorWrapper raises ClassCastException here. Each call
        // builds a new key wrapper, so identity checks between keys should use getTarget().
        return new SelectionKeyWrapper(this.wrappedObject.keyFor(((SelectorWrapper) sel).getTarget()));
    }    /* End method keyFor() */

    public SelectionKey register(Selector sel, int ops, Object att)
      throws ClosedPlatformException
    {
        SelectionKeyWrapper result = null;

        try {
            // A ClosedChannelException becomes a ClosedPlatformException with the java.nio message
            // appended. The attachment is stored on the java.nio key itself.
            result = new SelectionKeyWrapper(this.wrappedObject.register(((SelectorWrapper) sel).getTarget(),
                                                                         ops, att));
        }
        catch (ClosedChannelException cce) {
            throw new ClosedPlatformException("SelectableChannel register exception:"
                                                  + cce.getMessage(),
                                              cce);
        }
        return result;
    }    /* End method register() */

    public SelectionKey register(Selector sel, int ops)
      throws ClosedPlatformException
    {
        SelectionKeyWrapper result = null;

        try {
            result = new SelectionKeyWrapper(this.wrappedObject.register(((SelectorWrapper) sel).getTarget(),
                                                                         ops));
        }
        catch (ClosedChannelException cce) {
            throw new ClosedPlatformException("SelectableChannel register exception:"
            + cce.getMessage(),
                                              cce);
        }
        return result;
    }    /* End method register() */

    public SelectableChannel configureBlocking(boolean block)
      throws IOException
    {
        // java.nio returns the same pipe end, but it is wrapped again as a plain
        // SelectableChannelWrapper, which has no read method.
        return new SelectableChannelWrapper(this.wrappedObject.configureBlocking(block));
    }    /* End method configureBlocking() */

    public boolean isBlocking()
    {
        return this.wrappedObject.isBlocking();
    }    /* End method isBlocking() */

    public Object blockingLock()
    {
        return this.wrappedObject.blockingLock();
    }    /* End method blockingLock() */

    public void close()
      throws IOException
    {
        this.wrappedObject.close();
    }    /* End method close() */

    public boolean isOpen()
    {
        return this.wrappedObject.isOpen();
    }    /* End method isOpen() */

    public int read(ByteBuffer dst) throws IOException
    {
        // Returns the count from java.nio: -1 at end of stream, and possibly zero in non-blocking
        // mode when no data is waiting.
        return this.wrappedObject.read(ByteBufferUtil.convertToNIO(dst));
    }    /* end method read() */
}    /* End class ReadableByteChannelWrapper() */
