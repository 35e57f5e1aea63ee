package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * The class represents the participants involved in an action including the 
 * owner organization and trading partner organization.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParticipatingOrgsType", propOrder = { "ownerOrganization",
		"tradingPartnerOrganization" })
public class ParticipatingOrgsType {

	/**
	 * The owner organization
	 */
	@XmlElementRef(name = "OwnerOrganization", 
			namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", 
			type = JAXBElement.class)
	protected JAXBElement<? extends OrganizationType> ownerOrganization;
	
	/**
	 * The trading partner
	 */
	@XmlElementRef(name = "TradingPartnerOrganization", 
			namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", 
			type = JAXBElement.class)
	protected JAXBElement<? extends OrganizationType> tradingPartnerOrganization;

	/**
	 * Gets the value of the ownerOrganization property.
	 * 
	 * @return possible object is
	 *         {@link JAXBElement }{@code <}{@link OrganizationType }{@code >}
	 */
	public JAXBElement<? extends OrganizationType> getOwnerOrganization() {
		// Returns the element wrapper; the organization is its getValue(), and either may be null.
		return ownerOrganization;
	}

	/**
	 * Sets the value of the ownerOrganization property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link JAXBElement }{@code <}{@link OrganizationType }{@code >}
	 */
	public void setOwnerOrganization(
			JAXBElement<? extends OrganizationType> value) {
		// The element's QName should be OwnerOrganization in the exchange namespace, as made by
		// the factory.
		this.ownerOrganization = value;
	}

	/**
	 * Gets the value of the tradingPartnerOrganization property.
	 * 
	 * @return possible object is
	 *         {@link JAXBElement }{@code <}{@link OrganizationType }{@code >}
	 */
	public JAXBElement<? extends OrganizationType> getTradingPartnerOrganization() {
		// Returns the element wrapper, which may be null.
		return tradingPartnerOrganization;
	}

	/**
	 * Sets the value of the tradingPartnerOrganization property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link JAXBElement }{@code <}{@link OrganizationType }{@code >}
	 */
	public void setTradingPartnerOrganization(
			JAXBElement<? extends OrganizationType> value) {
		// Use createTradingPartnerOrganization so the element name matches the reference.
		this.tradingPartnerOrganization = value;
	}

}
