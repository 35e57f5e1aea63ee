package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * GetKeyStoreAliases Response 
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetKeyStoreAliasesResponse")
public class GetKeyStoreAliasesResponse
    extends XMessage
{

    @XmlElement(name = "Body", required = true)
    protected GetKeyStoreAliasesResponseBodyType body;

    /**
     * Get the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetKeyStoreAliasesResponseBodyType }
     *     
     */
    public GetKeyStoreAliasesResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetKeyStoreAliasesResponseBodyType }
     *     
     */
    public void setBody(GetKeyStoreAliasesResponseBodyType value) {
        this.body = value;
    }

}
