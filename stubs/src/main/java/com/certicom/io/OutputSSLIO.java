// Stand-in for the Certicom TLS library's com.certicom.io.OutputSSLIO (not served by a registry):
// a byte sink that returns how much it took.
package com.certicom.io;

import java.io.IOException;

public interface OutputSSLIO {

    int write(byte[] array, int offset, int length) throws IOException;

    int write(byte[] array) throws IOException;

    void close() throws IOException;
}
