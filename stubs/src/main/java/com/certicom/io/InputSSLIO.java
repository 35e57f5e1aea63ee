// Stand-in for the Certicom TLS library's com.certicom.io.InputSSLIO (not served by a registry):
// a non-blocking byte source; read returns 0 when nothing is there yet and -1 at the end.
package com.certicom.io;

import java.io.IOException;

public interface InputSSLIO {

    int read() throws IOException;

    int read(byte[] array) throws IOException;

    int read(byte[] array, int offset, int length) throws IOException;

    int available() throws IOException;

    boolean isOpen();

    void close() throws IOException;

    boolean markSupported();
}
