package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for syncResponseType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="syncResponseType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Action" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaysync}AS4InboundResponseActionType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syncResponseType", propOrder = {
    "action"
})
public class SyncResponseType {

    // Required, so validated output must contain exactly one Action; unvalidated input may leave
    // it null.
    @XmlElement(name = "Action", required = true)
    protected AS4InboundResponseActionType action;

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link AS4InboundResponseActionType }
     *     
     */
    public AS4InboundResponseActionType getAction() {
        // Returns null when Action was missing from unvalidated input.
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link AS4InboundResponseActionType }
     *     
     */
    public void setAction(AS4InboundResponseActionType value) {
        // Passing null drops the mandatory Action element.
        this.action = value;
    }

}
