package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access with fixed order: owner is written before tradingPartner. Both hold the
 * Organization type and are told apart only by element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Participants", propOrder = { "owner", "tradingPartner" })
public class Participants {

    /**
     * Element holds the information about our organization
     *
     */
    @XmlElement(required = true)
    protected Organization owner;

    /**
     * Element holds the information about trading partner
     *
     */
    @XmlElement(required = true)
    protected Organization tradingPartner;

    /**
     * @return the owner
     *
     */
    public Organization getOwner() {
        return owner;
    }

    /**
     * @param value
     *            the owner to set
     *
     */
    public void setOwner(Organization value) {
        // No check stops the same Organization instance being set as both owner and
        // tradingPartner.
        this.owner = value;
    }

    /**
     * @return the tradingPartner
     *
     */
    public Organization getTradingPartner() {
        return tradingPartner;
    }

    /**
     * @param value
     *            the tradingPartner to set
     *
     */
    public void setTradingPartner(Organization value) {
        this.tradingPartner = value;
    }

}
