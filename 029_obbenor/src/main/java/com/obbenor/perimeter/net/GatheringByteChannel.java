/*
 * Declares gathering writes over the platform's own ByteBuffer type: a single buffer, a range of
 * an array, or a whole array, on top of SelectableChannel.
 */
package com.obbenor.perimeter.net;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.io.IOException;

public interface GatheringByteChannel extends SelectableChannel
{
    int write ( ByteBuffer src ) throws IOException;
    long write ( ByteBuffer [] srcs, int offset, int length) throws IOException;
    long write ( ByteBuffer [] srcs ) throws IOException;
}    /* End interface GatheringByteChannel() */
