package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeleteCredentialByAliasResponseBodyType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DeleteCredentialByAliasResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}CredentialsDeleted" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteCredentialByAliasResponseBodyType", propOrder = { "credentialsDeleted" })
public class DeleteCredentialByAliasResponseBodyType {

    // A primitive boolean means a missing CredentialsDeleted element reads as false. The element
    // is always written on output.
    @XmlElement(name = "CredentialsDeleted")
    protected boolean credentialsDeleted;

    /**
     * Gets the value of the credentialsDeleted property.
     *
     */
    public boolean isCredentialsDeleted() {
        // Returns false both on an explicit false and on a missing element.
        return this.credentialsDeleted;
    }

    /**
     * Sets the value of the credentialsDeleted property.
     *
     */
    public void setCredentialsDeleted(final boolean value) {
        this.credentialsDeleted = value;
    }

}
