package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order is fixed as Authenticated, SubjectID, OrganizationID, CredentialID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthenticationResponseBodyType", propOrder = {
        "authenticated",
        "subjectID",
        "organizationID",
        "credentialID"
})
public class AuthenticationResponseBodyType {

    // A primitive boolean, so a missing element reads as false; an absent result cannot be told
    // apart from a failed one.
    @XmlElement(name = "Authenticated")
    protected boolean authenticated;
    // The ID strings are optional and stay null when their elements are absent, for example when
    // authentication did not succeed.
    @XmlElement(name = "SubjectID")
    protected String subjectID;
    @XmlElement(name = "OrganizationID")
    protected String organizationID;
    @XmlElement(name = "CredentialID")
    protected String credentialID;

    /**
     * Gets the value of the authenticated property.
     * 
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Sets the value of the authenticated property.
     * 
     */
    public void setAuthenticated(boolean value) {
        this.authenticated = value;
    }

    /**
     * Gets the value of the subjectID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectID() {
        return subjectID;
    }

    /**
     * Sets the value of the subjectID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubjectID(String value) {
        this.subjectID = value;
    }

    /**
     * Gets the value of the organizationID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrganizationID() {
        return organizationID;
    }

    /**
     * Sets the value of the organizationID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrganizationID(String value) {
        this.organizationID = value;
    }

    /**
     * Gets the value of the credentialID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCredentialID() {
        return credentialID;
    }

    /**
     * Sets the value of the credentialID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCredentialID(String value) {
        this.credentialID = value;
    }
}
