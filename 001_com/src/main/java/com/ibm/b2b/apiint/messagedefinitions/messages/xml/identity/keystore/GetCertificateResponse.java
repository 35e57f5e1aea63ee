package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * GetCertificate Response 
 * 
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetCertificateResponse")
public class GetCertificateResponse
    extends XMessage
{

    // The Body element is required for this response. Field access binds this field directly.
    @XmlElement(name = "Body", required = true)
    protected GetCertificateResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetCertificateResponseBodyType }
     *     
     */
    public GetCertificateResponseBodyType getBody() {
        // Can be null on an object built in code.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetCertificateResponseBodyType }
     *     
     */
    public void setBody(GetCertificateResponseBodyType value) {
        // The caller must set a non-null body before marshalling.
        this.body = value;
    }

}
