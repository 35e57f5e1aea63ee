package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocolconnection.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p/>
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p/>
 * <p/>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="securityProfileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="enableUserNameToken" minOccurs="0">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>boolean">
 *                 &lt;attribute name="passwordType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="enableSignature" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="signMessageType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="signAttachments" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="requiresSignatureConfirmation" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="enableEncryption" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="encryptMessageType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="encryptAttachments" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="enableTimestampHeader" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="encryptSignatureHeader" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="algorithmSuite" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="protectionOrder" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "securityProfileName", "enableUserNameToken", "enableSignature",
    "requiresSignatureConfirmation", "enableEncryption", "enableTimestampHeader", "encryptSignatureHeader",
    "algorithmSuite", "protectionOrder" })
@XmlRootElement(name = "WebServiceSecurityProfile")
public class WebServiceSecurityProfile {

    // This is the only mandatory element. Every other part of the profile is optional, with
    // minOccurs="0".
    @XmlElement(required = true)
    protected String securityProfileName;
    // A null value means the element was absent. That is different from a present element whose
    // boolean value is false.
    protected WebServiceSecurityProfile.EnableUserNameToken enableUserNameToken;
    protected WebServiceSecurityProfile.EnableSignature enableSignature;
    // This is a primitive although the schema makes the element optional. An absent element reads
    // as false, and false is always written out, so absence cannot be told apart from false.
    protected boolean requiresSignatureConfirmation;
    protected WebServiceSecurityProfile.EnableEncryption enableEncryption;
    // Boxed Boolean keeps three states: null for absent, true, and false. A null value is omitted
    // when marshalling.
    protected Boolean enableTimestampHeader;
    // This is boxed for the same reason as enableTimestampHeader: null means the element is not
    // written.
    protected Boolean encryptSignatureHeader;
    // This is free text with no enumeration. Whatever reads it must handle unknown or null suites.
    protected String algorithmSuite;
    // protectionOrder is unconstrained text. Its meaning is decided by whatever consumes the
    // profile.
    protected String protectionOrder;

    /**
     * Gets the value of the securityProfileName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSecurityProfileName() {
        return securityProfileName;
    }

    /**
     * Sets the value of the securityProfileName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSecurityProfileName(String value) {
        securityProfileName = value;
    }

    /**
     * Gets the value of the enableUserNameToken property.
     * 
     * @return possible object is {@link WebServiceSecurityProfile.EnableUserNameToken }
     * 
     */
    public WebServiceSecurityProfile.EnableUserNameToken getEnableUserNameToken() {
        return enableUserNameToken;
    }

    /**
     * Sets the value of the enableUserNameToken property.
     * 
     * @param value
     *            allowed object is {@link WebServiceSecurityProfile.EnableUserNameToken }
     * 
     */
    public void setEnableUserNameToken(WebServiceSecurityProfile.EnableUserNameToken value) {
        enableUserNameToken = value;
    }

    /**
     * Gets the value of the enableSignature property.
     * 
     * @return possible object is {@link WebServiceSecurityProfile.EnableSignature }
     * 
     */
    public WebServiceSecurityProfile.EnableSignature getEnableSignature() {
        return enableSignature;
    }

    /**
     * Sets the value of the enableSignature property.
     * 
     * @param value
     *            allowed object is {@link WebServiceSecurityProfile.EnableSignature }
     * 
     */
    public void setEnableSignature(WebServiceSecurityProfile.EnableSignature value) {
        enableSignature = value;
    }

    /**
     * Gets the value of the requiresSignatureConfirmation property.
     * 
     */
    public boolean isRequiresSignatureConfirmation() {
        // Returns false both for an explicit false and for an absent element.
        return requiresSignatureConfirmation;
    }

    /**
     * Sets the value of the requiresSignatureConfirmation property.
     * 
     */
    public void setRequiresSignatureConfirmation(boolean value) {
        requiresSignatureConfirmation = value;
    }

    /**
     * Gets the value of the enableEncryption property.
     * 
     * @return possible object is {@link WebServiceSecurityProfile.EnableEncryption }
     * 
     */
    public WebServiceSecurityProfile.EnableEncryption getEnableEncryption() {
        return enableEncryption;
    }

    /**
     * Sets the value of the enableEncryption property.
     * 
     * @param value
     *            allowed object is {@link WebServiceSecurityProfile.EnableEncryption }
     * 
     */
    public void setEnableEncryption(WebServiceSecurityProfile.EnableEncryption value) {
        enableEncryption = value;
    }

    /**
     * Gets the value of the enableTimestampHeader property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isEnableTimestampHeader() {
        // May return null. Unboxing it directly in a boolean context throws NullPointerException.
        return enableTimestampHeader;
    }

    /**
     * Sets the value of the enableTimestampHeader property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setEnableTimestampHeader(Boolean value) {
        enableTimestampHeader = value;
    }

    /**
     * Gets the value of the encryptSignatureHeader property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isEncryptSignatureHeader() {
        // May return null, so check before unboxing.
        return encryptSignatureHeader;
    }

    /**
     * Sets the value of the encryptSignatureHeader property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setEncryptSignatureHeader(Boolean value) {
        encryptSignatureHeader = value;
    }

    /**
     * Gets the value of the algorithmSuite property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAlgorithmSuite() {
        return algorithmSuite;
    }

    /**
     * Sets the value of the algorithmSuite property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAlgorithmSuite(String value) {
        algorithmSuite = value;
    }

    /**
     * Gets the value of the protectionOrder property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProtectionOrder() {
        return protectionOrder;
    }

    /**
     * Sets the value of the protectionOrder property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setProtectionOrder(String value) {
        protectionOrder = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p/>
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * <p/>
     * <p/>
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="encryptMessageType" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="encryptAttachments" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "encryptMessageType", "encryptAttachments" })
    public static class EnableEncryption {

        // The signing and encryption blocks each require a message type once the block is present.
        @XmlElement(required = true)
        protected String encryptMessageType;
        // encryptAttachments defaults to false when not set and is always marshalled.
        protected boolean encryptAttachments;

        /**
         * Gets the value of the encryptMessageType property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getEncryptMessageType() {
            return encryptMessageType;
        }

        /**
         * Sets the value of the encryptMessageType property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setEncryptMessageType(String value) {
            encryptMessageType = value;
        }

        /**
         * Gets the value of the encryptAttachments property.
         * 
         */
        public boolean isEncryptAttachments() {
            return encryptAttachments;
        }

        /**
         * Sets the value of the encryptAttachments property.
         * 
         */
        public void setEncryptAttachments(boolean value) {
            encryptAttachments = value;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p/>
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * <p/>
     * <p/>
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="signMessageType" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="signAttachments" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "signMessageType", "signAttachments" })
    public static class EnableSignature {

        @XmlElement(required = true)
        protected String signMessageType;
        // signAttachments defaults to false and is always marshalled, even when never set.
        protected boolean signAttachments;

        /**
         * Gets the value of the signMessageType property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getSignMessageType() {
            return signMessageType;
        }

        /**
         * Sets the value of the signMessageType property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setSignMessageType(String value) {
            signMessageType = value;
        }

        /**
         * Gets the value of the signAttachments property.
         * 
         */
        public boolean isSignAttachments() {
            return signAttachments;
        }

        /**
         * Sets the value of the signAttachments property.
         * 
         */
        public void setSignAttachments(boolean value) {
            signAttachments = value;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p/>
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * <p/>
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>boolean">
     *       &lt;attribute name="passwordType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class EnableUserNameToken {

        // @XmlValue maps the element's text content to this boolean. For example,
        // <enableUserNameToken passwordType="x">true</enableUserNameToken> yields value true.
        @XmlValue
        protected boolean value;
        // The schema requires this attribute, but a null value is simply omitted on output.
        @XmlAttribute(name = "passwordType", required = true)
        protected String passwordType;

        /**
         * Gets the value of the value property.
         * 
         */
        public boolean isValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         */
        public void setValue(boolean value) {
            this.value = value;
        }

        /**
         * Gets the value of the passwordType property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getPasswordType() {
            return passwordType;
        }

        /**
         * Sets the value of the passwordType property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setPasswordType(String value) {
            passwordType = value;
        }

    }

}
