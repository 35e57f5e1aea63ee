package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in this package.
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
	 * These names must match the namespace and local names in the XmlElementDecl annotations
	 * below; JAXB maps elements to factory methods by that pair, so a mismatch breaks
	 * unmarshalling of that element.
	 */
	private final static QName _Response_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"Response");
	/**
	 * The local name is ResponseConnectionSettings while the Java type is
	 * ResponseConnSettingsType; ResponseProtocolProfileType refers to the element by this name.
	 */
	private final static QName _ResponseConnectionSettings_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"ResponseConnectionSettings");
	private final static QName _ProtocolDefinition_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"ProtocolDefinition");
	private final static QName _AS4ConnectionSettings_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"AS4ConnectionSettings");
	/**
	 * The element is named after its type, AS4ProtocolSettingsType, and substitutes for the
	 * exchange ProtocolSettings head.
	 */
	private final static QName _AS4ProtocolSettingsType_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"AS4ProtocolSettingsType");
	private final static QName _Action_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"Action");
	private final static QName _TradingPartnerOrganization_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"TradingPartnerOrganization");
	/**
	 * ResponseTrigger and Trigger share AS4OutboundTriggerType, but only Trigger may substitute
	 * for the exchange Trigger head.
	 */
	private final static QName _ResponseTrigger_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"ResponseTrigger");
	private final static QName _Trigger_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"Trigger");
	private final static QName _OwnerOrganization_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"OwnerOrganization");
	private final static QName _ResponseAction_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common",
			"ResponseAction");

	/**
	 * Create a new <code>ObjectFactory</code> that can be used to create new
	 * instances of schema derived classes for this package
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ResponseConnSettingsType }
	 * 
	 */
	public ResponseConnSettingsType createResponseConnSettingsType() {
		// Plain constructors leave every field null, including elements the schema marks required;
		// callers must fill them before marshalling.
		return new ResponseConnSettingsType();
	}

	/**
	 * Create an instance of {@link AS4OutboundResponseActionType }
	 * 
	 */
	public AS4OutboundResponseActionType createAS4OutboundResponseActionType() {
		return new AS4OutboundResponseActionType();
	}

	/**
	 * Create an instance of {@link AS4OutboundTriggerType }
	 * 
	 */
	public AS4OutboundTriggerType createAS4OutboundTriggerType() {
		return new AS4OutboundTriggerType();
	}

	/**
	 * Create an instance of {@link OwnerOrganizationType }
	 * 
	 */
	public OwnerOrganizationType createOwnerOrganizationType() {
		return new OwnerOrganizationType();
	}

	/**
	 * Create an instance of {@link AS4OutboundSecuritySettingType }
	 * 
	 */
	public AS4OutboundSecuritySettingType createAS4OutboundSecuritySettingType() {
		return new AS4OutboundSecuritySettingType();
	}

	/**
	 * Create an instance of {@link AS4OutboundActionType }
	 * 
	 */
	public AS4OutboundActionType createAS4OutboundActionType() {
		return new AS4OutboundActionType();
	}

	/**
	 * Create an instance of {@link AS4ProtocolSettingsType }
	 * 
	 */
	public AS4ProtocolSettingsType createAS4ProtocolSettingsType() {
		return new AS4ProtocolSettingsType();
	}

	/**
	 * Create an instance of {@link TradingPartnerOrganizationType }
	 * 
	 */
	public TradingPartnerOrganizationType createTradingPartnerOrganizationType() {
		return new TradingPartnerOrganizationType();
	}

	/**
	 * Create an instance of {@link AS4OutboundSettingsType }
	 * 
	 */
	public AS4OutboundSettingsType createAS4OutboundSettingsType() {
		return new AS4OutboundSettingsType();
	}

	/**
	 * Create an instance of {@link OutboundSecurityPolicySettingsType }
	 * 
	 */
	public OutboundSecurityPolicySettingsType createOutboundSecurityPolicySettingsType() {
		return new OutboundSecurityPolicySettingsType();
	}

	/**
	 * Create an instance of {@link AS4OutboundExchangeProfileType }
	 * 
	 */
	public AS4OutboundExchangeProfileType createAS4OutboundExchangeProfileType() {
		return new AS4OutboundExchangeProfileType();
	}

	/**
	 * Create an instance of {@link ServiceType }
	 * 
	 */
	public ServiceType createServiceType() {
		return new ServiceType();
	}

	/**
	 * Create an instance of {@link ResponseProtocolProfileType }
	 * 
	 */
	public ResponseProtocolProfileType createResponseProtocolProfileType() {
		return new ResponseProtocolProfileType();
	}

	/**
	 * Create an instance of {@link BusinessIdType }
	 * 
	 */
	public BusinessIdType createBusinessIdType() {
		return new BusinessIdType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4ResponseType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "Response")
	public JAXBElement<AS4ResponseType> createResponse(AS4ResponseType value) {
		// Passing null as scope makes this a global element; value may be null, which marshals as
		// an empty element.
		return new JAXBElement<AS4ResponseType>(_Response_QNAME,
				AS4ResponseType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ResponseConnSettingsType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "ResponseConnectionSettings")
	public JAXBElement<ResponseConnSettingsType> createResponseConnectionSettings(
			ResponseConnSettingsType value) {
		return new JAXBElement<ResponseConnSettingsType>(
				_ResponseConnectionSettings_QNAME,
				ResponseConnSettingsType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundSettingsType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "ProtocolDefinition")
	public JAXBElement<AS4OutboundSettingsType> createProtocolDefinition(
			AS4OutboundSettingsType value) {
		return new JAXBElement<AS4OutboundSettingsType>(
				_ProtocolDefinition_QNAME, AS4OutboundSettingsType.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundSecuritySettingType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "AS4ConnectionSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
	public JAXBElement<AS4OutboundSecuritySettingType> createAS4ConnectionSettings(
			AS4OutboundSecuritySettingType value) {
		// Declared as a substitute for the exchange SecuritySettings head, so an
		// AS4ConnectionSettings element may appear wherever SecuritySettings is expected.
		return new JAXBElement<AS4OutboundSecuritySettingType>(
				_AS4ConnectionSettings_QNAME,
				AS4OutboundSecuritySettingType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4ProtocolSettingsType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "AS4ProtocolSettingsType", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ProtocolSettings")
	public JAXBElement<AS4ProtocolSettingsType> createAS4ProtocolSettingsType(
			AS4ProtocolSettingsType value) {
		// Substitutes for the exchange ProtocolSettings head; this is how an AS4 element fills the
		// protocolSettings reference in ResponseProtocolProfileType.
		return new JAXBElement<AS4ProtocolSettingsType>(
				_AS4ProtocolSettingsType_QNAME, AS4ProtocolSettingsType.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundActionType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Action")
	public JAXBElement<AS4OutboundActionType> createAction(
			AS4OutboundActionType value) {
		// Substitutes for the exchange Action head, while ResponseAction has no substitution head
		// and is only valid where referenced directly.
		return new JAXBElement<AS4OutboundActionType>(_Action_QNAME,
				AS4OutboundActionType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link TradingPartnerOrganizationType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "TradingPartnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "TradingPartnerOrganization")
	public JAXBElement<TradingPartnerOrganizationType> createTradingPartnerOrganization(
			TradingPartnerOrganizationType value) {
		return new JAXBElement<TradingPartnerOrganizationType>(
				_TradingPartnerOrganization_QNAME,
				TradingPartnerOrganizationType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundTriggerType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "ResponseTrigger")
	public JAXBElement<AS4OutboundTriggerType> createResponseTrigger(
			AS4OutboundTriggerType value) {
		// No substitution head here, unlike createTrigger, so this element cannot stand in for the
		// exchange Trigger.
		return new JAXBElement<AS4OutboundTriggerType>(_ResponseTrigger_QNAME,
				AS4OutboundTriggerType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundTriggerType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
	public JAXBElement<AS4OutboundTriggerType> createTrigger(
			AS4OutboundTriggerType value) {
		return new JAXBElement<AS4OutboundTriggerType>(_Trigger_QNAME,
				AS4OutboundTriggerType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link OwnerOrganizationType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "OwnerOrganization", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "OwnerOrganization")
	public JAXBElement<OwnerOrganizationType> createOwnerOrganization(
			OwnerOrganizationType value) {
		// Substitutes for the exchange OwnerOrganization head, with a value type that adds a
		// required BusinessID.
		return new JAXBElement<OwnerOrganizationType>(_OwnerOrganization_QNAME,
				OwnerOrganizationType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundResponseActionType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", name = "ResponseAction")
	public JAXBElement<AS4OutboundResponseActionType> createResponseAction(
			AS4OutboundResponseActionType value) {
		// No substitution head, so ResponseAction only appears where a schema refers to it by
		// name.
		return new JAXBElement<AS4OutboundResponseActionType>(
				_ResponseAction_QNAME, AS4OutboundResponseActionType.class,
				null, value);
	}

}
