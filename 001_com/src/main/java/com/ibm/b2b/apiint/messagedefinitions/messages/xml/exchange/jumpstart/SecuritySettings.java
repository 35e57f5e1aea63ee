package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access with a fixed order of thirteen elements. The receipt and error destinations have
 * parallel groups of fields, so a field added to one group should be added to the other and placed
 * in propOrder at the matching position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecuritySettings", propOrder = { "signVerifyCertAlias", "encryptCertAlias",
    "allowedCredential", "receiptDestinationUrl", "receiptDestinationSslEnabled",
    "receiptDestinationClientAuthEnabled", "receiptDestinationSslProtocolCode",
    "receiptDestinationSecurityLevelCode", "errorDestinationUrl", "errorDestinationSslEnabled",
    "errorDestinationClientAuthEnabled", "errorDestinationSslProtocolCode",
    "errorDestinationSecurityLevelCode" })
public class SecuritySettings {

    /**
     * Sign/Verify cert alias
     *
     */
    protected String signVerifyCertAlias;

    /**
     * Encrypt cert alias
     *
     */
    protected String encryptCertAlias;

    /**
     * Allowed credential
     *
     */
    @XmlElement(required = true)
    protected Credential allowedCredential;

    /**
     * Receipt destination URL
     *
     */
    @XmlElement(required = true)
    protected String receiptDestinationUrl;

    /**
     * SSL enabled for receipt destination
     *
     */
    protected boolean receiptDestinationSslEnabled;

    /**
     * Client authentication enabled for receipt destination
     *
     */
    protected boolean receiptDestinationClientAuthEnabled;

    /**
     * SSL protocol code for receipt destination
     *
     */
    @XmlElement(required = true)
    protected SSLProtocol receiptDestinationSslProtocolCode;

    /**
     * Security Level code for receipt destination
     *
     */
    @XmlElement(required = true)
    protected SecurityLevel receiptDestinationSecurityLevelCode;

    /**
     * Error destination URL
     *
     */
    @XmlElement(required = true)
    protected String errorDestinationUrl;

    /**
     * SSL enabled for error destination
     *
     */
    protected boolean errorDestinationSslEnabled;

    /**
     * Client authentication enabled for error destination
     *
     */
    protected boolean errorDestinationClientAuthEnabled;

    /**
     * SSL protocol code for error destination
     *
     */
    @XmlElement(required = true)
    protected SSLProtocol errorDestinationSslProtocolCode;

    /**
     * Security Level code for error destination
     *
     */
    @XmlElement(required = true)
    protected SecurityLevel errorDestinationSecurityLevelCode;

    /**
     * @return the signVerifyCertAlias
     *
     */
    public String getSignVerifyCertAlias() {
        return signVerifyCertAlias;
    }

    /**
     * @param value
     *            the signVerifyCertAlias to set
     *
     */
    public void setSignVerifyCertAlias(String value) {
        this.signVerifyCertAlias = value;
    }

    /**
     * @return the encryptCertAlias
     *
     */
    public String getEncryptCertAlias() {
        return encryptCertAlias;
    }

    /**
     * @param value
     *            the encryptCertAlias to set
     *
     */
    public void setEncryptCertAlias(String value) {
        this.encryptCertAlias = value;
    }

    /**
     * @return the allowedCredential
     *
     */
    public Credential getAllowedCredential() {
        return allowedCredential;
    }

    /**
     * @param value
     *            the allowedCredential to set
     *
     */
    public void setAllowedCredential(Credential value) {
        this.allowedCredential = value;
    }

    /**
     * @return the receiptDestinationUrl
     *
     */
    public String getReceiptDestinationUrl() {
        return receiptDestinationUrl;
    }

    /**
     * @param value
     *            the receiptDestinationUrl to set
     *
     */
    public void setReceiptDestinationUrl(String value) {
        this.receiptDestinationUrl = value;
    }

    /**
     * @return the receiptDestinationSslEnabled
     *
     */
    public boolean isReceiptDestinationSslEnabled() {
        return receiptDestinationSslEnabled;
    }

    /**
     * @param value
     *            the receiptDestinationSslEnabled to set
     *
     */
    public void setReceiptDestinationSslEnabled(boolean value) {
        this.receiptDestinationSslEnabled = value;
    }

    /**
     * @return the receiptDestinationClientAuthEnabled
     *
     */
    public boolean isReceiptDestinationClientAuthEnabled() {
        return receiptDestinationClientAuthEnabled;
    }

    /**
     * @param value
     *            the receiptDestinationClientAuthEnabled to set
     *
     */
    public void setReceiptDestinationClientAuthEnabled(boolean value) {
        this.receiptDestinationClientAuthEnabled = value;
    }

    /**
     * @return the receiptDestinationSslProtocolCode
     *
     */
    public SSLProtocol getReceiptDestinationSslProtocolCode() {
        return receiptDestinationSslProtocolCode;
    }

    /**
     * @param value
     *            the receiptDestinationSslProtocolCode to set
     *
     */
    public void setReceiptDestinationSslProtocolCode(SSLProtocol value) {
        // The protocol code is stored regardless of receiptDestinationSslEnabled; the two are not
        // cross-checked here.
        this.receiptDestinationSslProtocolCode = value;
    }

    /**
     * @return the receiptDestinationSecurityLevelCode
     *
     */
    public SecurityLevel getReceiptDestinationSecurityLevelCode() {
        return receiptDestinationSecurityLevelCode;
    }

    /**
     * @param value
     *            the receiptDestinationSecurityLevelCode to set
     *
     */
    public void setReceiptDestinationSecurityLevelCode(SecurityLevel value) {
        this.receiptDestinationSecurityLevelCode = value;
    }

    /**
     * @return the errorDestinationUrl
     *
     */
    public String getErrorDestinationUrl() {
        return errorDestinationUrl;
    }

    /**
     * @param value
     *            the errorDestinationUrl to set
     *
     */
    public void setErrorDestinationUrl(String value) {
        this.errorDestinationUrl = value;
    }

    /**
     * @return the errorDestinationSslEnabled
     *
     */
    public boolean isErrorDestinationSslEnabled() {
        return errorDestinationSslEnabled;
    }

    /**
     * @param value
     *            the errorDestinationSslEnabled to set
     *
     */
    public void setErrorDestinationSslEnabled(boolean value) {
        this.errorDestinationSslEnabled = value;
    }

    /**
     * @return the errorDestinationClientAuthEnabled
     *
     */
    public boolean isErrorDestinationClientAuthEnabled() {
        return errorDestinationClientAuthEnabled;
    }

    /**
     * @param value
     *            the errorDestinationClientAuthEnabled to set
     *
     */
    public void setErrorDestinationClientAuthEnabled(boolean value) {
        this.errorDestinationClientAuthEnabled = value;
    }

    /**
     * @return the errorDestinationSslProtocolCode
     *
     */
    public SSLProtocol getErrorDestinationSslProtocolCode() {
        return errorDestinationSslProtocolCode;
    }

    /**
     * @param value
     *            the errorDestinationSslProtocolCode to set
     *
     */
    public void setErrorDestinationSslProtocolCode(SSLProtocol value) {
        // As with the receipt destination, the protocol code is not checked against
        // errorDestinationSslEnabled.
        this.errorDestinationSslProtocolCode = value;
    }

    /**
     * @return the errorDestinationSecurityLevelCode
     *
     */
    public SecurityLevel getErrorDestinationSecurityLevelCode() {
        return errorDestinationSecurityLevelCode;
    }

    /**
     * @param value
     *            the errorDestinationSecurityLevelCode to set
     *
     */
    public void setErrorDestinationSecurityLevelCode(SecurityLevel value) {
        this.errorDestinationSecurityLevelCode = value;
    }

}
