package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element for the authentication reply; unlike the other messages, its Body is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "AuthenticationResponse")
public class AuthenticationResponse extends XMessage
{
    // Not required, so the reply may omit Body; callers must handle a null body.
    @XmlElement(name = "Body")
    protected AuthenticationResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link AuthenticationResponseBodyType }
     *     
     */
    public AuthenticationResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthenticationResponseBodyType }
     *     
     */
    public void setBody(AuthenticationResponseBodyType value) {
        this.body = value;
    }
}
