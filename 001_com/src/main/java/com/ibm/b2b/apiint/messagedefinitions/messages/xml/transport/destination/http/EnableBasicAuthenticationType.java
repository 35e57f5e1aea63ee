package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for enableBasicAuthenticationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="enableBasicAuthenticationType">
 *   &lt;sequence>
 *     &lt;element name="Subject" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="Credentials" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/http}CredentialsType" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enableBasicAuthenticationType", propOrder = {
    "subject",
    "credentials"
})
public class EnableBasicAuthenticationType {

    // Both elements are optional, so either or both may be null after unmarshal.
    @XmlElement(name = "Subject")
    protected String subject;
    // Reuses CredentialsType, the same type that HTTPDestinationType uses for ProxyAuth.
    @XmlElement(name = "Credentials")
    protected CredentialsType credentials;

    /**
     * Gets the value of the subject property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets the value of the subject property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubject(String value) {
        this.subject = value;
    }

    /**
     * Gets the value of the credentials property.
     * 
     * @return
     *     possible object is
     *     {@link CredentialsType }
     *     
     */
    public CredentialsType getCredentials() {
        // Null when Credentials was not present; callers must check before reading the credential
        // id.
        return credentials;
    }

    /**
     * Sets the value of the credentials property.
     * 
     * @param value
     *     allowed object is
     *     {@link CredentialsType }
     *     
     */
    public void setCredentials(CredentialsType value) {
        this.credentials = value;
    }

}
