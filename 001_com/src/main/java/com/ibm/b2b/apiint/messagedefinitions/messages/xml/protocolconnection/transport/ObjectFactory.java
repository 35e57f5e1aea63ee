package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocolconnection.transport;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the transport package.
 * <p/>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {
    
    /**
     * Create a new Object.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Transportprofile }
     * 
     */
    public Transportprofile createTransportprofile() {
        // The JAXB context finds Transportprofile through this registry method. Removing it can
        // drop the class from contexts built from the package name.
        return new Transportprofile();
    }

}
