/*
 * Holds the ways to identify a certificate principal: raw certificate bytes, a certificate path, a
 * subject key identifier, issuer and serial, or a fingerprint, plus one flag. JAXB reads and
 * writes the fields directly, in propOrder order. Each reference field is optional and stays null
 * when its element is absent.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificatePrincipalType", propOrder = {
        "authenitcateCertsNotAvailable",
        "certPKIPath",
        "certificate",
        "skiPrincipal",
        "issuerSerialPrincipal",
        "fingerPrintPrincipal"
})
public class CertificatePrincipalType {
    // This field has no @XmlElement, so JAXB names its element after the field itself. As a
    // primitive it reads false when the element is missing.
    protected boolean authenitcateCertsNotAvailable;
    // JAXB maps byte[] fields to base64Binary text, and the getters return the stored array
    // itself, not a copy.
    @XmlElement(name = "CertPKIPath")
    protected byte[] certPKIPath;
    @XmlElement(name = "Certificate")
    protected byte[] certificate;
    // A null principal reference is left out when marshalling.
    @XmlElement(name = "SkiPrincipal")
    protected CertSKIType skiPrincipal;
    @XmlElement(name = "IssuerSerialPrincipal")
    protected CertIssuerSerialType issuerSerialPrincipal;
    @XmlElement(name = "FingerPrintPrincipal")
    protected CertFingerPrintType fingerPrintPrincipal;

    public boolean isAuthenitcateCertsNotAvailable() {
        return authenitcateCertsNotAvailable;
    }

    public void setAuthenitcateCertsNotAvailable(boolean value) {
        this.authenitcateCertsNotAvailable = value;
    }

    public byte[] getCertPKIPath() {
        return certPKIPath;
    }

    public void setCertPKIPath(byte[] value) {
        this.certPKIPath = value;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] value) {
        this.certificate = value;
    }

    public CertSKIType getSkiPrincipal() {
        return skiPrincipal;
    }

    public void setSkiPrincipal(CertSKIType value) {
        this.skiPrincipal = value;
    }

    public CertIssuerSerialType getIssuerSerialPrincipal() {
        return issuerSerialPrincipal;
    }

    public void setIssuerSerialPrincipal(CertIssuerSerialType value) {
        this.issuerSerialPrincipal = value;
    }

    public CertFingerPrintType getFingerPrintPrincipal() {
        return fingerPrintPrincipal;
    }

    public void setFingerPrintPrincipal(CertFingerPrintType value) {
        this.fingerPrintPrincipal = value;
    }

}
