package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element for an authentication request; its Body carries the token to be checked.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "AuthenticationRequest")
public class AuthenticationRequest
    extends XMessage
{
    // Required, because a request without a body has no token to authenticate.
    @XmlElement(name = "Body", required = true)
    protected AuthenticationRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link AuthenticationRequestBodyType }
     *     
     */
    public AuthenticationRequestBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthenticationRequestBodyType }
     *     
     */
    public void setBody(AuthenticationRequestBodyType value) {
        this.body = value;
    }

}
