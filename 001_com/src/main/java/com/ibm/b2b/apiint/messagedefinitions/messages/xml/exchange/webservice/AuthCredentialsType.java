/*
 * Holds an authentication block for JAXB binding: an optional ExternalCredentialId string and an
 * optional nested CredentialsType, either of which may be null. The webservice ObjectFactory wraps
 * this same type as either RequestAuthCredentials or ResponseAuthCredentials.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB bypass the accessors, and propOrder writes ExternalCredentialId before
 * Credentials.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthCredentialsType", propOrder = {
    "externalCredentialId",
    "credentials"
})
public class AuthCredentialsType {

    @XmlElement(name = "ExternalCredentialId")
    protected String externalCredentialId;
    @XmlElement(name = "Credentials")
    protected CredentialsType credentials;

    public String getExternalCredentialId() {
        return externalCredentialId;
    }

    public void setExternalCredentialId(String value) {
        this.externalCredentialId = value;
    }

    public CredentialsType getCredentials() {
        return credentials;
    }

    public void setCredentials(CredentialsType value) {
        this.credentials = value;
    }

}
