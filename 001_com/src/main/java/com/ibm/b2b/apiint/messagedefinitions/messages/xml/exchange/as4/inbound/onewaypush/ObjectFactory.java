package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These QNames must match the namespace in package-info and in the XmlElementDecl annotations
     * below, or the marshalled element names will differ from the ones JAXB expects when reading.
     */
    private final static QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypush", "Trigger");
    /**
     * ExchangeProfile shares this package namespace with Trigger; only the substitution heads
     * differ.
     */
    private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypush", "ExchangeProfile");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush
	 */    
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ConnectionSettingsType }
     */
    public ConnectionSettingsType createConnectionSettingsType() {
        return new ConnectionSettingsType();
    }

    /**
     * Create an instance of {@link AS4InboundTriggerType }
     */
    public AS4InboundTriggerType createAS4InboundTriggerType() {
        return new AS4InboundTriggerType();
    }

    /**
     * Create an instance of {@link AS4InboundPushType }
     */
    public AS4InboundPushType createAS4InboundPushType() {
        return new AS4InboundPushType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundTriggerType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypush", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
    public JAXBElement<AS4InboundTriggerType> createTrigger(AS4InboundTriggerType value) {
        // Declares Trigger in this namespace as a substitute for the Trigger head in the exchange
        // namespace, so an AS4InboundTriggerType can appear wherever the generic Trigger is
        // allowed. The null scope makes this a global element.
        return new JAXBElement<AS4InboundTriggerType>(_Trigger_QNAME, AS4InboundTriggerType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundPushType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypush", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS4InboundPushType> createExchangeProfile(AS4InboundPushType value) {
        // The substitution head for ExchangeProfile is in the inbound base namespace, not the
        // exchange namespace used by Trigger. Changing either head breaks substitution on
        // unmarshal.
        return new JAXBElement<AS4InboundPushType>(_ExchangeProfile_QNAME, AS4InboundPushType.class, null, value);
    }

}
