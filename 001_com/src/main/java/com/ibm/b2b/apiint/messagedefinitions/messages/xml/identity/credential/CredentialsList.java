package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>
 * Java class for CredentialsList complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="CredentialsList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}CredentialId"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}CreatorSubjectID"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}CreatedTimestamp"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}DataDomain"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}PasswordType" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}UserID" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}CredentialType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CredentialsList", propOrder =
        { "credentialId", "creatorSubjectID", "createdTimestamp", "dataDomain", "passwordType", "userID", "credentialType" })
public class CredentialsList {

    // The first four elements are required by the schema. The last three are optional and stay
    // null when absent.
    @XmlElement(name = "CredentialId", required = true)
    protected String credentialId;

    @XmlElement(name = "CreatorSubjectID", required = true)
    protected String creatorSubjectID;

    // The timestamp is written as an xs:dateTime string and converted to and from Calendar through
    // Adapter1. type=String.class tells JAXB the XML-side type the adapter produces.
    @XmlElement(name = "CreatedTimestamp", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar createdTimestamp;

    @XmlElement(name = "DataDomain", required = true)
    protected String dataDomain;

    // Despite its name, this element holds a PasswordCredentialType with optional Password and
    // PasswordDigest children, not a simple type code.
    @XmlElement(name = "PasswordType")
    protected PasswordCredentialType passwordType;

    @XmlElement(name = "UserID")
    protected String userID;

    // The value must be one of the CredentialDataType constants, CERT or UPWD.
    @XmlElement(name = "CredentialType")
    protected CredentialDataType credentialType;

    /**
     * Gets the value of the credentialId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCredentialId() {
        return this.credentialId;
    }

    /**
     * Sets the value of the credentialId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCredentialId(final String value) {
        this.credentialId = value;
    }

    /**
     * Gets the value of the creatorSubjectID property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCreatorSubjectID() {
        return this.creatorSubjectID;
    }

    /**
     * Sets the value of the creatorSubjectID property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCreatorSubjectID(final String value) {
        this.creatorSubjectID = value;
    }

    /**
     * Gets the value of the createdTimestamp property.
     *
     * @return possible object is {@link Calendar }
     *
     */
    public Calendar getCreatedTimestamp() {
        // The stored Calendar is returned, not a copy, so changing it changes this object.
        return this.createdTimestamp;
    }

    /**
     * Sets the value of the createdTimestamp property.
     *
     * @param value
     *            allowed object is {@link Calendar }
     *
     */
    public void setCreatedTimestamp(final Calendar value) {
        // The reference is stored directly. Later changes to the caller's Calendar are marshalled.
        this.createdTimestamp = value;
    }

    /**
     * Gets the value of the dataDomain property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDataDomain() {
        return this.dataDomain;
    }

    /**
     * Sets the value of the dataDomain property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDataDomain(final String value) {
        this.dataDomain = value;
    }

    /**
     * Gets the value of the passwordType property.
     *
     * @return possible object is {@link PasswordCredentialType }
     *
     */
    public PasswordCredentialType getPasswordType() {
        return this.passwordType;
    }

    /**
     * Sets the value of the passwordType property.
     *
     * @param value
     *            allowed object is {@link PasswordCredentialType }
     *
     */
    public void setPasswordType(final PasswordCredentialType value) {
        this.passwordType = value;
    }

    /**
     * Gets the value of the userID property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUserID() {
        return this.userID;
    }

    /**
     * Sets the value of the userID property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setUserID(final String value) {
        this.userID = value;
    }

    /**
     * Gets the value of the credentialType property.
     *
     * @return possible object is {@link CredentialDataType }
     *
     */
    public CredentialDataType getCredentialType() {
        // Returns null when CredentialType was absent.
        return this.credentialType;
    }

    /**
     * Sets the value of the credentialType property.
     *
     * @param value
     *            allowed object is {@link CredentialDataType }
     *
     */
    public void setCredentialType(final CredentialDataType value) {
        this.credentialType = value;
    }

}
