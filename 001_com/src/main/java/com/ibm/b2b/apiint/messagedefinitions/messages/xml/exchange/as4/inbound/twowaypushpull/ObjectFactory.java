package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * These QNames must match the package-info namespace and the XmlElementDecl annotations below.
	 */
	private final static QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaypushpull", "Trigger");
	/**
	 * ExchangeProfile uses the same namespace; only its substitution head differs from Trigger.
	 */
	private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaypushpull", "ExchangeProfile");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull
	 */
	public ObjectFactory() {
		
	}

	/**
	 * Create an instance of {@link CredentialsType }
	 */
	public CredentialsType createCredentialsType() {
		return new CredentialsType();
	}

	/**
	 * Create an instance of {@link ConnectionSettingsType }
	 */
	public ConnectionSettingsType createConnectionSettingsType() {
		return new ConnectionSettingsType();
	}

	/**
	 * Create an instance of {@link ResponseActionType }
	 */
	public ResponseActionType createResponseActionType() {
		return new ResponseActionType();
	}

	/**
	 * Create an instance of {@link PullResponseType }
	 */
	public PullResponseType createPullResponseType() {
		return new PullResponseType();
	}

	/**
	 * Create an instance of {@link AS4InboundPushPullType }
	 */
	public AS4InboundPushPullType createAS4InboundPushPullType() {
		return new AS4InboundPushPullType();
	}

	/**
	 * Create an instance of {@link AS4InboundTriggerType }
	 */
	public AS4InboundTriggerType createAS4InboundTriggerType() {
		return new AS4InboundTriggerType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundTriggerType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaypushpull", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
	public JAXBElement<AS4InboundTriggerType> createTrigger(AS4InboundTriggerType value) {
		// Lets this package's Trigger substitute for the Trigger head in the exchange namespace.
		// The null scope makes it a global element.
		return new JAXBElement<AS4InboundTriggerType>(_Trigger_QNAME, AS4InboundTriggerType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundPushPullType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaypushpull", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", substitutionHeadName = "ExchangeProfile")
	public JAXBElement<AS4InboundPushPullType> createExchangeProfile(AS4InboundPushPullType value) {
		// The substitution head is in the inbound base namespace. Changing it breaks unmarshalling
		// of ExchangeProfile into AS4InboundPushPullType.
		return new JAXBElement<AS4InboundPushPullType>(_ExchangeProfile_QNAME, AS4InboundPushPullType.class, null, value);
	}

}
