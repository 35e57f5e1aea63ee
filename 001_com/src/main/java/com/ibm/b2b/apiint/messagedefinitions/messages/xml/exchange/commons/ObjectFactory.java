package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _Enabled_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "enabled");
	private final static QName _SecurityPolicy_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "SecurityPolicy");
	private final static QName _ProtocolDefinition_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "ProtocolDefinition");
	private final static QName _Destination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "Destination");
	private final static QName _TransportProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "TransportProfile");
	private final static QName _OverrideAddress_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "overrideAddress");
	private final static QName _Autoqueue_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "autoqueue");
	private final static QName _Name_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "name");
	private final static QName _Description_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "description");
	private final static QName _Receiver_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", "Receiver");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DefinitionType }
	 * 
	 */
	public DefinitionType createDefinitionType() {
		return new DefinitionType();
	}

	/**
	 * Create an instance of {@link ThresholdLimitType }
	 * 
	 */
	public ThresholdLimitType createThresholdLimitType() {
		return new ThresholdLimitType();
	}

	/**
	 * Create an instance of {@link PropertyType }
	 * 
	 */
	public PropertyType createPropertyType() {
		return new PropertyType();
	}

	/**
	 * Create an instance of {@link RequestSizeLimitType }
	 * 
	 */
	public RequestSizeLimitType createRequestSizeLimitType() {
		return new RequestSizeLimitType();
	}

	/**
	 * Create an instance of {@link TargetHTTPServersType }
	 * 
	 */
	public TargetHTTPServersType createTargetHTTPServersType() {
		return new TargetHTTPServersType();
	}

	/**
	 * Create an instance of {@link DestinationRetryPolicyType }
	 * 
	 */
	public DestinationRetryPolicyType createDestinationRetryPolicyType() {
		return new DestinationRetryPolicyType();
	}

	/**
	 * Create an instance of {@link HTTPServerList }
	 * 
	 */
	public HTTPServerList createHTTPServerList() {
		return new HTTPServerList();
	}

	/**
	 * Create an instance of {@link UserExitType }
	 * 
	 */
	public UserExitType createUserExitType() {
		return new UserExitType();
	}

	/**
	 * Create an instance of {@link PropertiesType }
	 * 
	 */
	public PropertiesType createPropertiesType() {
		return new PropertiesType();
	}

	/**
	 * Create an instance of {@link RetryIntervalType }
	 * 
	 */
	public RetryIntervalType createRetryIntervalType() {
		return new RetryIntervalType();
	}

	/**
	 * Create an instance of {@link UserExitsType }
	 * 
	 */
	public UserExitsType createUserExitsType() {
		return new UserExitsType();
	}

	/**
	 * Create an instance of {@link DestRetryType }
	 * 
	 */
	public DestRetryType createDestRetryType() {
		return new DestRetryType();
	}

	/**
	 * Create an instance of {@link RetryType }
	 * 
	 */
	public RetryType createRetryType() {
		return new RetryType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "enabled", defaultValue = "true")
	public JAXBElement<Boolean> createEnabled(Boolean value) {
		// The scope argument is null, so these are global element declarations and not scoped to a
		// containing type. The enabled declaration's defaultValue of true only applies to a
		// present but empty element.
		return new JAXBElement<Boolean>(_Enabled_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SecurityPolicyType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "SecurityPolicy")
	public JAXBElement<SecurityPolicyType> createSecurityPolicy(SecurityPolicyType value) {
		return new JAXBElement<SecurityPolicyType>(_SecurityPolicy_QNAME, SecurityPolicyType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ProtocolDefinitionType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "ProtocolDefinition")
	public JAXBElement<ProtocolDefinitionType> createProtocolDefinition(ProtocolDefinitionType value) {
		return new JAXBElement<ProtocolDefinitionType>(_ProtocolDefinition_QNAME, ProtocolDefinitionType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DestinationType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "Destination")
	public JAXBElement<DestinationType> createDestination(DestinationType value) {
		// DestinationType is abstract, so the value passed here must be a concrete subtype such as
		// the HTTP, fabric or pull destination. JAXB then writes xsi:type to record which subtype
		// it is.
		return new JAXBElement<DestinationType>(_Destination_QNAME, DestinationType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TransportProfileType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "TransportProfile")
	public JAXBElement<TransportProfileType> createTransportProfile(TransportProfileType value) {
		// TransportProfileType is wrapped with the Destination-style global scope, the same as the
		// other top-level elements.
		return new JAXBElement<TransportProfileType>(_TransportProfile_QNAME, TransportProfileType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "overrideAddress", defaultValue = "false")
	public JAXBElement<Boolean> createOverrideAddress(Boolean value) {
		return new JAXBElement<Boolean>(_OverrideAddress_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "autoqueue", defaultValue = "false")
	public JAXBElement<Boolean> createAutoqueue(Boolean value) {
		return new JAXBElement<Boolean>(_Autoqueue_QNAME, Boolean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "name")
	public JAXBElement<String> createName(String value) {
		// This wraps a plain string in the commons-namespace name element, which is the form
		// DefinitionType and DestinationType expect for their name child.
		return new JAXBElement<String>(_Name_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "description")
	public JAXBElement<String> createDescription(String value) {
		return new JAXBElement<String>(_Description_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ReceiverType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", name = "Receiver")
	public JAXBElement<ReceiverType> createReceiver(ReceiverType value) {
		// ReceiverType is abstract as well, so the value must be one of the receiver subtypes
		// listed in its @XmlSeeAlso.
		return new JAXBElement<ReceiverType>(_Receiver_QNAME, ReceiverType.class, null, value);
	}

}
