package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.OrganizationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TradingPartnerOrganizationType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerOrganizationType", propOrder = {
    "businessID",
    "isAnonymousOrg"
})
public class TradingPartnerOrganizationType
    extends OrganizationType
{

    // This is optional and null when absent; it is expected to be empty when the partner is
    // anonymous.
    @XmlElement(name = "BusinessID")
    protected BusinessIdType businessID;
    // A primitive boolean, so a missing element reads as false, which agrees with the schema
    // default. A null state cannot be stored.
    @XmlElement(name = "IsAnonymousOrg", defaultValue = "false")
    protected boolean isAnonymousOrg;

    /**
     * Gets the value of the businessID property.
     * 
     * @return possible object is {@link BusinessIdType }
     * 
     */
    public BusinessIdType getBusinessID() {
        return businessID;
    }

    /**
     * Sets the value of the businessID property.
     * 
     * @param value allowed object is {@link BusinessIdType }
     * 
     */
    public void setBusinessID(BusinessIdType value) {
        this.businessID = value;
    }

    /**
     * Gets the value of the isAnonymousOrg property.
     * 
     */
    public boolean isIsAnonymousOrg() {
        return isAnonymousOrg;
    }

    /**
     * Sets the value of the isAnonymousOrg property.
     * 
     */
    public void setIsAnonymousOrg(boolean value) {
        this.isAnonymousOrg = value;
    }

}
