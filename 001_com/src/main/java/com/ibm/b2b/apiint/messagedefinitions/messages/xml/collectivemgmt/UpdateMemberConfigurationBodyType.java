package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * propOrder must list every bound field name exactly; JAXB rejects the context at startup if a
 * listed name has no matching field or a field is left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateMemberConfigurationBodyType", propOrder = {
    "memberId",
    "version",
    "memberName",
    "hostName"
})
public class UpdateMemberConfigurationBodyType {

    // All four elements are required by schema but none is validated on unmarshal; each may come
    // back null when absent.
    @XmlElement(name = "MemberId", required = true)
    protected String memberId;
    // Version is carried as free text here, unlike the Long version in ConfigurationKeyType.
    @XmlElement(name = "Version", required = true)
    protected String version;
    @XmlElement(name = "MemberName", required = true)
    protected String memberName;
    @XmlElement(name = "HostName", required = true)
    protected String hostName;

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
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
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

}
