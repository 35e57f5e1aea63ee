package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EndpointDTO complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EndpointDTO"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="endPointName" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="endPointDescription" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="configurationType" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="protocol" type="{http://com.ibm.apfm.generated.fvt.v2/}ProtocolEnum"/&gt;
 *         &lt;element name="owningTradingPartnerID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndpointDTO", propOrder = { "endPointName", "endPointDescription", "configurationType", "protocol",
		"owningTradingPartnerID" })
@XmlSeeAlso({ ProtocolSpecificEndpointDTO.class })
public abstract class EndpointDTO {

	// Required only in the schema sense. JAXB does not reject a null here when marshalling or
	// unmarshalling without schema validation, so callers must set all five elements themselves.
	@XmlElement(required = true)
	protected String endPointName;
	@XmlElement(required = true)
	protected String endPointDescription;
	@XmlElement(required = true)
	protected String configurationType;
	// Serialized through the ProtocolEnum mapping. A value in the XML with no matching constant is
	// read back as null rather than failing the whole unmarshal.
	@XmlElement(required = true)
	protected ProtocolEnum protocol;
	@XmlElement(required = true)
	protected String owningTradingPartnerID;
	// Written as an XML attribute, not a child element, so it sits outside the propOrder sequence.
	// It is optional and stays null when absent.
	@XmlAttribute(name = "id")
	protected String id;

	/**
	 * Gets the value of the endPointName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEndPointName() {
		// The class is abstract, so an unmarshalled instance is always a subclass registered
		// through XmlSeeAlso. Adding a new subtype needs an entry there or JAXB cannot bind it.
		return endPointName;
	}

	/**
	 * Sets the value of the endPointName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEndPointName(String value) {
		this.endPointName = value;
	}

	/**
	 * Gets the value of the endPointDescription property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEndPointDescription() {
		return endPointDescription;
	}

	/**
	 * Sets the value of the endPointDescription property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEndPointDescription(String value) {
		this.endPointDescription = value;
	}

	/**
	 * Gets the value of the configurationType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getConfigurationType() {
		return configurationType;
	}

	/**
	 * Sets the value of the configurationType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setConfigurationType(String value) {
		this.configurationType = value;
	}

	/**
	 * Gets the value of the protocol property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ProtocolEnum }
	 *     
	 */
	public ProtocolEnum getProtocol() {
		return protocol;
	}

	/**
	 * Sets the value of the protocol property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ProtocolEnum }
	 *     
	 */
	public void setProtocol(ProtocolEnum value) {
		this.protocol = value;
	}

	/**
	 * Gets the value of the owningTradingPartnerID property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getOwningTradingPartnerID() {
		return owningTradingPartnerID;
	}

	/**
	 * Sets the value of the owningTradingPartnerID property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setOwningTradingPartnerID(String value) {
		this.owningTradingPartnerID = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setId(String value) {
		this.id = value;
	}

}
