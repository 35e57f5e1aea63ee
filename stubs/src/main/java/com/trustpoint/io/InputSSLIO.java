// Stand-in for the Trustpoint I/O layer (com.trustpoint.io), which no registry serves: a byte source for the decoders.
package com.trustpoint.io;

import java.io.IOException;

public abstract class InputSSLIO {

    /** Bytes that can be read now without waiting. */
    public abstract int available() throws IOException;

    /** Reads up to len bytes; -1 at the end of the data. */
    public abstract int read(byte[] b, int off, int len) throws IOException;
}
