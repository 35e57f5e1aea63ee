package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * MemberControlRequest message can be used to send a control command to a member
 * 
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "MemberControlRequest")
public class MemberControlRequest
    extends ReqXMessage
{

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link MemberControlRequestBodyType }
     *     
     */
    public MemberControlRequestBodyType getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link MemberControlRequestBodyType }
     *     
     */
    public void setBody(MemberControlRequestBodyType value) {
        this.body = value;
    }

    // This extends ReqXMessage rather than XMessage; the Body is required in the schema but null
    // is not rejected at runtime.
    @XmlElement(name = "Body", required = true)
    protected MemberControlRequestBodyType body;

}
