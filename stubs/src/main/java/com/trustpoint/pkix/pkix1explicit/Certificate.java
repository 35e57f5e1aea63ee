// Stand-in for the Trustpoint PKIX toolkit (com.trustpoint.pkix), which no registry serves: an X.509 certificate,
// decoded with the JDK's X.509 factory.
package com.trustpoint.pkix.pkix1explicit;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import com.trustpoint.asn.AsnException;

public class Certificate {

    private X509Certificate certificate;

    public Certificate() {
    }

    /** Decodes the certificate from its encoding (rules 2 is DER). */
    public void decode(byte[] encoding, int rules) throws AsnException {
        try {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoding));
        } catch (CertificateException e) {
            throw new AsnException("not an X.509 certificate", e);
        }
    }

    public byte[] encode(int rules) throws AsnException {
        try {
            return certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new AsnException("cannot encode certificate", e);
        }
    }

    /** The serial number as the content octets of its INTEGER. */
    public byte[] getSerialNumber() {
        return certificate.getSerialNumber().toByteArray();
    }

    public String getSubjectName() {
        return certificate.getSubjectX500Principal().getName();
    }

    public String getIssuerName() {
        return certificate.getIssuerX500Principal().getName();
    }

    /** The algorithm of the subject's public key ("RSA", "DSA", "EC"). */
    public String getPublicKeyAlg() {
        return certificate.getPublicKey().getAlgorithm();
    }

    /** The certificate's extensions, or null when it has none. */
    public Extensions getExtensions() {
        return certificate.getCriticalExtensionOIDs() == null && certificate.getNonCriticalExtensionOIDs() == null ? null
                : new Extensions(certificate);
    }
}
