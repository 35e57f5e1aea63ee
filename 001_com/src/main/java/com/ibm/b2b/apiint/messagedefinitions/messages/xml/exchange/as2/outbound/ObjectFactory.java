package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.AS2SecuritySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.OwnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.TradingPartnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http.HTTPDestinationType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound package.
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
     * These names mirror the inbound factory, but under the outbound namespace. Changing any URI
     * breaks the matching with XmlElementDecl, which repeats the same literal.
     */
    private final static QName _Action_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", "Action");
    private final static QName _OwnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", "OwnerOrganization");
    private final static QName _TradingPartnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", "TradingPartnerOrganization");
    private final static QName _AS2Settings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", "AS2Settings");
    private final static QName _Destination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", "Destination");
    private final static QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", "Trigger");
    private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", "ExchangeProfile");
    private final static QName _SecuritySettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", "SecuritySettings");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AS2OutboundSettingsType }
     * 
     */
    public AS2OutboundSettingsType createAS2OutboundSettingsType() {
        // The instance comes back with ThreadPool unset, even though the schema requires it.
        return new AS2OutboundSettingsType();
    }

    /**
     * Create an instance of {@link AS2OutboundActionType }
     * 
     */
    public AS2OutboundActionType createAS2OutboundActionType() {
        return new AS2OutboundActionType();
    }

    /**
     * Create an instance of {@link AS2OutboundExchangeProfileType }
     * 
     */
    public AS2OutboundExchangeProfileType createAS2OutboundExchangeProfileType() {
        return new AS2OutboundExchangeProfileType();
    }

    /**
     * Create an instance of {@link AS2OutboundTriggerType }
     * 
     */
    public AS2OutboundTriggerType createAS2OutboundTriggerType() {
        return new AS2OutboundTriggerType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS2OutboundActionType }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Action")
    public JAXBElement<AS2OutboundActionType> createAction(AS2OutboundActionType value) {
        // A null scope marks this as a global element that substitutes for the exchange-namespace
        // Action head.
        return new JAXBElement<AS2OutboundActionType>(_Action_QNAME, AS2OutboundActionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link OwnerOrganizationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", name = "OwnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "OwnerOrganization")
    public JAXBElement<OwnerOrganizationType> createOwnerOrganization(OwnerOrganizationType value) {
        return new JAXBElement<OwnerOrganizationType>(_OwnerOrganization_QNAME, OwnerOrganizationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link TradingPartnerOrganizationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", name = "TradingPartnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "TradingPartnerOrganization")
    public JAXBElement<TradingPartnerOrganizationType> createTradingPartnerOrganization(TradingPartnerOrganizationType value) {
        return new JAXBElement<TradingPartnerOrganizationType>(_TradingPartnerOrganization_QNAME, TradingPartnerOrganizationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS2OutboundSettingsType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", name = "AS2Settings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ProtocolSettings")
    public JAXBElement<AS2OutboundSettingsType> createAS2Settings(AS2OutboundSettingsType value) {
        return new JAXBElement<AS2OutboundSettingsType>(_AS2Settings_QNAME, AS2OutboundSettingsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link HTTPDestinationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", name = "Destination", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Destination")
    public JAXBElement<HTTPDestinationType> createDestination(HTTPDestinationType value) {
        // Outbound destinations bind to HTTPDestinationType, unlike the fabric type used for
        // inbound.
        return new JAXBElement<HTTPDestinationType>(_Destination_QNAME, HTTPDestinationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS2OutboundTriggerType }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
    public JAXBElement<AS2OutboundTriggerType> createTrigger(AS2OutboundTriggerType value) {
        return new JAXBElement<AS2OutboundTriggerType>(_Trigger_QNAME, AS2OutboundTriggerType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS2OutboundExchangeProfileType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS2OutboundExchangeProfileType> createExchangeProfile(AS2OutboundExchangeProfileType value) {
        // Unmarshalling yields a TargetServiceName default of ASOutboundService only when the
        // element is present but empty.
        return new JAXBElement<AS2OutboundExchangeProfileType>(_ExchangeProfile_QNAME, AS2OutboundExchangeProfileType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS2SecuritySettingsType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2/outbound", name = "SecuritySettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
    public JAXBElement<AS2SecuritySettingsType> createSecuritySettings(AS2SecuritySettingsType value) {
        // This uses the same payload type as inbound, while the outbound namespace keeps the two
        // elements distinct.
        return new JAXBElement<AS2SecuritySettingsType>(_SecuritySettings_QNAME, AS2SecuritySettingsType.class, null, value);
    }

}
