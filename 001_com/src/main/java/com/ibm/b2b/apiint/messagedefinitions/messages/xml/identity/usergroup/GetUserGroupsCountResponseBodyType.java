package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetUserGroupsCountResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetUserGroupsCountResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Count" type="{http://www.w3.org/2001/XMLSchema}int" default="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserGroupsCountResponseBodyType", propOrder = { "count" })
public class GetUserGroupsCountResponseBodyType {

    // The defaultValue applies only when the Count element is present but empty; an absent element
    // leaves the Java default, which is also 0, so a missing count and a zero count look the same
    // to callers.
    @XmlElement(name = "Count", defaultValue = "0")
    protected int count;

    /**
     * Gets the value of the count property.
     * 
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     */
    public void setCount(int value) {
        // Any int is accepted, including negatives; nothing here checks that the value is a
        // plausible count.
        this.count = value;
    }

}
