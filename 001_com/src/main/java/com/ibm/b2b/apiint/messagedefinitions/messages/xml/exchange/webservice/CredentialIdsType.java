/*
 * Binds a list of CredentialId strings, which the ObjectFactory wraps as the allowedCredentials
 * element.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CredentialIdsType", propOrder = {
    "credentialId"
})
public class CredentialIdsType {

    @XmlElement(name = "CredentialId", required = true)
    protected List<String> credentialId;

    public List<String> getCredentialId() {
        if (credentialId == null) {
            // The list is created on the first call so the getter never returns null; callers add
            // ids to the returned list directly.
            credentialId = new ArrayList<String>();
        }
        return this.credentialId;
    }

}
