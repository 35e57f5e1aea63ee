package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element for the account lookup request; the schema type is anonymous (empty name), so it
 * exists only as this element and its content is the single Body child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "GetAccountRequest")
public class GetAccountRequest
    extends XMessage
{

    // Marked required, so the schema expects exactly one Body; JAXB does not reject a null body
    // when marshalling unless validation is enabled.
    @XmlElement(name = "Body", required = true)
    protected GetAccountRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetAccountRequestBodyType }
     *     
     */
    public GetAccountRequestBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetAccountRequestBodyType }
     *     
     */
    public void setBody(GetAccountRequestBodyType value) {
        this.body = value;
    }

}
