package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.OrganizationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TradingPartnerOrganizationType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="TradingPartnerOrganizationType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}OrganizationType">
 *       &lt;sequence>
 *         &lt;element name="BusinessID" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}BusinessIdType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerOrganizationType", propOrder = { "businessID" })
public class TradingPartnerOrganizationType extends OrganizationType {

	// Same rule as OwnerOrganizationType: required only in the schema sense, so a null field is
	// silently omitted unless validation runs.
	@XmlElement(name = "BusinessID", required = true)
	protected BusinessIdType businessID;

	/**
	 * Gets the value of the businessID property.
	 * 
	 * @return possible object is {@link BusinessIdType }
	 * 
	 */
	public BusinessIdType getBusinessID() {
		// May be null on an instance built by hand or parsed from input without validation.
		return businessID;
	}

	/**
	 * Sets the value of the businessID property.
	 * 
	 * @param value
	 *            allowed object is {@link BusinessIdType }
	 * 
	 */
	public void setBusinessID(BusinessIdType value) {
		this.businessID = value;
	}

}
