/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.bytebuffer;

import java.nio.ByteBuffer;

/** Hands out channel framework buffers; this stand-in keeps no pool. */
public class WsByteBufferPoolManager {

    public WsByteBuffer allocate(int size) {
        return new WsByteBuffer(ByteBuffer.allocate(size));
    }

    public WsByteBuffer wrap(ByteBuffer buffer) {
        return new WsByteBuffer(buffer);
    }
}
