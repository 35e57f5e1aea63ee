// Stand-in for the Trustpoint I/O layer (com.trustpoint.io), which no registry serves: a byte source over an InputStream.
package com.trustpoint.io;

import java.io.IOException;
import java.io.InputStream;

public class InputSSLIOStream extends InputSSLIO {

    private final InputStream in;

    public InputSSLIOStream(InputStream in) {
        this.in = in;
    }

    public int available() throws IOException {
        return in.available();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }
}
