/*
 * Body of a credential update request, which names the credential by id and supplies the
 * replacement data. It inherits shared identity request fields from XIdentityMessageRequestBody,
 * and propOrder writes CredentialId before Credential on output.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCredentialRequestBodyType complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateCredentialRequestBodyType", propOrder = {
	"credentialId",
	"credential"
})
public class UpdateCredentialRequestBodyType extends XIdentityMessageRequestBody {

    // Kept as a plain string; JAXB applies no format or emptiness check, so an empty id passes
    // through unchanged.
    @XmlElement(name = "CredentialId", required = true)
    protected String credentialId;
    // Typed as the base CredentialInfoType, so a subclass instance can be stored here.
    @XmlElement(name = "Credential", required = true)
    protected CredentialInfoType credential;

    /**
     * Gets and sets the value of the credentialId property.
     */
    public String getCredentialId() {
      return credentialId;
    }

    public void setCredentialId(String value) {
      this.credentialId = value;
    }

    /**
     * Gets and sets the value of the credential property.
     */
    public CredentialInfoType getCredential() {
      return credential;
    }

    public void setCredential(CredentialInfoType value) {
      this.credential = value;
    }

}
