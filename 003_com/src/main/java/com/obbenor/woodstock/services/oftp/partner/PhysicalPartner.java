package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;

import java.util.HashSet;
import java.util.Set;

/**
 * One end of an OFTP connection: a physical partner with its name, its communication
 * subtype (e.g. IP), and the certificates and private key of its secure authentication.
 */
public class PhysicalPartner {

    private final String fPhysicalPartnerName;
    private final String fPhysicalCommSubType;
    private Set<GenericCertificate> fCertificatesOfAuthentication;
    private GenericCertificate fPrivateKeyOfAuthentication;
    private String fOFTPUserId;
    private String fOFTPUserPassword;

    public PhysicalPartner(String physicalPartnerName, String physicalCommSubType) {
        fPhysicalPartnerName = physicalPartnerName;
        fPhysicalCommSubType = physicalCommSubType;
    }

    public String getPhysicalPartnerName() {
        return fPhysicalPartnerName;
    }

    public String getPhysicalCommSubType() {
        return fPhysicalCommSubType;
    }

    /**
     * The authentication certificates of the partner, the set itself (so a certificate replaced in
     * it is replaced for the partner); for ONLY_VALID_CERTIFICATES a copy without the placeholders
     * of certificates that are no longer in the store, when there are such.
     */
    public Set<GenericCertificate> getCertificatesOfAuthentication(Security.CertificatePurgeStatus status) {
        if (fCertificatesOfAuthentication == null || status == Security.CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES) {
            return fCertificatesOfAuthentication;
        }
        Set<GenericCertificate> certs = new HashSet<GenericCertificate>();
        for (GenericCertificate cert : fCertificatesOfAuthentication) {
            if (cert != null && !cert.isCertificateIsDeleted()) {
                certs.add(cert);
            }
        }
        return certs.size() == fCertificatesOfAuthentication.size() ? fCertificatesOfAuthentication : certs;
    }

    public void setCertificatesOfAuthentication(Set<GenericCertificate> certificates) {
        fCertificatesOfAuthentication = certificates;
    }

    public GenericCertificate getPrivateKeyOfAuthentication() {
        return fPrivateKeyOfAuthentication;
    }

    public void setPrivateKeyOfAuthentication(GenericCertificate privateKey) {
        fPrivateKeyOfAuthentication = privateKey;
    }

    /** The OFTP identification code of the partner (SSIDCODE). */
    public String getOFTPUserId() {
        return fOFTPUserId;
    }

    public void setOFTPUserId(String userId) {
        fOFTPUserId = userId;
    }

    /** The OFTP password of the partner (SSIDPSWD). */
    public String getOFTPUserPassword() {
        return fOFTPUserPassword;
    }

    public void setOFTPUserPassword(String password) {
        fOFTPUserPassword = password;
    }
}
