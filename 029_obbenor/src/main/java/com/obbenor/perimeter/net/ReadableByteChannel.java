/*
 * Adds a single-buffer read into the platform ByteBuffer to the selectable-channel contract.
 */
package com.obbenor.perimeter.net;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.io.IOException;

public interface ReadableByteChannel extends SelectableChannel
{
    int read(ByteBuffer dst) throws IOException;
}    /* End interface ReadableByteChannel() */
