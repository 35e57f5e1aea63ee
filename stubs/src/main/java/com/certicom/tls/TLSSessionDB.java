// Stand-in for the Certicom TLS library's session cache (not served by a registry): its size and
// lifetime are applied to the JSSE session context of the connections that use it.
package com.certicom.tls;

import javax.net.ssl.SSLSessionContext;

public class TLSSessionDB {
    private int maxSize;
    private int ttlSeconds;

    public void setMaxDBSize(int size) {
        maxSize = size;
    }

    public void setSessionTTL(int seconds) {
        ttlSeconds = seconds;
    }

    void applyTo(SSLSessionContext context) {
        if (context == null) return;
        context.setSessionCacheSize(maxSize);
        context.setSessionTimeout(ttlSeconds);
    }
}
