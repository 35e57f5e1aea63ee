package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver
 * package.
 * <p>
 * An ObjectFactory allows to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can
 * consist of schema derived interfaces and classes representing the binding of
 * schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TransportProfile }
     *
     *
     * @return TransportProfile
     */
    public TransportProfile createTransportProfile() {
        // Root element of this package; JAXB calls these factories when building objects from XML.
        return new TransportProfile();
    }

    /**
     * Create an instance of {@link HTTPPropertiesType }
     *
     *
     * @return HTTPPropertiesType
     */
    public HTTPPropertiesType createHTTPPropertiesType() {
        // Used for plain HTTP; HTTPS uses the subclass below.
        return new HTTPPropertiesType();
    }

    /**
     * Create an instance of {@link HTTPSPropertiesType }
     *
     *
     * @return HTTPSPropertiesType
     */
    public HTTPSPropertiesType createHTTPSPropertiesType() {
        // Instances also satisfy HTTPPropertiesType through inheritance.
        return new HTTPSPropertiesType();
    }

    /**
     * Create an instance of {@link SSLChannelPropertiesType }
     *
     *
     * @return SSLChannelPropertiesType
     */
    public SSLChannelPropertiesType createSSLChannelPropertiesType() {
        // Fields start null; schema defaults such as HTTP levels are not applied by construction.
        return new SSLChannelPropertiesType();
    }

    /**
     * Create an instance of {@link PropertiesType }
     *
     *
     * @return PropertiesType
     */
    public PropertiesType createPropertiesType() {
        // Holds a list of properties; see PropertiesType.
        return new PropertiesType();
    }

    /**
     * Create an instance of {@link PropertyType }
     *
     *
     * @return PropertyType
     */
    public PropertyType createPropertyType() {
        // Building block held by PropertiesType.
        return new PropertyType();
    }

    /**
     * Create an instance of {@link TCPPropertiesType }
     *
     *
     * @return TCPPropertiesType
     */
    public TCPPropertiesType createTCPPropertiesType() {
        // Primitive fields start at 0, not their schema defaults.
        return new TCPPropertiesType();
    }

    /**
     * Create an instance of {@link HTTPChannelPropertiesType }
     *
     *
     * @return HTTPChannelPropertiesType
     */
    public HTTPChannelPropertiesType createHTTPChannelPropertiesType() {
        // BigInteger timeouts start null.
        return new HTTPChannelPropertiesType();
    }

}
