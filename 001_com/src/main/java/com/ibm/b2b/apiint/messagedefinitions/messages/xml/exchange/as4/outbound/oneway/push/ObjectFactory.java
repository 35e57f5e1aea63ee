package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.push;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.push package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Must match the name and namespace given in the AS4ConnectionSettings declaration below.
     */
    private final static QName _AS4ConnectionSettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/push", "AS4ConnectionSettings");
    private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/push", "ExchangeProfile");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.push
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AS4OutboundOneWayPushConnType }
     * 
     */
    public AS4OutboundOneWayPushConnType createAS4OutboundOneWayPushConnType() {
        return new AS4OutboundOneWayPushConnType();
    }

    /**
     * Create an instance of {@link AS4OutboundExchangeProfileOneWayPushType }
     * 
     */
    public AS4OutboundExchangeProfileOneWayPushType createAS4OutboundExchangeProfileOneWayPushType() {
        return new AS4OutboundExchangeProfileOneWayPushType();
    }

    /**
     * Create an instance of {@link AS4OutboundOneWayPushSecurityType }
     * 
     */
    public AS4OutboundOneWayPushSecurityType createAS4OutboundOneWayPushSecurityType() {
        // This base type carries only the inherited security settings. The receipt and error
        // receivers need AS4OutboundOneWayPushConnType.
        return new AS4OutboundOneWayPushSecurityType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4OutboundOneWayPushConnType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/push", name = "AS4ConnectionSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
    public JAXBElement<AS4OutboundOneWayPushConnType> createAS4ConnectionSettings(AS4OutboundOneWayPushConnType value) {
        // The element name is AS4ConnectionSettings, yet it substitutes for the shared
        // SecuritySettings head. A document therefore shows it in the SecuritySettings position
        // under its own name.
        return new JAXBElement<AS4OutboundOneWayPushConnType>(_AS4ConnectionSettings_QNAME, AS4OutboundOneWayPushConnType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4OutboundExchangeProfileOneWayPushType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/push", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS4OutboundExchangeProfileOneWayPushType> createExchangeProfile(AS4OutboundExchangeProfileOneWayPushType value) {
        // Substitutes for the same ExchangeProfile head as the pull package, and is told apart
        // from it by namespace alone.
        return new JAXBElement<AS4OutboundExchangeProfileOneWayPushType>(_ExchangeProfile_QNAME, AS4OutboundExchangeProfileOneWayPushType.class, null, value);
    }

}
