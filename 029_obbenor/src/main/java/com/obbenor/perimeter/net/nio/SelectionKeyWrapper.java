/*
 * Presents a java.nio SelectionKey as a platform SelectionKey, forwarding each query and update to
 * it. The class keeps Object's equals and hashCode, so two wrappers of one key are distinct
 * objects; the java.nio key from getTarget() is what identifies a registration.
 */
package com.obbenor.perimeter.net.nio;

import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;

import java.nio.channels.CancelledKeyException;

public final class SelectionKeyWrapper implements SelectionKey
{
    private java.nio.channels.SelectionKey wrappedObject;

    public SelectionKeyWrapper(
                                 java.nio.channels.SelectionKey wrapped)
    {
        this.wrappedObject = wrapped;
    }

    public java.nio.channels.SelectionKey getTarget()
    {
        return this.wrappedObject;
    }    /* End method getTarget() */

    public SelectableChannel channel ( )
    {
        // Returns a new SelectableChannelWrapper, not the platform channel that registered, so
        // read and write methods cannot be reached through the result.
        return new SelectableChannelWrapper(this.wrappedObject.channel());
    }    /* End method channel() */

    public boolean isValid ( )
    {
        return this.wrappedObject.isValid();
    }    /* End method isValid() */

    public void cancel ( )
    {
        this.wrappedObject.cancel();
    }    /* End method cancel() */

    public int interestOps( )
    {
        return this.wrappedObject.interestOps();
    }    /* End method interestOps() */

    public SelectionKey interestOps( int ops )
    {
        this.wrappedObject.interestOps(ops);
        // Returns this wrapper rather than the java.nio key, so call chains stay on the platform
        // type.
        return this;
    }    /* End method interestOps() */

    public int readyOps( )
    {
        return this.wrappedObject.readyOps();
    }    /* End method readyOps() */

    public boolean isReadable ( )
    {
        return this.wrappedObject.isReadable();
    }    /* End method isReadable() */

    public boolean isWritable ( )
    {
        return this.wrappedObject.isWritable();
    }    /* End method isWritable() */

    public boolean isConnectable ( )
    {
        return this.wrappedObject.isConnectable();
    }    /* End method isConnectable() */

    public boolean isAcceptable ( )
    {
        return this.wrappedObject.isAcceptable();
    }    /* End method isAcceptable() */

    public Object attach ( Object att )
    {
        // Returns the previous attachment, or null if there was none.
        return this.wrappedObject.attach(att);
    }    /* End method attach() */

    public Object attachment ( )
    {
        return this.wrappedObject.attachment();
    }    /* End method attachment() */

    public String toString ( )
    {
        final StringBuilder result = new StringBuilder("SelectionKeyWrapper{");

        // readyOps and interestOps throw CancelledKeyException once the key is cancelled. All
        // three values are read before anything is appended, so a cancelled key gives
        // "SelectionKeyWrapper{CancelledKeyException}" with no partial text. A live key gives text
        // such as "SelectionKeyWrapper{Ready: 1, Int: 5, Channel: <identity hash>@<channel text>}"
        // when it is readable and watching both read and write.
        try {
            final int rdy = this.wrappedObject.readyOps();
            final int inter = this.wrappedObject.interestOps();
            final java.nio.channels.SelectableChannel chan = this.wrappedObject.channel();

            result .append("Ready: ").append(rdy).append(", Int: ").append(inter).append(", Channel: ")
                       .append(System.identityHashCode(chan)).append("@").append(chan);
        }
        catch (CancelledKeyException cke) {
            result.append("CancelledKeyException");
        }
        result.append('}');
        return result.toString();
    }    /* End method toString() */
}    /* End class SelectionKeyWrapper() */
