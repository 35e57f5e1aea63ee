// Stand-in for the Certicom TLS library's handshake listener (not served by a registry).
package com.certicom.tls.event;

public interface TLSHandshakeCompletedListener {

    void handshakeCompleted(TLSHandshakeCompletedEvent event);
}
