package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * GetConfigurationList response message
 * 
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetConfigurationListResponse")
public class GetConfigurationListResponse
    extends XMessage
{

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetConfigurationListResponseBodyType }
     *     
     */
    public GetConfigurationListResponseBodyType getBody() {
        // Null until set or unmarshalled from a message carrying a Body element.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetConfigurationListResponseBodyType }
     *     
     */
    public void setBody(GetConfigurationListResponseBodyType value) {
        this.body = value;
    }

    // Marked required for schema generation only; JAXB does not reject a null body on marshal or
    // unmarshal.
    @XmlElement(name = "Body", required = true)
    protected GetConfigurationListResponseBodyType body;

}
