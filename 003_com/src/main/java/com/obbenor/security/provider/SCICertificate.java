package com.obbenor.security.provider;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * X.509 certificates of the node's security provider in their saved (PEM) form.
 */
public class SCICertificate {

    /** The certificate as PEM text: its DER encoding in Base64 lines between BEGIN and END CERTIFICATE. */
    public static String saveCertificate(X509Certificate certificate) {
        try {
            return "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(certificate.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
        } catch (CertificateEncodingException e) {
            throw new IllegalArgumentException("Certificate cannot be encoded: " + certificate.getSubjectX500Principal(), e);
        }
    }
}
