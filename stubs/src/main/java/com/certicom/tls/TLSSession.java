// Stand-in for the Certicom TLS library's com.certicom.tls.TLSSession (not served by a registry):
// the negotiated session of a JSSE SSLEngine.
package com.certicom.tls;

import javax.net.ssl.SSLSession;

public class TLSSession {
    private final SSLSession session;

    TLSSession(SSLSession session) {
        this.session = session;
    }

    public String getCipherSuite() {
        return session.getCipherSuite();
    }

    public java.security.cert.Certificate[] getPeerCertificates() {
        try {
            return session.getPeerCertificates();
        } catch (javax.net.ssl.SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public String getProtocol() {
        return session.getProtocol();
    }
}
