/*
 * Reply payload for a credential update, holding only the CredentialUpdated flag; unlike the
 * request body, it extends no shared base type.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCredentialResponseBodyType complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateCredentialResponseBodyType", propOrder = {
	"credentialUpdated"
})
public class UpdateCredentialResponseBodyType{

    // Being primitive, the flag is always written on marshal and defaults to false when the
    // element is missing on input.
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
