package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.certificates.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder puts each flag straight before its settings, so the signature group comes first
 * and then the encryption group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecuritySettingsType", propOrder = {
    "signatureRequired",
    "digestAlgorithm",
    "signatureVerificationCert",
    "encryptionRequired",
    "encryptionAlgoWithStrength",
    "decryptionKeyCert"
})
public class SecuritySettingsType {

    // A primitive boolean can't be absent in Java: a missing element reads as false, and on
    // marshalling the element is always written.
    @XmlElement(name = "SignatureRequired")
    protected boolean signatureRequired;
    // The enum DigestAlgorithm takes its XML text from its own mapping; unknown text on
    // unmarshalling usually gives null rather than an exception.
    @XmlElement(name = "DigestAlgorithm", required = true)
    protected DigestAlgorithm digestAlgorithm;
    // Marked required even when SignatureRequired is false, so documents that pass validation must
    // still carry this element.
    @XmlElement(name = "SignatureVerificationCert", required = true)
    protected CertificateEntry signatureVerificationCert;
    @XmlElement(name = "EncryptionRequired")
    protected boolean encryptionRequired;
    // Only the listed EncryptAlgWithStrength values are accepted, for example AES_256 or RC2_40,
    // the latter being the constant RC_2_40.
    @XmlElement(name = "EncryptionAlgoWithStrength", required = true)
    protected EncryptAlgWithStrength encryptionAlgoWithStrength;
    // A PrivateKeyEntry, so this carries the private key used to decrypt, next to its certificate.
    @XmlElement(name = "DecryptionKeyCert", required = true)
    protected PrivateKeyEntry decryptionKeyCert;

    /**
     * Gets the value of the signatureRequired property.
     * 
     */
    public boolean isSignatureRequired() {
        return signatureRequired;
    }

    /**
     * Sets the value of the signatureRequired property.
     * 
     */
    public void setSignatureRequired(boolean value) {
        this.signatureRequired = value;
    }

    /**
     * Gets the value of the digestAlgorithm property.
     * 
     * @return
     *     possible object is
     *     {@link DigestAlgorithm }
     *     
     */
    public DigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }

    /**
     * Sets the value of the digestAlgorithm property.
     * 
     * @param value
     *     allowed object is
     *     {@link DigestAlgorithm }
     *     
     */
    public void setDigestAlgorithm(DigestAlgorithm value) {
        this.digestAlgorithm = value;
    }

    /**
     * Gets the value of the signatureVerificationCert property.
     * 
     * @return
     *     possible object is
     *     {@link CertificateEntry }
     *     
     */
    public CertificateEntry getSignatureVerificationCert() {
        return signatureVerificationCert;
    }

    /**
     * Sets the value of the signatureVerificationCert property.
     * 
     * @param value
     *     allowed object is
     *     {@link CertificateEntry }
     *     
     */
    public void setSignatureVerificationCert(CertificateEntry value) {
        this.signatureVerificationCert = value;
    }

    /**
     * Gets the value of the encryptionRequired property.
     * 
     */
    public boolean isEncryptionRequired() {
        return encryptionRequired;
    }

    /**
     * Sets the value of the encryptionRequired property.
     * 
     */
    public void setEncryptionRequired(boolean value) {
        this.encryptionRequired = value;
    }

    /**
     * Gets the value of the encryptionAlgoWithStrength property.
     * 
     * @return
     *     possible object is
     *     {@link EncryptAlgWithStrength }
     *     
     */
    public EncryptAlgWithStrength getEncryptionAlgoWithStrength() {
        return encryptionAlgoWithStrength;
    }

    /**
     * Sets the value of the encryptionAlgoWithStrength property.
     * 
     * @param value
     *     allowed object is
     *     {@link EncryptAlgWithStrength }
     *     
     */
    public void setEncryptionAlgoWithStrength(EncryptAlgWithStrength value) {
        this.encryptionAlgoWithStrength = value;
    }

    /**
     * Gets the value of the decryptionKeyCert property.
     * 
     * @return
     *     possible object is
     *     {@link PrivateKeyEntry }
     *     
     */
    public PrivateKeyEntry getDecryptionKeyCert() {
        return decryptionKeyCert;
    }

    /**
     * Sets the value of the decryptionKeyCert property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrivateKeyEntry }
     *     
     */
    public void setDecryptionKeyCert(PrivateKeyEntry value) {
        this.decryptionKeyCert = value;
    }

}
