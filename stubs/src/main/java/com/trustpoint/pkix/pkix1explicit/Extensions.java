// Stand-in for the Trustpoint PKIX toolkit (com.trustpoint.pkix), which no registry serves: the extensions of an
// X.509 certificate.
package com.trustpoint.pkix.pkix1explicit;

import java.security.cert.X509Certificate;

import com.trustpoint.asn.AsnObjectId;

public class Extensions {

    private final X509Certificate certificate;

    Extensions(X509Certificate certificate) {
        this.certificate = certificate;
    }

    /** The extension with that id, or null when the certificate has none. */
    public Extension getExtension(AsnObjectId id) {
        byte[] value = certificate.getExtensionValue(id.toString());
        return value == null ? null : new Extension(id, value);
    }
}
