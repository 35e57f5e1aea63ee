package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element for the account lookup reply; it holds one Body element and inherits the shared
 * message fields from XMessage.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "GetAccountResponse")
public class GetAccountResponse
    extends XMessage
{

    // Required in the schema; a response built without a body marshals with no Body element and
    // fails only under schema validation.
    @XmlElement(name = "Body", required = true)
    protected GetAccountResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetAccountResponseBodyType }
     *     
     */
    public GetAccountResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetAccountResponseBodyType }
     *     
     */
    public void setBody(GetAccountResponseBodyType value) {
        this.body = value;
    }

}
