package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.certificates.v1;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.restresponse.B2BRESTResponseMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous type, so it is reached only through the
 * ExchangeProfile root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "protocol",
    "participants",
    "securitySettings"
})
@XmlRootElement(name = "ExchangeProfile")
public class ExchangeProfile extends B2BRESTResponseMessage{

    // required = true affects only schema generation and validation; plain unmarshalling leaves a
    // missing element null, so readers should check before use.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Protocol", required = true)
    protected String protocol;
    // Participants and SecuritySettings are nested complex types, and their element order on the
    // wire follows propOrder above.
    @XmlElement(name = "Participants", required = true)
    protected ParticipatingOrgsType participants;
    @XmlElement(name = "SecuritySettings", required = true)
    protected SecuritySettingsType securitySettings;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the protocol property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the value of the protocol property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProtocol(String value) {
        this.protocol = value;
    }

    /**
     * Gets the value of the participants property.
     * 
     * @return
     *     possible object is
     *     {@link ParticipatingOrgsType }
     *     
     */
    public ParticipatingOrgsType getParticipants() {
        return participants;
    }

    /**
     * Sets the value of the participants property.
     * 
     * @param value
     *     allowed object is
     *     {@link ParticipatingOrgsType }
     *     
     */
    public void setParticipants(ParticipatingOrgsType value) {
        this.participants = value;
    }

    /**
     * Gets the value of the securitySettings property.
     * 
     * @return
     *     possible object is
     *     {@link SecuritySettingsType }
     *     
     */
    public SecuritySettingsType getSecuritySettings() {
        return securitySettings;
    }

    /**
     * Sets the value of the securitySettings property.
     * 
     * @param value
     *     allowed object is
     *     {@link SecuritySettingsType }
     *     
     */
    public void setSecuritySettings(SecuritySettingsType value) {
        this.securitySettings = value;
    }

}
