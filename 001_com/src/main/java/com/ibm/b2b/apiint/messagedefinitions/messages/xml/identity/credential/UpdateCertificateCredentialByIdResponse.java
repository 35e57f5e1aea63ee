/*
 * JAXB root element wrapping the reply to a by-id certificate credential update; it marshals as an
 * UpdateCertificateCredentialByIdResponse element with a single Body child.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCertificateCredentialByIdResponse complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"body"
})
@XmlRootElement(name = "UpdateCertificateCredentialByIdResponse")
public class UpdateCertificateCredentialByIdResponse extends
        XMessage {

    // JAXB binds this field directly through FIELD access, so it bypasses the accessors below. The
    // required flag only shapes the schema, and a null body is left out when marshalling.
    @XmlElement(name = "Body", required = true)
    protected UpdateCertificateCredentialByIdResponseBodyType body;

    /**
     * Gets and sets the value of the body property.
     */
    public UpdateCertificateCredentialByIdResponseBodyType getBody() {
      return body;
    }

    public void setBody(UpdateCertificateCredentialByIdResponseBodyType value) {
      this.body = value;
    }

}
