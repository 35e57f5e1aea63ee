package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An OFTP logical partner (the originator or destination of files), with the certificates and
 * private keys of its file services, each under its token: FEN file encryption, FSG file
 * signing, ESG EERP signing; its Odette name (the OFTP SFID originator or destination), contact and
 * the mail server its alerts go through.
 */
public class LogicalPartner {

    private final String fLogicalPartnerName;
    private final Map<String, Set<GenericCertificate>> fCertificates = new HashMap<String, Set<GenericCertificate>>();
    private final Map<String, GenericCertificate> fPrivateKeys = new HashMap<String, GenericCertificate>();
    private String fDescription;
    private String fOdetteName;
    private String fContactPerson;
    private String fContactEmailID;
    private String fMailServerHost;
    private String fMailServerPort;
    private boolean fGenerateAlerts;

    public LogicalPartner(String logicalPartnerName) {
        fLogicalPartnerName = logicalPartnerName;
    }

    public LogicalPartner(String logicalPartnerName, IAudit auditLogger, String groupID) {
        this(logicalPartnerName);
    }

    public String getLogicalPartnerName() {
        return fLogicalPartnerName;
    }

    /** The certificates and private key of the service of that token, as read with the partner. */
    public void setCertificates(String certToken, Set<GenericCertificate> certificates, GenericCertificate privateKey) {
        fCertificates.put(certToken, certificates);
        fPrivateKeys.put(certToken, privateKey);
    }

    public void setCertificatesOfFileEncryptionService(Set<GenericCertificate> certificates) {
        fCertificates.put("FEN", certificates);
    }

    public void setCertificatesOfFileSigningService(Set<GenericCertificate> certificates) {
        fCertificates.put("FSG", certificates);
    }

    public void setCertificatesOfEerpSigningService(Set<GenericCertificate> certificates) {
        fCertificates.put("ESG", certificates);
    }

    public void setPrivateKeyOfFileEncryptionService(GenericCertificate privateKey) {
        fPrivateKeys.put("FEN", privateKey);
    }

    public void setPrivateKeyOfFileSigningService(GenericCertificate privateKey) {
        fPrivateKeys.put("FSG", privateKey);
    }

    public void setPrivateKeyOfEerpService(GenericCertificate privateKey) {
        fPrivateKeys.put("ESG", privateKey);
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

    public GenericCertificate getPrivateKeyOfFileSigningService() {
        return fPrivateKeys.get("FSG");
    }

    public String getDescription() {
        return fDescription;
    }

    public void setDescription(String description) {
        fDescription = description;
    }

    public String getOdetteName() {
        return fOdetteName;
    }

    public void setOdetteName(String odetteName) {
        fOdetteName = odetteName;
    }

    public String getContactPerson() {
        return fContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        fContactPerson = contactPerson;
    }

    public String getContactEmailID() {
        return fContactEmailID;
    }

    public void setContactEmailID(String contactEmailID) {
        fContactEmailID = contactEmailID;
    }

    public String getMailServerHost() {
        return fMailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        fMailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return fMailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        fMailServerPort = mailServerPort;
    }

    public boolean isGenerateAlerts() {
        return fGenerateAlerts;
    }

    /** Yes (or its label) turns alerts on, anything else off. */
    public void setGenerateAlerts(String generateAlerts) {
        fGenerateAlerts = "Yes".equalsIgnoreCase(generateAlerts) || "Label.Yes".equalsIgnoreCase(generateAlerts);
    }
}
