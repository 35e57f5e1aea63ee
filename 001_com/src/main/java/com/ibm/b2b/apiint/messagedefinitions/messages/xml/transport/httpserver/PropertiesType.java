package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import java.util.ArrayList;
import java.util.List;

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

    // One entry for each Property element, as the type is a collection of them.
    @XmlElement(name = "Property", required = true)
    protected List<PropertyType> property;

    /**
     * Gets the value of the property property.
     *
     * @return the live list of {@link PropertyType }; changes to it change this object, so there is
     *         no setter
     */
    public List<PropertyType> getProperty() {
        // Created on first access, so this never returns null.
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return this.property;
    }

}
