package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundResponseActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4OutboundPullActionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundPullActionType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}AS4OutboundResponseActionType">
 *       &lt;sequence>
 *         &lt;element name="PullMPCName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PullResponseMessagingDestination" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundPullActionType", propOrder = { "pullMPCName", "pullResponseMessagingDestination" })
public class AS4OutboundPullActionType extends AS4OutboundResponseActionType {

	// The name must match the schema element exactly, and it stays first in the propOrder
	// sequence. Marking it required only affects schema generation; JAXB does not reject a missing
	// value on unmarshal, so this field can still be null.
	@XmlElement(name = "PullMPCName", required = true)
	protected String pullMPCName;
	// This element is optional (minOccurs 0). When it is null, no element is written on marshal.
	@XmlElement(name = "PullResponseMessagingDestination")
	protected DefinitionType pullResponseMessagingDestination;

	/**
	 * Gets the value of the pullMPCName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPullMPCName() {
		// Returns null if the input had no PullMPCName element, even though the schema requires
		// it.
		return pullMPCName;
	}

	/**
	 * Sets the value of the pullMPCName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPullMPCName(String value) {
		// No check is made here; null or an empty value is stored as given.
		this.pullMPCName = value;
	}

	/**
	 * Gets the value of the pullResponseMessagingDestination property.
	 * 
	 * @return possible object is {@link DefinitionType }
	 * 
	 */
	public DefinitionType getPullResponseMessagingDestination() {
		return pullResponseMessagingDestination;
	}

	/**
	 * Sets the value of the pullResponseMessagingDestination property.
	 * 
	 * @param value
	 *            allowed object is {@link DefinitionType }
	 * 
	 */
	public void setPullResponseMessagingDestination(DefinitionType value) {
		this.pullResponseMessagingDestination = value;
	}

}
