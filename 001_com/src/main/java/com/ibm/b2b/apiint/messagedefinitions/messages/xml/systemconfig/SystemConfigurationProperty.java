/*
 * Root element SystemConfigurationProperty, bound field by field by JAXB, holding a repeated list
 * of Property children of type PropertyType in document order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.systemconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "property"
})
@XmlRootElement(name = "SystemConfigurationProperty")
public class SystemConfigurationProperty {

    @XmlElement(name = "Property")
    protected List<PropertyType> property;

    public List<PropertyType> getProperty() {
        // The list is created on first access, so this method never returns null; callers add
        // entries by changing the returned live list, since there is no setter.
        if (property == null) {
            property = new ArrayList<PropertyType>();
        }
        return this.property;
    }

}
