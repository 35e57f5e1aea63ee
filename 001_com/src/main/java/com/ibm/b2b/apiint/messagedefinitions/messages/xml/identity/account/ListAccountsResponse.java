package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element for the list reply, with a single required Body.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "ListAccountsResponse")
public class ListAccountsResponse
    extends XMessage
{

    // Required Body; leaving it null breaks only validated marshalling.
    @XmlElement(name = "Body", required = true)
    protected ListAccountsResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ListAccountsResponseBodyType }
     *     
     */
    public ListAccountsResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListAccountsResponseBodyType }
     *     
     */
    public void setBody(ListAccountsResponseBodyType value) {
        this.body = value;
    }

}
