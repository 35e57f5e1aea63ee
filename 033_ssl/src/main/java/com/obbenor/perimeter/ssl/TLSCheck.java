package com.obbenor.perimeter.ssl;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

/**
 * The trust check of one TLS connection, on top of the trusted roots: the peer's certificate must
 * be in date (unless expired ones are allowed), must be the directly trusted certificate when one
 * is given, and with the name check on its subject must carry the expected host, organization and
 * organizational unit.
 */
public class TLSCheck implements ITLSCheck {
    private final String host;
    private final String org;
    private final String orgUnit;
    private final boolean checkName;
    private final X509Certificate direct;
    private final boolean allowExpired;
    private Properties sessionContext = new Properties();

    public TLSCheck(String ipAddress, String requiredCAName, String caCertStoreName, boolean certCheckOnByDefault,
            InputStream tInputStream, boolean allowExpiredCert) {
        this(ipAddress, requiredCAName, caCertStoreName, certCheckOnByDefault, tInputStream, allowExpiredCert, null);
    }

    public TLSCheck(String ipAddress, String requiredCAName, String caCertStoreName, boolean certCheckOnByDefault,
            InputStream tInputStream, boolean allowExpiredCert, TLSExternalCheckIF externalCertChecker) {
        host = ipAddress;
        org = requiredCAName;
        orgUnit = caCertStoreName;
        checkName = certCheckOnByDefault;
        allowExpired = allowExpiredCert;
        try {
            direct = tInputStream == null ? null
                    : (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(tInputStream);
        } catch (CertificateException e) {
            throw new IllegalArgumentException("Unreadable directly trusted certificate", e);
        }
    }

    public void setSessionContext(Properties context) {
        sessionContext = context;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        check(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        check(chain);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return direct == null ? new X509Certificate[0] : new X509Certificate[] {direct};
    }

    private void check(X509Certificate[] chain) throws CertificateException {
        if (chain == null || chain.length == 0)
            throw new CertificateException("No peer certificate");
        X509Certificate peer = chain[0];
        if (!allowExpired)
            peer.checkValidity();
        if (direct != null && !direct.equals(peer))
            throw new CertificateException("Peer certificate is not the directly trusted one: "
                    + peer.getSubjectX500Principal());
        if (checkName) {
            String dn = peer.getSubjectX500Principal().getName();
            requirePart(dn, "CN", host);
            requirePart(dn, "O", org);
            requirePart(dn, "OU", orgUnit);
        }
    }

    private static void requirePart(String dn, String key, String value) throws CertificateException {
        if (value == null || value.length() == 0)
            return;
        for (String rdn : dn.split(","))
            if (rdn.trim().equalsIgnoreCase(key + "=" + value))
                return;
        throw new CertificateException("Peer certificate " + dn + " has no " + key + "=" + value);
    }
}
