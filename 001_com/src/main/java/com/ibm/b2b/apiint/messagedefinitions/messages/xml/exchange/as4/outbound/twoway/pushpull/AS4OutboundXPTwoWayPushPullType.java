package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4ResponseType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4OutboundXPTwoWayPushPullType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundXPTwoWayPushPullType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}AS4OutboundExchangeProfileType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}Response"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundXPTwoWayPushPullType", propOrder = { "response" })
public class AS4OutboundXPTwoWayPushPullType extends AS4OutboundExchangeProfileType {

	// Uses an element reference to the common Response head, so any element in that substitution
	// group binds here. The ObjectFactory in this package registers one member of that group,
	// named Response in this namespace. The JAXBElement wrapper keeps which element name was used,
	// so it can be written back under the same name.
	@XmlElementRef(name = "Response", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", type = JAXBElement.class)
	protected JAXBElement<? extends AS4ResponseType> response;

	/**
	 * Gets the value of the response property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}
	 *         {@link AS4ResponseType }{@code >} {@link JAXBElement }
	 *         {@code <}{@link AS4OutboundPullResponseType }{@code >}
	 * 
	 */
	public JAXBElement<? extends AS4ResponseType> getResponse() {
		// Call getValue on the wrapper for the payload; its runtime type may be any subtype of
		// AS4ResponseType.
		return response;
	}

	/**
	 * Sets the value of the response property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}
	 *            {@link AS4ResponseType }{@code >} {@link JAXBElement }
	 *            {@code <}{@link AS4OutboundPullResponseType }{@code >}
	 * 
	 */
	public void setResponse(JAXBElement<? extends AS4ResponseType> value) {
		// The element name written on marshal comes from the wrapper's QName, not from the value's
		// class. Build it through an ObjectFactory so the name matches a registered substitution
		// member.
		this.response = value;
	}

}
