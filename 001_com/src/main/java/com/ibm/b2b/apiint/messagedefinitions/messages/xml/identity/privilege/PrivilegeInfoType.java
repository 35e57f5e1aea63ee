package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PrivilegeInfoType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PrivilegeInfoType">
 * 	&lt;complexContent>
 * 		&lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 * 			&lt;sequence>
 * 				&lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 				&lt;element name="FunctionalAction" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 				&lt;element name="FunctionalDomain" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 				&lt;element name="DataDomain" type="{http://www.w3.org/2001/XMLSchema}string"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivilegeInfoType", propOrder = {"id", "functionalAction", "functionalDomain", "dataDomain"})
public class PrivilegeInfoType {

	// All four elements are required and marshalled in propOrder Id, FunctionalAction,
	// FunctionalDomain, DataDomain; null values are omitted and break validation.
	@XmlElement(name = "Id", required = true)
	protected String id;
	// The action, functional domain and data domain form the triple that
	// AuthorizationRequestBodyType also carries.
	@XmlElement(name = "FunctionalAction", required = true)
	protected String functionalAction;
	@XmlElement(name = "FunctionalDomain", required = true)
	protected String functionalDomain;
	// No equals or hashCode is defined, so comparing instances checks identity, not field values.
	@XmlElement(name = "DataDomain", required = true)
	protected String dataDomain;

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		// Null until set or unmarshalled.
		return this.id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		// Accepts any string, including null.
		this.id = value;
	}

	/**
	 * Gets the value of the functionalAction property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFunctionalAction() {
		return this.functionalAction;
	}

	/**
	 * Sets the value of the functionalAction property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setFunctionalAction(String value) {
		this.functionalAction = value;
	}

	/**
	 * Gets the value of the functionalDomain property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFunctionalDomain() {
		return this.functionalDomain;
	}

	/**
	 * Sets the value of the functionalDomain property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setFunctionalDomain(String value) {
		this.functionalDomain = value;
	}

	/**
	 * Gets the value of the dataDomain property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataDomain() {
		return this.dataDomain;
	}

	/**
	 * Sets the value of the dataDomain property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setDataDomain(String value) {
		this.dataDomain = value;
	}

}
