package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages
 * .xml.exchange.as4.outbound.twoway.pushpull package.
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
	 * Each QName must match the namespace and name of its XmlElementDecl exactly, or elements
	 * created through the factory marshal under a name the schema does not declare.
	 */
	private final static QName _ExchangeProfile_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull",
			"ExchangeProfile");
	private final static QName _Response_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull",
			"Response");
	private final static QName _ConnectionSettings_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull",
			"ConnectionSettings");
	private final static QName _Action_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull",
			"Action");
	private final static QName _AS4ConnectionSettings_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull",
			"AS4ConnectionSettings");
	private final static QName _Trigger_QNAME = new QName(
			"http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull",
			"Trigger");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.ibm.b2b.apiint.messagedefinitions.messages
	 * .xml.exchange.as4.outbound.twoway.pushpull
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link AS4OutboundPullTriggerType }
	 * 
	 */
	public AS4OutboundPullTriggerType createAS4OutboundPullTriggerType() {
		return new AS4OutboundPullTriggerType();
	}

	/**
	 * Create an instance of {@link AS4OutboundTwoWayPushConnType }
	 * 
	 */
	public AS4OutboundTwoWayPushConnType createAS4OutboundTwoWayPushConnType() {
		return new AS4OutboundTwoWayPushConnType();
	}

	/**
	 * Create an instance of {@link AS4OutboundPullConnSettingsType }
	 * 
	 */
	public AS4OutboundPullConnSettingsType createAS4OutboundPullConnSettingsType() {
		return new AS4OutboundPullConnSettingsType();
	}

	/**
	 * Create an instance of {@link AS4OutboundPullActionType }
	 * 
	 */
	public AS4OutboundPullActionType createAS4OutboundPullActionType() {
		return new AS4OutboundPullActionType();
	}

	/**
	 * Create an instance of {@link AS4OutboundPullResponseType }
	 * 
	 */
	public AS4OutboundPullResponseType createAS4OutboundPullResponseType() {
		return new AS4OutboundPullResponseType();
	}

	/**
	 * Create an instance of {@link AS4OutboundXPTwoWayPushPullType }
	 * 
	 */
	public AS4OutboundXPTwoWayPushPullType createAS4OutboundXPTwoWayPushPullType() {
		return new AS4OutboundXPTwoWayPushPullType();
	}

	/**
	 * Create an instance of
	 * {@link AS4OutboundPullTriggerType.ReceiverRetryPolicy }
	 * 
	 */
	public AS4OutboundPullTriggerType.ReceiverRetryPolicy createAS4OutboundPullTriggerTypeReceiverRetryPolicy() {
		return new AS4OutboundPullTriggerType.ReceiverRetryPolicy();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundXPTwoWayPushPullType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
	public JAXBElement<AS4OutboundXPTwoWayPushPullType> createExchangeProfile(AS4OutboundXPTwoWayPushPullType value) {
		// The scope is null, so this is a global element. Its declaration substitutes for the
		// ExchangeProfile head in the exchange namespace, which lets it appear wherever that head
		// is allowed.
		return new JAXBElement<AS4OutboundXPTwoWayPushPullType>(_ExchangeProfile_QNAME,
				AS4OutboundXPTwoWayPushPullType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundPullResponseType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull", name = "Response", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", substitutionHeadName = "Response")
	public JAXBElement<AS4OutboundPullResponseType> createResponse(AS4OutboundPullResponseType value) {
		// This is the substitution member that AS4OutboundXPTwoWayPushPullType.response accepts
		// through its element reference to the common Response head.
		return new JAXBElement<AS4OutboundPullResponseType>(_Response_QNAME, AS4OutboundPullResponseType.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundPullConnSettingsType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull", name = "ConnectionSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", substitutionHeadName = "ResponseConnectionSettings")
	public JAXBElement<AS4OutboundPullConnSettingsType> createConnectionSettings(
			AS4OutboundPullConnSettingsType value) {
		// This declaration substitutes for ResponseConnectionSettings, not for an element named
		// ConnectionSettings. The head name differs from the local name.
		return new JAXBElement<AS4OutboundPullConnSettingsType>(_ConnectionSettings_QNAME,
				AS4OutboundPullConnSettingsType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundPullActionType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", substitutionHeadName = "ResponseAction")
	public JAXBElement<AS4OutboundPullActionType> createAction(AS4OutboundPullActionType value) {
		// This declaration substitutes for ResponseAction in the common namespace.
		return new JAXBElement<AS4OutboundPullActionType>(_Action_QNAME, AS4OutboundPullActionType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundTwoWayPushConnType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull", name = "AS4ConnectionSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
	public JAXBElement<AS4OutboundTwoWayPushConnType> createAS4ConnectionSettings(AS4OutboundTwoWayPushConnType value) {
		// The local name is AS4ConnectionSettings, but it substitutes for the SecuritySettings
		// head in the exchange namespace, matching this type's security-setting base.
		return new JAXBElement<AS4OutboundTwoWayPushConnType>(_AS4ConnectionSettings_QNAME,
				AS4OutboundTwoWayPushConnType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link AS4OutboundPullTriggerType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/pushpull", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", substitutionHeadName = "ResponseTrigger")
	public JAXBElement<AS4OutboundPullTriggerType> createTrigger(AS4OutboundPullTriggerType value) {
		// This declaration substitutes for ResponseTrigger in the common namespace.
		return new JAXBElement<AS4OutboundPullTriggerType>(_Trigger_QNAME, AS4OutboundPullTriggerType.class, null,
				value);
	}

}
