// Stand-in for the Certicom TLS library's crypto provider policy (not served by a registry).
package com.certicom.tls.provider;

public class ProviderPolicy {
    private final String policy;

    public ProviderPolicy(String policy) {
        this.policy = policy;
    }

    public String toString() {
        return policy;
    }
}
