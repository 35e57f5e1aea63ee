package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.PropertiesType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ProtocolSettingsType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ResponseProtocolProfileType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ResponseProtocolProfileType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}ProtocolSettings"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}ResponseConnectionSettings"/>
 *         &lt;element name="CustomProperties" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}PropertiesType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseProtocolProfileType", propOrder = { "protocolSettings",
		"responseConnectionSettings", "customProperties" })
public class ResponseProtocolProfileType {

	// Held as a JAXBElement rather than a plain type, so the element name survives; this is what
	// lets substitutes such as AS4ProtocolSettingsType round-trip under their own names.
	@XmlElementRef(name = "ProtocolSettings", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", type = JAXBElement.class)
	protected JAXBElement<? extends ProtocolSettingsType> protocolSettings;
	// The namespace here is the common one, unlike protocolSettings, because
	// ResponseConnectionSettings is declared in this package; setting a wrapper with a different
	// QName marshals under that other name.
	@XmlElementRef(name = "ResponseConnectionSettings", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", type = JAXBElement.class)
	protected JAXBElement<? extends ResponseConnSettingsType> responseConnectionSettings;
	// Optional (minOccurs 0); null means the element is omitted on output.
	@XmlElement(name = "CustomProperties")
	protected PropertiesType customProperties;

	/**
	 * Gets the value of the protocolSettings property.
	 * 
	 * @return possible object is {@link JAXBElement }
	 *         {@code <}{@link ProtocolSettingsType }{@code >} {@link JAXBElement }
	 *         {@code <}{@link AS4ProtocolSettingsType }{@code >}
	 * 
	 */
	public JAXBElement<? extends ProtocolSettingsType> getProtocolSettings() {
		return protocolSettings;
	}

	/**
	 * Sets the value of the protocolSettings property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}
	 *            {@link ProtocolSettingsType }{@code >} {@link JAXBElement
	 *            }{@code <}{@link AS4ProtocolSettingsType }{@code >}
	 * 
	 */
	public void setProtocolSettings(
			JAXBElement<? extends ProtocolSettingsType> value) {
		// Build the value through an ObjectFactory create method so the wrapper carries the right
		// QName.
		this.protocolSettings = value;
	}

	/**
	 * Gets the value of the responseConnectionSettings property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}
	 *         {@link ResponseConnSettingsType }{@code >} {@link JAXBElement
	 *         }{@code <}{@link AS4OutboundPullConnSettingsType }{@code >}
	 * 
	 */
	public JAXBElement<? extends ResponseConnSettingsType> getResponseConnectionSettings() {
		return responseConnectionSettings;
	}

	/**
	 * Sets the value of the responseConnectionSettings property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}
	 *            {@link ResponseConnSettingsType }{@code >} {@link JAXBElement
	 *            }{@code <}{@link AS4OutboundPullConnSettingsType }{@code >}
	 * 
	 */
	public void setResponseConnectionSettings(
			JAXBElement<? extends ResponseConnSettingsType> value) {
		// Build the value with ObjectFactory.createResponseConnectionSettings, which supplies the
		// ResponseConnectionSettings QName.
		this.responseConnectionSettings = value;
	}

	/**
	 * Gets the value of the customProperties property.
	 * 
	 * @return possible object is {@link PropertiesType }
	 * 
	 */
	public PropertiesType getCustomProperties() {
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
		this.customProperties = value;
	}

}
