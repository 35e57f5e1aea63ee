package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AnnounceMemberResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AnnounceMemberResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MemberName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="GeneratedMemberName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RegistrationStatus" type="RegistrationStatusEnumType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnnounceMemberResponseBodyType", propOrder = {
    "memberID",
    "memberName",
    "generatedMemberName",
    "registrationStatus"
})
public class AnnounceMemberResponseBodyType {

    // MemberID and RegistrationStatus are required by the schema. MemberName and
    // GeneratedMemberName have minOccurs 0, so null means the element is absent.
    @XmlElement(name = "MemberID", required = true)
    protected String memberID;
    // Optional element, so a reader must treat null as "not sent" rather than as an empty name.
    @XmlElement(name = "MemberName")
    protected String memberName;
    // Optional; it may be present alongside MemberName, instead of it, or not at all. The schema
    // does not tie the two together.
    @XmlElement(name = "GeneratedMemberName")
    protected String generatedMemberName;
    // Required by the schema, but the field can still be null here, and marshalling then leaves
    // the element out.
    @XmlElement(name = "RegistrationStatus", required = true)
    protected RegistrationStatusEnumType registrationStatus;

    /**
     * Gets the value of the memberID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberID() {
        return memberID;
    }

    /**
     * Sets the value of the memberID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberID(String value) {
        this.memberID = value;
    }

    /**
     * Gets the value of the memberName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberName() {
        return memberName;
    }

    /**
     * Sets the value of the memberName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberName(String value) {
        this.memberName = value;
    }

    /**
     * Gets the value of the generatedMemberName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGeneratedMemberName() {
        return generatedMemberName;
    }

    /**
     * Sets the value of the generatedMemberName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGeneratedMemberName(String value) {
        this.generatedMemberName = value;
    }

    /**
     * Gets the value of the registrationStatus property.
     * 
     * @return
     *     possible object is
     *     {@link RegistrationStatusEnumType }
     *     
     */
    public RegistrationStatusEnumType getRegistrationStatus() {
        // May return null when the incoming XML lacked the element and was not validated.
        return registrationStatus;
    }

    /**
     * Sets the value of the registrationStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link RegistrationStatusEnumType }
     *     
     */
    public void setRegistrationStatus(RegistrationStatusEnumType value) {
        this.registrationStatus = value;
    }

}
