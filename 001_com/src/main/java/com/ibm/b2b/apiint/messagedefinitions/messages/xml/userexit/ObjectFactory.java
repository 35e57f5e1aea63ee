package com.ibm.b2b.apiint.messagedefinitions.messages.xml.userexit;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB scans this registry to find the classes of the package; a new schema type needs a factory
 * method here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.userexit
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UserExit }
     *
     */
    public UserExit createUserExit() {
        // UserExit is the root element of this package.
        return new UserExit();
    }

    /**
     * Create an instance of {@link PropertiesType }
     *
     */
    public PropertiesType createPropertiesType() {
        return new PropertiesType();
    }

    /**
     * Create an instance of {@link PropertyType }
     *
     */
    public PropertyType createPropertyType() {
        return new PropertyType();
    }

}
