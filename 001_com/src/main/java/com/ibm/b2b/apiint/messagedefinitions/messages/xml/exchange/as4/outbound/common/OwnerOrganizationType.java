package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.OrganizationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OwnerOrganizationType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="OwnerOrganizationType">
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
@XmlType(name = "OwnerOrganizationType", propOrder = { "businessID" })
public class OwnerOrganizationType extends OrganizationType {

	// required = true only affects schema generation and validation; JAXB still marshals a null
	// field by omitting the element, so a missing BusinessID is caught only if validation is
	// enabled.
	@XmlElement(name = "BusinessID", required = true)
	protected BusinessIdType businessID;

	/**
	 * Gets the value of the businessID property.
	 * 
	 * @return possible object is {@link BusinessIdType }
	 * 
	 */
	public BusinessIdType getBusinessID() {
		// Null until set or unmarshalled; callers should not assume the required element is
		// present.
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
