package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Notification for the events when a configuration is deleted
 * 
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "MemberConfigurationDeleteEvent")
public class MemberConfigurationDeleteEvent
    extends XMessage
{

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link MemberConfigurationDeleteEventBodyType }
     *     
     */
    public MemberConfigurationDeleteEventBodyType getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link MemberConfigurationDeleteEventBodyType }
     *     
     */
    public void setBody(MemberConfigurationDeleteEventBodyType value) {
        this.body = value;
    }

    // Required in the schema only; a null body is not rejected.
    @XmlElement(name = "Body", required = true)
    protected MemberConfigurationDeleteEventBodyType body;

}
