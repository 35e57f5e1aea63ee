package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DestinationType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory class annotating the object from which new instances of JAXB bindings are produced.
 */
@XmlRegistry
public class ObjectFactory {
	
	/**
	 * Each QName must match the name and namespace of its XmlElementDecl below; otherwise element
	 * references in other classes will not resolve.
	 */
	private final static QName _Destination_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", "Destination");
	private final static QName _OwnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", "OwnerOrganization");
	private final static QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", "Trigger");
	private final static QName _Action_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", "Action");
	private final static QName _ProtocolSettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", "ProtocolSettings");
	private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", "ExchangeProfile");
	private final static QName _TradingPartnerOrganization_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", "TradingPartnerOrganization");
	private final static QName _SecuritySettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", "SecuritySettings");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of the classes of this package.
	 */
	public ObjectFactory() {}

	/**
	 * Create an instance of {@link OrganizationType }
	 * 
	 */
	public OrganizationType createOrganizationType() {
		// Returns a plain organization; protocol-specific subclasses come from their own packages.
		return new OrganizationType();
	}

	/**
	 * Create an instance of {@link PropertiesType }
	 * 
	 */
	public PropertiesType createPropertiesType() {
		// The property list starts null and is created the first time it is read.
		return new PropertiesType();
	}

	/**
	 * Create an instance of {@link PropertyType }
	 * 
	 */
	public PropertyType createPropertyType() {
		// Returns an empty property.
		return new PropertyType();
	}

	/**
	 * Create an instance of {@link ProtocolProfileType }
	 * 
	 */
	public ProtocolProfileType createProtocolProfileType() {
		// All three settings start null.
		return new ProtocolProfileType();
	}

	/**
	 * Create an instance of {@link ParticipatingOrgsType }
	 * 
	 */
	public ParticipatingOrgsType createParticipatingOrgsType() {
		// Both organizations start null; wrap values with createOwnerOrganization or
		// createTradingPartnerOrganization.
		return new ParticipatingOrgsType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DestinationType }{@code >}}
	 * 
	 * @param value
	 *     Java instance representing xml element's value.
	 * @return
	 *     the new instance of {@link JAXBElement }{@code <}{@link DestinationType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", name = "Destination")
	public JAXBElement<DestinationType> createDestination(DestinationType value) {
		// The declared type is null in these elements, so the declarations are global rather than
		// scoped to one class.
		return new JAXBElement<DestinationType>(_Destination_QNAME, DestinationType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link OrganizationType }{@code >}}
	 * 
	 * @param value
	 *     Java instance representing xml element's value.
	 * @return
	 *     the new instance of {@link JAXBElement }{@code <}{@link OrganizationType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", name = "OwnerOrganization")
	public JAXBElement<OrganizationType> createOwnerOrganization(OrganizationType value) {
		// Same OrganizationType as the trading partner; only the element name differs.
		return new JAXBElement<OrganizationType>(_OwnerOrganization_QNAME, OrganizationType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TriggerType }{@code >}}
	 * 
	 * @param value
	 *     Java instance representing xml element's value.
	 * @return
	 *     the new instance of {@link JAXBElement }{@code <}{@link TriggerType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", name = "Trigger")
	public JAXBElement<TriggerType> createTrigger(TriggerType value) {
		// Accepts any TriggerType subclass; the declared type stays TriggerType, so xsi:type
		// carries the subclass.
		return new JAXBElement<TriggerType>(_Trigger_QNAME, TriggerType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ActionType }{@code >}}
	 * 
	 * @param value
	 *     Java instance representing xml element's value.
	 * @return
	 *     the new instance of {@link JAXBElement }{@code <}{@link ActionType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", name = "Action")
	public JAXBElement<ActionType> createAction(ActionType value) {
		// Passing a protocol-specific action keeps the element name Action; its concrete type is
		// written as xsi:type.
		return new JAXBElement<ActionType>(_Action_QNAME, ActionType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ProtocolSettingsType }{@code >}}
	 * 
	 * @param value
	 *     Java instance representing xml element's value.
	 * @return
	 *     the new instance of {@link JAXBElement }{@code <}{@link ProtocolSettingsType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", name = "ProtocolSettings")
	public JAXBElement<ProtocolSettingsType> createProtocolSettings(ProtocolSettingsType value) {
		// ProtocolSettingsType is abstract, so the value must be one of its subclasses.
		return new JAXBElement<ProtocolSettingsType>(_ProtocolSettings_QNAME, ProtocolSettingsType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExchangeProfileType }{@code >}}
	 * 
	 * @param value
	 *     Java instance representing xml element's value.
	 * @return
	 *     the new instance of {@link JAXBElement }{@code <}{@link ExchangeProfileType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", name = "ExchangeProfile")
	public JAXBElement<ExchangeProfileType> createExchangeProfile(ExchangeProfileType value) {
		// ExchangeProfileType is abstract; the value must be a concrete profile subclass.
		return new JAXBElement<ExchangeProfileType>(_ExchangeProfile_QNAME, ExchangeProfileType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link OrganizationType }{@code >}}
	 * 
	 * @param value
	 *     Java instance representing xml element's value.
	 * @return
	 *     the new instance of {@link JAXBElement }{@code <}{@link OrganizationType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", name = "TradingPartnerOrganization")
	public JAXBElement<OrganizationType> createTradingPartnerOrganization(OrganizationType value) {
		// Shares its type with OwnerOrganization; only the QName tells the two roles apart.
		return new JAXBElement<OrganizationType>(_TradingPartnerOrganization_QNAME, OrganizationType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SecurityPolicySettingsType }{@code >}}
	 * 
	 * @param value
	 *     Java instance representing xml element's value.
	 * @return
	 *     the new instance of {@link JAXBElement }{@code <}{@link SecurityPolicySettingsType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", name = "SecuritySettings")
	public JAXBElement<SecurityPolicySettingsType> createSecuritySettings(SecurityPolicySettingsType value) {
		// The element name is SecuritySettings, though its type is SecurityPolicySettingsType.
		return new JAXBElement<SecurityPolicySettingsType>(_SecuritySettings_QNAME, SecurityPolicySettingsType.class, null, value);
	}

}
