package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for NotificationsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificationsType", propOrder = {
    "value"
})
public class NotificationsType {

    // The boolean is the element's text content. A primitive cannot record absence, so an empty or
    // missing body reads as false.
    @XmlValue
    protected boolean value;
    // The attribute is optional. Null means no destination was given, and the attribute is then
    // omitted on marshalling.
    @XmlAttribute(name = "destination")
    protected String destination;

    /**
     * Gets the value of the value property.
     * 
     */
    public boolean isValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(boolean value) {
        // There is no way to mark the value unset; false and "not present" look the same once
        // bound.
        this.value = value;
    }

    /**
     * Gets the value of the destination property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Sets the value of the destination property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDestination(String value) {
        // Null clears the attribute so it is not written.
        this.destination = value;
    }

}
