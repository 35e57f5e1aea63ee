/*
 * Mirrors the java.nio selectable-channel contract using the platform's own Selector and
 * SelectionKey types. Registering a closed channel is reported as ClosedPlatformException rather
 * than as a java.nio exception.
 */
package com.obbenor.perimeter.net;

import com.obbenor.perimeter.dispatcher.ClosedPlatformException;

import java.io.IOException;

public interface SelectableChannel
{
    int validOps();

    SelectionKey keyFor(Selector sel);

    SelectionKey register(Selector sel, int ops, Object att)
      throws ClosedPlatformException;

    SelectionKey register(Selector sel, int ops)
      throws ClosedPlatformException;

    SelectableChannel configureBlocking(boolean block)
      throws IOException;

    boolean isBlocking();

    Object blockingLock();

    void close() throws IOException;

    boolean isOpen();

}    /* End interface SelectableChannel() */
