package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Heartbeat message a collective member sends to show it is still functioning
 * 
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "MemberHeartbeatEvent")
public class MemberHeartbeatEvent
    extends ReqXMessage
{

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link MemberHeartbeatEventBodyType }
     *     
     */
    public MemberHeartbeatEventBodyType getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link MemberHeartbeatEventBodyType }
     *     
     */
    public void setBody(MemberHeartbeatEventBodyType value) {
        this.body = value;
    }

    // This extends ReqXMessage; the Body is required in the schema only.
    @XmlElement(name = "Body", required = true)
    protected MemberHeartbeatEventBodyType body;

}
