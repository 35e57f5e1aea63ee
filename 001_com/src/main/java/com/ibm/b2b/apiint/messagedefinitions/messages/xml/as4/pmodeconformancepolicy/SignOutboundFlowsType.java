package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SignOutboundFlowsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignOutboundFlowsType", propOrder = {
    "signingCertificate",
    "signatureKeyIdentifier"
})
public class SignOutboundFlowsType {

    // Required by the schema, but only validation enforces it. Setters and unvalidated parses can
    // leave it null.
    @XmlElement(required = true)
    protected CertKeyType signingCertificate;
    // Required like the certificate above. A null here is possible outside validated input.
    @XmlElement(required = true)
    protected SignatureKeyIdentifierType signatureKeyIdentifier;

    /**
     * Gets the value of the signingCertificate property.
     * 
     * @return
     *     possible object is
     *     {@link CertKeyType }
     *     
     */
    public CertKeyType getSigningCertificate() {
        return signingCertificate;
    }

    /**
     * Sets the value of the signingCertificate property.
     * 
     * @param value
     *     allowed object is
     *     {@link CertKeyType }
     *     
     */
    public void setSigningCertificate(CertKeyType value) {
        this.signingCertificate = value;
    }

    /**
     * Gets the value of the signatureKeyIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link SignatureKeyIdentifierType }
     *     
     */
    public SignatureKeyIdentifierType getSignatureKeyIdentifier() {
        return signatureKeyIdentifier;
    }

    /**
     * Sets the value of the signatureKeyIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link SignatureKeyIdentifierType }
     *     
     */
    public void setSignatureKeyIdentifier(SignatureKeyIdentifierType value) {
        this.signatureKeyIdentifier = value;
    }

}
