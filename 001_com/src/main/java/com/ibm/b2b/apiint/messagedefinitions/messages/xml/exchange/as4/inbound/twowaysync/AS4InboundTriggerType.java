package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4InboundTriggerType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4InboundTriggerType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base}TriggerType">
 *       &lt;sequence>
 *         &lt;element name="ConnectionSettings" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaysync}ConnSettingsType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundTriggerType", propOrder = {
    "connectionSettings"
})
public class AS4InboundTriggerType
    extends TriggerType
{

    // Required by the schema, yet still null after unmarshalling unless validation is enabled.
    // This element is appended after the fields inherited from TriggerType, matching the extension
    // sequence.
    @XmlElement(name = "ConnectionSettings", required = true)
    protected ConnSettingsType connectionSettings;

    /**
     * Gets the value of the connectionSettings property.
     * 
     * @return
     *     possible object is
     *     {@link ConnSettingsType }
     *     
     */
    public ConnSettingsType getConnectionSettings() {
        // Holds a ConnSettingsType, which adds nothing to ConnectionSettingsAbsType but gives the
        // element its own named type in this namespace.
        return connectionSettings;
    }

    /**
     * Sets the value of the connectionSettings property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnSettingsType }
     *     
     */
    public void setConnectionSettings(ConnSettingsType value) {
        // Null produces a document missing a mandatory element; nothing here rejects it.
        this.connectionSettings = value;
    }

}
