package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A collection of Property elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertiesType", propOrder = {
    "property"
})
public class PropertiesType {

    // Holds exactly one Property despite the plural name; a second one in the XML cannot be kept.
    @XmlElement(name = "Property", required = true)
    protected PropertyType property;

    /**
     * Gets the value of the property property.
     *
     * @return possible object is {@link PropertyType }
     */
    public PropertyType getProperty() {
        // May be null on an object built in code.
        return property;
    }

    /**
     * Sets the value of the property property.
     *
     * @param value
     *            allowed object is {@link PropertyType }
     */
    public void setProperty(PropertyType value) {
        this.property = value;
    }

}
