package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An OFTP logical partner (the originator or destination of files), with the certificates and
 * private keys of its file services, each under its token: FEN file encryption, FSG file
 * signing, ESG EERP signing.
 */
public class LogicalPartner {

    private final String fLogicalPartnerName;
    private final Map<String, Set<GenericCertificate>> fCertificates = new HashMap<String, Set<GenericCertificate>>();
    private final Map<String, GenericCertificate> fPrivateKeys = new HashMap<String, GenericCertificate>();

    public LogicalPartner(String logicalPartnerName) {
        fLogicalPartnerName = logicalPartnerName;
    }

    public String getLogicalPartnerName() {
        return fLogicalPartnerName;
    }

    /** The certificates and private key of the service of that token, as read with the partner. */
    public void setCertificates(String certToken, Set<GenericCertificate> certificates, GenericCertificate privateKey) {
        fCertificates.put(certToken, certificates);
        fPrivateKeys.put(certToken, privateKey);
    }

    public Set<GenericCertificate> getCertificatesOfFileEncryptionService(Security.CertificatePurgeStatus status) {
        return fCertificates.get("FEN");
    }

    public Set<GenericCertificate> getCertificatesOfFileSigningService(Security.CertificatePurgeStatus status) {
        return fCertificates.get("FSG");
    }

    public Set<GenericCertificate> getCertificatesOfEerpSigningService(Security.CertificatePurgeStatus status) {
        return fCertificates.get("ESG");
    }

    public GenericCertificate getPrivateKeyOfFileEncryptionService() {
        return fPrivateKeys.get("FEN");
    }

    public GenericCertificate getPrivateKeyOfEerpSigningService() {
        return fPrivateKeys.get("ESG");
    }
}
