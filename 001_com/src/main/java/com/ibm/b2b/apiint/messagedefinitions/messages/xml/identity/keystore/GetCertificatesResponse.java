package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * GetCertificates Response 
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetCertificatesResponse")
public class GetCertificatesResponse
    extends XMessage
{

    // The Body element is optional, so this field can be null after unmarshalling.
    @XmlElement(name = "Body")
    protected GetCertificatesResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetCertificatesResponseBodyType }
     *     
     */
    public GetCertificatesResponseBodyType getBody() {
        // Returns null when the response had no Body element, so callers must check for it.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetCertificatesResponseBodyType }
     *     
     */
    public void setBody(GetCertificatesResponseBodyType value) {
        // Setting null omits the Body element from the output.
        this.body = value;
    }

}
