package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.fabric;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.fabric package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Element name bound to this package's namespace; it must stay equal to the namespace and name
     * in the XmlElementDecl below or the wrapped element will not match on unmarshal.
     */
    private final static QName _FabricDestination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/fabric", "FabricDestination");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.fabric
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FabricDestinationType }
     * 
     */
    public FabricDestinationType createFabricDestinationType() {
        // Returns an empty instance with every field null; required elements are not filled in.
        return new FabricDestinationType();
    }

    /**
     * Create an instance of {@link UnitType }
     * 
     */
    public UnitType createUnitType() {
        return new UnitType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FabricDestinationType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/fabric", name = "FabricDestination")
    public JAXBElement<FabricDestinationType> createFabricDestination(FabricDestinationType value) {
        // The null scope makes this a global element, so a FabricDestinationType can be written as
        // a root FabricDestination element through this wrapper.
        return new JAXBElement<FabricDestinationType>(_FabricDestination_QNAME, FabricDestinationType.class, null, value);
    }

}
