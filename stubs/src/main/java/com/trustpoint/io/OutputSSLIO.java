// Stand-in for the Trustpoint I/O layer (com.trustpoint.io), which no registry serves: a byte sink for the encoders.
package com.trustpoint.io;

import java.io.IOException;

public abstract class OutputSSLIO {

    public abstract void write(byte[] b, int off, int len) throws IOException;

    public abstract void flush() throws IOException;
}
