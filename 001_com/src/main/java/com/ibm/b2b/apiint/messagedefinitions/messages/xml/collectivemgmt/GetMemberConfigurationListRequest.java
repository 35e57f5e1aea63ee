package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * GetMemberConfigurationList request message
 * 
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetMemberConfigurationListRequest")
public class GetMemberConfigurationListRequest
    extends XMessage
{

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetMemberConfigurationListRequestBodyType }
     *     
     */
    public GetMemberConfigurationListRequestBodyType getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetMemberConfigurationListRequestBodyType }
     *     
     */
    public void setBody(GetMemberConfigurationListRequestBodyType value) {
        this.body = value;
    }

    // Marked required for schema generation; a null body still marshals without an error.
    @XmlElement(name = "Body", required = true)
    protected GetMemberConfigurationListRequestBodyType body;

}
