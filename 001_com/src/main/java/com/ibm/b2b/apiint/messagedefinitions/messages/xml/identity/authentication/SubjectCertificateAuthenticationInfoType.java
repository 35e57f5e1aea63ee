package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SubjectCertificateAuthenticationInfoType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="SubjectCertificateAuthenticationInfoType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}SubjectAuthenticationInfoType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}UserName" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}Alias" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}Certificate" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubjectCertificateAuthenticationInfoType", propOrder = { "userName","alias","certificate" })
public class SubjectCertificateAuthenticationInfoType extends SubjectAuthenticationInfoType {

    // These fields extend the inherited SubjectAuthenticationInfoType content. The schema emits
    // base-type elements before UserName, Alias and Certificate.
    @XmlElement(name = "UserName")
    protected String userName;

    @XmlElement(name = "Alias")
    protected String alias;

    // The certificate bytes are carried as base64Binary. This class does not parse them or check
    // their format.
    @XmlElement(name = "Certificate")
    protected byte[] certificate;

    /**
     * Gets the value of the userName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUserName() {
        return this.userName;
    }

    /**
     * Sets the value of the userName property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setUserName(final String value) {
        this.userName = value;
    }

    /**
     * Gets the value of the alias property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAlias() {
        return this.alias;
    }

    /**
     * Sets the value of the alias property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setAlias(final String value) {
        this.alias = value;
    }

    /**
     * Gets the value of the certificate property.
     *
     * @return possible object is byte[]
     */
    public byte[] getCertificate() {
        // Returns the stored array itself, or null if the Certificate element was absent.
        return this.certificate;
    }

    /**
     * Sets the value of the certificate property.
     *
     * @param value
     *            allowed object is byte[]
     */
    public void setCertificate(final byte[] value) {
        // The reference is stored without a copy. Later changes to the caller's array are
        // marshalled.
        this.certificate = value;
    }

}
