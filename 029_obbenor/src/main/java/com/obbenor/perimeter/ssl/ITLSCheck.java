package com.obbenor.perimeter.ssl;

import java.util.Properties;

import javax.net.ssl.X509TrustManager;

/**
 * The trust check that a TLS context consults for the peer's certificate chain.
 */
public interface ITLSCheck extends X509TrustManager {

    /**
     * @param context properties of the session the check runs for
     */
    public void setSessionContext(Properties context);
}
