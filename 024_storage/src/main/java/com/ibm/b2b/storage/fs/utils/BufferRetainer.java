package com.ibm.b2b.storage.fs.utils;

import java.nio.ByteBuffer;

/**
 *
 * back up a buffer for retry even if previous implementations have smashed the position
 * Assumes that read starts at position 0
 */
class BufferRetainer {
    protected final ByteBuffer buffer;
    /**
     * Guards against a second flip, which would set the limit to the already-flipped position and
     * hide the data.
     */
    private boolean flipped = false;

    protected BufferRetainer(ByteBuffer buffer) {
        if (buffer == null) throw new IllegalArgumentException("cannot have null buffer");
        this.buffer = buffer;
    }

    /**
     * only the first caller needs to actually flip the buffer
     * all the rest just take the buffer and go... the intent is
     * for multiple callers to be reading the buffer...
     * if someone needs to not impact another caller, they should
     * just call duplicate() to ensure that their position and limit
     * aren't impacted by other calls to this method.
     * @return the buffer that was read with its limit
     */
    protected synchronized ByteBuffer getPostReadBuffer() {
        if (!flipped) {
            buffer.flip();
            flipped = true;
        }
        return buffer;
    }
}
