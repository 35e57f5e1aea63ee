package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the configuration details for a security profile.
 *
 *
 * <p>Java class for SecurityProfileType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SecurityProfileType">
 *   &lt;complexContent>
 *     &lt;extension base="SecurityProfileKeyType">
 *       &lt;sequence>
 *         &lt;element name="AlgorithmSuite" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ProcessingOrder" type="ProcessingOrderEnum" minOccurs="0"/>
 *         &lt;element name="enableUserNameTokenForRequest" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="enableUserNameTokenForResponse" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="enableSignatureVerification" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="enableEncryptionDecryption" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="enableTimestampHeader" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="UsernameToken" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Username" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="Password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   &lt;element name="PasswordType" type="PasswordTypeEnum"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="SignVerifyOptions" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="VerificationCert" type="CertKeyType" minOccurs="0"/>
 *                   &lt;element name="SigningCert" type="CertKeyType" minOccurs="0"/>
 *                   &lt;element name="inclusiveCanonicalization" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *                   &lt;element name="requireSignatureConfirmation" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="TimestampHeader" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="ExpirationTime" type="{http://www.w3.org/2001/XMLSchema}unsignedShort"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="EncryptDecryptOptions" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="EncryptionCert" type="CertKeyType" minOccurs="0"/>
 *                   &lt;element name="DecryptionCert" type="CertKeyType" minOccurs="0"/>
 *                   &lt;element name="encryptSignatureHeader" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityProfileType", propOrder = {
    "algorithmSuite",
    "processingOrder",
    "enableUserNameTokenForRequest",
    "enableUserNameTokenForResponse",
    "enableSignatureVerification",
    "enableEncryptionDecryption",
    "enableTimestampHeader",
    "usernameToken",
    "signVerifyOptions",
    "timestampHeader",
    "encryptDecryptOptions"
})
public class SecurityProfileType
    extends SecurityProfileKeyType
{

    // Optional free text with no check on its contents here; it is null when absent.
    @XmlElement(name = "AlgorithmSuite")
    protected String algorithmSuite;
    // Null means the element was absent. Unknown strings in the input are rejected through
    // ProcessingOrderEnum.
    @XmlElement(name = "ProcessingOrder")
    protected ProcessingOrderEnum processingOrder;
    // These five flags are primitives, so a missing element in the input reads as false rather
    // than null. On output each flag is always written, and the reader cannot tell "absent" from
    // "false".
    protected boolean enableUserNameTokenForRequest;
    protected boolean enableUserNameTokenForResponse;
    protected boolean enableSignatureVerification;
    protected boolean enableEncryptionDecryption;
    protected boolean enableTimestampHeader;
    // The four option groups below are optional and null when absent. The shown code never ties an
    // enable flag to its group, so a flag can be true while its group is null, or the other way
    // round.
    @XmlElement(name = "UsernameToken")
    protected UsernameToken usernameToken;
    @XmlElement(name = "SignVerifyOptions")
    protected SignVerifyOptions signVerifyOptions;
    @XmlElement(name = "TimestampHeader")
    protected TimestampHeader timestampHeader;
    @XmlElement(name = "EncryptDecryptOptions")
    protected EncryptDecryptOptions encryptDecryptOptions;

    /**
     * Gets the value of the algorithmSuite property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAlgorithmSuite() {
        return algorithmSuite;
    }

    /**
     * Sets the value of the algorithmSuite property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAlgorithmSuite(String value) {
        this.algorithmSuite = value;
    }

    /**
     * Gets the value of the processingOrder property.
     *
     * @return
     *     possible object is
     *     {@link ProcessingOrderEnum }
     *
     */
    public ProcessingOrderEnum getProcessingOrder() {
        return processingOrder;
    }

    /**
     * Sets the value of the processingOrder property.
     *
     * @param value
     *     allowed object is
     *     {@link ProcessingOrderEnum }
     *
     */
    public void setProcessingOrder(ProcessingOrderEnum value) {
        this.processingOrder = value;
    }

    /**
     * Gets the value of the enableUserNameTokenForRequest property.
     *
     */
    public boolean isEnableUserNameTokenForRequest() {
        return enableUserNameTokenForRequest;
    }

    /**
     * Sets the value of the enableUserNameTokenForRequest property.
     *
     */
    public void setEnableUserNameTokenForRequest(boolean value) {
        this.enableUserNameTokenForRequest = value;
    }

    /**
     * Gets the value of the enableUserNameTokenForResponse property.
     *
     */
    public boolean isEnableUserNameTokenForResponse() {
        return enableUserNameTokenForResponse;
    }

    /**
     * Sets the value of the enableUserNameTokenForResponse property.
     *
     */
    public void setEnableUserNameTokenForResponse(boolean value) {
        this.enableUserNameTokenForResponse = value;
    }

    /**
     * Gets the value of the enableSignatureVerification property.
     *
     */
    public boolean isEnableSignatureVerification() {
        return enableSignatureVerification;
    }

    /**
     * Sets the value of the enableSignatureVerification property.
     *
     */
    public void setEnableSignatureVerification(boolean value) {
        this.enableSignatureVerification = value;
    }

    /**
     * Gets the value of the enableEncryptionDecryption property.
     *
     */
    public boolean isEnableEncryptionDecryption() {
        return enableEncryptionDecryption;
    }

    /**
     * Sets the value of the enableEncryptionDecryption property.
     *
     */
    public void setEnableEncryptionDecryption(boolean value) {
        this.enableEncryptionDecryption = value;
    }

    /**
     * Gets the value of the enableTimestampHeader property.
     *
     */
    public boolean isEnableTimestampHeader() {
        return enableTimestampHeader;
    }

    /**
     * Sets the value of the enableTimestampHeader property.
     *
     */
    public void setEnableTimestampHeader(boolean value) {
        this.enableTimestampHeader = value;
    }

    /**
     * Gets the value of the usernameToken property.
     *
     * @return
     *     possible object is
     *     {@link UsernameToken }
     *
     */
    public UsernameToken getUsernameToken() {
        return usernameToken;
    }

    /**
     * Sets the value of the usernameToken property.
     *
     * @param value
     *     allowed object is
     *     {@link UsernameToken }
     *
     */
    public void setUsernameToken(UsernameToken value) {
        this.usernameToken = value;
    }

    /**
     * Gets the value of the signVerifyOptions property.
     *
     * @return
     *     possible object is
     *     {@link SignVerifyOptions }
     *
     */
    public SignVerifyOptions getSignVerifyOptions() {
        return signVerifyOptions;
    }

    /**
     * Sets the value of the signVerifyOptions property.
     *
     * @param value
     *     allowed object is
     *     {@link SignVerifyOptions }
     *
     */
    public void setSignVerifyOptions(SignVerifyOptions value) {
        this.signVerifyOptions = value;
    }

    /**
     * Gets the value of the timestampHeader property.
     *
     * @return
     *     possible object is
     *     {@link TimestampHeader }
     *
     */
    public TimestampHeader getTimestampHeader() {
        return timestampHeader;
    }

    /**
     * Sets the value of the timestampHeader property.
     *
     * @param value
     *     allowed object is
     *     {@link TimestampHeader }
     *
     */
    public void setTimestampHeader(TimestampHeader value) {
        this.timestampHeader = value;
    }

    /**
     * Gets the value of the encryptDecryptOptions property.
     *
     * @return
     *     possible object is
     *     {@link EncryptDecryptOptions }
     *
     */
    public EncryptDecryptOptions getEncryptDecryptOptions() {
        return encryptDecryptOptions;
    }

    /**
     * Sets the value of the encryptDecryptOptions property.
     *
     * @param value
     *     allowed object is
     *     {@link EncryptDecryptOptions }
     *
     */
    public void setEncryptDecryptOptions(EncryptDecryptOptions value) {
        this.encryptDecryptOptions = value;
    }


    /**
     *
     * Set options for encrypting and decrypting SOAP header
     *
     *
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="EncryptionCert" type="CertKeyType" minOccurs="0"/>
     *         &lt;element name="DecryptionCert" type="CertKeyType" minOccurs="0"/>
     *         &lt;element name="encryptSignatureHeader" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "encryptionCert",
        "decryptionCert",
        "encryptSignatureHeader"
    })
    public static class EncryptDecryptOptions {

        // Both certificates are optional and null when absent.
        @XmlElement(name = "EncryptionCert")
        protected CertKeyType encryptionCert;
        @XmlElement(name = "DecryptionCert")
        protected CertKeyType decryptionCert;
        // Unlike the schema, where this element may be left out, the field is a primitive. A
        // missing element therefore reads as false, and false is always written on output.
        protected boolean encryptSignatureHeader;

        /**
         * Gets the value of the encryptionCert property.
         *
         * @return
         *     possible object is
         *     {@link CertKeyType }
         *
         */
        public CertKeyType getEncryptionCert() {
            return encryptionCert;
        }

        /**
         * Sets the value of the encryptionCert property.
         *
         * @param value
         *     allowed object is
         *     {@link CertKeyType }
         *
         */
        public void setEncryptionCert(CertKeyType value) {
            this.encryptionCert = value;
        }

        /**
         * Gets the value of the decryptionCert property.
         *
         * @return
         *     possible object is
         *     {@link CertKeyType }
         *
         */
        public CertKeyType getDecryptionCert() {
            return decryptionCert;
        }

        /**
         * Sets the value of the decryptionCert property.
         *
         * @param value
         *     allowed object is
         *     {@link CertKeyType }
         *
         */
        public void setDecryptionCert(CertKeyType value) {
            this.decryptionCert = value;
        }

        /**
         * Gets the value of the encryptSignatureHeader property.
         *
         */
        public boolean isEncryptSignatureHeader() {
            return encryptSignatureHeader;
        }

        /**
         * Sets the value of the encryptSignatureHeader property.
         *
         */
        public void setEncryptSignatureHeader(boolean value) {
            this.encryptSignatureHeader = value;
        }

    }


    /**
     *
     * Options for signature verification and signing
     *
     *
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="VerificationCert" type="CertKeyType" minOccurs="0"/>
     *         &lt;element name="SigningCert" type="CertKeyType" minOccurs="0"/>
     *         &lt;element name="inclusiveCanonicalization" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
     *         &lt;element name="requireSignatureConfirmation" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "verificationCert",
        "signingCert",
        "inclusiveCanonicalization",
        "requireSignatureConfirmation"
    })
    public static class SignVerifyOptions {

        @XmlElement(name = "VerificationCert")
        protected CertKeyType verificationCert;
        @XmlElement(name = "SigningCert")
        protected CertKeyType signingCert;
        // The two boolean elements are required in the schema, and as primitives they default to
        // false when missing from the input.
        protected boolean inclusiveCanonicalization;
        protected boolean requireSignatureConfirmation;

        /**
         * Gets the value of the verificationCert property.
         *
         * @return
         *     possible object is
         *     {@link CertKeyType }
         *
         */
        public CertKeyType getVerificationCert() {
            return verificationCert;
        }

        /**
         * Sets the value of the verificationCert property.
         *
         * @param value
         *     allowed object is
         *     {@link CertKeyType }
         *
         */
        public void setVerificationCert(CertKeyType value) {
            this.verificationCert = value;
        }

        /**
         * Gets the value of the signingCert property.
         *
         * @return
         *     possible object is
         *     {@link CertKeyType }
         *
         */
        public CertKeyType getSigningCert() {
            return signingCert;
        }

        /**
         * Sets the value of the signingCert property.
         *
         * @param value
         *     allowed object is
         *     {@link CertKeyType }
         *
         */
        public void setSigningCert(CertKeyType value) {
            this.signingCert = value;
        }

        /**
         * Gets the value of the inclusiveCanonicalization property.
         *
         */
        public boolean isInclusiveCanonicalization() {
            return inclusiveCanonicalization;
        }

        /**
         * Sets the value of the inclusiveCanonicalization property.
         *
         */
        public void setInclusiveCanonicalization(boolean value) {
            this.inclusiveCanonicalization = value;
        }

        /**
         * Gets the value of the requireSignatureConfirmation property.
         *
         */
        public boolean isRequireSignatureConfirmation() {
            return requireSignatureConfirmation;
        }

        /**
         * Sets the value of the requireSignatureConfirmation property.
         *
         */
        public void setRequireSignatureConfirmation(boolean value) {
            this.requireSignatureConfirmation = value;
        }

    }


    /**
     *
     * Options for the Timestamp header
     *
     *
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="ExpirationTime" type="{http://www.w3.org/2001/XMLSchema}unsignedShort"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "expirationTime"
    })
    public static class TimestampHeader {

        // The schema limits this to unsignedShort, that is 0 to 65535, but the field is an int and
        // the setter does no range check. For example, setExpirationTime(70000) or -1 is stored as
        // given and marshalled even though it breaks the schema, so callers have to keep the value
        // in range.
        @XmlElement(name = "ExpirationTime")
        @XmlSchemaType(name = "unsignedShort")
        protected int expirationTime;

        /**
         * Gets the value of the expirationTime property.
         *
         */
        public int getExpirationTime() {
            // Reads 0 when the element is missing, because the field is primitive.
            return expirationTime;
        }

        /**
         * Sets the value of the expirationTime property.
         *
         */
        public void setExpirationTime(int value) {
            this.expirationTime = value;
        }

    }


    /**
     *
     * Options for the User Name Token header
     *
     *
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Username" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="Password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         &lt;element name="PasswordType" type="PasswordTypeEnum"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "username",
        "password",
        "passwordType"
    })
    public static class UsernameToken {

        // Required in the schema, but it can still be null after unmarshalling since JAXB does not
        // enforce required=true.
        @XmlElement(name = "Username", required = true)
        protected String username;
        // Optional and null when absent, and it is kept as a plain String with no masking. Whether
        // a password is sent is chosen by passwordType; NONE means no password is sent.
        @XmlElement(name = "Password")
        protected String password;
        // Required in the schema, yet null when missing from the input. Unknown values are
        // rejected through PasswordTypeEnum.
        @XmlElement(name = "PasswordType", required = true)
        protected PasswordTypeEnum passwordType;

        /**
         * Gets the value of the username property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getUsername() {
            return username;
        }

        /**
         * Sets the value of the username property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setUsername(String value) {
            this.username = value;
        }

        /**
         * Gets the value of the password property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getPassword() {
            return password;
        }

        /**
         * Sets the value of the password property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setPassword(String value) {
            this.password = value;
        }

        /**
         * Gets the value of the passwordType property.
         *
         * @return
         *     possible object is
         *     {@link PasswordTypeEnum }
         *
         */
        public PasswordTypeEnum getPasswordType() {
            return passwordType;
        }

        /**
         * Sets the value of the passwordType property.
         *
         * @param value
         *     allowed object is
         *     {@link PasswordTypeEnum }
         *
         */
        public void setPasswordType(PasswordTypeEnum value) {
            this.passwordType = value;
        }

    }

}
