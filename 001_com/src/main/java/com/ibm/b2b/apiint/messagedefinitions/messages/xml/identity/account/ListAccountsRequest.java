package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element for the request that lists accounts; it has the same single-Body shape as the other
 * request messages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "ListAccountsRequest")
public class ListAccountsRequest
    extends XMessage
{
    // Required Body; its type takes all of its fields from XIdentityMessageRequestBody.
    @XmlElement(name = "Body", required = true)
    protected ListAccountsRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ListAccountsRequestBodyType }
     *     
     */
    public ListAccountsRequestBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListAccountsRequestBodyType }
     *     
     */
    public void setBody(ListAccountsRequestBodyType value) {
        this.body = value;
    }
}
