package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdateCertificateCredentialByAliasRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateCertificateCredentialByAliasRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="Alias" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Usage" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateCertificateCredentialByAliasRequestBodyType", propOrder = {
        "alias",
        "usage"
})
public class UpdateCertificateCredentialByAliasRequestBodyType
        extends XIdentityMessageRequestBody {

    // The alias selects which certificate credential to update, as opposed to the ById variant,
    // which uses CredentialId.
    @XmlElement(name = "Alias", required = true)
    protected String alias;
    // A primitive int, so a missing Usage element reads as 0, and a caller cannot tell that apart
    // from an explicit 0.
    @XmlElement(name = "Usage")
    protected int usage;

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Sets the value of the alias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlias(String value) {
        this.alias = value;
    }

    /**
     * Gets the value of the usage property.
     * 
     */
    public int getUsage() {
        return usage;
    }

    /**
     * Sets the value of the usage property.
     * 
     */
    public void setUsage(int value) {
        this.usage = value;
    }

}
