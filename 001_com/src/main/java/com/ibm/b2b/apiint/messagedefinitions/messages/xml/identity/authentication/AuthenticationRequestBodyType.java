package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds only the token. Its runtime subtype decides which kind of authentication is used.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthenticationRequestBodyType", propOrder = {
        "authenticationToken"
})
public class AuthenticationRequestBodyType {
    // Declared as the base token type; the subtypes listed in @XmlSeeAlso marshal with xsi:type so
    // the receiver can tell them apart.
    @XmlElement(name = "AuthenticationToken", required = true)
    protected AuthenticationTokenType authenticationToken;

    /**
     * Gets the value of the authenticationToken property.
     * 
     * @return
     *     possible object is
     *     {@link AuthenticationTokenType }
     *     
     */
    public AuthenticationTokenType getAuthenticationToken() {
        return authenticationToken;
    }

    /**
     * Sets the value of the authenticationToken property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthenticationTokenType }
     *     
     */
    public void setAuthenticationToken(AuthenticationTokenType value) {
        this.authenticationToken = value;
    }
}
