package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http package. 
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
     * Must match the namespace and name in the XmlElementDecl below so that root HTTPDestination
     * elements bind to this type.
     */
    private final static QName _HTTPDestination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http", "HTTPDestination");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link HTTPDestinationType }
     * 
     */
    public HTTPDestinationType createHTTPDestinationType() {
        return new HTTPDestinationType();
    }

    /**
     * Create an instance of {@link HTTPSPropertiesType }
     * 
     */
    public HTTPSPropertiesType createHTTPSPropertiesType() {
        // HTTPSPropertiesType extends HTTPPropertiesType, so the instance returned here also
        // accepts the base HTTP settings.
        return new HTTPSPropertiesType();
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

    /**
     * Create an instance of {@link EnableBasicAuthenticationType }
     * 
     */
    public EnableBasicAuthenticationType createEnableBasicAuthenticationType() {
        return new EnableBasicAuthenticationType();
    }

    /**
     * Create an instance of {@link HTTPPropertiesType }
     * 
     */
    public HTTPPropertiesType createHTTPPropertiesType() {
        return new HTTPPropertiesType();
    }

    /**
     * Create an instance of {@link UnitType }
     * 
     */
    public UnitType createUnitType() {
        // This creates the http package UnitType, not the fabric package class of the same name.
        return new UnitType();
    }

    /**
     * Create an instance of {@link CredentialsType }
     * 
     */
    public CredentialsType createCredentialsType() {
        return new CredentialsType();
    }

    /**
     * Create an instance of {@link HTTPDestinationType.Transport }
     * 
     */
    public HTTPDestinationType.Transport createHTTPDestinationTypeTransport() {
        // The nested Transport class has no standalone element, so this factory method or the
        // constructor is the only way to build one.
        return new HTTPDestinationType.Transport();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link HTTPDestinationType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http", name = "HTTPDestination")
    public JAXBElement<HTTPDestinationType> createHTTPDestination(HTTPDestinationType value) {
        // The null scope declares a global element, allowing HTTPDestinationType to be written as
        // a document root.
        return new JAXBElement<HTTPDestinationType>(_HTTPDestination_QNAME, HTTPDestinationType.class, null, value);
    }

}
