// Stand-in for the Certicom TLS library's handshake event (not served by a registry).
package com.certicom.tls.event;

import com.certicom.tls.TLSConnection;

public class TLSHandshakeCompletedEvent {
    private final TLSConnection connection;

    public TLSHandshakeCompletedEvent(TLSConnection connection) {
        this.connection = connection;
    }

    public TLSConnection getConnection() {
        return connection;
    }
}
