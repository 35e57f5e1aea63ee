package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CertificateCredentialInfoType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="CertificateCredentialInfoType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}CredentialInfoType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}Alias"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}Usage"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}KeyWithCerts" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}PublicCertificate" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateCredentialInfoType", propOrder = { "alias","usage","keyWithCerts","publicCertificate" })
public class CertificateCredentialInfoType extends CredentialInfoType {

    // Alias is required and comes first in propOrder. Its name duplicates an element in
    // DeleteCredentialByAliasRequestBodyType, which refers to the same schema element.
    @XmlElement(name = "Alias", required = true)
    protected String alias;

    // A primitive int means a missing Usage element unmarshals as 0. The element is always written
    // on output, even if it was never set.
    @XmlElement(name = "Usage")
    protected int usage;

    // KeyWithCerts and PublicCertificate are each optional and remain null when absent. This class
    // does not enforce any rule between them.
    @XmlElement(name = "KeyWithCerts")
    protected KeyWithCerts keyWithCerts;

    @XmlElement(name = "PublicCertificate")
    protected PublicCertificate publicCertificate;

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
     * Gets the value of the usage property.
     *
     */
    public int getUsage() {
        // Returns 0 when Usage was absent, which is the same result as an explicit 0.
        return this.usage;
    }

    /**
     * Sets the value of the usage property.
     *
     */
    public void setUsage(final int value) {
        this.usage = value;
    }

    /**
     * Gets the value of the keyWithCerts property.
     *
     * @return possible object is {@link KeyWithCerts }
     *
     */
    public KeyWithCerts getKeyWithCerts() {
        return this.keyWithCerts;
    }

    /**
     * Sets the value of the keyWithCerts property.
     *
     * @param value
     *            allowed object is {@link KeyWithCerts }
     *
     */
    public void setKeyWithCerts(final KeyWithCerts value) {
        this.keyWithCerts = value;
    }

    /**
     * Gets the value of the publicCertificate property.
     *
     * @return possible object is {@link PublicCertificate }
     *
     */
    public PublicCertificate getPublicCertificate() {
        return this.publicCertificate;
    }

    /**
     * Sets the value of the publicCertificate property.
     *
     * @param value
     *            allowed object is {@link PublicCertificate }
     *
     */
    public void setPublicCertificate(final PublicCertificate value) {
        this.publicCertificate = value;
    }

}
