package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response for GetMemberConfigurationList
 * 
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetMemberConfigurationListResponse")
public class GetMemberConfigurationListResponse
    extends XMessage
{

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetMemberConfigurationListResponseBodyType }
     *     
     */
    public GetMemberConfigurationListResponseBodyType getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetMemberConfigurationListResponseBodyType }
     *     
     */
    public void setBody(GetMemberConfigurationListResponseBodyType value) {
        this.body = value;
    }

    // Required only in the schema; JAXB accepts a null body.
    @XmlElement(name = "Body", required = true)
    protected GetMemberConfigurationListResponseBodyType body;

}
