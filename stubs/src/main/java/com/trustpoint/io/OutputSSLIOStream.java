// Stand-in for the Trustpoint I/O layer (com.trustpoint.io), which no registry serves: a byte sink over an OutputStream.
package com.trustpoint.io;

import java.io.IOException;
import java.io.OutputStream;

public class OutputSSLIOStream extends OutputSSLIO {

    private final OutputStream out;

    public OutputSSLIOStream(OutputStream out) {
        this.out = out;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void flush() throws IOException {
        out.flush();
    }
}
