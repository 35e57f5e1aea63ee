package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.OwnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.TradingPartnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http.HTTPDestinationType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound package.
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

    private final static QName _TradingPartnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "TradingPartnerOrganization");
    private final static QName _OwnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "OwnerOrganization");
    private final static QName _SecuritySettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "SecuritySettings");
    private final static QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "Trigger");
    private final static QName _ProtocolDefinition_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "ProtocolDefinition");
    private final static QName _WebServiceSettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "WebServiceSettings");
    private final static QName _Destination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "Destination");
    private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "ExchangeProfile");
    /**
     * Element names can repeat across the exchange packages, so only the namespace keeps this
     * package's Action apart from the others. Changing the local name or namespace here renames
     * the element on the wire.
     */
    private final static QName _Action_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", "Action");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * 
     * <p><pre>
     *     import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound     </pre>
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link WebServiceOutboundActionType }
     * 
     * @return WebServiceOutboundActionType
     */
    public WebServiceOutboundActionType createWebServiceOutboundActionType() {
        // The no-argument create methods build the bare bound type. Creating the element wrapper
        // is a separate step that goes through the JAXBElement methods below.
        return new WebServiceOutboundActionType();
    }

    /**
     * Create an instance of {@link WebServiceOutboundSecuritySettingsType }
     * 
     * @return WebServiceOutboundSecuritySettingsType
     */
    public WebServiceOutboundSecuritySettingsType createWebServiceOutboundSecuritySettingsType() {
        return new WebServiceOutboundSecuritySettingsType();
    }

    /**
     * Create an instance of {@link WebServiceOutboundExchangeProfileType }
     * 
     * @return WebServiceOutboundExchangeProfileType
     */
    public WebServiceOutboundExchangeProfileType createWebServiceOutboundExchangeProfileType() {
        return new WebServiceOutboundExchangeProfileType();
    }

    /**
     * Create an instance of {@link WebServiceOutboundSettingsType }
     * 
     * @return WebServiceOutboundSettingsType
     */
    public WebServiceOutboundSettingsType createWebServiceOutboundSettingsType() {
        return new WebServiceOutboundSettingsType();
    }

    /**
     * Create an instance of {@link WebServiceOutboundTriggerType }
     * 
     * @return WebServiceOutboundTriggerType
     */
    public WebServiceOutboundTriggerType createWebServiceOutboundTriggerType() {
        return new WebServiceOutboundTriggerType();
    }

    /**
     * Create an instance of {@link WebServiceDefinitionType }
     * 
     * @return WebServiceDefinitionType
     */
    public WebServiceDefinitionType createWebServiceDefinitionType() {
        return new WebServiceDefinitionType();
    }

    /**
     * Create an instance of {@link BusinessOperationsType }
     * 
     * @return BusinessOperationsType
     */
    public BusinessOperationsType createBusinessOperationsType() {
        return new BusinessOperationsType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TradingPartnerOrganizationType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link TradingPartnerOrganizationType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "TradingPartnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "TradingPartnerOrganization")
    public JAXBElement<TradingPartnerOrganizationType> createTradingPartnerOrganization(TradingPartnerOrganizationType value) {
        // The scope argument is null, so this element is global and not local to any enclosing
        // type. The substitution head named in the annotation lets JAXB accept this element
        // wherever the exchange-namespace TradingPartnerOrganization head is allowed.
        return new JAXBElement<TradingPartnerOrganizationType>(_TradingPartnerOrganization_QNAME, TradingPartnerOrganizationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OwnerOrganizationType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link OwnerOrganizationType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "OwnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "OwnerOrganization")
    public JAXBElement<OwnerOrganizationType> createOwnerOrganization(OwnerOrganizationType value) {
        // The element is in the outbound namespace and substitutes for the OwnerOrganization head
        // in the exchange namespace. The value is wrapped as given, with no check, so a null value
        // gives an element with null content.
        return new JAXBElement<OwnerOrganizationType>(_OwnerOrganization_QNAME, OwnerOrganizationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundSecuritySettingsType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundSecuritySettingsType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "SecuritySettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
    public JAXBElement<WebServiceOutboundSecuritySettingsType> createSecuritySettings(WebServiceOutboundSecuritySettingsType value) {
        // The value must be the outbound security settings subtype, which adds
        // RequestAuthCredentials. This subtype is what the element declared here binds to.
        return new JAXBElement<WebServiceOutboundSecuritySettingsType>(_SecuritySettings_QNAME, WebServiceOutboundSecuritySettingsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundTriggerType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundTriggerType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
    public JAXBElement<WebServiceOutboundTriggerType> createTrigger(WebServiceOutboundTriggerType value) {
        // The outbound trigger is a restriction of TriggerType. It adds no fields of its own, so
        // only the element name and namespace set it apart from the base trigger.
        return new JAXBElement<WebServiceOutboundTriggerType>(_Trigger_QNAME, WebServiceOutboundTriggerType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WebServiceDefinitionType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link WebServiceDefinitionType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "ProtocolDefinition")
    public JAXBElement<WebServiceDefinitionType> createProtocolDefinition(WebServiceDefinitionType value) {
        // Unlike the other elements in this factory, ProtocolDefinition declares no substitution
        // head. It can appear only where this exact element is referenced by name.
        return new JAXBElement<WebServiceDefinitionType>(_ProtocolDefinition_QNAME, WebServiceDefinitionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundSettingsType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundSettingsType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "WebServiceSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ProtocolSettings")
    public JAXBElement<WebServiceOutboundSettingsType> createWebServiceSettings(WebServiceOutboundSettingsType value) {
        // The element is named WebServiceSettings, but its substitution head is ProtocolSettings.
        // A document must use WebServiceSettings in the outbound namespace, so keep these two
        // names apart when renaming.
        return new JAXBElement<WebServiceOutboundSettingsType>(_WebServiceSettings_QNAME, WebServiceOutboundSettingsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link HTTPDestinationType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link HTTPDestinationType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "Destination", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Destination")
    public JAXBElement<HTTPDestinationType> createDestination(HTTPDestinationType value) {
        // The destination reuses the HTTP transport type and not a web-service-specific one, so
        // any HTTPDestinationType instance is accepted as the value.
        return new JAXBElement<HTTPDestinationType>(_Destination_QNAME, HTTPDestinationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundExchangeProfileType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundExchangeProfileType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<WebServiceOutboundExchangeProfileType> createExchangeProfile(WebServiceOutboundExchangeProfileType value) {
        // The profile value carries the required TargetServiceName. JAXB does not fill in its
        // schema default on marshal, so the caller should set it before this element is written.
        return new JAXBElement<WebServiceOutboundExchangeProfileType>(_ExchangeProfile_QNAME, WebServiceOutboundExchangeProfileType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundActionType }{@code >}}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link WebServiceOutboundActionType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice/outbound", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Action")
    public JAXBElement<WebServiceOutboundActionType> createAction(WebServiceOutboundActionType value) {
        // This wraps the outbound action type, which has no content beyond ActionType, under the
        // outbound Action element name.
        return new JAXBElement<WebServiceOutboundActionType>(_Action_QNAME, WebServiceOutboundActionType.class, null, value);
    }

}
