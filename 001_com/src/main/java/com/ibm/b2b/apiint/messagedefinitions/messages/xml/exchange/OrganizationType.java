package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.OwnerOrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.TradingPartnerOrganizationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for OrganizationType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * 
 * &lt;complexType name="OrganizationType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Role" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Alias" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * 
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrganizationType", propOrder = { "name", "id", "role", "alias" })
@XmlSeeAlso({ 
	// Listing the subclasses registers them with the JAXB context so that xsi:type values naming
	// them can be unmarshalled.
	OwnerOrganizationType.class, TradingPartnerOrganizationType.class,
	com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.OwnerOrganizationType.class,
	com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.TradingPartnerOrganizationType.class,
	com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.OwnerOrganizationType.class,
	com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.TradingPartnerOrganizationType.class,
	com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.OwnerOrganizationType.class,
	com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.TradingPartnerOrganizationType.class	
})
public class OrganizationType {

	/**
	 * the organization name
	 */
	@XmlElement(name = "Name", required = true)
	protected String name;
	
	/**
	 * the organization ID
	 */
	@XmlElement(name = "Id", required = true)
	protected String id;
	
	/**
	 * the role of the organization
	 */
	@XmlElement(name = "Role", required = true)
	protected String role;
	
	/**
	 * the organization's alias
	 */
	@XmlElement(name = "Alias", required = true)
	protected String alias;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		// All four fields are required by the schema but start null until populated.
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		// Stored as given; no trimming or checks.
		this.name = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		// Stored ID may be null before population.
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		// Stored as given; uniqueness is not checked here.
		this.id = value;
	}

	/**
	 * Gets the value of the role property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRole() {
		// Role is free text; no allowed values are enforced here.
		return role;
	}

	/**
	 * Sets the value of the role property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRole(String value) {
		// Stored as given.
		this.role = value;
	}

	/**
	 * Gets the value of the alias property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAlias() {
		// May be null before population.
		return alias;
	}

	/**
	 * Sets the value of the alias property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAlias(String value) {
		// Stored as given.
		this.alias = value;
	}

}
