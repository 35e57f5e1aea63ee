package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Notification for the events when a configuration is changed
 * 
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "MemberConfigurationUpdateEvent")
public class MemberConfigurationUpdateEvent
    extends XMessage
{

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link MemberConfigurationUpdateEventBodyType }
     *     
     */
    public MemberConfigurationUpdateEventBodyType getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link MemberConfigurationUpdateEventBodyType }
     *     
     */
    public void setBody(MemberConfigurationUpdateEventBodyType value) {
        this.body = value;
    }

    // Required only in the schema; JAXB accepts a null body.
    @XmlElement(name = "Body", required = true)
    protected MemberConfigurationUpdateEventBodyType body;

}
