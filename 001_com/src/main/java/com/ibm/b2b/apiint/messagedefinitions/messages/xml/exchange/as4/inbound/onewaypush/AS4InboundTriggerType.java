package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4InboundTriggerType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundTriggerType", propOrder = {
    "connectionSettings"
})
public class AS4InboundTriggerType
    extends TriggerType
{

    // Marked required for the schema, but JAXB does not enforce that when unmarshalling, so this
    // field can still be null after reading a document that lacks ConnectionSettings. Callers
    // should check before use.
    @XmlElement(name = "ConnectionSettings", required = true)
    protected ConnectionSettingsType connectionSettings;

    /**
     * Gets the value of the connectionSettings property.
     * 
     * @return
     *     possible object is
     *     {@link ConnectionSettingsType }
     *     
     */
    public ConnectionSettingsType getConnectionSettings() {
        // Returns the live object, not a copy, and returns null when the element was absent.
        return connectionSettings;
    }

    /**
     * Sets the value of the connectionSettings property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnectionSettingsType }
     *     
     */
    public void setConnectionSettings(ConnectionSettingsType value) {
        // No validation is done here; passing null removes the element from marshalled output even
        // though the schema requires it.
        this.connectionSettings = value;
    }

}
