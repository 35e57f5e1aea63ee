package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull;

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

    // Same shape as the one-way push trigger, but bound to this package's ConnectionSettingsType.
    // The two classes are not interchangeable.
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
        // Returns the live object or null when the element was absent.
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
        this.connectionSettings = value;
    }

}
