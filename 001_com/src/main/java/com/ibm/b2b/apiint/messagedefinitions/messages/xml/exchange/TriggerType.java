package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound.AS2InboundTriggerType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound.AS2OutboundTriggerType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundTriggerType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound.WebServiceInboundTriggerType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound.WebServiceOutboundTriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The class is abstract, so JAXB can only create one of the subtypes listed in XmlSeeAlso, chosen
 * by xsi:type. A new trigger subtype must be added to that list or it cannot be unmarshalled. One
 * entry shares the simple name TriggerType, which is why it is written fully qualified.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TriggerType", propOrder = { "protocolDefinition", "securityPolicy", "protocolProfile", "receiver" })
@XmlSeeAlso({ AS2InboundTriggerType.class,
              com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.TriggerType.class,
              AS2OutboundTriggerType.class,
              WebServiceInboundTriggerType.class,
              AS4OutboundTriggerType.class,
              WebServiceOutboundTriggerType.class })
public abstract class TriggerType
{
    // With field access the accessors are bypassed during binding. Optional, so null when absent.
    @XmlElement(name = "ProtocolDefinition")
    protected DefinitionType protocolDefinition;
    
    // Optional, so null when the SecurityPolicy element is absent.
    @XmlElement(name = "SecurityPolicy")
    protected DefinitionType securityPolicy;
    
    // Optional, so null when the ProtocolProfile element is absent.
    @XmlElement(name = "ProtocolProfile")
    protected ProtocolProfileType protocolProfile;
    
    // required only affects generated schema and output. Plain unmarshalling still leaves this
    // field null when Receiver is missing.
    @XmlElement(name = "Receiver", required = true)
    protected DefinitionType receiver;

    /**
     * Gets the value of the protocolDefinition property.
     */
    public DefinitionType getProtocolDefinition() { return protocolDefinition; }

    /**
     * Sets the value of the protocolDefinition property.
     */
    public void setProtocolDefinition( DefinitionType value ) { this.protocolDefinition = value; }

    /**
     * Gets the value of the securityPolicy property.
     */
    public DefinitionType getSecurityPolicy() { return securityPolicy; }

    /**
     * Sets the value of the securityPolicy property.
     */
    public void setSecurityPolicy( DefinitionType value ) { this.securityPolicy = value; }

    /**
     * Gets the value of the protocolProfile property.
     */
    public ProtocolProfileType getProtocolProfile() { return protocolProfile; }

    /**
     * Sets the value of the protocolProfile property.
     */
    public void setProtocolProfile( ProtocolProfileType value ) { this.protocolProfile = value; }

    /**
     * Gets the value of the receiver property.
     */
    public DefinitionType getReceiver() { return receiver; }

    /**
     * Sets the value of the receiver property.
     */
    public void setReceiver( DefinitionType value ) { this.receiver = value; }
}
