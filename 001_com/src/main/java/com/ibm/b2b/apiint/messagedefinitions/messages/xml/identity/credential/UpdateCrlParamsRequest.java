/*
 * JAXB root element for a CRL parameters update request, marshalled as UpdateCrlParamsRequest with
 * one Body child holding the URL and the timing values.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCrlParamsRequest complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"body"
})
@XmlRootElement(name = "UpdateCrlParamsRequest")
public class UpdateCrlParamsRequest extends
        XMessage {

    // FIELD access lets JAXB set this directly, and the element is omitted on marshal while the
    // body is null.
    @XmlElement(name = "Body", required = true)
    protected UpdateCrlParamsRequestBodyType body;

    /**
     * Gets and sets the value of the body property.
     */
    public UpdateCrlParamsRequestBodyType getBody() {
      return body;
    }

    public void setBody(UpdateCrlParamsRequestBodyType value) {
      this.body = value;
    }

}
