package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound.AS2InboundExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound.AS2OutboundExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound.WebServiceInboundExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound.WebServiceOutboundExchangeProfileType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The class represents the exchange profile in B2B: the protocol, data domain,
 * document type, pattern, owner, participants, trigger and action of an
 * exchange.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExchangeProfileType", 
		propOrder = { "protocol", "dataDomain", "documentType", "pattern",
					"owner", "participants", "trigger", "action"
					})
@XmlSeeAlso({ WebServiceOutboundExchangeProfileType.class,
			AS2InboundExchangeProfileType.class,
			AS4OutboundExchangeProfileType.class,
			AS2OutboundExchangeProfileType.class,
			WebServiceInboundExchangeProfileType.class,
			AS4InboundType.class})
public abstract class ExchangeProfileType
    extends DefinitionType
{

    /**
     * The protocol
     */
    @XmlElement(name = "Protocol", required = true)
    protected String protocol;
    /**
     * The data domain.
     */
    @XmlElement(name = "DataDomain", required = true)
    protected String dataDomain;
    /**
     * The document type.
     */
    @XmlElement(name = "DocumentType", required = true)
    protected String documentType;
    /**
     * The pattern.
     */
    @XmlElement(name = "Pattern", required = true)
    protected String pattern;
    /**
     * The owner organization.
     */
    @XmlElement(name = "Owner", required = true)
    protected OrganizationType owner;
    /**
     * The participant organization
     */
    @XmlElement(name = "Participants", required = true)
    protected ParticipatingOrgsType participants;
    /**
     * The trigger element.
     */
    @XmlElementRef(name = "Trigger", 
    				namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", 
    				type = JAXBElement.class)
    protected JAXBElement<? extends TriggerType> trigger;
    /**
     * The action element.
     */
    @XmlElementRef(name = "Action", 
    			namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", 
    			type = JAXBElement.class)
    protected JAXBElement<? extends ActionType> action;

    /**
     * Gets the value of the protocol property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getProtocol() {
        // Required in the schema, yet null until it is set or unmarshalled.
        return protocol;
    }

    /**
     * Sets the value of the protocol property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setProtocol(String value) {
        // No validation is done here; the value is used exactly as given.
        this.protocol = value;
    }

    /**
     * Gets the value of the dataDomain property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getDataDomain() {
        // Required in the schema; may still be null on an instance that has not been populated.
        return dataDomain;
    }

    /**
     * Sets the value of the dataDomain property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setDataDomain(String value) {
        // Stored exactly as given.
        this.dataDomain = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getDocumentType() {
        // Required in the schema; may still be null before it is populated.
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setDocumentType(String value) {
        // Stored exactly as given.
        this.documentType = value;
    }

    /**
     * Gets the value of the pattern property.
     * 
     * @return possible object is {@link String }
     *     
     */
    public String getPattern() {
        // Required in the schema; may still be null before it is populated.
        return pattern;
    }

    /**
     * Sets the value of the pattern property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setPattern(String value) {
        // Stored exactly as given.
        this.pattern = value;
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return possible object is {@link OrganizationType }
     *     
     */
    public OrganizationType getOwner() {
        // Owner is a separate element from the owner organization held inside participants; the
        // two are stored and set independently.
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value
     *     allowed object is {@link OrganizationType }
     *     
     */
    public void setOwner(OrganizationType value) {
        // Setting this does not update the participants' owner organization.
        this.owner = value;
    }

    /**
     * Gets the value of the participants property.
     * 
     * @return possible object is {@link ParticipatingOrgsType }
     *     
     */
    public ParticipatingOrgsType getParticipants() {
        // Required in the schema; may still be null before it is populated.
        return participants;
    }

    /**
     * Sets the value of the participants property.
     * 
     * @param value
     *     allowed object is {@link ParticipatingOrgsType }
     *     
     */
    public void setParticipants(ParticipatingOrgsType value) {
        // Setting null leaves the Participants element out, which fails schema validation.
        this.participants = value;
    }

    /**
     * Gets the value of the trigger property.
     * 
     * @return possible object is
     *     {@link JAXBElement }{@code <}{@link TriggerType }{@code >}
     *     
     */
    public JAXBElement<? extends TriggerType> getTrigger() {
        // Held as a JAXBElement so that the element name can stay Trigger while the value is a
        // TriggerType subclass; read the content with getValue().
        return trigger;
    }

    /**
     * Sets the value of the trigger property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link TriggerType }{@code >}
     *     
     */
    public void setTrigger(JAXBElement<? extends TriggerType> value) {
        // The element's QName should be the exchange-namespace Trigger, for example from
        // createTrigger, or it will not match the element reference.
        this.trigger = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return possible object is
     *     {@link JAXBElement }{@code <}{@link ActionType }{@code >}
     *     or an element of one of its subclasses
     *     
     */
    public JAXBElement<? extends ActionType> getAction() {
        // The value may be any ActionType subclass listed on ActionType; its runtime type is shown
        // by xsi:type when marshalled.
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ActionType }{@code >}
     *     or an element of one of its subclasses
     *     
     */
    public void setAction(JAXBElement<? extends ActionType> value) {
        // Build the element with createAction so its name matches the Action element reference.
        this.action = value;
    }
}
