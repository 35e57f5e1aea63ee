/*
 * JAXB root element for the reply to a CRL parameters update, marshalled as
 * UpdateCrlParamsResponse whose single Body child carries the CrlParamsUpdated flag.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCrlParamsResponse complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"body"
})
@XmlRootElement(name = "UpdateCrlParamsResponse")
public class UpdateCrlParamsResponse extends
        XMessage {

    // Bound by field, so JAXB reads and writes it without the accessors; a reply unmarshalled
    // without Body leaves it null.
    @XmlElement(name = "Body", required = true)
    protected UpdateCrlParamsResponseBodyType body;

    /**
     * Gets and sets the value of the body property.
     */
    public UpdateCrlParamsResponseBodyType getBody() {
      return body;
    }

    public void setBody(UpdateCrlParamsResponseBodyType value) {
      this.body = value;
    }

}
