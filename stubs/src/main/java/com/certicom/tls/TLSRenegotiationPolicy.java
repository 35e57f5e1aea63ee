// Stand-in for the Certicom TLS library's renegotiation policy (not served by a registry): a named
// policy; JSSE itself refuses insecure renegotiation.
package com.certicom.tls;

public class TLSRenegotiationPolicy {
    private final String policy;

    public TLSRenegotiationPolicy(String policy) {
        this.policy = policy;
    }

    public String toString() {
        return "TLSRenegotiationPolicy[" + policy + "]";
    }
}
