/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.bytebuffer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** A byte buffer of the channel framework, over a JDK ByteBuffer. */
public class WsByteBuffer {

    private final ByteBuffer buffer;

    public WsByteBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public boolean hasRemaining() {
        return buffer.hasRemaining();
    }

    public ByteBuffer getWrappedByteBuffer() {
        return buffer;
    }

    /** Puts the string's UTF-8 bytes. */
    public WsByteBuffer putString(String value) {
        buffer.put(value.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public WsByteBuffer flip() {
        buffer.flip();
        return this;
    }
}
