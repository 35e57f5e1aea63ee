/*
 * Payload of the CRL parameters update reply, with one CrlParamsUpdated flag reporting the
 * outcome.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>UpdateCrlParamsResponseBodyType complex type</p>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateCrlParamsResponseBodyType", propOrder = {
	"crlParamsUpdated"
})
public class UpdateCrlParamsResponseBodyType {

    // As a primitive boolean, it is always emitted on marshal and reads false when the incoming
    // element is absent, so a missing flag cannot be told apart from an explicit false.
    @XmlElement(name = "CrlParamsUpdated")
    protected boolean crlParamsUpdated;

    /**
     * Gets and sets the value of the crlParamsUpdated property.
     *
     */
    public boolean isCrlParamsUpdated() {
      return crlParamsUpdated;
    }

    public void setCrlParamsUpdated(boolean value) {
      this.crlParamsUpdated = value;
    }

}
