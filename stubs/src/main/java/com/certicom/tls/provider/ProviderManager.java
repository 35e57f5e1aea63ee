// Stand-in for the Certicom TLS library's provider manager (not served by a registry): keeps the
// policy it is given; the JDK's own providers do the crypto.
package com.certicom.tls.provider;

public class ProviderManager {
    private static final ProviderManager GLOBAL = new ProviderManager();
    private ProviderPolicy policy;

    public static ProviderManager getGlobalInstance() {
        return GLOBAL;
    }

    public void setProviderPolicy(ProviderPolicy newPolicy) throws ProviderManagerException {
        if (newPolicy == null) throw new ProviderManagerException("null provider policy");
        policy = newPolicy;
    }
}
