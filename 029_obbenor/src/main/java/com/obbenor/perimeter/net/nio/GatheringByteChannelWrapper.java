/*
 * Adapts the sink end of a java.nio Pipe to the platform GatheringByteChannel, forwarding each
 * call to the pipe. Platform Selector and ByteBuffer arguments are turned into their java.nio
 * forms. Keys and channels coming back are wrapped in new platform objects. The platform Selector
 * must be a SelectorWrapper, because registration needs the java.nio selector it holds.
 */
package com.obbenor.perimeter.net.nio;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.net.GatheringByteChannel;
import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;
import com.obbenor.perimeter.net.Selector;
import com.obbenor.perimeter.util.nio.ByteBufferUtil;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.Pipe;

public class GatheringByteChannelWrapper implements GatheringByteChannel
{
    private Pipe.SinkChannel wrappedObject;

    public GatheringByteChannelWrapper(Pipe.SinkChannel wrapped)
    {
        this.wrappedObject = wrapped;
    }

    public Pipe.SinkChannel getTarget()
    {
        return this.wrappedObject;
    }    /* End method getTarget() */

    public int validOps()
    {
        return this.wrappedObject.validOps();
    }    /* End method validOps() */

    /**
     * Any Selector other than a SelectorWrapper fails the cast with ClassCastException. A new key
     * wrapper is made on each call, and SelectionKeyWrapper keeps Object identity equality, so
     * compare keys through getTarget().
     */
    public SelectionKey keyFor(Selector sel)
    {
        return new SelectionKeyWrapper(this.wrappedObject.keyFor(((SelectorWrapper) sel).getTarget()));
    }    /* End method keyFor() */

    public SelectionKey register(Selector sel, int ops, Object att)
      throws ClosedPlatformException
    {
        SelectionKeyWrapper result = null;

        // att is stored on the java.nio key, so attachment() on any wrapper of that key returns
        // it. Only ClosedChannelException is translated; unchecked java.nio errors such as
        // IllegalBlockingModeException pass through unchanged.
        try {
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
        // Returns a fresh SelectableChannelWrapper around the same pipe end, not this object. The
        // result has no write methods, so keep this wrapper for writing.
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

    public int write (ByteBuffer src)
      throws IOException
    {
        // Returns the byte count java.nio reports for the converted buffer, which can be zero when
        // the sink is non-blocking.
        return this.wrappedObject.write(ByteBufferUtil.convertToNIO(src));
    }    /* End method write() */

    public long write (ByteBuffer[] srcs, int offset, int length)
      throws IOException
    {
        // offset and length index the converted array and are passed to java.nio unchanged;
        // java.nio throws IndexOutOfBoundsException when they fall outside that array.
        return this.wrappedObject.write(ByteBufferUtil.convertToNIOArray(srcs), offset, length);
    }    /* End method write() */

    public long write (ByteBuffer [] srcs)
      throws IOException
    {
        return this.wrappedObject.write(ByteBufferUtil.convertToNIOArray(srcs));
    }    /* End method write() */
}    /* End class GatheringByteChannelWrapper() */
