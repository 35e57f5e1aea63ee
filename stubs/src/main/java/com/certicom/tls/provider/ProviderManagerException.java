// Stand-in for the Certicom TLS library's provider exception (not served by a registry).
package com.certicom.tls.provider;

public class ProviderManagerException extends Exception {

    public ProviderManagerException(String message) {
        super(message);
    }
}
