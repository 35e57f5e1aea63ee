package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.woodstock.services.oftp.comm.ip.IPMessages;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;

import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * What a TLS connection of the OFTP driver is set up with: the cipher strength (STRONG, ALL or
 * WEAK), the system key that identifies this side, and the CA certificates that are trusted for
 * the other side. They are named (the listening side's settings) or given as the certificates of
 * a physical partner; setPrivateKeyAndCertificates loads them from the certificate stores.
 */
public class SSLInfo {

    private final String fCipherStrength;
    private final String[] fCACertNames;
    private final String fSysCertName;
    private final Set<GenericCertificate> fPartnerCertificates;
    private final GenericCertificate fPartnerPrivateKey;
    private PrivateKeyInfo fPrivateKeyInfo;
    private PrivateKey fIdentityPrivateKey;
    private Certificate[] fIdentityCertificates;
    private X509Certificate[] fCertificates = new X509Certificate[0];
    private byte[] fTrustedRoot;

    /** The listening side's settings: the names of the CA certificates and of the system key. */
    public SSLInfo(String cipherStrength, String[] caCertNames, String sysCertName) {
        fCipherStrength = cipherStrength;
        fCACertNames = caCertNames;
        fSysCertName = sysCertName;
        fPartnerCertificates = null;
        fPartnerPrivateKey = null;
    }

    /** A physical partner's TLS certificates and private key (either may be null). */
    public SSLInfo(String cipherStrength, Set<GenericCertificate> certificates, GenericCertificate privateKey) {
        fCipherStrength = cipherStrength;
        fPartnerCertificates = certificates;
        fPartnerPrivateKey = privateKey;
        fSysCertName = privateKey == null ? null : privateKey.getCertificateName();
        List<String> names = new ArrayList<String>();
        if (certificates != null) {
            for (GenericCertificate cert : certificates) {
                if (cert != null) {
                    names.add(cert.getCertificateName());
                }
            }
        }
        fCACertNames = names.toArray(new String[names.size()]);
    }

    /**
     * Loads the system key with its certificate chain and the trusted certificates. A named key
     * or certificate that is not in its store, or a key the store refuses, fails the load.
     */
    public void setPrivateKeyAndCertificates() throws IPConnectException {
        if (fSysCertName != null && fSysCertName.length() > 0) {
            PrivateKeyInfo keyInfo = fPartnerPrivateKey != null && fPartnerPrivateKey.getPrivateKeyInfo() != null ? fPartnerPrivateKey.getPrivateKeyInfo() : PrivateKeyInfo.getInstanceByName(null, fSysCertName);
            if (keyInfo == null) {
                throw new IPConnectException(IPMessages.SSLInfo_PrivateKeyNotFound, new Object[] { fSysCertName });
            }
            try {
                fIdentityPrivateKey = keyInfo.getPrivateKey();
            } catch (Exception e) {
                throw new IPConnectException(IPMessages.SSLInfo_PrivateKeyRefused, new Object[] { fSysCertName, e.getMessage() });
            }
            fIdentityCertificates = keyInfo.getCertificates();
            fPrivateKeyInfo = keyInfo;
        }
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        if (fPartnerCertificates != null) {
            for (GenericCertificate cert : fPartnerCertificates) {
                if (cert != null && cert.getRawCertificate() instanceof X509Certificate) {
                    certs.add((X509Certificate) cert.getRawCertificate());
                }
            }
        } else if (fCACertNames != null) {
            for (String name : fCACertNames) {
                LinkedList found;
                try {
                    found = CACertificateInfo.listWhere("NAME='" + name.replace("'", "''") + "'", null, "NAME");
                } catch (Exception e) {
                    throw new IPConnectException(IPMessages.SSLInfo_CACertificateNotFound, new Object[] { name });
                }
                if (found.isEmpty()) {
                    throw new IPConnectException(IPMessages.SSLInfo_CACertificateNotFound, new Object[] { name });
                }
                certs.add((X509Certificate) ((CACertificateInfo) found.getFirst()).getRawCertificate());
            }
        }
        fCertificates = certs.toArray(new X509Certificate[certs.size()]);
        fTrustedRoot = null;
        if (!certs.isEmpty()) {
            ByteArrayOutputStream der = new ByteArrayOutputStream();
            for (X509Certificate cert : certs) {
                try {
                    der.write(cert.getEncoded());
                } catch (Exception e) {
                    throw new IPConnectException(IPMessages.SSLInfo_CACertificateNotFound, new Object[] { cert.getSubjectX500Principal().getName() });
                }
            }
            fTrustedRoot = der.toByteArray();
        }
    }

    public String getCipherStrength() {
        return fCipherStrength;
    }

    /** The names of the trusted CA certificates, in the order of getCertificates. */
    public String[] getCACertificateNameList() {
        return fCACertNames;
    }

    /** The trusted CA certificates loaded. */
    public X509Certificate[] getCertificates() {
        return fCertificates;
    }

    /** The trusted CA certificates loaded, DER one after the other; null when there are none. */
    public byte[] getTrustedRoot() {
        return fTrustedRoot;
    }

    public PrivateKeyInfo getPrivateKeyInfo() {
        return fPrivateKeyInfo;
    }

    public boolean hasIdentityPK() {
        return fIdentityPrivateKey != null;
    }

    public PrivateKey getIdentityPrivateKey() {
        return fIdentityPrivateKey;
    }

    public Certificate[] getIdentityCertificates() {
        return fIdentityCertificates;
    }

    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("CipherStrength=").append(fCipherStrength);
        out.append(" SystemCertificate=").append(fSysCertName);
        out.append(" CACertificates=");
        for (int i = 0; fCACertNames != null && i < fCACertNames.length; i++) {
            out.append(i == 0 ? "" : ",").append(fCACertNames[i]);
        }
        return out.toString();
    }
}
