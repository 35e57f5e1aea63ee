package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.AS2SecuritySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.OwnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.TradingPartnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.fabric.FabricDestinationType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every QName uses the inbound namespace; the outbound factory declares the same local names
     * under its own namespace. Element lookup therefore depends on the namespace as well as the
     * local name.
     */
    private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", "ExchangeProfile");
    private final static QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", "Trigger");
    private final static QName _OwnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", "OwnerOrganization");
    private final static QName _TradingPartnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", "TradingPartnerOrganization");
    private final static QName _Action_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", "Action");
    private final static QName _AS2Settings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", "AS2Settings");
    private final static QName _SecuritySettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", "SecuritySettings");
    /**
     * The Destination element here is bound to FabricDestinationType, while the outbound factory
     * binds it to HTTPDestinationType.
     */
    private final static QName _Destination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", "Destination");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AS2InboundSettingsType }
     * 
     */
    public AS2InboundSettingsType createAS2InboundSettingsType() {
        // This returns an empty instance whose required AllowDuplicateDocs is still null.
        return new AS2InboundSettingsType();
    }

    /**
     * Create an instance of {@link AS2InboundActionType }
     * 
     */
    public AS2InboundActionType createAS2InboundActionType() {
        return new AS2InboundActionType();
    }

    /**
     * Create an instance of {@link AS2InboundExchangeProfileType }
     * 
     */
    public AS2InboundExchangeProfileType createAS2InboundExchangeProfileType() {
        return new AS2InboundExchangeProfileType();
    }

    /**
     * Create an instance of {@link AS2InboundTriggerType }
     * 
     */
    public AS2InboundTriggerType createAS2InboundTriggerType() {
        return new AS2InboundTriggerType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS2InboundExchangeProfileType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS2InboundExchangeProfileType> createExchangeProfile(AS2InboundExchangeProfileType value) {
        // Each wrapper uses a null scope, which makes it a global element. As a substitute for the
        // exchange-namespace ExchangeProfile head, it may appear wherever that head is allowed.
        return new JAXBElement<AS2InboundExchangeProfileType>(_ExchangeProfile_QNAME, AS2InboundExchangeProfileType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS2InboundTriggerType }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
    public JAXBElement<AS2InboundTriggerType> createTrigger(AS2InboundTriggerType value) {
        return new JAXBElement<AS2InboundTriggerType>(_Trigger_QNAME, AS2InboundTriggerType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link OwnerOrganizationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", name = "OwnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "OwnerOrganization")
    public JAXBElement<OwnerOrganizationType> createOwnerOrganization(OwnerOrganizationType value) {
        // The payload type comes from the shared as2 package, but the element name carries the
        // inbound namespace, so the inbound and outbound wrappers serialize differently.
        return new JAXBElement<OwnerOrganizationType>(_OwnerOrganization_QNAME, OwnerOrganizationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link TradingPartnerOrganizationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", name = "TradingPartnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "TradingPartnerOrganization")
    public JAXBElement<TradingPartnerOrganizationType> createTradingPartnerOrganization(TradingPartnerOrganizationType value) {
        return new JAXBElement<TradingPartnerOrganizationType>(_TradingPartnerOrganization_QNAME, TradingPartnerOrganizationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS2InboundActionType }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Action")
    public JAXBElement<AS2InboundActionType> createAction(AS2InboundActionType value) {
        // The value is wrapped without any check, so a null value produces an element that
        // marshals as nil or empty.
        return new JAXBElement<AS2InboundActionType>(_Action_QNAME, AS2InboundActionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS2InboundSettingsType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", name = "AS2Settings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ProtocolSettings")
    public JAXBElement<AS2InboundSettingsType> createAS2Settings(AS2InboundSettingsType value) {
        // The wrapper is declared as AS2InboundSettingsType, so passing an outbound settings
        // object will not compile here.
        return new JAXBElement<AS2InboundSettingsType>(_AS2Settings_QNAME, AS2InboundSettingsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS2SecuritySettingsType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", name = "SecuritySettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
    public JAXBElement<AS2SecuritySettingsType> createSecuritySettings(AS2SecuritySettingsType value) {
        // Both directions share AS2SecuritySettingsType and differ only in the element namespace.
        return new JAXBElement<AS2SecuritySettingsType>(_SecuritySettings_QNAME, AS2SecuritySettingsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link FabricDestinationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/inbound", name = "Destination", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Destination")
    public JAXBElement<FabricDestinationType> createDestination(FabricDestinationType value) {
        return new JAXBElement<FabricDestinationType>(_Destination_QNAME, FabricDestinationType.class, null, value);
    }

}
