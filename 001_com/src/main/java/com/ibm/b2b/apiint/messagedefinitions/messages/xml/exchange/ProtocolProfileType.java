package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ProtocolProfileType complex type. The profile holds the
 * protocol settings, security policy settings and custom settings.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * 
 * &lt;complexType name="ProtocolProfileType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}ProtocolSettings"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}SecuritySettings"/&gt;
 *         &lt;element name="CustomProperties" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}PropertiesType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * 
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtocolProfileType", propOrder = { "protocolSettings",
		"securitySettings", "customProperties" })
public class ProtocolProfileType {

	/**
	 * The protocol settings
	 */
	@XmlElementRef(name = "ProtocolSettings", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", 
					type = JAXBElement.class)
	protected JAXBElement<? extends ProtocolSettingsType> protocolSettings;
	
	/**
	 * The security settings
	 */
	@XmlElementRef(name = "SecuritySettings", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", 
						type = JAXBElement.class)
	protected JAXBElement<? extends SecurityPolicySettingsType> securitySettings;
	
	/**
	 * The set of custom properties.
	 */
	@XmlElement(name = "CustomProperties")
	protected PropertiesType customProperties;

	/**
	 * Gets the value of the protocolSettings property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}
	 *         {@link ProtocolSettingsType }{@code >}
	 *         or an element of one of its subclasses
	 * 
	 */
	public JAXBElement<? extends ProtocolSettingsType> getProtocolSettings() {
		// May be null; the content is read with getValue() and may be a protocol-specific
		// subclass.
		return protocolSettings;
	}

	/**
	 * Sets the value of the protocolSettings property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}
	 *            {@link ProtocolSettingsType }{@code >}
	 *            or an element of one of its subclasses
	 * 
	 */
	public void setProtocolSettings(
			JAXBElement<? extends ProtocolSettingsType> value) {
		// Build the element with createProtocolSettings so that its name matches.
		this.protocolSettings = value;
	}

	/**
	 * Gets the value of the securitySettings property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}
	 *         {@link SecurityPolicySettingsType }{@code >}
	 *         or an element of one of its subclasses
	 */
	public JAXBElement<? extends SecurityPolicySettingsType> getSecuritySettings() {
		// May be null; read the content with getValue().
		return securitySettings;
	}

	/**
	 * Sets the value of the securitySettings property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}
	 *            {@link SecurityPolicySettingsType }{@code >}
	 *            or an element of one of its subclasses
	 */
	public void setSecuritySettings(
			JAXBElement<? extends SecurityPolicySettingsType> value) {
		// Build the element with createSecuritySettings so that its name matches.
		this.securitySettings = value;
	}

	/**
	 * Gets the value of the customProperties property.
	 * 
	 * @return possible object is {@link PropertiesType }
	 * 
	 */
	public PropertiesType getCustomProperties() {
		// Null when the optional CustomProperties element is absent.
		return customProperties;
	}

	/**
	 * Sets the value of the customProperties property.
	 * 
	 * @param value
	 *            allowed object is {@link PropertiesType }
	 * 
	 */
	public void setCustomProperties(PropertiesType value) {
		// Setting null leaves the CustomProperties element out of the output.
		this.customProperties = value;
	}

}
