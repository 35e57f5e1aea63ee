package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.role;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * List Roles Response Body.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="ListRolesResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Status" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}RequestStatusEnum"/>
 *         &lt;element name="RolesRetrieved" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="RoleInfo" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/role}RoleInfoType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListRolesResponseBodyType", propOrder = {
    "status",
    "rolesRetrieved",
    "roleInfo"
})
public class ListRolesResponseBodyType {

    // Status is the only required element of this body; the roles data that follows it is
    // optional.
    @XmlElement(name = "Status", required = true)
    protected RequestStatusEnum status;
    // Boxed Boolean so that an absent RolesRetrieved stays null instead of reading as false.
    @XmlElement(name = "RolesRetrieved")
    protected Boolean rolesRetrieved;
    // Stays null until first read through getRoleInfo; zero or more RoleInfo elements map onto
    // this list in document order.
    @XmlElement(name = "RoleInfo")
    protected List<RoleInfoType> roleInfo;

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link RequestStatusEnum }
     *     
     */
    public RequestStatusEnum getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link RequestStatusEnum }
     *     
     */
    public void setStatus(RequestStatusEnum value) {
        this.status = value;
    }

    /**
     * Gets the value of the rolesRetrieved property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRolesRetrieved() {
        // Named isX but returns a Boolean that can be null, so unboxing it directly throws when
        // the element was absent.
        return rolesRetrieved;
    }

    /**
     * Sets the value of the rolesRetrieved property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRolesRetrieved(Boolean value) {
        this.rolesRetrieved = value;
    }

    /**
     * Gets the value of the roleInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the roleInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRoleInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RoleInfoType }
     * 
     * 
     */
    public List<RoleInfoType> getRoleInfo() {
        // Lazily creating the list means callers never see null, but an untouched list on an
        // object built in code stays null and marshals no RoleInfo elements.
        if (roleInfo == null) {
            roleInfo = new ArrayList<RoleInfoType>();
        }
        return this.roleInfo;
    }

}
