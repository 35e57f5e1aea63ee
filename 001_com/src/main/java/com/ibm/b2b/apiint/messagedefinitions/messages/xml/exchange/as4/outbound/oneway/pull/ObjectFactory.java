package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.pull;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.pull package.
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
     * These names must match the namespace and names in the XmlElementDecl annotations below, or
     * marshalled elements will carry a different name than the one declared.
     */
    private final static QName _Action_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull", "Action");
    private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull", "ExchangeProfile");
    private final static QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull", "Trigger");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.pull
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AS4OutboundPullTriggerType }
     * 
     */
    public AS4OutboundPullTriggerType createAS4OutboundPullTriggerType() {
        // Returns a new, empty instance. Required fields stay null until they are set.
        return new AS4OutboundPullTriggerType();
    }

    /**
     * Create an instance of {@link AS4OutboundPullActionType }
     * 
     */
    public AS4OutboundPullActionType createAS4OutboundPullActionType() {
        return new AS4OutboundPullActionType();
    }

    /**
     * Create an instance of {@link AS4OutboundXPOneWayPullType }
     * 
     */
    public AS4OutboundXPOneWayPullType createAS4OutboundXPOneWayPullType() {
        return new AS4OutboundXPOneWayPullType();
    }

    /**
     * Create an instance of {@link AS4OutboundPullTriggerType.SchedulingPolicy }
     * 
     */
    public AS4OutboundPullTriggerType.SchedulingPolicy createAS4OutboundPullTriggerTypeSchedulingPolicy() {
        // The nested policy has to be created and attached through setSchedulingPolicy before the
        // trigger carries one.
        return new AS4OutboundPullTriggerType.SchedulingPolicy();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4OutboundPullActionType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Action")
    public JAXBElement<AS4OutboundPullActionType> createAction(AS4OutboundPullActionType value) {
        // The scope argument is null, so the element is global. The substitution head lets it
        // appear wherever the shared exchange Action element is expected.
        return new JAXBElement<AS4OutboundPullActionType>(_Action_QNAME, AS4OutboundPullActionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4OutboundXPOneWayPullType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS4OutboundXPOneWayPullType> createExchangeProfile(AS4OutboundXPOneWayPullType value) {
        // Substitutes for the shared ExchangeProfile head, so the pull profile can stand in that
        // position in a document.
        return new JAXBElement<AS4OutboundXPOneWayPullType>(_ExchangeProfile_QNAME, AS4OutboundXPOneWayPullType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4OutboundPullTriggerType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
    public JAXBElement<AS4OutboundPullTriggerType> createTrigger(AS4OutboundPullTriggerType value) {
        // Substitutes for the shared Trigger head. Without this declaration, an unmarshalled
        // Trigger from this namespace would not map to AS4OutboundPullTriggerType.
        return new JAXBElement<AS4OutboundPullTriggerType>(_Trigger_QNAME, AS4OutboundPullTriggerType.class, null, value);
    }

}
