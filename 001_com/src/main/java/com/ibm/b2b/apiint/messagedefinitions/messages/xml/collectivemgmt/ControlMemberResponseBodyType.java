package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberStatusEnumType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ControlMemberResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ControlMemberResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Status" type="MEGMemberStatusEnumType"/>
 *         &lt;element name="requestAccepted" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ControlMemberResponseBodyType", propOrder = {
    "memberId",
    "status",
    "requestAccepted"
})
public class ControlMemberResponseBodyType {

    @XmlElement(name = "MemberId", required = true)
    protected String memberId;
    // Required by the schema, but the field can be null, and its element is then left out.
    @XmlElement(name = "Status", required = true)
    protected MEGMemberStatusEnumType status;
    // This primitive is always marshalled and defaults to false, so an unset flag reads as a
    // rejected request. The element name requestAccepted comes from the field.
    protected boolean requestAccepted;

    /**
     * Gets the value of the memberId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * Sets the value of the memberId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberId(String value) {
        this.memberId = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link MEGMemberStatusEnumType }
     *     
     */
    public MEGMemberStatusEnumType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link MEGMemberStatusEnumType }
     *     
     */
    public void setStatus(MEGMemberStatusEnumType value) {
        this.status = value;
    }

    /**
     * Gets the value of the requestAccepted property.
     * 
     */
    public boolean isRequestAccepted() {
        return requestAccepted;
    }

    /**
     * Sets the value of the requestAccepted property.
     * 
     */
    public void setRequestAccepted(boolean value) {
        this.requestAccepted = value;
    }

}
