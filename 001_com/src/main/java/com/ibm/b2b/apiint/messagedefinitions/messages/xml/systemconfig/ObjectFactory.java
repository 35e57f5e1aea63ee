/*
 * JAXB registry for this package that creates SystemConfigurationProperty and PropertyType
 * instances through their no-argument constructors.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.systemconfig;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ObjectFactory() {
    }

    public SystemConfigurationProperty createSystemConfigurationProperty() {
        return new SystemConfigurationProperty();
    }

    public PropertyType createPropertyType() {
        return new PropertyType();
    }

}
