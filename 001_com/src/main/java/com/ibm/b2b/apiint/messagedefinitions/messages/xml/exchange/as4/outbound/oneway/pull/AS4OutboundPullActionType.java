package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.pull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4OutboundPullActionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundPullActionType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}AS4OutboundActionType">
 *       &lt;sequence>
 *         &lt;element name="PullMPCName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PullResponseMessagingDestination" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundPullActionType", propOrder = {"pullMPCName", "pullResponseMessagingDestination"})
public class AS4OutboundPullActionType
    extends AS4OutboundActionType {

    // Marked required in the schema, but JAXB does not reject a document that leaves it out on
    // unmarshal; the field just stays null unless schema validation is switched on.
    @XmlElement(name = "PullMPCName", required = true)
    protected String pullMPCName;
    // Also required by the schema and likewise null when absent and validation is off. The
    // propOrder on the class fixes this element after PullMPCName when marshalling.
    @XmlElement(name = "PullResponseMessagingDestination", required = true)
    protected DefinitionType pullResponseMessagingDestination;

    /**
     * Gets the value of the pullMPCName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPullMPCName() {
        // Returns null when the element was absent or never set; callers should check before use.
        return pullMPCName;
    }

    /**
     * Sets the value of the pullMPCName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPullMPCName(String value) {
        // No check is made here; a null value makes the marshaller leave the required element out
        // of the output.
        this.pullMPCName = value;
    }

    /**
     * Gets the value of the pullResponseMessagingDestination property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getPullResponseMessagingDestination() {
        return pullResponseMessagingDestination;
    }

    /**
     * Sets the value of the pullResponseMessagingDestination property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setPullResponseMessagingDestination(DefinitionType value) {
        // Stores the reference as given, so later changes to the passed object show through this
        // one.
        this.pullResponseMessagingDestination = value;
    }

}
