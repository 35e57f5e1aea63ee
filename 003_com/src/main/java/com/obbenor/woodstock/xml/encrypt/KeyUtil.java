package com.obbenor.woodstock.xml.encrypt;

import com.obbenor.security.kcapi.TrustedCertificateInfo;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.crypto.KeyGenerator;

/**
 * Keys for XML encryption: new secret keys, and the public keys of the certificates the node
 * trusts (its trusted certificate store), by certificate name.
 */
public class KeyUtil {
    private String dnInfo;

    /** A new secret key of the algorithm (e.g. "DESede", "AES"). */
    public Key generateSecretKey(String algorithm) throws NoSuchAlgorithmException {
        return KeyGenerator.getInstance(algorithm).generateKey();
    }

    /** The public key of the trusted certificate of that name; its subject DN is kept for getDNInfo. */
    public PublicKey getTrustedCert(String name) throws KeyUtilException {
        try {
            X509Certificate cert = (X509Certificate) new TrustedCertificateInfo(name).getRawCertificate();
            dnInfo = cert.getSubjectX500Principal().getName();
            return cert.getPublicKey();
        } catch (Exception e) {
            throw new KeyUtilException("No trusted certificate " + name, e);
        }
    }

    /** The subject DN of the last certificate getTrustedCert found. */
    public String getDNInfo() {
        return dnInfo;
    }
}
