package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundSecuritySettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4InboundResponseActionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4InboundResponseActionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AS4ConnectionSettings" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base}AS4InboundSecuritySettingsType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundResponseActionType", propOrder = {
    "as4ConnectionSettings"
})
public class AS4InboundResponseActionType {

    // The element is optional in the schema, so this field stays null when the message carries no
    // AS4ConnectionSettings, and a null value is simply left out on marshalling. Callers reading
    // it must handle null.
    @XmlElement(name = "AS4ConnectionSettings")
    protected AS4InboundSecuritySettingsType as4ConnectionSettings;

    /**
     * Gets the value of the as4ConnectionSettings property.
     * 
     * @return
     *     possible object is
     *     {@link AS4InboundSecuritySettingsType }
     *     
     */
    public AS4InboundSecuritySettingsType getAS4ConnectionSettings() {
        // Returns the live field with no default applied; null means the element was absent from
        // the unmarshalled XML.
        return as4ConnectionSettings;
    }

    /**
     * Sets the value of the as4ConnectionSettings property.
     * 
     * @param value
     *     allowed object is
     *     {@link AS4InboundSecuritySettingsType }
     *     
     */
    public void setAS4ConnectionSettings(AS4InboundSecuritySettingsType value) {
        // Passing null removes the element from the next marshalled output. No validation runs
        // here.
        this.as4ConnectionSettings = value;
    }

}
