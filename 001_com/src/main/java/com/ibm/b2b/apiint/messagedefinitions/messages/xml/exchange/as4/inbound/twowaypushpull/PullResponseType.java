package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PullResponseType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PullResponseType", propOrder = {
    "trigger",
    "action"
})
public class PullResponseType {

    // Declared as the base TriggerType, so any subclass instance may be stored here. Required by
    // the schema but not enforced on read.
    @XmlElement(name = "Trigger", required = true)
    protected TriggerType trigger;
    // Required by the schema, yet it may be null after reading incomplete input. Written after
    // Trigger, per propOrder.
    @XmlElement(name = "Action", required = true)
    protected ResponseActionType action;

    /**
     * Gets the value of the trigger property.
     * 
     * @return
     *     possible object is
     *     {@link TriggerType }
     *     
     */
    public TriggerType getTrigger() {
        // The runtime type may be a subclass of TriggerType; cast with care.
        return trigger;
    }

    /**
     * Sets the value of the trigger property.
     * 
     * @param value
     *     allowed object is
     *     {@link TriggerType }
     *     
     */
    public void setTrigger(TriggerType value) {
        this.trigger = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link ResponseActionType }
     *     
     */
    public ResponseActionType getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link ResponseActionType }
     *     
     */
    public void setAction(ResponseActionType value) {
        this.action = value;
    }

}
