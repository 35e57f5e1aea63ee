/*
 * JAXB root element for the reply to a credential update, marshalled as UpdateCredentialResponse
 * with one Body child carrying the CredentialUpdated outcome.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCredentialResponse complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"body"
})
@XmlRootElement(name = "UpdateCredentialResponse")
public class UpdateCredentialResponse extends
        XMessage {
    // Accessed by field, so JAXB fills it without calling setBody. If unmarshalled XML lacks Body,
    // the field stays null and getBody returns null.
    @XmlElement(name = "Body", required = true)
    protected UpdateCredentialResponseBodyType body;

    /**
     * Gets and sets the value of the body property.
     */
    public UpdateCredentialResponseBodyType getBody() {
      return body;
    }

    public void setBody(UpdateCredentialResponseBodyType value) {
      this.body = value;
    }

}
