package com.obbenor.perimeter.ssl;

import java.io.InputStream;
import java.security.cert.X509Certificate;

/**
 * The trust check of a connection that allows all certificates (TLSParms allowAllCerts): every
 * peer chain is accepted, so that the peer's certificate can be fetched whatever it is.
 */
public class CertGrabberTLSCheck extends TLSCheck {

    public CertGrabberTLSCheck(String ipAddress, String requiredCAName, String caCertStoreName, boolean certCheckOnByDefault,
            InputStream tInputStream, boolean allowExpiredCert, TLSExternalCheckIF externalCertChecker) {
        super(ipAddress, requiredCAName, caCertStoreName, certCheckOnByDefault, tInputStream, allowExpiredCert, externalCertChecker);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }
}
