package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http.HTTPDestinationType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and
 * classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All QNames share this package's namespace; the local parts must match the element names in
     * the XmlElementDecl annotations below.
     */
    private final static QName _AS4ConnectionSettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", "AS4ConnectionSettings");
    private final static QName _Destination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", "Destination");
    private final static QName _OwnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", "OwnerOrganization");
    private final static QName _Action_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", "Action");
    private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", "ExchangeProfile");
    private final static QName _TradingPartnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", "TradingPartnerOrganization");
    private final static QName _AS4ProtocolSettingsType_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", "AS4ProtocolSettingsType");
    /**
     * ProtocolDefinition is the only element here that is not declared as a substitute for a head
     * element, so it appears only where referenced by this name.
     */
    private final static QName _ProtocolDefinition_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", "ProtocolDefinition");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OwnerOrganizationType }
     * 
     */
    public OwnerOrganizationType createOwnerOrganizationType() {
        return new OwnerOrganizationType();
    }

    /**
     * Create an instance of {@link AS4InboundSecuritySettingsType }
     * 
     */
    public AS4InboundSecuritySettingsType createAS4InboundSecuritySettingsType() {
        return new AS4InboundSecuritySettingsType();
    }

    /**
     * Create an instance of {@link AS4InboundActionType }
     * 
     */
    public AS4InboundActionType createAS4InboundActionType() {
        return new AS4InboundActionType();
    }

    /**
     * Create an instance of {@link TradingPartnerOrganizationType }
     * 
     */
    public TradingPartnerOrganizationType createTradingPartnerOrganizationType() {
        return new TradingPartnerOrganizationType();
    }

    /**
     * Create an instance of {@link AS4ProtocolSettingsType }
     * 
     */
    public AS4ProtocolSettingsType createAS4ProtocolSettingsType() {
        return new AS4ProtocolSettingsType();
    }

    /**
     * Create an instance of {@link AS4InboundType }
     * 
     */
    public AS4InboundType createAS4InboundType() {
        return new AS4InboundType();
    }

    /**
     * Create an instance of {@link AS4InboundSettingsType }
     * 
     */
    public AS4InboundSettingsType createAS4InboundSettingsType() {
        return new AS4InboundSettingsType();
    }

    /**
     * Create an instance of {@link CredList }
     * 
     */
    public CredList createCredList() {
        return new CredList();
    }

    /**
     * Create an instance of {@link ServiceType }
     * 
     */
    public ServiceType createServiceType() {
        return new ServiceType();
    }

    /**
     * Create an instance of {@link BusinessIdType }
     * 
     */
    public BusinessIdType createBusinessIdType() {
        return new BusinessIdType();
    }

    /**
     * Create an instance of {@link VerifyType }
     * 
     */
    public VerifyType createVerifyType() {
        return new VerifyType();
    }

    /**
     * Create an instance of {@link AS4InboundResponseActionType }
     * 
     */
    public AS4InboundResponseActionType createAS4InboundResponseActionType() {
        return new AS4InboundResponseActionType();
    }

    /**
     * Create an instance of {@link AuthzType }
     * 
     */
    public AuthzType createAuthzType() {
        return new AuthzType();
    }

    /**
     * Create an instance of {@link TriggerType }
     * 
     */
    public TriggerType createTriggerType() {
        return new TriggerType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundSecuritySettingsType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", name = "AS4ConnectionSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
    public JAXBElement<AS4InboundSecuritySettingsType> createAS4ConnectionSettings(AS4InboundSecuritySettingsType value) {
        // The scope is null, so this is a global element declaration; the value may be null, which
        // gives a nil or empty element.
        return new JAXBElement<AS4InboundSecuritySettingsType>(_AS4ConnectionSettings_QNAME, AS4InboundSecuritySettingsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link HTTPDestinationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", name = "Destination", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Destination")
    public JAXBElement<HTTPDestinationType> createDestination(HTTPDestinationType value) {
        return new JAXBElement<HTTPDestinationType>(_Destination_QNAME, HTTPDestinationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OwnerOrganizationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", name = "OwnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "OwnerOrganization")
    public JAXBElement<OwnerOrganizationType> createOwnerOrganization(OwnerOrganizationType value) {
        return new JAXBElement<OwnerOrganizationType>(_OwnerOrganization_QNAME, OwnerOrganizationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundActionType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Action")
    public JAXBElement<AS4InboundActionType> createAction(AS4InboundActionType value) {
        return new JAXBElement<AS4InboundActionType>(_Action_QNAME, AS4InboundActionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS4InboundType> createExchangeProfile(AS4InboundType value) {
        return new JAXBElement<AS4InboundType>(_ExchangeProfile_QNAME, AS4InboundType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TradingPartnerOrganizationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", name = "TradingPartnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "TradingPartnerOrganization")
    public JAXBElement<TradingPartnerOrganizationType> createTradingPartnerOrganization(TradingPartnerOrganizationType value) {
        return new JAXBElement<TradingPartnerOrganizationType>(_TradingPartnerOrganization_QNAME, TradingPartnerOrganizationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4ProtocolSettingsType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", name = "AS4ProtocolSettingsType", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ProtocolSettings")
    public JAXBElement<AS4ProtocolSettingsType> createAS4ProtocolSettingsType(AS4ProtocolSettingsType value) {
        return new JAXBElement<AS4ProtocolSettingsType>(_AS4ProtocolSettingsType_QNAME, AS4ProtocolSettingsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundSettingsType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", name = "ProtocolDefinition")
    public JAXBElement<AS4InboundSettingsType> createProtocolDefinition(AS4InboundSettingsType value) {
        return new JAXBElement<AS4InboundSettingsType>(_ProtocolDefinition_QNAME, AS4InboundSettingsType.class, null, value);
    }

}
