package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.certificates.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Each organization is a ParticipantType, and the sending one always comes before the receiving
 * one in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParticipatingOrgsType", propOrder = {
    "sendingOrganization",
    "receivingOrganization"
})
public class ParticipatingOrgsType {

    // Both organizations are marked required, but nothing here checks for null; an incomplete
    // document gives null references.
    @XmlElement(name = "SendingOrganization", required = true)
    protected ParticipantType sendingOrganization;
    @XmlElement(name = "ReceivingOrganization", required = true)
    protected ParticipantType receivingOrganization;

    /**
     * Gets the value of the sendingOrganization property.
     * 
     * @return
     *     possible object is
     *     {@link ParticipantType }
     *     
     */
    public ParticipantType getSendingOrganization() {
        return sendingOrganization;
    }

    /**
     * Sets the value of the sendingOrganization property.
     * 
     * @param value
     *     allowed object is
     *     {@link ParticipantType }
     *     
     */
    public void setSendingOrganization(ParticipantType value) {
        this.sendingOrganization = value;
    }

    /**
     * Gets the value of the receivingOrganization property.
     * 
     * @return
     *     possible object is
     *     {@link ParticipantType }
     *     
     */
    public ParticipantType getReceivingOrganization() {
        return receivingOrganization;
    }

    /**
     * Sets the value of the receivingOrganization property.
     * 
     * @param value
     *     allowed object is
     *     {@link ParticipantType }
     *     
     */
    public void setReceivingOrganization(ParticipantType value) {
        this.receivingOrganization = value;
    }

}
