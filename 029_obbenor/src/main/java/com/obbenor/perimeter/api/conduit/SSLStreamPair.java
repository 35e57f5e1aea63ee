/*
 * Turns a DataConduit into two layers of streams: a ConduitStreamPair gives the clear streams, and
 * an SSLWrapper built over them gives the TLS streams. Callers normally read and write the SSL
 * streams. The clear getters expose the raw layer beneath them. Timeouts go to the clear layer,
 * and closing goes through the wrapper.
 */
package com.obbenor.perimeter.api.conduit;

import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.ssl.ITLSParms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SSLStreamPair {
    private InputStream  clearIs = null;
    private OutputStream clearOs = null;
    private InputStream  is      = null;
    private OutputStream os      = null;
    private SSLWrapper   wrapper = null;
    private ConduitStreamPair csp ;

    public SSLStreamPair(DataConduit inConduit, ITLSParms tlsp) throws Exception {
        csp = new ConduitStreamPair(inConduit, "stream_pair");
        clearIs = csp.getInputStream();
        clearOs = csp.getOutputStream();
        // The wrapper reads and writes TLS records through clearIs and clearOs, so both must exist
        // before it is built.
        wrapper = new SSLWrapper(clearIs, clearOs, tlsp);
        is = wrapper.getInputStream();
        os = wrapper.getOutputStream();
    }

    public InputStream getSSLInputStream() throws IOException {
        return is;
    }

    public OutputStream getSSLOutputStream() throws IOException {
        return os;
    }

    public InputStream getClearInputStream() throws IOException {
        return clearIs;
    }

    public OutputStream getClearOutputStream() throws IOException {
        return clearOs;
    }

    /**
     * SSLWrapper.close closes the SSL streams and the clear streams, so it covers both layers.
     */
    public void close() {
        wrapper.close();
    }

    public void setTimeout(int msec) {
    	csp.setTimeout(msec);	
    }
}
