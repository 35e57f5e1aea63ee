package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound.AS2InboundActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound.AS2OutboundActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundResponseActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound.WebServiceInboundActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound.WebServiceOutboundActionType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The class represents an Action in B2B. An action is the settings of the 
 * exchange profile, how to process a specific message on a specific 
 * communication protocol, including protocol settings and security policy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionType", propOrder = { "protocolDefinition",
										"securityPolicy", "protocolProfile",
										"destination" })
@XmlSeeAlso({ WebServiceOutboundActionType.class, AS2InboundActionType.class,
			AS4InboundResponseActionType.class,
			AS4InboundActionType.class, AS4OutboundActionType.class,
			AS2OutboundActionType.class,
			WebServiceInboundActionType.class })
public abstract class ActionType {

	/**
	 * The protocol definition
	 */
	@XmlElement(name = "ProtocolDefinition")
	protected DefinitionType protocolDefinition;
	
	/**
	 * The security policy definition
	 */
	@XmlElement(name = "SecurityPolicy")
	protected DefinitionType securityPolicy;
	
	/**
	 * The list of the protocol profile objects.
	 */
	@XmlElement(name = "ProtocolProfile")
	protected List<ProtocolProfileType> protocolProfile;
	
	/**
	 * The destination object.
	 */
	@XmlElement(name = "Destination", required = true)
	protected DefinitionType destination;

	/**
	 * Gets the value of the protocolDefinition property.
	 * 
	 * @return possible object is {@link DefinitionType }
     *     
	 */
	public DefinitionType getProtocolDefinition() {
		// May be null, because ProtocolDefinition is optional in the schema.
		return protocolDefinition;
	}

	/**
	 * Sets the value of the protocolDefinition property.
	 * 
	 * @param value
	 *     allowed object is {@link DefinitionType }
     *     
	 */
	public void setProtocolDefinition(DefinitionType value) {
		// Setting null leaves the ProtocolDefinition element out of the output.
		this.protocolDefinition = value;
	}

	/**
	 * Gets the value of the securityPolicy property.
	 * 
	 * @return possible object is {@link DefinitionType }
     *     
	 */
	public DefinitionType getSecurityPolicy() {
		// May be null, because SecurityPolicy is optional.
		return securityPolicy;
	}

	/**
	 * Sets the value of the securityPolicy property.
	 * 
	 * @param value
	 *     allowed object is {@link DefinitionType }
     *     
	 */
	public void setSecurityPolicy(DefinitionType value) {
		// Setting null leaves the SecurityPolicy element out of the output.
		this.securityPolicy = value;
	}

	/**
	 * Gets the value of the protocolProfile property.
	 * @return the list of protocol profiles
	 */
	public List<ProtocolProfileType> getProtocolProfile() {
		// The list is created on first access so that callers and the unmarshaller always get a
		// list they can add to and never get null.
		if (protocolProfile == null) {
			// No setter exists for this list; callers change the returned list in place.
			protocolProfile = new ArrayList<ProtocolProfileType>();
		}
		// Returns the field itself, not a copy, so adding to it changes this action.
		return this.protocolProfile;
	}

	/**
	 * Gets the value of the destination property.
	 * 
	 * @return possible object is {@link DefinitionType }
     *     
	 */
	public DefinitionType getDestination() {
		// Destination is required by the schema, but this getter still returns null until a value
		// is set or unmarshalled.
		return destination;
	}

	/**
	 * Sets the value of the destination property.
	 * 
	 * @param value
	 *     allowed object is {@link DefinitionType }
     *     
	 */
	public void setDestination(DefinitionType value) {
		// JAXB does not reject null here; a null destination is only caught by schema validation.
		this.destination = value;
	}
}
