package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AddCredentialResponseBodyType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="AddCredentialResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}CredentialCreated" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}CredentialId" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCredentialResponseBodyType", propOrder = { "credentialCreated","credentialId" })
public class AddCredentialResponseBodyType {

    // A primitive boolean cannot tell an absent element from false: a missing CredentialCreated
    // reads as false. Because the field is never null, the element is always written on output.
    @XmlElement(name = "CredentialCreated")
    protected boolean credentialCreated;

    // CredentialId is optional and stays null when it is absent.
    @XmlElement(name = "CredentialId")
    protected String credentialId;

    /**
     * Gets the value of the credentialCreated property.
     *
     */
    public boolean isCredentialCreated() {
        // Returns false both when the element said false and when it was missing.
        return this.credentialCreated;
    }

    /**
     * Sets the value of the credentialCreated property.
     *
     */
    public void setCredentialCreated(final boolean value) {
        this.credentialCreated = value;
    }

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

}
