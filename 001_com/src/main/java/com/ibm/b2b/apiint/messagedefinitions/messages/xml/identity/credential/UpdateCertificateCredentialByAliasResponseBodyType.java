package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdateCertificateCredentialByAliasResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateCertificateCredentialByAliasResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CredentialUpdated" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateCertificateCredentialByAliasResponseBodyType", propOrder = {
        "credentialUpdated"
})
public class UpdateCertificateCredentialByAliasResponseBodyType {

    // Reads as false both when the update was refused and when the element was missing.
    @XmlElement(name = "CredentialUpdated")
    protected boolean credentialUpdated;

    /**
     * Gets the value of the credentialUpdated property.
     * 
     */
    public boolean isCredentialUpdated() {
        return credentialUpdated;
    }

    /**
     * Sets the value of the credentialUpdated property.
     * 
     */
    public void setCredentialUpdated(boolean value) {
        this.credentialUpdated = value;
    }

}
