package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberEnumType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for GetMemberConfigurationList message, holding the
 * requested member type
 * 
 * <p>Java class for GetMemberConfigurationListRequestBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetMemberConfigurationListRequestBodyType", propOrder = {
    "memberType",
    "namesAndIdsOnly"
})
public class GetMemberConfigurationListRequestBodyType {

    // Optional element; null leaves the member type unspecified in the request.
    @XmlElement(name = "MemberType")
    protected MEGMemberEnumType memberType;
    // Primitive flag, so a missing element reads as false and the element is always written on
    // marshal.
    @XmlElement(name = "NamesAndIdsOnly", defaultValue = "false")
    protected boolean namesAndIdsOnly;

    /**
     * Gets the value of the memberType property.
     * 
     * @return
     *     possible object is
     *     {@link MEGMemberEnumType }
     *     
     */
    public MEGMemberEnumType getMemberType() {
        // May be null when no member type was sent.
        return memberType;
    }

    /**
     * Sets the value of the memberType property.
     * 
     * @param value
     *     allowed object is
     *     {@link MEGMemberEnumType }
     *     
     */
    public void setMemberType(MEGMemberEnumType value) {
        this.memberType = value;
    }

    /**
     * Gets the value of the namesAndIdsOnly property.
     * 
     */
    public boolean isNamesAndIdsOnly() {
        return namesAndIdsOnly;
    }

    /**
     * Sets the value of the namesAndIdsOnly property.
     * 
     */
    public void setNamesAndIdsOnly(boolean value) {
        // Always marshalled, since a primitive cannot be absent.
        this.namesAndIdsOnly = value;
    }

}
