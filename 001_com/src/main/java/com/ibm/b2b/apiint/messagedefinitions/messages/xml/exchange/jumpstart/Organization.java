package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB reads and writes the fields directly, so the getters and setters are not used
 * for binding. propOrder fixes the order of child elements, and every listed name must be a field
 * name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Organization", propOrder = { "name", "description", "role", "businessId", "businessIdType",
    "address", "phoneNumber", "contacts" })
public class Organization {

    /**
     * Name
     *
     */
    @XmlElement(required = true)
    protected String name;

    /**
     * Description
     *
     */
    @XmlElement(required = true)
    protected String description;

    /**
     * Role
     *
     */
    @XmlElement(required = true)
    protected String role;

    /**
     * Business id
     *
     */
    @XmlElement(required = true)
    protected String businessId;

    /**
     * Business id type
     *
     */
    @XmlElement(required = true)
    protected String businessIdType;

    /**
     * Address
     *
     */
    @XmlElement(required = true)
    protected Address address;

    /**
     * Phone number
     *
     */
    @XmlElement(required = true)
    protected String phoneNumber;

    /**
     * Contacts
     *
     */
    @XmlElement(required = true)
    protected Contacts contacts;

    /**
     * @return the name
     *
     */
    public String getName() {
        return name;
    }

    /**
     * @param value
     *            the name to set
     *
     */
    public void setName(String value) {
        // Setters store the value as given, with no null or format check.
        this.name = value;
    }

    /**
     * @return the description
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param value
     *            the description to set
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * @return the role
     *
     */
    public String getRole() {
        return role;
    }

    /**
     * @param value
     *            the role to set
     *
     */
    public void setRole(String value) {
        this.role = value;
    }

    /**
     * @return the businessId
     *
     */
    public String getBusinessId() {
        return businessId;
    }

    /**
     * @param value
     *            the businessId to set
     *
     */
    public void setBusinessId(String value) {
        this.businessId = value;
    }

    /**
     * @return the businessIdType
     *
     */
    public String getBusinessIdType() {
        return businessIdType;
    }

    /**
     * @param value
     *            the businessIdType to set
     *
     */
    public void setBusinessIdType(String value) {
        this.businessIdType = value;
    }

    /**
     * @return the address
     *
     */
    public Address getAddress() {
        return address;
    }

    /**
     * @param value
     *            the address to set
     *
     */
    public void setAddress(Address value) {
        this.address = value;
    }

    /**
     * @return the phoneNumber
     *
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param value
     *            the phoneNumber to set
     *
     */
    public void setPhoneNumber(String value) {
        this.phoneNumber = value;
    }

    /**
     * @return the contacts
     *
     */
    public Contacts getContacts() {
        return contacts;
    }

    /**
     * @param value
     *            the contacts to set
     *
     */
    public void setContacts(Contacts value) {
        this.contacts = value;
    }

}
