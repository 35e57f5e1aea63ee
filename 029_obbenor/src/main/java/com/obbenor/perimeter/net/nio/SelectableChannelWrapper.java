/*
 * Adapts any java.nio SelectableChannel to the platform SelectableChannel, without read or write
 * methods. The other wrappers hand one out from configureBlocking, and
 * SelectionKeyWrapper.channel() returns one. A channel reached that way can be selected, closed or
 * switched between blocking modes, but cannot be used for I/O through this type.
 */
package com.obbenor.perimeter.net.nio;

import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;
import com.obbenor.perimeter.net.Selector;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;

public class SelectableChannelWrapper implements SelectableChannel
{
    private java.nio.channels.SelectableChannel wrappedObject;

    public SelectableChannelWrapper(
                                 java.nio.channels.SelectableChannel wrapped)
    {
        this.wrappedObject = wrapped;
    }

    public java.nio.channels.SelectableChannel getTarget()
    {
        return this.wrappedObject;
    }    /* End method getTarget() */

    public int validOps()
    {
        return this.wrappedObject.validOps();
    }    /* End method validOps() */

    public SelectionKey keyFor(Selector sel)
    {
        // Requires a SelectorWrapper argument, otherwise the cast throws ClassCastException.
        // Whatever key java.nio returns is wrapped in a new SelectionKeyWrapper.
        return new SelectionKeyWrapper( this.wrappedObject
                                              .keyFor( ( (SelectorWrapper) sel)
                                                           .getTarget() ) );
    }    /* End method keyFor() */

    public SelectionKey register(Selector sel, int ops, Object att)
      throws ClosedPlatformException
    {
        SelectionKeyWrapper result = null;

        try {
            // Only ClosedChannelException is translated, and it is kept as the cause. The
            // attachment lives on the java.nio key, so every wrapper of that key sees it.
            result = new SelectionKeyWrapper(this.wrappedObject.register(
                                                 ( (SelectorWrapper)
                                                    sel ).getTarget(),
                                                                         ops,
                                                                         att));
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
            // Leaves the java.nio key's attachment null.
            result = new SelectionKeyWrapper(this.wrappedObject.register(
                                                 ( (SelectorWrapper)
                                                    sel ).getTarget(),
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
        // java.nio returns the same channel, which is wrapped again, so the result is a different
        // object from this wrapper that drives the same channel.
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
        // Closing a java.nio channel also cancels its keys, so keys wrapped for it report
        // isValid() false afterwards.
        this.wrappedObject.close();
    }    /* End method close() */

    public boolean isOpen()
    {
        return this.wrappedObject.isOpen();
    }    /* End method isOpen() */
}    /* End class SelectableChannelWrapper() */
