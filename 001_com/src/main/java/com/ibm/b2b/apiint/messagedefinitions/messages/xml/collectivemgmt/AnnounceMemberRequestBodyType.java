package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AnnounceMemberRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AnnounceMemberRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="HostName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="IPAddress" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="LogicalQueueName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnnounceMemberRequestBodyType", propOrder = {
    "memberName",
    "hostName",
    "ipAddress",
    "logicalQueueName"
})
public class AnnounceMemberRequestBodyType {

    // All four elements are required by the schema, but nothing here checks for null; marshalling
    // a null field leaves its element out.
    @XmlElement(name = "MemberName", required = true)
    protected String memberName;
    // The propOrder on the class fixes the element order as MemberName, HostName, IPAddress,
    // LogicalQueueName. Renaming a field means changing the propOrder too.
    @XmlElement(name = "HostName", required = true)
    protected String hostName;
    // The element name is IPAddress while the field is ipAddress, and the accessors are
    // getIPAddress and setIPAddress. The XML name comes from this annotation and not from the
    // field or accessor names.
    @XmlElement(name = "IPAddress", required = true)
    protected String ipAddress;
    // Plain strings with no format check, so an empty string is sent as an empty element rather
    // than left out.
    @XmlElement(name = "LogicalQueueName", required = true)
    protected String logicalQueueName;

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
     * Gets the value of the hostName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the value of the hostName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostName(String value) {
        this.hostName = value;
    }

    /**
     * Gets the value of the ipAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIPAddress() {
        return ipAddress;
    }

    /**
     * Sets the value of the ipAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIPAddress(String value) {
        this.ipAddress = value;
    }

    /**
     * Gets the value of the logicalQueueName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLogicalQueueName() {
        return logicalQueueName;
    }

    /**
     * Sets the value of the logicalQueueName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLogicalQueueName(String value) {
        this.logicalQueueName = value;
    }

}
