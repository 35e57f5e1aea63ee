package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.common.audit.IAudit;

/**
 * A CLID (certificate mapping): the data a partner certificate must show (subject, issuer, host
 * name or IP address, key usages), the trusted and CA certificates it maps to once exchanged,
 * the logical partners of the exchange, its status, and the CLID it follows (associated CLID).
 */
public class ClidInfo {

    private final String fClidName;
    public IAudit auditLogger;
    public String groupID;
    private String fSubject;
    private String fIssuer;
    private String fFqdhn;
    private String fIpAddress;
    private int fKeyUsage;
    private int fExtendedKeyUsage;
    private String fCertificateRepository;
    private String fAssociatedClid;
    private String fTrustedCertificateId;
    private String fCACertificateId;
    private int fEventId;
    private String fCertificateSerialNumber;
    private String fCertificateOriginator;
    private String fCertificateDestination;
    private String fCertificateStatus;
    private String fCrlUrl;
    private String fCrlHost;

    public ClidInfo(IAudit auditLogger, String groupID, String clidName) {
        this.auditLogger = auditLogger;
        this.groupID = groupID;
        fClidName = clidName;
    }

    public String getClidName() {
        return fClidName;
    }

    public String getSubject() {
        return fSubject;
    }

    public void setSubject(String subject) {
        fSubject = subject;
    }

    public String getIssuer() {
        return fIssuer;
    }

    public void setIssuer(String issuer) {
        fIssuer = issuer;
    }

    public String getFqdhn() {
        return fFqdhn;
    }

    public void setFqdhn(String fqdhn) {
        fFqdhn = fqdhn;
    }

    public String getIpAddress() {
        return fIpAddress;
    }

    public void setIpAddress(String ipAddress) {
        fIpAddress = ipAddress;
    }

    /** The key usage bits (see cert.utils.KeyUsage). */
    public int getKeyUsage() {
        return fKeyUsage;
    }

    public void setKeyUsage(String keyUsage) {
        fKeyUsage = Integer.parseInt(keyUsage.trim());
    }

    /** The extended key usage bits (see cert.utils.ExtendedKeyUsage). */
    public int getextendedKeyUsage() {
        return fExtendedKeyUsage;
    }

    public void setextendedKeyUsage(int extendedKeyUsage) {
        fExtendedKeyUsage = extendedKeyUsage;
    }

    public String getCertificateRepository() {
        return fCertificateRepository;
    }

    public void setCertificateRepository(String certificateRepository) {
        fCertificateRepository = certificateRepository;
    }

    public String getAssociatedClid() {
        return fAssociatedClid;
    }

    public void setAssociatedClid(String associatedClid) {
        fAssociatedClid = associatedClid;
    }

    public String getTrustedCertificateId() {
        return fTrustedCertificateId;
    }

    public void setTrustedCertificateId(String trustedCertificateId) {
        fTrustedCertificateId = trustedCertificateId;
    }

    public String getCACertificateId() {
        return fCACertificateId;
    }

    public void setCACertificateId(String caCertificateId) {
        fCACertificateId = caCertificateId;
    }

    public int getEventId() {
        return fEventId;
    }

    public void setEventId(String eventId) {
        fEventId = Integer.parseInt(eventId.trim());
    }

    public String getCertificateSerialNumber() {
        return fCertificateSerialNumber;
    }

    public void setCertificateSerialNumber(String certificateSerialNumber) {
        fCertificateSerialNumber = certificateSerialNumber;
    }

    public String getCertificateOriginator() {
        return fCertificateOriginator;
    }

    public void setCertificateOriginator(String certificateOriginator) {
        fCertificateOriginator = certificateOriginator;
    }

    public String getCertificateDestination() {
        return fCertificateDestination;
    }

    public void setCertificateDestination(String certificateDestination) {
        fCertificateDestination = certificateDestination;
    }

    /** NONE (no certificate yet), SENT, RECEIVED, REVOKED ... */
    public String getCertificateStatus() {
        return fCertificateStatus;
    }

    public void setCertificateStatus(String certificateStatus) {
        fCertificateStatus = certificateStatus;
    }

    public String getCrlUrl() {
        return fCrlUrl;
    }

    public void setCrlUrl(String crlUrl) {
        fCrlUrl = crlUrl;
    }

    public String getCrlHost() {
        return fCrlHost;
    }

    public void setCrlHost(String crlHost) {
        fCrlHost = crlHost;
    }

    @Override
    public String toString() {
        return fClidName;
    }
}
