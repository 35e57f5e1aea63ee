package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * DeleteKeyWithCerts Response 
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "DeleteKeyWithCertsResponse")
public class DeleteKeyWithCertsResponse
    extends XMessage
{

    // Marshalled as the Body element, which is optional here, so a response with no body
    // unmarshals to a null field. Field access means JAXB reads and writes this field directly and
    // never goes through the accessors below.
    @XmlElement(name = "Body")
    protected DeleteKeyWithCertsResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link DeleteKeyWithCertsResponseBodyType }
     *     
     */
    public DeleteKeyWithCertsResponseBodyType getBody() {
        // Returns null when the Body element was absent or never set, so callers must check for
        // null before reading the alias.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeleteKeyWithCertsResponseBodyType }
     *     
     */
    public void setBody(DeleteKeyWithCertsResponseBodyType value) {
        // Stores the reference as given; passing null drops the Body element from the marshalled
        // output.
        this.body = value;
    }

}
