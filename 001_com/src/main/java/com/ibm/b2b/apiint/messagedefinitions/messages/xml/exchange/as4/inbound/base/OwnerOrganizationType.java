package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.OrganizationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OwnerOrganizationType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OwnerOrganizationType", propOrder = {
    "businessID"
})
public class OwnerOrganizationType
    extends OrganizationType
{

    // The business ID is required here for the owner. The trading partner type makes it optional,
    // since a partner may be anonymous.
    @XmlElement(name = "BusinessID", required = true)
    protected BusinessIdType businessID;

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

}
