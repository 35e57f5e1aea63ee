package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for GetMemberConfigurationList message
 * 
 * <p>Java class for GetMemberConfigurationListResponseBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetMemberConfigurationListResponseBodyType", propOrder = {
    "memberConfigurations"
})
public class GetMemberConfigurationListResponseBodyType {

    // One MemberConfigurations element per entry, in list order.
    @XmlElement(name = "MemberConfigurations")
    protected List<MemberConfigurationDataType> memberConfigurations;

    /**
     * Gets the value of the memberConfigurations property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the memberConfigurations property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMemberConfigurations().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MemberConfigurationDataType }
     * 
     * 
     */
    public List<MemberConfigurationDataType> getMemberConfigurations() {
        // Created on first access, so callers never see null even when the message held no
        // entries.
        if (memberConfigurations == null) {
            memberConfigurations = new ArrayList<MemberConfigurationDataType>();
        }
        // The live list backs marshalling; changes to it change the message.
        return this.memberConfigurations;
    }

}
