/*
 * Registers with JAXB the element declarations of the inbound web service exchange namespace, and
 * builds the objects that stand for them. The no-argument methods create empty content objects for
 * unmarshalling or for callers to fill in. The annotated methods wrap such an object, or an
 * organization or destination object from other packages, in a JAXBElement named by one of the
 * constant QNames. Each declared element joins a substitution group headed by an element of the
 * general exchange namespace, so the inbound variant can appear wherever that general element is
 * allowed.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.OwnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.TradingPartnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.fabric.FabricDestinationType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _SecuritySettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", "SecuritySettings");
    private static final QName _Destination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", "Destination");
    private static final QName _Action_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", "Action");
    private static final QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", "ExchangeProfile");
    private static final QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", "Trigger");
    private static final QName _TradingPartnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", "TradingPartnerOrganization");
    private static final QName _OwnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", "OwnerOrganization");
    private static final QName _WebServiceSettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", "WebServiceSettings");

    /**
     * Stateless factories: each call returns a fresh, empty instance, and JAXB may call them to
     * build content objects while unmarshalling.
     */
    public WebServiceInboundActionType createWebServiceInboundActionType() {
        return new WebServiceInboundActionType();
    }

    public WebServiceInboundSecuritySettingsType createWebServiceInboundSecuritySettingsType() {
        return new WebServiceInboundSecuritySettingsType();
    }

    public WebServiceInboundExchangeProfileType createWebServiceInboundExchangeProfileType() {
        return new WebServiceInboundExchangeProfileType();
    }

    public WebServiceInboundSettingsType createWebServiceInboundSettingsType() {
        return new WebServiceInboundSettingsType();
    }

    public WebServiceInboundTriggerType createWebServiceInboundTriggerType() {
        return new WebServiceInboundTriggerType();
    }

    /**
     * Declares SecuritySettings in the substitution group of the exchange namespace's
     * SecuritySettings head, so this inbound element may appear wherever that head is allowed. The
     * null scope passed to JAXBElement marks a global element rather than one local to a class.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", name = "SecuritySettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
    public JAXBElement<WebServiceInboundSecuritySettingsType> createSecuritySettings(WebServiceInboundSecuritySettingsType value) {
        return (new JAXBElement<WebServiceInboundSecuritySettingsType>(_SecuritySettings_QNAME, WebServiceInboundSecuritySettingsType.class, null, value));
    }

    /**
     * Destination takes its content type from the fabric transport package rather than from an
     * inbound type, so the element name is inbound while the value is a FabricDestinationType.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", name = "Destination", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Destination")
    public JAXBElement<FabricDestinationType> createDestination(FabricDestinationType value) {
        return (new JAXBElement<FabricDestinationType>(_Destination_QNAME, FabricDestinationType.class, null, value));
    }

    /**
     * Action, ExchangeProfile and Trigger follow the SecuritySettings pattern: the local name
     * equals the head name, and only the namespace differs.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Action")
    public JAXBElement<WebServiceInboundActionType> createAction(WebServiceInboundActionType value) {
        return (new JAXBElement<WebServiceInboundActionType>(_Action_QNAME, WebServiceInboundActionType.class, null, value));
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<WebServiceInboundExchangeProfileType> createExchangeProfile(WebServiceInboundExchangeProfileType value) {
        return (new JAXBElement<WebServiceInboundExchangeProfileType>(_ExchangeProfile_QNAME, WebServiceInboundExchangeProfileType.class, null, value));
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
    public JAXBElement<WebServiceInboundTriggerType> createTrigger(WebServiceInboundTriggerType value) {
        return (new JAXBElement<WebServiceInboundTriggerType>(_Trigger_QNAME, WebServiceInboundTriggerType.class, null, value));
    }

    /**
     * TradingPartnerOrganization and OwnerOrganization reuse the parent webservice package's
     * organization types, so the inbound namespace adds element names for them without adding
     * classes.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", name = "TradingPartnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "TradingPartnerOrganization")
    public JAXBElement<TradingPartnerOrganizationType> createTradingPartnerOrganization(TradingPartnerOrganizationType value) {
        return (new JAXBElement<TradingPartnerOrganizationType>(_TradingPartnerOrganization_QNAME, TradingPartnerOrganizationType.class, null, value));
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", name = "OwnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "OwnerOrganization")
    public JAXBElement<OwnerOrganizationType> createOwnerOrganization(OwnerOrganizationType value) {
        return (new JAXBElement<OwnerOrganizationType>(_OwnerOrganization_QNAME, OwnerOrganizationType.class, null, value));
    }

    /**
     * Unlike the others, the local name WebServiceSettings differs from its head,
     * ProtocolSettings, so this element substitutes for the generic protocol settings element
     * while keeping a web-service-specific name.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/inbound", name = "WebServiceSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ProtocolSettings")
    public JAXBElement<WebServiceInboundSettingsType> createWebServiceSettings(WebServiceInboundSettingsType value) {
        return (new JAXBElement<WebServiceInboundSettingsType>(_WebServiceSettings_QNAME, WebServiceInboundSettingsType.class, null, value));
    }

}
