/*
 * JAXB root element for a credential update request, marshalled as UpdateCredentialRequest with
 * one Body child that carries the target id and the new credential data.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCredentialRequest complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"body"
})
@XmlRootElement(name = "UpdateCredentialRequest")
public class UpdateCredentialRequest extends
        XMessage {

    // FIELD access binds this field itself, so unmarshalling fills it without calling setBody. The
    // empty type name makes the outer type anonymous, with Body as its only ordered child.
    @XmlElement(name = "Body", required = true)
    protected UpdateCredentialRequestBodyType body;

    /**
     * Gets and sets the value of the body property.
     */
    public UpdateCredentialRequestBodyType getBody() {
      return body;
    }

    public void setBody(UpdateCredentialRequestBodyType value) {
      this.body = value;
    }

}
