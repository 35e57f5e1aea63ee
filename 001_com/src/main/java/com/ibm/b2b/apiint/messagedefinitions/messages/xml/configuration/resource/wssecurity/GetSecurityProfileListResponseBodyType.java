package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceListResponseBody;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Contains a list of security profiles.
 *
 *
 * <p>Java class for GetSecurityProfileListResponseBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="GetSecurityProfileListResponseBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="GetResourceListResponseBody">
 *       &lt;sequence>
 *         &lt;element name="SecurityProfileList" type="SecurityProfileType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetSecurityProfileListResponseBodyType", propOrder = {
    "securityProfileList"
})
public class GetSecurityProfileListResponseBodyType
    extends GetResourceListResponseBody
{

    // The element is named SecurityProfileList, but each list entry is written as its own repeated
    // SecurityProfileList element rather than wrapped in one container. Zero entries are allowed,
    // and then no element appears at all.
    @XmlElement(name = "SecurityProfileList")
    protected List<SecurityProfileType> securityProfileList;

    /**
     * Gets the value of the securityProfileList property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the securityProfileList property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSecurityProfileList().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link SecurityProfileType }
     *
     *
     * @return
     *     The value of the securityProfileList property.
     */
    public List<SecurityProfileType> getSecurityProfileList() {
        // Lazy creation means the list is never null to callers, and an empty message and an
        // explicit empty list read the same way.
        if (securityProfileList == null) {
            // Because this is created on first read, simply calling the getter changes the
            // object's state, though an empty list still marshals to no elements.
            securityProfileList = new ArrayList<SecurityProfileType>();
        }
        // Hands out the live list, so changes made through it go straight into the JAXB object.
        // That is why there is no setter; to replace the contents, clear the list and add again.
        return this.securityProfileList;
    }

}
