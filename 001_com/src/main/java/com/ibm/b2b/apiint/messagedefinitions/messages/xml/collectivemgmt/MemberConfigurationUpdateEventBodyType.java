package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of an event generated when a configuration is updated
 * 
 * <p>Java class for MemberConfigurationUpdateEventBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberConfigurationUpdateEventBodyType", propOrder = {
    "memberName",
    "memberId",
    "isUpdated"
})
public class MemberConfigurationUpdateEventBodyType {

    // Name and ID are both optional, so either may be null.
    @XmlElement(name = "MemberName")
    protected String memberName;
    // Omitted from the XML when null.
    @XmlElement(name = "MemberId")
    protected String memberId;
    /**
     * Indicates whether the configuration was updated
     */
    protected boolean isUpdated;

    /**
     * Gets the value of the memberName property.
     * 
     */
    public String getMemberName() {
        return memberName;
    }

    /**
     * Sets the value of the memberName property.
     * 
     */
    public void setMemberName(String value) {
        this.memberName = value;
    }

    /**
     * Gets the value of the memberId property.
     * 
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * Sets the value of the memberId property.
     * 
     */
    public void setMemberId(String value) {
        this.memberId = value;
    }

    /**
     * Gets the value of the isUpdated property.
     * 
     */
    public boolean isIsUpdated() {
        // The getter is named isIsUpdated because the property is itself named isUpdated.
        return isUpdated;
    }

    /**
     * Sets the value of the isUpdated property.
     * 
     */
    public void setIsUpdated(boolean value) {
        // With no @XmlElement, the element name defaults to the field name isUpdated.
        this.isUpdated = value;
    }

}
