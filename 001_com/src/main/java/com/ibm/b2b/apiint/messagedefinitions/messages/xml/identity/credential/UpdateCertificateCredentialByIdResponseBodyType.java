/*
 * Payload of the certificate credential update reply, holding a single CredentialUpdated flag.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCertificateCredentialByIdResponseBodyType complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateCertificateCredentialByIdResponseBodyType", propOrder = {
	"credentialUpdated"
})
public class UpdateCertificateCredentialByIdResponseBodyType {

    // Because the flag is a primitive boolean, the element is written on every marshal. If
    // incoming XML lacks it, the field keeps its default of false, so a missing flag reads as not
    // updated.
    @XmlElement(name = "CredentialUpdated")
    protected boolean credentialUpdated;

    /**
     * Gets and sets the value of the credentialUpdated property.
     *
     */
    public boolean isCredentialUpdated() {
      return credentialUpdated;
    }

    public void setCredentialUpdated(boolean value) {
      this.credentialUpdated = value;
    }

}
