package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetStandardListResponse")
public class GetStandardListResponse
    extends XMessage
{

    // Serialized as the required Body element of the response root.
    @XmlElement(name = "Body", required = true)
    protected GetStandardListResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetStandardListResponseBodyType }
     *     
     */
    public GetStandardListResponseBodyType getBody() {
        // Null if the response carried no Body.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetStandardListResponseBodyType }
     *     
     */
    public void setBody(GetStandardListResponseBodyType value) {
        // Stored without a copy or a check.
        this.body = value;
    }

}
