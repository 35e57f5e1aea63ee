// Stand-in for the Trustpoint CMS toolkit (com.trustpoint.cms), which no registry serves: how a CMS signer names
// its certificate, by issuer and serial number or by subject key identifier.
package com.trustpoint.cms;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.util.encoders.Hex;

import com.trustpoint.asn.AsnException;
import com.trustpoint.pkix.pkix1explicit.Certificate;

public class SignerIdentifier {

    private final X500Name issuer;
    private final BigInteger serial;
    private final byte[] keyId;

    /** Names the certificate by its subject key identifier when bySubjectKeyId, else by issuer and serial number. */
    public SignerIdentifier(Certificate certificate, boolean bySubjectKeyId) throws AsnException {
        X509Certificate x509 = toX509(certificate);
        if (bySubjectKeyId) {
            byte[] extension = x509.getExtensionValue("2.5.29.14");
            if (extension == null) {
                throw new AsnException("certificate has no subject key identifier", null);
            }
            issuer = null;
            serial = null;
            keyId = ASN1OctetString.getInstance(ASN1OctetString.getInstance(extension).getOctets()).getOctets();
        } else {
            issuer = X500Name.getInstance(x509.getIssuerX500Principal().getEncoded());
            serial = x509.getSerialNumber();
            keyId = null;
        }
    }

    SignerIdentifier(SignerId id) {
        issuer = id.getSubjectKeyIdentifier() == null ? id.getIssuer() : null;
        serial = id.getSubjectKeyIdentifier() == null ? id.getSerialNumber() : null;
        keyId = id.getSubjectKeyIdentifier();
    }

    static X509Certificate toX509(Certificate certificate) throws AsnException {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(certificate.encode(2)));
        } catch (CertificateException e) {
            throw new AsnException("not an X.509 certificate", e);
        }
    }

    /** The issuer and serial number, or null when the signer is named by key identifier. */
    public IssuerAndSerialNumber getCertId() {
        return keyId != null ? null : new IssuerAndSerialNumber(issuer.toString(), serial);
    }

    public boolean equals(Object other) {
        if (!(other instanceof SignerIdentifier)) {
            return false;
        }
        SignerIdentifier id = (SignerIdentifier) other;
        return keyId != null ? Arrays.equals(keyId, id.keyId) : id.keyId == null && issuer.equals(id.issuer) && serial.equals(id.serial);
    }

    public int hashCode() {
        return keyId != null ? Arrays.hashCode(keyId) : serial.hashCode();
    }

    public String toString() {
        return keyId != null ? "SubjectKeyIdentifier " + Hex.toHexString(keyId) : "IssuerAndSerialNumber " + getCertId();
    }
}
