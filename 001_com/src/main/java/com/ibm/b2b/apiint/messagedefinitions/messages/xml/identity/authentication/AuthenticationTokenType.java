package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base type for tokens. Principal and Credential are typed as Object, so their runtime classes
 * must be known to the JAXB context, or they marshal only as xsi:type placeholders.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthenticationTokenType", propOrder = {
        "principal",
        "credential"
})
@XmlSeeAlso({
        // Listing the subclasses here is what lets JAXB include them in the context and read
        // xsi:type; a new token type must be added to this list.
        UserNamePasswordTokenType.class,
        CertificateAuthTokenType.class
})
public class AuthenticationTokenType {
    // Principal is required, while Credential may be null, for instance for a token that proves
    // identity by certificate alone.
    @XmlElement(name = "Principal", required = true)
    protected Object principal;
    @XmlElement(name = "Credential")
    protected Object credential;

    /**
     * Gets the value of the principal property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getPrincipal() {
        return principal;
    }

    /**
     * Sets the value of the principal property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setPrincipal(Object value) {
        this.principal = value;
    }

    /**
     * Gets the value of the credential property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getCredential() {
        return credential;
    }

    /**
     * Sets the value of the credential property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setCredential(Object value) {
        this.credential = value;
    }

}
