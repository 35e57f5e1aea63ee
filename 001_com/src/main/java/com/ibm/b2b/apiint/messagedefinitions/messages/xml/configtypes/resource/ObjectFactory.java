package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for this package. It offers a factory only for ResourceKeyType, because the other
 * types here are abstract and cannot be instantiated.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived
     * classes for this package.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ResourceKeyType }
     * 
     */
    public ResourceKeyType createResourceKeyType() {
        return new ResourceKeyType();
    }

}
